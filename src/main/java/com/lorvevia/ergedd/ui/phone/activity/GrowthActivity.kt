/*
 * Shows a growth plan screen: a vertical list of GrowthHomeBean items under a row of tabs built
 * from the same list. loadGrowthData fetches the list asynchronously. On success, buildTabs adds
 * one tab per item, gives the list to the adapter and jumps to the child age saved in
 * AppPreferences. Tab index i is paired with list position i in both directions: tapping a tab
 * scrolls the list, and scrolling calls selectTab for the first fully visible position. selectTab
 * reads titleLayout, so it needs onCreate to have assigned that view first.
 */
package com.lorvevia.ergedd.ui.phone.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.lorvevia.ergedd.AppPreferences
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.api.GrowthAPI
import com.lorvevia.ergedd.api.RetrofitAdapter
import com.lorvevia.ergedd.data.GrowthHomeBean
import com.lorvevia.ergedd.event.EventMessage
import com.lorvevia.ergedd.ui.base.UIBaseActivity
import com.lorvevia.ergedd.ui.phone.adapter.GrowthAdapterNew
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager
import com.lorvevia.ergedd.util.ScreenUtils

class GrowthActivity : UIBaseActivity() {
    private var recyclerView: RecyclerView? = null
    private var titleLayout: LinearLayout? = null
    /**
     * Created with the activity, attached to the RecyclerView in onCreate, and filled only once
     * buildTabs receives data.
     */
    private val adapter = GrowthAdapterNew(this@GrowthActivity)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_growth)
        // The status bar uses the same colour as the top bar set just below, with dark status
        // icons.
        ImmersionBar.with(this).fitsSystemWindows(true).autoDarkModeEnable(true).statusBarDarkFont(true,0.2f).statusBarColor(R.color.color_FF8080).init()
        setActivityTitle("成长计划")
        setActivityTitleColor(ContextCompat.getColor(this, R.color.white))
        setTopbarBackground(R.color.color_FF8080)
        setTopbarLeftAction(R.drawable.icon_back_whilte) {
            AppPreferences.getInstance(this).ageSexRecommend
            onBackPressed()
        }
        recyclerView = findViewById(R.id.growth_rv)
        recyclerView?.apply {
            adapter = this@GrowthActivity.adapter
            layoutManager = WrapContentLinearLayoutManager(context)
        }
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)


                val linearLayoutManager = this@GrowthActivity.recyclerView?.layoutManager as LinearLayoutManager
                // Returns -1 when no item is completely visible, for example one item taller than
                // the view; the check below then leaves the tab highlight unchanged.
                var firstItemIndex = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                val tabSize = titleLayout?.childCount


                // 滑到底部时选中最后一个标签
                if (isAtBottom(this@GrowthActivity.recyclerView!!) && tabSize != null) {
                    // The last items may never become the first completely visible one, so
                    // reaching the bottom forces the last tab; with 6 tabs this selects index 5.
                    firstItemIndex = tabSize - 1
                }

                if (firstItemIndex != -1) {
                    selectTab(firstItemIndex)
                }

            }

        })
        titleLayout = findViewById(R.id.title_ll)


        loadGrowthData()
    }

    /**
     * Ignores the event payload and re-reads the saved age, which is 1-based: age 3 scrolls to
     * position 2 and highlights the third tab, while 0 or less does nothing.
     */
    fun onEventMainThread(event: EventMessage?) {
        val selectAge = AppPreferences.getInstance(this).getSelectAge()
        if (selectAge > 0){
            val indexTop =  selectAge - 1
            (recyclerView?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                indexTop,
                (ScreenUtils.getScreenHeight() / 3.5f).toInt()
            )
            selectTab(indexTop)
        }
    }


    fun isAtBottom(recyclerView: RecyclerView): Boolean {
        // A negative direction would test upward; 1 asks whether any content remains below.
        return !recyclerView.canScrollVertically(1)
    }

    private fun buildTabs(homeList: ArrayList<GrowthHomeBean>?) {
        if (homeList != null) {
            homeList.forEachIndexed { index, bean ->
                val tabContainer = LinearLayout(this@GrowthActivity).apply {
                    orientation = LinearLayout.VERTICAL
                    // Width 0 with weight 1 splits the tab row equally among all tabs.
                    layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                        weight = 1f
                    }
                }
                val titleTV = TextView(this@GrowthActivity).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.CENTER_HORIZONTAL
                    }
                    setPadding(
                        0,
                        ScreenUtils.dp2px(10f),
                        0,
                        0
                    )
                    textSize = 16f
                    gravity = Gravity.CENTER
                    text = bean.title
                    setTextColor(resources.getColor(R.color.color_686E82))
                    // selectTab finds the title and underline inside each container by these two
                    // tags, so the strings must match there.
                    tag = "tab_text"
                    // The captured index is the item's position in homeList, which is also its
                    // position in the adapter.
                    setOnClickListener {
                        (recyclerView?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                            index,
                            (ScreenUtils.getScreenHeight() / 3.5f).toInt()
                        )
                        selectTab(index)
                    }
                }
                tabContainer.addView(titleTV)

                val line = ImageView(this@GrowthActivity).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.CENTER_HORIZONTAL
                        bottomMargin = ScreenUtils.dp2px(4f)
                    }


                    setImageResource(R.drawable.icon_growth_tab_line)
                    // Hidden until selectTab marks this tab as the current one.
                    visibility = View.GONE
                    tag = "tab_img"
                }

                tabContainer.addView(line)

                titleLayout?.addView(tabContainer)
            }
        }

        try {
            val selectAge =AppPreferences.getInstance(this).getSelectAge()
            val selectSex = AppPreferences.getInstance(this).getSelectSex()

            //根据不同性别选择不同性别的数据
            if (selectAge < 1) {
                adapter.selectedIndex = -1
            } else {
                // Two adapter entries per age, with sex 2 on the odd slot: age 3 and sex 2 gives
                // 5, any other sex gives 4.
                adapter.selectedIndex = if (selectSex == 2) (selectAge - 1)*2 + 1 else (selectAge - 1) *2
            }
            adapter.replaceAll(homeList)
            // 默认选择上次选中的儿童年龄段
            val indexTop =
                selectAge - 1
            // With selectAge 0 this index is -1, which matches no tab, so every tab stays
            // unselected.
            selectTab(indexTop)
            (recyclerView?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                indexTop,
                (ScreenUtils.getScreenHeight() / 3.5f).toInt()
            )

        } catch (e: Exception) {
        }
    }

    /**
     * No retry on failure, so the tabs and list stay empty.
     */
    private fun loadGrowthData() {
        RetrofitAdapter.getInstance().create(GrowthAPI::class.java).getHomeGrowthBean().enqueue(object :
            BaseApiListener<ArrayList<GrowthHomeBean>>() {
            override fun onApiSuccess(list: ArrayList<GrowthHomeBean>?) {
                buildTabs(list);
            }

            override fun onApiFailure(apiErrorMessage: ApiErrorMessage?) {

            }

        })
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Opens the screen with no extras; all state comes from the network and
            // AppPreferences.
            context.startActivity(Intent(context, GrowthActivity::class.java))
        }
    }
    /**
     * Exactly one tab gets the highlight colour and a visible underline, and the rest are reset;
     * an index outside 0 until childCount clears them all.
     */
    private fun selectTab(index: Int) {
        // 0 until childCount: getChildAt stays in range
        for (i in 0 until this.titleLayout?.childCount!!) {
            val tabContainer = this.titleLayout?.getChildAt(i)
            val tabTitleTV = tabContainer?.findViewWithTag<TextView>("tab_text")
            val tabLine = tabContainer?.findViewWithTag<ImageView>("tab_img")

            if (index == i) {
                tabTitleTV?.setTextColor(this.resources.getColor(R.color.color_FF8080))
                tabLine?.visibility = View.VISIBLE
            } else {
                tabTitleTV?.setTextColor(this.resources.getColor(R.color.color_686E82))
                tabLine?.visibility = View.GONE
            }
        }
    }



}
