/*
 * A frame that inflates an agreement panel with agree, decline and close controls and shows
 * formatted agreement text with tappable links. The caller sets the text with setText and then
 * calls show to make the panel visible and attach the button callbacks. Every button hides the
 * panel before it reports the choice.
 */
package com.lorvevia.ergedd.view.login.view

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi

import com.lorvevia.ergedd.R

class AgreementView : FrameLayout {
    /**
     * Each constructor inflates the layout before it touches tvAgreementInfo. The lazy
     * findViewById would find nothing if it ran before addView. LinkMovementMethod lets clickable
     * spans in the text respond to taps.
     */
    constructor(context: Context) : super(context) {
        addView(LayoutInflater.from(context).inflate(R.layout.view_agreement, this, false))
        tvAgreementInfo.movementMethod = LinkMovementMethod.getInstance()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addView(LayoutInflater.from(context).inflate(R.layout.view_agreement, this, false))
        tvAgreementInfo.movementMethod = LinkMovementMethod.getInstance()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        addView(LayoutInflater.from(context).inflate(R.layout.view_agreement, this, false))
        tvAgreementInfo.movementMethod = LinkMovementMethod.getInstance()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        addView(LayoutInflater.from(context).inflate(R.layout.view_agreement, this, false))
        tvAgreementInfo.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Resolved on first access. The constructors access it right after inflation, so it always
     * binds to the inflated child.
     */
    private val tvAgreementInfo: TextView by lazy { findViewById(R.id.tvAgreementInfo) }

    private val ivAgreeClose: ImageView by lazy { findViewById(R.id.close_agree_iv) }

    /**
     * 设置播放器界面的ui
     */
    fun setPlayerUI() {
        // Also hides the close button, so the close callback given to show cannot fire in this
        // mode.
        findViewById<View>(R.id.clAgreement).setBackgroundColor(Color.WHITE)
        findViewById<View>(R.id.close_agree_iv).visibility = GONE
    }

    /**
     * 去除第一个换行符
     */
    fun setText(text: SpannableStringBuilder) {
        // Only the first newline is removed; for example "A\nB\nC" becomes "AB\nC".
        // SpannableStringBuilder.replace edits the passed builder in place and returns it, so the
        // caller's builder is changed too. Text without a newline, including empty text, is shown
        // unchanged.
        if (text.contains("\n")) {
            tvAgreementInfo.text = text.replace(text.indexOf("\n"), text.indexOf("\n") + 1, "")
        } else {
            tvAgreementInfo.text = text
        }
    }

    /**
     * Each call replaces the previous click listeners. Decline reports false and agree reports
     * true. The callback may be null, in which case the panel only hides.
     */
    fun show(callback: ((Boolean) -> Unit)?, close: () -> Unit) {
        visibility = View.VISIBLE
        findViewById<View>(R.id.tvUnAgree).setOnClickListener {
            visibility = GONE
            callback?.invoke(false)
        }
        findViewById<View>(R.id.tvAgreeAndLogin).setOnClickListener {
            visibility = GONE
            callback?.invoke(true)
        }
        findViewById<View>(R.id.close_agree_iv).setOnClickListener {
            visibility = GONE
            close()
        }
    }
}
