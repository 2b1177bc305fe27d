/*
 * Warning dialog with a dimmed background that cannot be cancelled by back or outside touches, so
 * it closes only through its two buttons. The connect-service button runs the optional
 * onClickConnectService callback and then dismisses; the close icon only dismisses.
 */
package com.lorvevia.ergedd.view

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.lorvevia.ergedd.R

class LogoutWarnDialog(context: Context) : Dialog(context, R.style.ZZDialogDimEnabled) {

    /**
     * These lazy lookups first run in initView, after setContentView has set the layout.
     */
    private val closeIv by lazy { findViewById<ImageView>(R.id.close_iv) }
    private val connectService by lazy { findViewById<TextView>(R.id.connect_service) }

    var onClickConnectService: (() -> Unit)? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setDimAmount(0.5f)
        setContentView(R.layout.dialog_logout_warn)
        initView()
    }

    private fun initView() {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        connectService.setOnClickListener {
            onClickConnectService?.invoke()
            dismiss()
        }
        closeIv.setOnClickListener {
            dismiss()
        }
    }
}
