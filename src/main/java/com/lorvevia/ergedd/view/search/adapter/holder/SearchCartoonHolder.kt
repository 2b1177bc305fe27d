/*
 * Shows the cartoons found by a search as a five-column grid nested inside one search result row.
 * The outer holder sets up an inner RecyclerView with its own adapter, and setData hands that
 * adapter the cartoon models taken from a SearchListAllInfo. Each cell shows one model's square
 * image and name. A tap first reports a click record through SearchReportUtil and then opens the
 * model's URL with Utility.parseTargetUrl. Both holders keep their views in lateinit fields, so
 * initView must run before any setData call.
 */
package com.lorvevia.ergedd.view.search.adapter.holder

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.SearchCartoonModel
import com.lorvevia.ergedd.data.SearchDataBhv
import com.lorvevia.ergedd.data.video.SearchListAllInfo
import com.lorvevia.ergedd.ui.phone.adapter.BaseAdapter
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder
import com.lorvevia.ergedd.util.ImageDisplayer
import com.lorvevia.ergedd.util.SearchReportUtil
import com.lorvevia.ergedd.util.Utility
import java.util.ArrayList

class SearchCartoonHolder(context: Context, view: ViewGroup) : BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_cartoon_star, view, false)) {
    lateinit var searchCartoonAdapter: SearchCartoonAdapter
    lateinit var searchRv: RecyclerView
    public override fun initView(view: View?) {
        searchRv = view!!.findViewById<RecyclerView>(R.id.search_cartoon_rv)
        searchCartoonAdapter = SearchCartoonAdapter(view.context)
        // Five cells per row, so for example eight cartoons fill one full row and three cells of a
        // second row.
        searchRv.layoutManager = GridLayoutManager(view.context, 5)
        searchRv.adapter = searchCartoonAdapter
    }

    fun setData(searchContent: SearchListAllInfo) {
        // Replaces the previous contents instead of appending, so a recycled row never keeps
        // cartoons from an earlier result.
        searchCartoonAdapter.replaceAll(searchContent.getSearchCartoonModels())
    }

    class SearchCartoonAdapter(context: Context) : BaseAdapter<SearchCartoonModel, CartoonChildHolder>(context) {
        override fun bindHolder(itemInfo: SearchCartoonModel, viewHolder: CartoonChildHolder, position: Int) {
            // The model is read back by position rather than taken from the itemInfo parameter.
            viewHolder.setData(getItemForPosition(position) as SearchCartoonModel)
        }

        override fun createHolder(viewGroup: ViewGroup, viewType: Int): CartoonChildHolder {
            return CartoonChildHolder(mContext, viewGroup)
        }

    }

    class CartoonChildHolder(context: Context, parent: ViewGroup) : BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_cartoon, parent, false)) {
        lateinit var nameTv: TextView
        lateinit var iconIv: ImageView
        override fun initView(view: View?) {
            nameTv = view!!.findViewById(R.id.search_audio_album_tv)
            iconIv = view.findViewById(R.id.search_audio_album_iv)
        }

        fun setData(searchCartoonModel: SearchCartoonModel) {
            ImageDisplayer.display(context, searchCartoonModel.squ_image, iconIv)
            nameTv.text = searchCartoonModel.name
            // The listener is set again on every bind, replacing the old one, so a recycled cell
            // always reports and opens the model it currently shows.
            itemView.setOnClickListener {
                val list = ArrayList<SearchDataBhv>()
                // The timestamp is in whole seconds, for example 12345678 ms becomes "12345". The
                // search and request ids tie the click to the request that produced it.
                list.add(SearchDataBhv("mediaid=${searchCartoonModel.id}", (System.currentTimeMillis() / 1000).toString(), "click", "1", "search_result",searchCartoonModel.search_id, searchCartoonModel.ops_request_misc, searchCartoonModel.request_id))
                SearchReportUtil.reportData(itemView.context, list)
                // Runs only after the report call, and requires the holder's context to be an
                // Activity.
                Utility.parseTargetUrl(context as Activity, searchCartoonModel.getUrl())
            }
        }
    }
}
