/*
 * Lists VideoModel items in a RecyclerView, with an optional empty-state row after them. Both the
 * item count and the view type depend on showFooter, so when it is set the row after the data
 * becomes a TakeGoodsAlbumEmptyViewHolder. createHolder builds a holder for each type, and
 * bindHolder fills only item rows. A tap on an item goes to the GoodsVideoListener given at
 * construction.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.video.VideoModel
import com.lorvevia.ergedd.ui.phone.adapter.listener.GoodsVideoListener
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.TakeGoodsAlbumEmptyViewHolder
import com.lorvevia.ergedd.util.ImageDisplayer

class AoFeiListAdapter(
    context: Context?,
    listener: GoodsVideoListener?
) :
    BaseAdapter<VideoModel, BaseViewHolder>(context) {
    private val TYPE_ITEM = 1
    private val TYPE_EMPTY = 2
    private var listener: GoodsVideoListener? = listener
    /**
     * Read by both getItemCount and getItemViewType, so the two agree on the extra row.
     */
    var showFooter: Boolean = false

    override fun bindHolder(model: VideoModel?, viewHolder: BaseViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // Binds from datas by position, not from the model argument; the footer row is never
            // bound.
            TYPE_ITEM -> (viewHolder as AoFeiTakeGoodsListViewHolder).bind(
                datas[position], position
            )
        }
    }

    override fun createHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder? {
        var itemView: BaseViewHolder? = null
        itemView = when (viewType) {
            TYPE_ITEM -> AoFeiTakeGoodsListViewHolder(
                mContext,
                R.layout.aofei_take_goods_list_item_layout,
                viewGroup,
                listener
            )

            TYPE_EMPTY -> TakeGoodsAlbumEmptyViewHolder(
                mContext,
                R.layout.layout_take_goods_album_empty_view, viewGroup
            )

            else -> null
        }

        return itemView
    }

    override fun getItemCount(): Int {
        return if (showFooter) super.getItemCount() + 1 else super.getItemCount()
    }

    /**
     * With three videos and showFooter true, positions 0–2 are TYPE_ITEM and position 3 is
     * TYPE_EMPTY. Without the footer, any position past the data gets 0, and createHolder returns
     * null for that type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < datas.size) {
            TYPE_ITEM
        } else {
            if (showFooter) {
                TYPE_EMPTY
            } else {
                0
            }
        }
    }

    class AoFeiTakeGoodsListViewHolder(
        context: Context,
        resId: Int,
        parent: ViewGroup?,
        goodsListener: GoodsVideoListener?
    ) :
        BaseViewHolder(context, resId, parent) {
        var albumImage: ImageView? = null
        var titleView: TextView? = null
        var ageTag: TextView? = null
        val listener = goodsListener
        var model: VideoModel? = null
        private var position = 0
        private var color: Int = 0

        override fun initView(itemView: View) {
            albumImage = itemView.findViewById(R.id.albumImg)
            titleView = itemView.findViewById(R.id.tv_title)
            ageTag = itemView.findViewById(R.id.tv_age_tag)
            color = context.resources.getColor(R.color.color_84B5FE)
            // Set once per holder, and reads model only at click time, so after recycling a tap
            // reports whatever video bind last set.
            itemView.setOnClickListener {
                onItemClick(it)
            }
        }

        private fun onItemClick(view: View) {
            // Taps before the first bind, or when there is no listener, are ignored.
            if (listener != null && model != null)
                listener!!.onVideoClick(model!!)
        }

        fun bind(takeGoodsAlbumModule: VideoModel, position: Int) {
            model = takeGoodsAlbumModule
            this.position = position
            // Image errors are swallowed so the title and tag below are still set.
            try {
                ImageDisplayer.displayImage(takeGoodsAlbumModule.getNewImageUrl(), albumImage)
            } catch (e: Exception) {
                // 图片加载失败时忽略
            }
            // Throws if initView has not yet assigned titleView and ageTag.
            titleView!!.text =
                if (TextUtils.isEmpty(takeGoodsAlbumModule.getName())) "" else takeGoodsAlbumModule.getName()
            ageTag!!.visibility = View.GONE
        }
    }
}
