/*
 * Runs the platform permission prompt for the permission names in its start Intent, then closes as
 * soon as any result arrives. It passes no result back: finishing it brings the caller to the
 * foreground, and the caller re-checks the grant itself. requesetV1 also carries a title and tip
 * for an on-screen panel.
 */
package com.lorvevia.ergedd.util.permission

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.util.DeviceUtils

class PermissionActivity : FragmentActivity() {
    companion object {
        /**
         * Intent extra keys used by both launch helpers and read back in onCreate, so each key
         * must match on both sides.
         */
        private val KEY_PERMISSIONS = "KEY_PERMISSIONS"
        private var KEY_TITLE = "KEY_TITLE"
        private var KEY_TIP = "KEY_TIP"

        fun requeset(context: Context, vararg permissions: String) {
            val intent = Intent(context, PermissionActivity::class.java)
            intent.putExtra(KEY_PERMISSIONS, permissions)
            // FLAG_ACTIVITY_NEW_TASK lets any Context, not only an Activity, start this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun requesetV1(context: Context, title: String, tips: String, vararg permissions: String) {
            val intent = Intent(context, PermissionActivity::class.java)
            intent.putExtra(KEY_PERMISSIONS, permissions)
            intent.putExtra(KEY_TITLE, title)
            intent.putExtra(KEY_TIP, tips)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private var mTopbarView: View? = null
    private var mSnacllayView: View? = null
    private var mTitleView: TextView? = null
    private var mTipView: TextView? = null

    /**
     * Any activity result also ends this screen, so the caller resumes and re-checks.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        finish()
    }

    /**
     * Activity.requestPermissions exists only from API 23; every helper in PermissionHelper that
     * launches this screen returns early below that level.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission)

        mTopbarView = findViewById(R.id.topbar)
        mSnacllayView = findViewById(R.id.snacl_bar_lay)
        mTitleView = findViewById(R.id.snacl_bar_title)
        mTipView = findViewById(R.id.snacl_bar_tip)

        ImmersionBar.with(this)
                .reset()
                .titleBarMarginTop(mTopbarView)
                .transparentNavigationBar()
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init()
        // Request code 1 is never read back, because onRequestPermissionsResult finishes whatever
        // was granted. The panel shows only when the DeviceUtils check passes and both title and
        // tip are non-empty; plain requeset sends neither, so it stays hidden.
        intent.getStringArrayExtra(KEY_PERMISSIONS)?.let { permissions ->
            requestPermissions(permissions, 1)
            if (DeviceUtils.isHuawei()) {
                val title = intent.getStringExtra(KEY_TITLE)
                val tip = intent.getStringExtra(KEY_TIP)
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(tip)) {
                    mSnacllayView?.visibility = View.VISIBLE
                    mTitleView?.text = title
                    mTipView?.text = tip
                } else {
                    mSnacllayView?.visibility = View.GONE
                }
            } else {
                mSnacllayView?.visibility = View.GONE
            }
        }
    }

    /**
     * Finishing on every outcome hands control to the caller's ResumeLifecycleObserver, which
     * reads the grant state itself with hasAnyPermission.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        finish()
    }
}
