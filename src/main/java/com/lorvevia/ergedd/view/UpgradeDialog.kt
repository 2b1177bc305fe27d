/*
 * Builds an update prompt in code: a title, a message whose text depends on force, and a button
 * row. When the update is optional the row has two buttons of equal width. When it is forced the
 * update button alone fills the row and the back key cannot cancel.
 */
package com.lorvevia.ergedd.view

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.lorvevia.ergedd.R

/**
 * Offers an app update. The callback gets true for "update" and false for "later"; a forced
 * update has no "later" button, cannot be cancelled and stays open after "update".
 */
class UpgradeDialog(
    activity: Activity,
    private val force: Boolean,
    private val callback: (Boolean) -> Unit
) : Dialog(activity, R.style.ZZDialogDimEnabled) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView at the end, since a window feature cannot be requested
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(!force)
        // Touching outside never closes the dialog, forced or not; only the back key behaves
        // differently.
        setCanceledOnTouchOutside(false)
        val density = context.resources.displayMetrics.density
        // 16 dp in pixels, truncated: at density 3 this is 48 px.
        val padding = (16 * density).toInt()

        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.setBackgroundColor(Color.WHITE)
        content.setPadding(padding, padding, padding, padding)

        val title = TextView(context)
        title.text = "发现新版本"
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        title.setTextColor(0xFF363F56.toInt())
        title.gravity = Gravity.CENTER
        content.addView(title)

        val message = TextView(context)
        message.text = if (force) "当前版本已停止使用，请更新到新版本" else "有新版本啦，是否立即更新？"
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        message.gravity = Gravity.CENTER
        message.setPadding(0, padding, 0, padding)
        content.addView(message)

        val buttons = LinearLayout(context)
        buttons.orientation = LinearLayout.HORIZONTAL
        // Only the optional case gets the second button; its tap closes the dialog before
        // reporting false.
        if (!force) {
            val later = TextView(context)
            later.text = "以后再说"
            later.gravity = Gravity.CENTER
            later.setPadding(0, padding / 2, 0, padding / 2)
            later.setOnClickListener {
                dismiss()
                callback(false)
            }
            buttons.addView(later, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        val update = TextView(context)
        update.text = "立即更新"
        update.gravity = Gravity.CENTER
        update.setTextColor(0xFF00B3FF.toInt())
        update.setPadding(0, padding / 2, 0, padding / 2)
        update.setOnClickListener {
            // A forced dialog stays up after the callback, so tapping update is the only way
            // forward and it can be tapped again.
            if (!force) {
                dismiss()
            }
            callback(true)
        }
        buttons.addView(update, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        content.addView(buttons)

        // Fixed width of 280 dp, with the height following the content.
        setContentView(content, ViewGroup.LayoutParams((280 * density).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT))
    }
}
