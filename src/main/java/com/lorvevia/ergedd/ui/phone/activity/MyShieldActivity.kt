/*
 * Shows the user's shielded items in four ShieldFragment tabs inside a ViewPager driven by a
 * SmartTabLayout, with an edit mode for selecting and deleting entries on the current tab. The
 * edit icon, complete button and page changes switch the current fragment's mShieldVideoAdapter in
 * and out of edit mode. Select-all and delete clicks are posted on the default EventBus as
 * FavoriteDeleteEvent, and replies coming back on the main thread update the select-all label and
 * the delete count. onCreate needs bindViews before initPages and bindListeners, because both use
 * the lateinit views.
 */
package com.lorvevia.ergedd.ui.phone.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.gyf.immersionbar.ImmersionBar
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.event.FavoriteDeleteEvent
import com.lorvevia.ergedd.ui.base.UIBaseActivity
import com.lorvevia.ergedd.ui.phone.fragment.ShieldFragment
import com.lorvevia.ergedd.util.ScreenUtils
import com.lorvevia.ergedd.util.Utility
import com.lorvevia.ergedd.view.BoldTextView
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import de.greenrobot.event.EventBus

class MyShieldActivity : UIBaseActivity() {
    private var editing = false //是否处于编辑状态
    private var pagerAdapter: FragmentPagerItemAdapter? = null
    /**
     * Changes only in updateSelectAllText, so it follows the last state reported back through
     * event 13, and onSelectAllClick posts its inverse.
     */
    private var allSelected = false
    /**
     * Index of the tab styled as selected; onPageSelected reads it to un-bold the previous tab and
     * then overwrites it.
     */
    private var currentPage = 0
    private val tabTitles = arrayOf("视频专辑", "视频", "音频专辑", "音频")
    private lateinit var favoriteVp: ViewPager
    private lateinit var smartTabLayout: SmartTabLayout
    private lateinit var editIcon: ImageView
    private lateinit var editBox: View
    private lateinit var completeBtn: TextView
    private lateinit var selectAllLayout: View
    private lateinit var selectAllText: TextView
    private lateinit var deleteAllLayout: View
    private lateinit var deleteText: TextView

    private lateinit var progressBar: View
    private lateinit var networkErrorIcon: View
    private lateinit var networkErrorText: View
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_favorite)
        setActivityTitle(R.string.text_shield)
        setActivityTitleColor(resources.getColor(R.color.color_363F56))
        setTopbarLeftAction(R.drawable.icon_arrow_left_gray, ::onBackClick)
        bindViews()
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .autoDarkModeEnable(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init()
        initPages()
        bindListeners()
    }

    private fun onBackClick(view: View) {
        setBackByDeeplink(false)
        mActivity.onBackPressed()
    }

    fun bindViews(){
        favoriteVp = findViewById(R.id.favorite_vp)
        smartTabLayout = findViewById(R.id.smart_top_bar)
        editIcon = findViewById(R.id.tv_profile_edit)
        completeBtn = findViewById(R.id.tv_profile_edit_complete)
        selectAllText = findViewById(R.id.tv_profile_select_all)
        deleteText = findViewById(R.id.tv_profile_delete)
        editBox = findViewById(R.id.rlayout_profile_edit_frame)
        selectAllLayout = findViewById(R.id.selected_all_ly)
        deleteAllLayout = findViewById(R.id.delete_all_ly)
        progressBar = findViewById(R.id.loading_progress)
        networkErrorIcon = findViewById(R.id.img_network_error_default)
        networkErrorText = findViewById(R.id.network_error_title)
        completeBtn.visibility = View.GONE
        editIcon.visibility = View.GONE
        editIcon.setImageResource(R.drawable.icon_more_delete)
        completeBtn.setTextColor(resources.getColor(R.color.color_363F56))
        progressBar.visibility = View.GONE
        // With no network the error views replace the pager and tabs, but onCreate still builds
        // the pages afterwards.
        if (!Utility.isNetWorkOk(this)) {
            networkErrorIcon.visibility = View.VISIBLE
            networkErrorText.visibility = View.VISIBLE
            favoriteVp.visibility = View.GONE
            smartTabLayout.visibility = View.GONE
        }
    }

    fun initPages() {
        val pages = FragmentPagerItems(mActivity)
        // Each tab gets SHIELD_TYPE "1" to "4" and PAGE_NUM 0 to 3 from the shared counter i, so
        // tabTitles and pageId must stay the same length and order.
        val pageId = arrayOf("1", "2", "3", "4")
        var i = 0
        tabTitles.forEach {
            pages.add(FragmentPagerItem.of(it, ShieldFragment::class.java, Bundle().apply {
                putString("SHIELD_TYPE", pageId[i])
                putInt("PAGE_NUM", i)
            }))
            i++
        }
        pagerAdapter = FragmentPagerItemAdapter(supportFragmentManager, pages)
        // A limit of 4 keeps all four fragments alive, so getPage can return a fragment for any
        // tab rather than one that was never created.
        favoriteVp.offscreenPageLimit = 4
        favoriteVp.adapter = pagerAdapter
        smartTabLayout.setViewPager(favoriteVp)
        // bindListeners runs after this and replaces this listener with ignoreTabClick, so
        // selectPage is not the one in effect.
        smartTabLayout.setOnTabClickListener(::selectPage)
        favoriteVp.currentItem = 0
    }

    private fun updateSelectAllText(selectAll: Boolean) {
        if (selectAll) {
            selectAllText.text = getString(R.string.cancel_all_selected)
            allSelected = true
        } else {
            selectAllText.text = getString(R.string.all_selected)
            allSelected = false
        }
    }

    /**
     * A count of 3 shows "删除(3)" on the pocket_delete_all background, while 0 or less shows plain
     * "删除" on pocket_delete_bg.
     */
    fun updateDeleteText(itemCount: Int) {
        if (itemCount > 0) {
            deleteText.text = "删除($itemCount)"
            deleteText.background =
                ContextCompat.getDrawable(this, R.drawable.pocket_delete_all)
        } else {
            deleteText.text = "删除"
            deleteText.background =
                ContextCompat.getDrawable(this, R.drawable.pocket_delete_bg)
        }
    }

    private fun selectPage(index: Int) {

        favoriteVp.currentItem = index
    }

    fun enterEditMode() {
        editing = true
        editIcon.visibility = View.GONE
        completeBtn.visibility = View.VISIBLE
        editBox.visibility = View.VISIBLE
    }

    /**
     * The cast throws when getPage returns null or another type, and the empty catch then skips
     * only the adapter reset while the UI still leaves edit mode.
     */
    fun exitEditMode() {
        try {
            (pagerAdapter?.getPage(favoriteVp.currentItem) as ShieldFragment).let { fragment ->
                fragment.apply {
                    mShieldVideoAdapter.setEdit(false)
                    mShieldVideoAdapter.selectAll(false)
                }
            }
        } catch (e: Exception) {
        }
        editing = false
        allSelected = false
        // Resets the delete label the same way as updateDeleteText(0), but the select-all label is
        // left for the caller to reset.
        deleteText.text = "删除"
        deleteText.background = ContextCompat.getDrawable(this,R.drawable.pocket_delete_bg)
        completeBtn.visibility = View.GONE
        editBox.visibility = View.GONE
    }

    fun setEditIconVisible(visible: Boolean){
        editIcon.visibility = if(visible) View.VISIBLE else View.GONE
    }

    /**
     * Shows the edit bar only when the current page is a ShieldFragment; if the cast fails,
     * nothing changes.
     */
    private fun onEditClick(view: View) {
        try {
            (pagerAdapter?.getPage(favoriteVp.currentItem) as ShieldFragment).let { fragment ->
                fragment.mShieldVideoAdapter.setEdit(true)
                enterEditMode()
            }
        } catch (e: Exception) {

        }
    }

    /**
     * After leaving edit mode the edit icon comes back only if the current fragment reports
     * hasContent.
     */
    private fun onCompleteClick(view: View) {
        exitEditMode()
        try {
            (pagerAdapter?.getPage(favoriteVp.currentItem) as ShieldFragment).let { fragment ->
                setEditIconVisible(fragment.hasContent)
            }
        } catch (e: Exception) {

        }

    }

    /**
     * Posts code 11 with the toggled select-all flag and the current page index, so listeners can
     * tell which tab the request is for.
     */
    private fun onSelectAllClick(view: View) {
        EventBus.getDefault()
            .post(FavoriteDeleteEvent(11, !allSelected, favoriteVp.currentItem))
    }

    /**
     * Posts code 12 with only the current page index.
     */
    private fun onDeleteAllClick(view: View) {
        EventBus.getDefault()
            .post(FavoriteDeleteEvent(12, favoriteVp.currentItem))
    }

    /**
     * EventBus 2.x finds this handler by its onEventMainThread name and runs it on the main
     * thread. Codes other than 13 and 14 are ignored.
     */
    fun onEventMainThread(favoriteDeleteEvent: FavoriteDeleteEvent) {
        when (favoriteDeleteEvent.start) {
            13 -> {
                updateSelectAllText(favoriteDeleteEvent.isEnabled)
                updateDeleteText(favoriteDeleteEvent.middle)
            }
            14 -> {
                enterEditMode()
            }
        }
    }

    fun bindListeners() {
        smartTabLayout.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
            }

            // Every page change leaves edit mode and clears the select-all and delete labels, so a
            // selection never carries over to another tab.
            override fun onPageSelected(position: Int) {
                exitEditMode()
                updateSelectAllText(false)
                updateDeleteText(0)
                val itemViewLine = smartTabLayout.getTabAt(position)
                val textViewLine: BoldTextView = itemViewLine.findViewById(R.id.tab_id)
                textViewLine.setIsBold(true)
                textViewLine.setBoldStokeWidth(ScreenUtils.dp2px(mActivity, 0.7F))
                textViewLine.setTextSize(17f)
                // currentPage still holds the previous index here. Moving from tab 0 to tab 2
                // makes tab 2 bold at 17 and tab 0 plain at 15, then stores 2.
                val otherLine = smartTabLayout.getTabAt(currentPage)
                val otherText = otherLine.findViewById<BoldTextView>(R.id.tab_id)
                otherText.setIsBold(false)
                otherText.setTextSize(15f)
                currentPage = position
                // Unlike the click handlers, this cast has no try block around it.
                setEditIconVisible(((pagerAdapter?.getPage(favoriteVp.currentItem) as ShieldFragment).hasContent))
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        smartTabLayout.setOnTabClickListener(::ignoreTabClick)
        editIcon.setOnClickListener(::onEditClick)
        completeBtn.setOnClickListener(::onCompleteClick)
        selectAllLayout.setOnClickListener(::onSelectAllClick)
        deleteAllLayout.setOnClickListener(::onDeleteAllClick)
    }

    fun ignoreTabClick(index: Int) {
        //do nothing
    }

    companion object {
        /**
         * A null context starts nothing, because of the safe call on startActivity.
         */
        fun start(context: Context?) {
            val intent = Intent(context, MyShieldActivity::class.java)
            context?.startActivity(intent)
        }
    }

}
