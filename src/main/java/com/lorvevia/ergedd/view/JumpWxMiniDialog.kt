/*
 * Dialog that shows a promotional image loaded from payActParam.image_url. When the bitmap
 * arrives, the image view's height is rescaled to the bitmap's aspect ratio. Tapping the image
 * builds a UnionBean from the activity's type and url, hands it to AdClickManager and closes the
 * dialog. The close icon and touches outside the dialog also dismiss it.
 */
package com.lorvevia.ergedd.view

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.Window
import android.widget.ImageView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.ActivityInfo
import com.lorvevia.ergedd.data.ads.AdConstants
import com.lorvevia.ergedd.data.ads.UnionBean
import com.lorvevia.ergedd.util.EyeModeUtil
import com.lorvevia.ergedd.util.ImageDisplayer
import com.lorvevia.ergedd.view.ads.AdClickManager

class JumpWxMiniDialog(
    context: Activity,
    payActParam: ActivityInfo.PayAct,
    val orderId: String,
    val userId: Int
) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_jump_wx_mini)
        setCanceledOnTouchOutside(true) //设置点击Dialog外部任意区域关闭Dialog
        // An empty BitmapDrawable replaces the window's default background.
        window!!.setBackgroundDrawable(BitmapDrawable())
        setOnCancelListener { }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        val image = findViewById<ImageView>(R.id.imageView)
        ImageDisplayer.displayImage(payActParam.image_url, image, object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                try {
                    val layoutParams = image.layoutParams
                    // Height is scaled by the bitmap's aspect ratio with integer math: a width of
                    // 600 and a 300x200 bitmap give 600*200/300 = 400. Any exception here is
                    // caught and ignored, and the view keeps its earlier size and image.
                    layoutParams.height = layoutParams.width * resource.height / resource.width
                    image.layoutParams = layoutParams
                    image.setImageBitmap(resource)
                } catch (e: Exception) {
                }
            }

        } )
        image.setOnClickListener {
            // The click is routed as a custom-category ad, using the activity's type as target and
            // its url as click_url.
            val benefitUnionBean = UnionBean().apply {
                target = payActParam.type
                click_url = payActParam.url
                ads_category = AdConstants.AdsCategory.CUSTOME.adType
            }
            AdClickManager.getInstance().dealClick(context, benefitUnionBean, "webview")
            dismiss()
        }
    }

    override fun show() {
        super.show()
        // The eye-mode check runs on every show, against the window's decor view.
        EyeModeUtil.getInstance().checkEyeMode(window!!.decorView)
    }
}
