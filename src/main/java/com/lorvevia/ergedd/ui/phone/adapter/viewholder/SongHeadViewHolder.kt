/*
 * Inflates a header row holding a nested five-column grid and feeds it song header entries. The
 * grid adapter is created once in init, and setSongHeads replaces its data, so it depends on init
 * having created that adapter.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.video.SongHeadBean
import com.lorvevia.ergedd.ui.phone.adapter.SongHeaderAdapter

class SongHeadViewHolder(context: Context, parent: ViewGroup, type: Int) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_song_head, parent, false)) {

    val songHeaderList: RecyclerView? by lazy { itemView.findViewById<RecyclerView>(R.id.song_header_list) }
    lateinit var mSongHeaderAdapter: SongHeaderAdapter

    init {
        // When the nested list is missing or already has an adapter, the lateinit adapter stays
        // unset and setSongHeads throws.
        if (this.songHeaderList?.adapter == null) {
            // The context must be an Activity, or this cast throws.
            mSongHeaderAdapter = SongHeaderAdapter(context as Activity, type)
            songHeaderList?.layoutManager = GridLayoutManager(context, 5)
            songHeaderList?.adapter = mSongHeaderAdapter
        }
    }

    fun setSongHeads(songHeadBeans: List<SongHeadBean>) {
        mSongHeaderAdapter.setDataList(songHeadBeans)
    }


}
