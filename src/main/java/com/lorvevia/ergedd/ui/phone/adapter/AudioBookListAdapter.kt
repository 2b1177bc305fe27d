/*
 * Shows audio books in a RecyclerView, with a header row first whenever the list is not empty, and
 * handles taps. A free book, or any book for a VIP user, opens AudioBookActivity. A VIP-only book
 * for other users starts a chain of dialogs: PayRequireDialog, then UnlockDialog, then the pay
 * flow in Utility.goToPay. Dismissing either dialog calls the onDialogDismiss callback from the
 * constructor.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.AudioBookModel
import com.lorvevia.ergedd.track.bean.PayTrackInfo
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter
import com.lorvevia.ergedd.ui.phone.activity.AudioBookActivity
import com.lorvevia.ergedd.util.ADUtil
import com.lorvevia.ergedd.util.BgUtil
import com.lorvevia.ergedd.util.Utility
import com.lorvevia.ergedd.view.PayRequireDialog
import com.lorvevia.ergedd.view.UnlockDialog

class AudioBookListAdapter(act: Activity, private val onDialogDismiss: () -> Unit) : BaseRecyclerAdapter<AudioBookModel>(act) {
    companion object {
        val TYPE_HEADER = 11
        val TYPE_ITEM = 12
    }

    private fun onItemClick(item: AudioBookModel, it: View?) {
        // The gate needs both the book's flag and the user's status, while the tag in
        // onBindViewHolder uses the book's flag alone.
        if (item.is_vip == 1 && !ADUtil.isVip()) {  // 该绘本为会员必看内容
            PayRequireDialog(mActivity, item, null, false, {
                onPayRequireUnlock()
            }).apply {
                setOnDismissListener {
                    onPayDialogDismiss(it)
                }
                show()
            }
        } else {
            val bundle = Intent(
                mActivity,
                AudioBookActivity::class.java
            )
            // Any reader of this extra must use the same literal key.
            bundle.putExtra("INTENT_KEY_AUDIO_BOOK", item)
            mActivity.startActivity(bundle)
        }
    }

    private fun onPayRequireUnlock() {
        showUnlockDialog()
    }

    private fun onPayDialogDismiss(ignored: DialogInterface) {
        onDialogDismiss()
    }

    private fun onUnlockConfirm(ignored: View) {
        showPayDialog()
    }

    private fun onUnlockDialogDismiss(ignored: DialogInterface) {
        onDialogDismiss()
    }

    private fun onUnlockSkip() {
        showPayDialog()
    }

    override fun getItemCount(): Int {
        // Adds one slot for the header only when there is data, so an empty list shows no header.
        // With five books and a base count of five, this returns six.
        return super.getItemCount() + if (mDataList.size > 0) 1 else 0
    }


    override fun getItemViewType(position: Int): Int {
        if (position == 0 && mDataList.size > 0) {
            return TYPE_HEADER
        }
        return TYPE_ITEM
    }

    private fun showPayDialog() {
        var point = PayTrackInfo()
        // A new PayTrackInfo is built on each call and every other argument is fixed, so each call
        // from this screen passes the same values apart from the activity.
        Utility.goToPay(mActivity, point, "绘本购买入口", 0, "", 0, "", 0, false, false, false, false )
    }

    private fun showUnlockDialog() {
        // Confirm and skip both lead to showPayDialog; the show callback does nothing.
        val dialog = UnlockDialog(mActivity, "33", false, mActivity.resources.getString(R.string.tips),
            null, {
                onUnlockConfirm(it)
            }, object : UnlockDialog.OnSkipListener {
                override fun onSkip() {
                    onUnlockSkip()
                }

                override fun onDialogShow() {
                }

            }
        )
        dialog.setOnDismissListener {
            onUnlockDialogDismiss(it)
        }
        dialog.show()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_ITEM) {
            holder as VH
            // Items start at adapter position 1 because position 0 is the header, so position 3
            // binds dataList[2]. A null entry leaves the row unbound.
            val model = dataList[position - 1] ?: return

            Glide.with(mActivity).asBitmap().load(model.thumb)
                .placeholder(BgUtil.getInstance().defaultBg)
                .error(R.drawable.default_audeo_image_square)
                .into(holder.ivImage)
            holder.tvName.text = model.title
            // Set again on every bind, so a recycled row opens the model it now shows.
            holder.itemView.setOnClickListener {
                this.onItemClick(model, it)
            }
            if (model.is_vip == 1) {
                holder.vipTagIv.setImageResource(R.drawable.icon_tag_vip)
            } else {
                holder.vipTagIv.setImageResource(R.drawable.icon_tag_free)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEADER) {
            val headerView = LayoutInflater.from(mActivity).inflate(R.layout.audio_book_header, parent, false)
            // Header rows need no fields or binding, so a bare anonymous holder is enough.
            object : RecyclerView.ViewHolder(headerView){

            }
        } else {
            val view = LayoutInflater.from(mActivity).inflate(R.layout.item_audio_book_list, parent, false)
            VH(view)
        }

    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up on first access, then reused for that holder.
         */
        val tvName: TextView by lazy { itemView.findViewById(R.id.tvName) }
        val ivImage: ImageView by lazy { itemView.findViewById(R.id.ivImage) }
        val vipTagIv: ImageView by lazy { itemView.findViewById(R.id.vip_tag_iv) }
    }
}
