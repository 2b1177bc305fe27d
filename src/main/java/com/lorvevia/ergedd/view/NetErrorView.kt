/*
 * Builds three overlay hierarchies in code and appends them to a caller's ViewGroup: a network
 * error and loading layer, an empty-content notice and an area limit notice. Every view gets a
 * fixed resource id, so callers find the parts later with findViewById and switch their
 * visibility. Calling a builder twice on the same parent adds a second copy with the same ids. The
 * outer notice containers, the error image and title, and the progress bar all start GONE, so each
 * notice stays hidden until its views are made visible.
 */
package com.lorvevia.ergedd.view

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.util.Utility

object NetErrorView {

    /**
     * Each layer is added after the one before it, so the area limit layout draws above the empty
     * view, and the empty view draws above the error layer, wherever they overlap in the parent.
     */
    fun addAllNetErrorView(parent: ViewGroup) {
        addNetErrorLy(parent)// 网络错误提示页
        addEmptyView(parent)
        addAreaLimitView(parent)
    }

    // 地区限制提示页面
    fun addAreaLimitView(parent: ViewGroup) {
        // The layout fills the parent and starts GONE; centre gravity stacks the image and the
        // message in the middle of the layout.
        val limitLayout = LinearLayout(parent.context).apply {
            id = R.id.areac_limit_layout
            orientation = LinearLayout.VERTICAL
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            gravity = Gravity.CENTER
            visibility = View.GONE
        }
        parent.addView(limitLayout)

        val limitImg = ImageView(parent.context).apply {
            id = R.id.areac_limit_img
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            setImageResource(R.drawable.icon_areac_limit)
        }
        limitLayout.addView(limitImg)

        val limitTV = TextView(parent.context).apply {
            id = R.id.areac_limit_tv
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                setMargins(0, SizeUtils.dp2px(14f), 0, 0)
            }
            // The embedded line break, together with maxLines = 2, splits the message into at most
            // two lines, each centred by the gravity below.
            text = "抱歉，由于版权限制，\n您所在的地区无法观看该视频。"
            setTextColor(
                context.resources.getColor(
                    R.color.color_text_66
                )
            )
            // A float text size set this way is taken as sp.
            textSize = 10f
            gravity = Gravity.CENTER
            maxLines = 2
        }
        limitLayout.addView(limitTV)
    }

    fun addEmptyView(parent: ViewGroup) {
        // The outer container and the centred column inside it both start GONE, so showing the
        // empty notice requires making both of them visible.
        val emptyML = RelativeLayout(parent.context).apply {
            id = R.id.data_container_empty_layout
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }
        parent.addView(emptyML)

        val dataEmptyLayout = LinearLayout(parent.context).apply {
            id = R.id.data_empty_layout
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            visibility = View.GONE
        }
        emptyML.addView(dataEmptyLayout)

        val emptyImg = ImageView(parent.context).apply {
            id = R.id.network_empty_img
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            setImageResource(R.drawable.icon_empty_network)
        }
        dataEmptyLayout.addView(emptyImg)

        val titleText = TextView(parent.context).apply {
            id = R.id.network_empty_title
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                setMargins(0, SizeUtils.dp2px(20f), 0, 0)
            }
            text = "还没有购买哦~"
            setTextColor(
                parent.context.resources.getColor(
                    R.color.color_363F56
                )
            )
            // This title's colour is read through parent.context, while the other builders use the
            // view's own context; both are the same Context here.
            textSize = 20f
        }
        dataEmptyLayout.addView(titleText)
    }

    /**
     * 全局网络数据错误提示界面
     */
    fun addNetErrorLy(parent: ViewGroup) {
        // The error layer itself is visible from the start; its image, title and progress bar
        // start GONE, and the caller must show them.
        val netError = RelativeLayout(parent.context).apply {
            id = R.id.net_error_ly
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        parent.addView(netError)

        val errImgView = ImageView(parent.context).apply {
            id = R.id.img_network_error_default
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            setImageResource(R.drawable.error_network)
            visibility = View.GONE
        }
        netError.addView(errImgView)

        val errTitle = TextView(parent.context).apply {
            id = R.id.network_error_title
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // The title sits under the error image and is centred horizontally; the 6 in the
                // top margin is raw pixels, not converted from dp.
                addRule(RelativeLayout.BELOW, R.id.img_network_error_default)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                setMargins(0, 6, 0, 0)
            }
            visibility = View.GONE
            setText(R.string.net_work_error_desc)
            textSize = 12f
            setTextColor(context.resources.getColor(R.color.color_text_99))
        }
        netError.addView(errTitle)

        // This layer fills netError and is added after the image and title, so it draws on top of
        // them; its child loadingL is centred and wraps the progress bar.
        val loadingProgress = RelativeLayout(parent.context).apply {
            id = R.id.loading_progress
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
        }
        netError.addView(loadingProgress)

        val loadingL = RelativeLayout(parent.context).apply {
            setBackgroundResource(R.drawable.shape_loading_bg)
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
        loadingProgress.addView(loadingL)

        val pbar = ProgressBar(parent.context).apply {
            id = R.id.pbar_network_error_loading
            // The bar is 30dp square and centred in loadingL; RelativeLayout counts the
            // Utility.dp2px(15) margins on each side in loadingL's wrap-content size, so the
            // loading background extends past the bar on every side.
            layoutParams = RelativeLayout.LayoutParams(
                SizeUtils.dp2px(30f),
                SizeUtils.dp2px(30f)
            ).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
                setMargins(
                    Utility.dp2px(15),
                    Utility.dp2px(15),
                    Utility.dp2px(15),
                    Utility.dp2px(15)
                )
            }
            // Swaps the default spinner for green_circle_progressbar; the bar stays GONE until the
            // caller shows it during loading.
            indeterminateDrawable =
                parent.context.resources.getDrawable(R.drawable.green_circle_progressbar)
            visibility = View.GONE
        }
        loadingL.addView(pbar)
    }

}
