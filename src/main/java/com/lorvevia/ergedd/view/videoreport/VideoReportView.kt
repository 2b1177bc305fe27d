/*
 * Shows an overlay where the user picks a reason for reporting a video, can type a custom reason,
 * and submits it through VideoReportManager. show() clears earlier input, fills reasons from the
 * manager's cached data or an async load, and selects reason 0. Item taps go through mOnItemClick,
 * which turns adapter positions back into reason indices and inserts or removes the custom-entry
 * row. The selected index and the confirmed custom text are copied into the adapter's
 * VideoReportAdapterArgs, and getCustomText reads the text back from there. The layout binds to
 * this view's observable fields.
 */
package com.lorvevia.ergedd.view.videoreport

import android.annotation.SuppressLint
import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableInt
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.KeyboardUtils
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.VideoReportModel
import com.lorvevia.ergedd.databinding.ViewVideoReportBinding
import com.lorvevia.ergedd.ui.base.adapter.BaseAdapter
import com.lorvevia.ergedd.ui.base.adapter.ItemClickListener
import com.lorvevia.ergedd.util.ToastUtils

/**
 * 视频内容反馈浮层视图
 */
class VideoReportView(private val mContext: Activity) : FrameLayout(mContext) {

    /**
     * With attachToParent set to true, the inflated layout becomes the only child of this
     * FrameLayout.
     */
    private var mBinding: ViewVideoReportBinding = DataBindingUtil.inflate(
        LayoutInflater.from(mContext),
        R.layout.view_video_report,
        this,
        true
    )

    /**
     * These are adapter view types: viewTypeStrategy returns the custom layout only for items
     * whose id equals OTHER_CUSTOM, which customItemModel's -1000 matches.
     */
    private var TYPE_REASON_SELECT = 0
    private val TYPE_REASON_OTEHR_CUSTOM = 1

    // 自定义填写项的id
    val OTHER_CUSTOM = -1000

    // 要反馈的视频id
    private var dataId: Int = 0

    // 当前选中的原因位置
    var selectPosition = ObservableInt()

    // 反馈原因列表
    val reasons = ObservableArrayList<VideoReportModel>()

    // 自定义输入文字长度
    val customTextLength = ObservableInt(0)

    // 键盘高度
    val keyBoardHeight = ObservableInt(0)

    // 自定义填写项
    private val customItemModel = VideoReportModel(-1000, "")

    init {
        // 8 为布局中绑定本视图的变量
        mBinding.setVariable(8, this)
        mBinding.rvReasons.layoutManager = LinearLayoutManager(mContext)
        mBinding.rvReasons.adapter = BaseAdapter<VideoReportModel, VideoReportAdapterArgs>(
            hashMapOf(
                TYPE_REASON_SELECT to R.layout.item_video_report,
                TYPE_REASON_OTEHR_CUSTOM to R.layout.item_video_report_custom
            ),
            viewTypeStrategy = { reason, _ ->
                if (reason.id == OTHER_CUSTOM) TYPE_REASON_OTEHR_CUSTOM else TYPE_REASON_SELECT
            }
        ).apply {
            // This shared args object carries selectPosition and customText to the item layouts,
            // so each change to it is followed by notifyDataSetChanged.
            extraData = VideoReportAdapterArgs()
        }
        mBinding.etCustom.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The length follows every keystroke, while customText in the adapter args changes
                // only when onClickCustomConfirm runs.
                customTextLength.set(s?.length?:0)
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        // The view starts hidden, and show() makes it visible.
        visibility = View.GONE
        // Each soft-keyboard height change is stored in keyBoardHeight for the layout to observe.
        KeyboardUtils.registerSoftInputChangedListener(mContext) {
            keyBoardHeight.set(it)
        }
    }

    fun dismiss() {
        visibility = View.GONE
    }

    // 点击关闭
    fun onClickBack() {
        dismiss()
    }

    // 点击外部背景
    fun onClickBackground() {
        // If the keyboard is open, the first tap outside only closes it, and a second tap
        // dismisses the overlay.
        if (KeyboardUtils.isSoftInputVisible(mContext)) {
            KeyboardUtils.hideSoftInput(mBinding.etCustom)
        } else {
            dismiss()
        }
    }

    // 添加自定义填写项
    private fun addCustomView() {
        // The custom row is inserted right after the selected reason. For example, with
        // selectPosition 3 it goes to index 4, and later reasons shift down by one.
        reasons.add(
            selectPosition.get() + 1,
            customItemModel
        )
        mBinding.layoutCustom.visibility = View.VISIBLE
        KeyboardUtils.showSoftInput(mBinding.etCustom)
        // 延迟滚动到列表底部
        mBinding.rvReasons.postDelayed(
            { mBinding.rvReasons.smoothScrollToPosition(reasons.size) },
            500L
        )
    }

    // 删除自定义填写项
    private fun removeCustomView() {
        // The list is scanned from the end, and only the first custom row found is removed.
        // Nothing happens if there is none.
        var i = reasons.size - 1
        while (i >= 0) {
            if (reasons[i].id == OTHER_CUSTOM) {
                reasons.removeAt(i)
                break
            }
            i--
        }
    }

    // 点击确认自定义
    fun onClickCustomConfirm() {
        (mBinding.rvReasons.adapter as? BaseAdapter<*, *>)?.run {
            (extraData as? VideoReportAdapterArgs)?.customText = mBinding.etCustom.text.toString()
            // Only this method stores the typed text. Text that is typed but never confirmed is
            // not what onClickSubmit checks or sends.
            notifyDataSetChanged()
        }
        KeyboardUtils.hideSoftInput(mBinding.etCustom)
        // 此时应处于自定义原因状态，使选中状态不变，将输入控件关闭即可
        mBinding.layoutCustom.visibility = View.GONE
    }

    // 点击提交按钮
    fun onClickSubmit() {
        // A dataId of 0, the initial value before show() sets it, closes the overlay without
        // submitting.
        if (dataId == 0) {
            dismiss()
            return
        }
        // The blank check uses the confirmed text from the adapter args, not the current edit
        // field.
        if (VideoReportManager.isOther(selectPosition.get()) &&
            getCustomText().isBlank()
        ) {
            // 若为自定义状态且自定义文本为空，则提示
            ToastUtils.show(mContext, R.string.report_warn_empty_custom, Toast.LENGTH_SHORT)
            return
        }
        // The custom text is sent only when the selected reason is the "other" one. Otherwise an
        // empty string is sent.
        VideoReportManager.submit(
            dataId,
            selectPosition.get(),
            if (VideoReportManager.isOther(selectPosition.get())) getCustomText() else ""
        ) {
            // The overlay closes and the message is shown only for a non-blank callback string.
            // Null or blank leaves the overlay open.
            if (!it.isNullOrBlank()) {
                dismiss()
                ToastUtils.show(mContext, it, Toast.LENGTH_SHORT)
            }
        }
    }

    // 点击选择原因
    var mOnItemClick: ItemClickListener<VideoReportModel> = object: ItemClickListener<VideoReportModel>{
        @SuppressLint("NotifyDataSetChanged")
        override fun onItemClick(
            view: View,
            item: VideoReportModel,
            position: Int
        ) {
            if (item.id == OTHER_CUSTOM) {
                // 点击自定义原因，则直接展示输入控制
                mBinding.layoutCustom.visibility = View.VISIBLE
                KeyboardUtils.showSoftInput(mBinding.etCustom)
                return
            }
            val customIndex = reasons.indexOfFirst { it.id == OTHER_CUSTOM }
            // The position includes the custom row, so one is subtracted when that row lies before
            // the tapped row. With the custom row at index 4, tapping index 6 gives reason 5, and
            // tapping index 2 stays 2.
            val reasonPosition = if (customIndex in 0 until position) position - 1 else position
            // Tapping the reason that is already selected changes nothing.
            if (selectPosition.get() == reasonPosition) {
                // 重复点击选中项则不做任何处理
                return
            }
            selectPosition.set(reasonPosition)
            // addCustomView reads the value just set, so the custom row lands after the newly
            // chosen reason.
            if (VideoReportManager.isOther(selectPosition.get())) {
                // 若选中项为其它原因，新增自定义填写项
                addCustomView()
            } else {
                // 若选中项不是其它原因，则删除自定义填写项
                removeCustomView()
                mBinding.layoutCustom.visibility = View.GONE
            }
            (mBinding.rvReasons.adapter as? BaseAdapter<*, *>)?.run {
                (extraData as? VideoReportAdapterArgs)?.selectPosition = selectPosition.get()
                notifyDataSetChanged()
            }
        }

    }

    // 返回键监听后进行拦截
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed only while the overlay is visible and on ACTION_DOWN. Otherwise
        // normal handling runs.
        if (visibility == View.VISIBLE && keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN) {
            dismiss()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The binding is released when the view leaves the window.
        mBinding.unbind()
    }

    private fun getCustomText(): String {
        // This returns an empty string if the adapter or its args are not the expected types.
        return ((mBinding.rvReasons.adapter as? BaseAdapter<*, *>)?.extraData as? VideoReportAdapterArgs)?.customText ?: ""
    }

    // 浮层开始显示
    @SuppressLint("NotifyDataSetChanged")
    fun show(dataId: Int) {
        this.dataId = dataId
        // 初始化参数
        customTextLength.set(0)
        mBinding.etCustom.editableText.clear()
        mBinding.layoutCustom.visibility = View.GONE
        // Any custom row left from the previous show is removed before the selection is reset.
        removeCustomView()
        val actionReasonsLoaded = {
            selectPosition.set(0)
            (mBinding.rvReasons.adapter as? BaseAdapter<*, *>)?.run {
                (extraData as? VideoReportAdapterArgs)?.selectPosition = selectPosition.get()
                (extraData as? VideoReportAdapterArgs)?.customText = ""
                notifyDataSetChanged()
            }
            if (VideoReportManager.isOther(selectPosition.get())) {
                // 若默认选中项为其它原因，新增自定义填写项
                addCustomView()
            }
        }
        // Reasons are filled only while the list is empty, so later calls to show reuse the list
        // already loaded.
        if (reasons.isEmpty()) {
            if (VideoReportManager.data.isNotEmpty()) {
                // 第一次展示时，使用已加载的数据
                reasons.addAll(VideoReportManager.data)
            } else {
                // 等待数据加载完成之后进入到界面
                VideoReportManager.loadReasons {
                    // If reasons were filled before this callback arrived, the callback leaves
                    // them as they are.
                    if (reasons.isNotEmpty()) {
                        return@loadReasons
                    }
                    if (it.isNullOrEmpty()) {
                        ToastUtils.show(mContext, "加载失败", Toast.LENGTH_SHORT)
                        return@loadReasons
                    }
                    reasons.addAll(it)
                    actionReasonsLoaded()
                }
            }
        }
        // This runs at once even while the async load is pending, setting selection 0 on a
        // possibly empty list. The load callback runs it again after adding reasons.
        actionReasonsLoaded()
        visibility = View.VISIBLE
    }
}
