/*
 * Full-screen dialog that runs a two-step phone binding flow in a pager whose swiping is turned
 * off, so pages change only from code. The first page hands back the entered phone, which is
 * stored, and then the pager moves to the code-check page after that page is reset. The code page
 * reads the stored phone through a supplier, and when binding succeeds it sets the success flag
 * and dismisses. The back button and the hardware back key go back one page, or dismiss from the
 * first page. Each dismiss call reports the success flag to the addListener callback.
 */
package com.lorvevia.ergedd.view.vlog.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.gyf.immersionbar.ImmersionBar
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.ui.base.UIBaseFragment
import com.lorvevia.ergedd.ui.phone.adapter.PagerAdapter
import com.lorvevia.ergedd.ui.phone.fragment.VlogBindPhoneStartFragment
import com.lorvevia.ergedd.ui.phone.fragment.VlogCheckCodeFragment
import com.lorvevia.ergedd.view.dialog.BaseDialogFragment
import com.lorvevia.ergedd.view.vlog.CustomViewPager

class VlogBindPhoneDialog : BaseDialogFragment() {

    private var page: CustomViewPager? = null
    private var bindBack: AppCompatImageView? = null
    private var bindPhoneStart: VlogBindPhoneStartFragment? = null
    private var secondPhone: VlogCheckCodeFragment? = null
    private var phoneStr = ""
    private var bindListener: ((Boolean) -> Unit)? = null
    /**
     * Stays false unless the code page reports a successful bind, so closing the dialog early
     * reports false.
     */
    private var responseState = false


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindBack = view.findViewById(R.id.vlog_bind_phone_back_bt)
        page = view.findViewById(R.id.vlog_bind_pager)
        page?.also {
            it.isSlidingEnable = false
            // This listener runs only after secondPhone has been assigned below, so the reset
            // reaches the code page.
            bindPhoneStart = VlogBindPhoneStartFragment().also { start ->
                start.confirmListener = { phone ->
                    phoneStr = phone
                    it.currentItem = 1
                    secondPhone?.resetState()
                }
            }
            secondPhone = VlogCheckCodeFragment().also { second ->
                second.setCodeSupplier { phoneStr }
                second.setBindSuccessCallback {
                    responseState = true
                    this.dismiss()
                }
            }
            // The list order sets the page indices, start at 0 and code check at 1, and both the
            // confirm listener and backAction depend on it.
            val fragments = listOf<UIBaseFragment>(bindPhoneStart!!, secondPhone!!)
            it.adapter = PagerAdapter(childFragmentManager, fragments)
        }
        bindBack?.setOnClickListener {
            backAction()
        }
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Acting only on ACTION_DOWN makes one press go back one step.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            backAction()
            return true
        }
        return super.onKey(dialog, keyCode, event)
    }

    private fun backAction() {
        page?.also {
            if (it.currentItem > 0) {
                it.currentItem = it.currentItem - 1
            } else {
                this.dismiss()
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init()
        // Fills the whole window with no decor padding, so the dialog covers the screen.
        dialog?.window?.also {
            it.setWindowAnimations(R.style.DlnaPopupWindowAnimation)
            it.decorView.setPadding(0, 0, 0, 0)
            val attributes = it.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.gravity = Gravity.CENTER
            it.attributes = attributes
            this.isCancelable = true
        }
        return inflater.inflate(R.layout.vlog_phone_bind_activity, container, false)
    }

    fun addListener(block: (Boolean) -> Unit) {
        bindListener = block
    }

    override fun dismiss() {
        // Called before super.dismiss, so the caller gets the result whether the close came from
        // success or from going back.
        bindListener?.invoke(responseState)
        super.dismiss()
    }
}
