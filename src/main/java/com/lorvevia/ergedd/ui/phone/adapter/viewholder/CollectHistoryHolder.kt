/*
 * A row that shows a horizontal list of history items and a "more" button. The list data comes
 * entirely from the `HomeHistoryAdapter` passed in, which the holder attaches but does not fill.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.ui.phone.activity.VideoPocketMoreActivity
import com.lorvevia.ergedd.ui.phone.adapter.HomeHistoryAdapter
import com.lorvevia.ergedd.util.track.PageSourceConstants

class CollectHistoryHolder(itemView: View, private val adapter: HomeHistoryAdapter, revert: Int) : RecyclerView.ViewHolder(itemView) {
    private val ivMore: ImageView by lazy { itemView.findViewById(R.id.ivMore) as ImageView }
    private val recyclerView: RecyclerView by lazy { itemView.findViewById(R.id.recyclerView) as RecyclerView }
    private var itemWidth = SizeUtils.dp2px(110f)
    private var spacing = SizeUtils.dp2px(14f)
    private var contentWidth = itemWidth + spacing
    private var itemHeight = SizeUtils.dp2px(72f)

    init {
        // The inner list scrolls sideways, so a horizontal layout manager is set before the
        // adapter is attached.
        val layoutManager = LinearLayoutManager(itemView.context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        ivMore.setOnClickListener {
            // The source tag is set before the launch so the opened page can attribute its videos
            // to history.
            PageSourceConstants.VIDEO_SOURCE = "history"
            VideoPocketMoreActivity.launch(it.context, 33, false)
        }
    }
}
