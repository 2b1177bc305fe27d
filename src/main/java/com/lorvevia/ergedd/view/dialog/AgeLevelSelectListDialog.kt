/*
 * Shows the age-group picker as a full-screen, top-anchored dialog. It builds one row per age
 * group read from the stored JSON setting, plus an appended "all ages" entry, and highlights the
 * row whose id matches the saved selection. Picking a different row saves its id and index,
 * updates the label, calls onItemClick and closes the dialog. onCreateView binds the views that
 * initView later fills, so initView runs from onViewCreated.
 */
package com.lorvevia.ergedd.view.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorvevia.ergedd.AppPreferences
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.AgeGroupModel
import com.lorvevia.ergedd.util.JSONUtil
import com.lorvevia.ergedd.util.ScreenUtils

class AgeLevelSelectListDialog : BaseDialogFragment() {

    private var llAgeLevelContainer: LinearLayout? = null
    private var tvAgeLevel: TextView? = null
    private var ivAgeArrow: ImageView? = null

    private var mOnItemSelectListener: OnItemSelectListener? = null
    /**
     * Icons are matched to rows by list position, not by group id.
     */
    private val imageIds = intArrayOf(
        R.drawable.icon_age_level_0_2,
        R.drawable.icon_age_level_2_3,
        R.drawable.icon_age_level_3_4,
        R.drawable.icon_age_level_4_5,
        R.drawable.icon_age_level_5_6,
        R.drawable.icon_age_level_all
    )

    private val itemViews = ArrayList<View>()

    /**
     * The saved id is read once into flag; click handlers compare against this captured value, not
     * whatever preferences hold later.
     */
    private fun initView() {
        val flag: Int = AppPreferences.getInstance(getContext()).getLastSelectAgeLevelId()
        val ageGroupConfig = AppPreferences.getInstance(getContext()).getAppSettingAgeGroup()
        val ageGroupModels: MutableList<AgeGroupModel> = JSONUtil.jsonToList(ageGroupConfig, AgeGroupModel::class.java)
        // The appended entry has id 0 and its position as index; with 5 stored groups it gets
        // index 5 and the sixth icon.
        val allAgeGroup = AgeGroupModel(0,
                "全部年龄",
                "全阶段内容",
                ageGroupModels.size)
        ageGroupModels.add(allAgeGroup)
        for (i in ageGroupModels.indices) {
            val ageGroupModel = ageGroupModels[i]
            // The position overwrites any parsed index, and this value is what a click persists.
            ageGroupModel.index = i
            val layoutAgeItem = LayoutInflater.from(getContext()).inflate(R.layout.layout_age_level_dialog_item, llAgeLevelContainer, false)
            layoutAgeItem.findViewById<TextView>(R.id.tv_age_level_name).text = ageGroupModel.name
            layoutAgeItem.findViewById<TextView>(R.id.tv_age_desc).text = ageGroupModel.desc
            // Rows beyond the icon array reuse the first icon; with 7 groups, row i=6 shows
            // imageIds[0].
            if (i >= imageIds.size) {
                layoutAgeItem.findViewById<ImageView>(R.id.iv_age_level_icon).setImageResource(imageIds[0])
            } else {
                layoutAgeItem.findViewById<ImageView>(R.id.iv_age_level_icon).setImageResource(imageIds[i])
            }
            if (flag == ageGroupModel.id) {
                val defaultText = "年龄"
                // Id 0 shows the generic label "年龄" instead of its name, and an empty name falls
                // back to it too.
                val ageName: String? = if (ageGroupModel.id == 0) defaultText else ageGroupModel.name
                tvAgeLevel?.text = if (TextUtils.isEmpty(ageName)) defaultText else ageName
                layoutAgeItem.isSelected = true
            } else {
                layoutAgeItem.isSelected = false
            }
            // The model rides on the view's tag so the click handler can read it back.
            layoutAgeItem.tag = ageGroupModel
            layoutAgeItem.setOnClickListener {
                val model = it.tag as AgeGroupModel

                // 和当前所选相同无需修改
                if (flag == model.id) {
                    // Reselecting the current item only closes: nothing is saved and onItemClick
                    // is not called.
                    ivAgeArrow?.setImageResource(R.drawable.icon_age_down)
                    mOnItemSelectListener?.onDismiss()
                    dismissAllowingStateLoss()
                    return@setOnClickListener
                }

                // Id and index are saved before the listener is notified, so a listener reading
                // preferences sees the new choice.
                AppPreferences.getInstance(getContext()).setLastSelectAgeLevelId(model.id)
                AppPreferences.getInstance(getContext()).setLastSelectAgeLevelIndex(model.index)

                val defaultText = "年龄"
                val ageName: String? = if (model.id == 0) defaultText else model.name
                tvAgeLevel?.text = if (TextUtils.isEmpty(ageName)) defaultText else ageName
                mOnItemSelectListener?.onItemClick(model)
                // itemViews is filled in the same order as i, so index == i marks exactly the
                // clicked row.
                for (index in itemViews.indices) {
                    itemViews[index].isSelected = index == i
                }
                ivAgeArrow?.setImageResource(R.drawable.icon_age_down)
                mOnItemSelectListener?.onDismiss()
                dismissAllowingStateLoss()
            }
            itemViews.add(layoutAgeItem)
            llAgeLevelContainer?.addView(layoutAgeItem)
        }
    }

    /**
     * Runs at the start of onCreateView, before any content is attached; requestWindowFeature only
     * takes effect before content is set.
     */
    private fun setDialogStyle() {
        val dialog = dialog
        val window = dialog?.window
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
        }
        if (window != null) {
            window.setGravity(Gravity.TOP)
            window.decorView.setPadding(0, 0, 0, 0)
            val layoutParams = window.attributes
            val screenWidth = ScreenUtils.getScreenWidth()
            val screenHeight = ScreenUtils.getScreenHeight()
            // The window is sized from the ScreenUtils width and height rather than wrapping its
            // content.
            layoutParams.width = screenWidth
            layoutParams.height = screenHeight
            window.attributes = layoutParams
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setDialogStyle()
        val view = inflater.inflate(R.layout.dialog_age_level_list, container, false)
        tvAgeLevel = view.findViewById(R.id.tv_age_level)
        ivAgeArrow = view.findViewById(R.id.iv_age_arrow)
        // The arrow points up while the dialog is open; each close path below switches it back
        // down first.
        ivAgeArrow?.setImageResource(R.drawable.icon_age_up)
        llAgeLevelContainer = view.findViewById(R.id.ll_age_level_container)
        // Tapping rlContent closes without a selection, so the listener gets onDismiss only.
        view.findViewById<View>(R.id.rlContent).setOnClickListener {
            ivAgeArrow?.setImageResource(R.drawable.icon_age_down)
            mOnItemSelectListener?.onDismiss()
            dismissAllowingStateLoss()
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val window = if (dialog == null) null else dialog!!.window
        // Hides the navigation bar; immersive sticky lets it reappear briefly on a swipe.
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        // Needs the views bound in onCreateView; with a null container, the null-safe addView
        // would add no rows.
        initView()
    }

    /**
     * Without a listener, every callback is skipped.
     */
    fun setOnItemClickListener(listener: OnItemSelectListener) {
        mOnItemSelectListener = listener
    }

    /**
     * onItemClick fires only when the selection changes; onDismiss is called before each
     * dismissAllowingStateLoss in this class.
     */
    interface OnItemSelectListener {
        fun onItemClick(ageModel: AgeGroupModel)

        fun onDismiss()
    }
}
