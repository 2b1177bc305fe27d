/*
 * Shows one row per GrowthBean, each offering a boy plan and a girl plan, with a nested list below
 * that shows the entries for the chosen sex. A single selectedIndex encodes both the selected row
 * and the selected sex. Tapping a box rewrites selectedIndex, saves age and sex to AppPreferences,
 * posts an EventMessage on EventBus and rebinds every row, so only the selected row shows a
 * checked box. The context the click handlers use is captured in createHolder.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorvevia.ergedd.AppPreferences
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.GrowthBean
import com.lorvevia.ergedd.event.EventMessage

import de.greenrobot.event.EventBus

class GrowthAdapter protected constructor() :
    BaseAdapter<GrowthBean, GrowthAdapter.GrowthViewHolder>(null) {
    private lateinit var context: Context
    /**
     * Row times two, plus one for girl. For example, row 3 with girl gives 7, which reads back as
     * 7 / 2 = 3 and 7 % 2 = 1. The starting value 0 selects the boy plan of the first row.
     */
    private var selectedIndex = 0

    // The growth list's row images, by row as GrowthAdapterNew shows them.
    private val imageResIds: Array<Int> = arrayOf(
        R.drawable.icon_growth_defaut_foot1, R.drawable.icon_growth_defaut_foot2, R.drawable.icon_growth_defaut_foot3,
        R.drawable.icon_growth_defaut_foot4, R.drawable.icon_growth_defaut_foot6
    )

    /**
     * Stores age as position plus one and sex as 2 for girl; onBoyClick stores 1. The view
     * argument is not used. notifyDataSetChanged is needed because the previously selected row
     * must be rebound unchecked.
     */
    private fun onGirlClick(position: Int, view: View?) {
        selectedIndex = position * 2 + 1
        AppPreferences.getInstance(context).setSelectAge(position + 1)
        AppPreferences.getInstance(context).setSelectSex(2)
        AppPreferences.getInstance(context).setAgeSex(1)
        EventBus.getDefault().post(EventMessage())
        notifyDataSetChanged()
    }

    private fun onBoyClick(position: Int, view: View?) {
        selectedIndex = position * 2
        AppPreferences.getInstance(context).setSelectAge(position + 1)
        AppPreferences.getInstance(context).setSelectSex(1)
        AppPreferences.getInstance(context).setAgeSex(1)
        EventBus.getDefault().post(EventMessage())
        notifyDataSetChanged()
    }

    override fun bindHolder(bean: GrowthBean?, viewHolder: GrowthViewHolder, position: Int) {
        // Any exception is swallowed, including an unset context, which can leave the row partly
        // bound.
        try {
            // Only the row at selectedIndex / 2 shows a checked box, and its nested list gets the
            // entries for the checked sex.
            if (selectedIndex / 2 == position && selectedIndex >= 0) {
                if (selectedIndex % 2 == 1) {
                    //女生
                    viewHolder.girlCheckBox.isChecked = true
                    viewHolder.boyCheckBox.isChecked = false
                    viewHolder.growthBoyIv.setSelected(false)
                    viewHolder.growthGirlIv.setSelected(true)
                    (viewHolder.recyclerView.adapter as? GrowthChildAdapter?)?.apply {
                        this.boy = false
                        clearData()
                        replaceAll(bean?.girl)
                    }
                } else {
                    //男生
                    viewHolder.boyCheckBox.isChecked = true
                    viewHolder.girlCheckBox.isChecked = false
                    viewHolder.growthBoyIv.setSelected(true)
                    viewHolder.growthGirlIv.setSelected(false)
                    (viewHolder.recyclerView.adapter as? GrowthChildAdapter?)?.apply {
                        this.boy = true
                        clearData()
                        replaceAll(bean?.boy)
                    }
                }
            } else {
                // Unselected rows leave both boxes unchecked but still list the boy entries.
                viewHolder.boyCheckBox.isChecked = false
                viewHolder.girlCheckBox.isChecked = false
                viewHolder.growthBoyIv.setSelected(false)
                viewHolder.growthGirlIv.setSelected(false)
                (viewHolder.recyclerView.adapter as? GrowthChildAdapter?)?.apply {
                    this.boy = true
                    this.clearData()
                    this.replaceAll(bean?.boy)
                }
            }

            // Listeners are set on every bind so they capture this row's position; a rebind after
            // a data change replaces them.
            viewHolder.girlBox.setOnClickListener { view -> onGirlClick(position, view) }

            viewHolder.boyBox.setOnClickListener { view -> onBoyClick(position, view) }

            val head = bean?.title ?: ""
            viewHolder.titleTv.text = "${head}宝宝成长计划"
            viewHolder.boyTitleTv.text = "加入" + head + "男童成长计划"
            viewHolder.girlTitleTv.text = "加入" + head + "女童成长计划"
            // There are five row images, reused in turn: row 7 gets the image at index 2.
            viewHolder.sexIv.setImageResource(imageResIds[position % 5])
        } catch (e: Exception) {
        }
    }

    override fun createHolder(viewGroup: ViewGroup, position: Int): GrowthViewHolder {
        // Saved here for onGirlClick and onBoyClick. Each new holder overwrites it with its
        // parent's context.
        context = viewGroup.context
        return GrowthViewHolder(context, R.layout.item_growth_view, viewGroup)
    }

    class GrowthViewHolder constructor(context: Context, layoutId: Int, parent: ViewGroup) :
        BaseViewHolder(context, layoutId, parent) {


        /**
         * Each holder owns its own nested adapter. bindHolder reaches it through
         * recyclerView.adapter and refills it on every bind.
         */
        private val childAdapter: GrowthChildAdapter = GrowthChildAdapter(context)

        val recyclerView: RecyclerView = itemView.findViewById(R.id.growth_rv)

        val boyTitleTv: TextView = itemView.findViewById(R.id.add_boy_title_tv)

        val girlTitleTv: TextView = itemView.findViewById(R.id.add_girl_title_tv)
        val titleTv: TextView = itemView.findViewById(R.id.growth_title_tv)

        val girlBox: RelativeLayout = itemView.findViewById(R.id.girl_box_rl)

        val boyBox: RelativeLayout = itemView.findViewById(R.id.boy_box_rl)

        val girlCheckBox: RadioButton = itemView.findViewById(R.id.girl_check_box)

        val boyCheckBox: RadioButton = itemView.findViewById(R.id.boy_check_box)

        val growthGirlIv: ImageView = itemView.findViewById(R.id.growth_gril_iv)

        val growthBoyIv: ImageView = itemView.findViewById(R.id.growth_boy_iv)

        val sexIv: ImageView = itemView.findViewById(R.id.sex_iv)

        override fun initView(rootView: View) {

        }

        /**
         * Property initialisers and init blocks run in declaration order, so this block must stay
         * below childAdapter and recyclerView for both to be set.
         */
        init {
            recyclerView.adapter = childAdapter

            recyclerView.layoutManager = LinearLayoutManager(context)

        }
    }


}
