/*
 * Binds each SongHeadBean to a SongHeaderViewHolder, passing its position and the adapter's type.
 * Every row uses the same holder.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.app.Activity
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lorvevia.ergedd.data.video.SongHeadBean
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter

class SongHeaderAdapter(mAc: Activity, type: Int) : BaseRecyclerAdapter<SongHeadBean>(mAc) {
    var activity = mAc
    var type = type
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The safe cast means a holder of any other class is left unbound.
        var holder = holder as? SongHeaderViewHolder
        holder?.apply {
            val bean = dataList.get(position)
            bind(bean, position, type)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SongHeaderViewHolder(activity, parent)
    }
}
