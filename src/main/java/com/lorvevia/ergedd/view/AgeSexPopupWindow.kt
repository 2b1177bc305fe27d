/*
 * A full-screen popup where the user either keeps the manager recommendation (type 0) or picks an
 * age band and a sex (type 1), then saves the choice to AppPreferences and posts an EventMessage
 * on EventBus. show() loads the saved age, sex and type, copies them into the pre fields and calls
 * refresh(). Click handlers change age, sex or type and call refresh() again. confirm() checks the
 * pending choice against the pre fields before saving. getData() fills homeGrowthBeans, and
 * refresh() uses it to fill the growth-guide section for the chosen age and sex.
 */
package com.lorvevia.ergedd.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.lorvevia.ergedd.AppPreferences
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.api.GrowthAPI
import com.lorvevia.ergedd.api.RetrofitAdapter
import com.lorvevia.ergedd.data.GrowthHomeBean
import com.lorvevia.ergedd.data.GrowthHomeChildBean
import com.lorvevia.ergedd.event.EventMessage
import com.lorvevia.ergedd.util.EyeModeUtil
import com.lorvevia.ergedd.util.ImageDisplayer
import de.greenrobot.event.EventBus

/**
 * Full-screen popup; both sizes are MATCH_PARENT for width and height. Age and sex are
 * 1-based indexes into the button arrays, and 0 means nothing is picked.
 */
class AgeSexPopupWindow(val context: Context, val x: Float, val y: Float) :
    PopupWindow(LayoutInflater.from(context).inflate(R.layout.popup_age_sex, null, false), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {
    /**
     * Age runs from 1 to 5 and picks tvAgeArray[age - 1]; sex 1 picks the boy entries at index 0,
     * and sex 2 picks the girl entries at index 1.
     */
    var age = 0
    var sex = 0
    var type = 0// 0 管家推荐，1 自选年龄性别
    /**
     * Snapshot taken at the last show(); confirm() compares against it to decide whether anything
     * changed.
     */
    var preAge = 0
    var preSex = 0
    var preType = 0
    val tvAge1 by lazy { contentView.findViewById<TextView>(R.id.tvAge1) }
    val tvAge2 by lazy { contentView.findViewById<TextView>(R.id.tvAge2) }
    val tvAge3 by lazy { contentView.findViewById<TextView>(R.id.tvAge3) }
    val tvAge4 by lazy { contentView.findViewById<TextView>(R.id.tvAge4) }
    val tvAge5 by lazy { contentView.findViewById<TextView>(R.id.tvAge5) }

    val ivAgeSelect by lazy { contentView.findViewById<ImageView>(R.id.ivAgeSelect) }
    /**
     * The array order sets the stored value: the button at index i sets age to i + 1, so the third
     * button gives age 3.
     */
    val tvAgeArray by lazy { arrayOf(tvAge1, tvAge2, tvAge3, tvAge4, tvAge5) }

    val tvAgeWarn by lazy { contentView.findViewById<TextView>(R.id.tvAgeWarn) }

    val vSexBoy by lazy { contentView.findViewById<View>(R.id.vSexBoy) }
    val vSexGirl by lazy { contentView.findViewById<View>(R.id.vSexGirl) }
    /**
     * Boy comes first, so sex 1 is boy and sex 2 is girl, here and in tvSexArray.
     */
    val vSexArray by lazy { arrayOf(vSexBoy, vSexGirl) }

    val tvSexBoy by lazy { contentView.findViewById<TextView>(R.id.tvSexBoy) }
    val tvSexGirl by lazy { contentView.findViewById<TextView>(R.id.tvSexGirl) }
    val tvSexArray by lazy { arrayOf(tvSexBoy, tvSexGirl) }

    val tvSexWarn by lazy { contentView.findViewById<TextView>(R.id.tvSexWarn) }

    val ivRecommendSelect by lazy { contentView.findViewById<ImageView>(R.id.ivRecommendSelect) }
    val tvManagerRecommend by lazy { contentView.findViewById<TextView>(R.id.tvManagerRecommend) }

    val tvConfirm by lazy { contentView.findViewById<TextView>(R.id.tvConfirm) }
    val checkboxSexBoy by lazy { contentView.findViewById<CheckBox>(R.id.checkboxSexBoy) }
    val checkboxSexGirl by lazy { contentView.findViewById<CheckBox>(R.id.checkboxSexGirl) }
    val ageTitleTv by lazy { contentView.findViewById<TextView>(R.id.ageTitleTv) }
    val ageDesTv by lazy { contentView.findViewById<TextView>(R.id.ageDesTv) }
    val growthLayout by lazy { contentView.findViewById<View>(R.id.growth_layout) }
    val ageImg1 by lazy { contentView.findViewById<ImageView>(R.id.age_img_1) }
    val ageImg2 by lazy { contentView.findViewById<ImageView>(R.id.age_img_2) }
    val ageImg3 by lazy { contentView.findViewById<ImageView>(R.id.age_img_3) }

    init {
        // All three fields are still 0 at this point, so the snapshot stays 0 until show() reads
        // the saved values.
        preAge = age
        preSex = sex
        preType = type
        animationStyle = R.style.AgePopupWindowAnimation
        isClippingEnabled = false
        // Tapping the background or the close icon dismisses without saving anything.
        contentView.findViewById<View>(R.id.vBg).setOnClickListener { dismiss() }
        contentView.findViewById<View>(R.id.ivClose).setOnClickListener { dismiss() }
        // Tapping any age or sex button switches to type 1, even while the other half of the
        // choice is still 0.
        tvAgeArray.forEachIndexed { index, textView ->
            textView.setOnClickListener { type = 1;age = index + 1;refresh() }
        }
        vSexArray.forEachIndexed { index, textView ->
            textView.setOnClickListener { type = 1;sex = index + 1;refresh() }
        }
        // Choosing the recommendation clears both age and sex, so going back to manual mode means
        // picking both again.
        tvManagerRecommend.setOnClickListener { type = 0;age = 0;sex = 0;refresh() }
        tvConfirm.setOnClickListener { confirm() }
        // The request runs from construction, and onApiSuccess redraws once the data arrives.
        getData()//获取年龄段与性别推荐数据
    }

    /**
     * Type 0 saves only if the saved type was not already 0, and it resets the stored age and sex
     * to 0. Type 1 needs both age and sex. Age is checked first, so when both are missing only the
     * age warning shows.
     */
    private fun confirm() {
        if (type == 0) {
            if (type == preType) {
                //没有修改
                dismiss()
                return
            }
            AppPreferences.getInstance(context).setAgeSex(type)
            AppPreferences.getInstance(context).setSelectAge(0)
            AppPreferences.getInstance(context).setSelectSex(0)
            dismiss()
            // The preferences are written before the event is posted, and only when something
            // actually changed.
            EventBus.getDefault().post(EventMessage())
        } else {
            if (age == 0) {
                tvAgeWarn.visibility = View.VISIBLE
                return
            }
            if (sex == 0) {
                tvSexWarn.visibility = View.VISIBLE
                return
            }
            // Only age and sex are compared here, so returning to the same age and sex closes the
            // popup without a write or an event.
            if (age == preAge && sex == preSex) {
                //没有修改
                dismiss()
                return
            }
            AppPreferences.getInstance(context).setAgeSex(type)
            AppPreferences.getInstance(context).setSelectAge(age)
            AppPreferences.getInstance(context).setSelectSex(sex)
            dismiss()
            EventBus.getDefault().post(EventMessage())
        }
    }

    var isBanner = false
    var isLoading = false
    /**
     * Stays null until a request succeeds; after a failure it is still null, so the next show()
     * asks again.
     */
    var homeGrowthBeans: ArrayList<GrowthHomeBean>? = null

    private fun getData() {
        isLoading = true
        RetrofitAdapter.getInstance().create(GrowthAPI::class.java).getHomeGrowthBean()
            .enqueue(object : BaseApiListener<ArrayList<GrowthHomeBean>>() {
                override fun onApiFailure(message: ApiErrorMessage) {
                    // A failure only clears the flag; the growth section stays hidden because
                    // homeGrowthBeans is still null.
                    isLoading = false
                }

                override fun onApiSuccess(list: ArrayList<GrowthHomeBean>?) {
                    isLoading = false
                    homeGrowthBeans = list
                    // Redraws so the growth section can appear for a choice that was made before
                    // the data arrived.
                    refresh()
                }
            })
    }

    /**
     * Redraws every view from the current age, sex and type. Type 0 greys out every button, hides
     * the warnings, the marker and the growth section, then returns early.
     */
    private fun refresh() {
        if (type == 0) {//管家推荐
            tvManagerRecommend.setTextColor(Color.WHITE)
            tvManagerRecommend.setBackgroundResource(R.drawable.home_recommend_bg)
            ivRecommendSelect.visibility = View.VISIBLE
            tvAgeArray.forEach {
                it.setBackgroundResource(R.drawable.bg_age_sex_un_select)
                it.setTextColor(ContextCompat.getColor(context, R.color.color_8F98B5))
            }
            vSexArray.forEach {
                it.setBackgroundResource(R.drawable.bg_age_sex_un_select)
            }
            tvSexArray.forEach {
                it.setTextColor(ContextCompat.getColor(context, R.color.color_8F98B5))
            }
            tvAgeWarn.visibility = View.GONE
            tvSexWarn.visibility = View.GONE
            ivAgeSelect.visibility = View.GONE
            checkboxSexBoy.isChecked = false
            checkboxSexGirl.isChecked = false
            growthLayout.visibility = View.GONE// 隐藏成长指南
            return
        }
        tvManagerRecommend.setTextColor(ContextCompat.getColor(context, R.color.color_8F98B5))
        tvManagerRecommend.setBackgroundResource(R.drawable.bg_age_sex_un_select)
        ivRecommendSelect.visibility = View.GONE
        //年龄
        if (age != 0) {
            tvAgeWarn.visibility = View.GONE
            ivAgeSelect.visibility = View.VISIBLE
        } else
            ivAgeSelect.visibility = View.GONE
        // Collects the chosen age button's text followed by the sex word, and fills the age_title
        // string with it. For age 2 and sex 2 it holds tvAge2's text plus 女童.
        val builder = StringBuilder()
        // With age 0 no index matches, so every button stays unselected and the marker stays
        // hidden.
        tvAgeArray.forEachIndexed { index, textView ->
            if (index == age - 1) {
                textView.setBackgroundResource(R.drawable.bg_age_sex_select)
                ivAgeSelect.setImageResource(R.drawable.icon_age_select)
                textView.setTextColor(Color.WHITE)
                // Moves the marker icon onto the end and bottom edges of the chosen button by
                // rewriting its constraint targets.
                val params = ivAgeSelect.layoutParams as ConstraintLayout.LayoutParams
                params.endToEnd = textView.id
                params.bottomToBottom = textView.id
                ivAgeSelect.layoutParams = params
                builder.append(textView.text.toString())
            } else {
                textView.setBackgroundResource(R.drawable.bg_age_sex_un_select)
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_8F98B5))
            }
        }
        //性别
        if (sex != 0) tvSexWarn.visibility = View.GONE
        // The chosen sex label turns green for boy and pink for girl; the other one goes grey.
        tvSexArray.forEachIndexed { index, textView ->
            if (index == sex - 1) {
                if (sex == 1) {
                    textView.setTextColor(ContextCompat.getColor(context, R.color.color_92DC22))
                    builder.append("男童")
                } else {
                    textView.setTextColor(ContextCompat.getColor(context, R.color.color_FF60A3))
                    builder.append("女童")
                }
            } else {
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_8F98B5))
            }
        }
        // The title is set even when only one of age or sex is chosen, in which case it holds just
        // that part.
        ageTitleTv.text =
            context.resources.getString(R.string.age_title, builder)
        // The checkboxes follow the chosen sex. With sex 0 no index matches, so this loop leaves
        // the checkboxes as they were.
        vSexArray.forEachIndexed { index, view ->
            if (index == sex - 1) {
                if (sex == 1) {
                    view.setBackgroundResource(R.drawable.bg_age_sex_boy_select)
                    checkboxSexBoy.isChecked = true
                    checkboxSexGirl.isChecked = false
                } else {
                    view.setBackgroundResource(R.drawable.bg_age_sex_girl_select)
                    checkboxSexBoy.isChecked = false
                    checkboxSexGirl.isChecked = true
                }
            } else {
                view.setBackgroundResource(R.drawable.bg_age_sex_un_select)
            }
        }
        //成长指南
        val ages = arrayOf(ageImg1, ageImg2, ageImg3)
        // Becomes true only when an entry's age matches the chosen age; otherwise the section is
        // hidden at the end.
        var showGrowth = false
        if (age != 0 && sex != 0 && homeGrowthBeans != null) {
            homeGrowthBeans!!.forEach {
                // The match takes the last character of the entry's age string as a number, so an
                // entry whose age ends in "3" matches age 3.
                if (it.age?.last()?.toString()?.toInt() == age) {//找到对应年龄段
                    if (sex == 1) {
                        ageDesTv.text = it.boy?.content_grow_up
                        // Only as many covers as there are image slots (three) are loaded; any
                        // extra covers are skipped.
                        it.boy?.cover?.forEachIndexed { index, coverUrl ->
                            if (index <= ages.lastIndex) {
                                ImageDisplayer.displayImage(
                                    coverUrl,
                                    ages[index],
                                    false,
                                    R.drawable.default_video_image
                                )
                            }
                        }
                        (0..2).forEach { item ->
                            if (item > (it.boy?.cover?.lastIndex ?: -1)) {
                                // A slot is hidden when it lies past the last cover. With two
                                // covers the last index is 1, so slot 2 hides; with no covers the
                                // fallback of -1 hides all three.
                                ages[item].visibility = View.GONE
                            } else {
                                ages[item].visibility = View.VISIBLE
                            }
                        }
                    } else {
                        ageDesTv.text = it.girl?.content_grow_up
                        it.girl?.cover?.forEachIndexed { index, coverUrl ->
                            if (index <= ages.lastIndex) {
                                ImageDisplayer.displayImage(
                                    coverUrl,
                                    ages[index],
                                    false,
                                    R.drawable.default_video_image
                                )
                            }
                        }
                        (0..2).forEach { item ->
                            if (item > (it.girl?.cover?.lastIndex ?: -1)) {
                                ages[item].visibility = View.GONE
                            } else {
                                ages[item].visibility = View.VISIBLE
                            }
                        }
                    }
                    // If more than one entry matches, the later one overwrites the text and
                    // images.
                    showGrowth = true
                }
            }
        }
        growthLayout.visibility = if (showGrowth) View.VISIBLE else View.GONE
    }

    fun show(anchor: View) {
        if (context is Activity)
            // The popup is shown only for an Activity context, placed at the bottom of its decor
            // view; the state below is loaded either way.
            showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0)

        // The saved values replace whatever the last session left, so an unconfirmed pick is
        // dropped each time the popup reopens.
        age = AppPreferences.getInstance(context).getSelectAge()
        sex = AppPreferences.getInstance(context).getSelectSex()
        type = AppPreferences.getInstance(context).getAgeSexRecommend()

        // The new snapshot makes confirm() treat the saved choice as unchanged.
        preAge = age
        preSex = sex
        preType = type

        // Starts a request only when none is running and no data is held, so a failed load is
        // retried on the next show().
        if (!isLoading && homeGrowthBeans == null)
            getData()
        EyeModeUtil.getInstance().checkEyeMode(contentView)
        // Draws the loaded state right away; growth data that arrives later triggers another
        // redraw.
        refresh()
    }
}
