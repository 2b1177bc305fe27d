/*
 * Shows the settings screen: onCreate inflates the data-binding layout, binds a SettingViewModel
 * into it, styles the top bar and status bar, runs the review-prompt check and asks the view model
 * to refresh settings. Every onResume fetches the user again, passes a successful result to the
 * same view model, then refreshes the forbidden count. The companion helpers start the screen,
 * optionally with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.lorvevia.ergedd.ui.phone.activity.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import com.gyf.immersionbar.ImmersionBar
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.AppPreferences
import com.lorvevia.ergedd.common.AppUrls
import com.lorvevia.ergedd.data.User
import com.lorvevia.ergedd.databinding.ActivitySettingBinding
import com.lorvevia.ergedd.event.LogoutEvent
import com.lorvevia.ergedd.ui.base.UIBaseActivity
import com.lorvevia.ergedd.util.LoginUtil

class SettingActivity : UIBaseActivity() {
    private var binding: ActivitySettingBinding? = null
    private var viewModel: SettingViewModel? = null
    private val pageTag = "setting"



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.activity_setting,
                null, true)
        val model = ViewModelProvider(this).get(SettingViewModel::class.java)
        viewModel = model
        binding?.setVariable(8, model)
        setContentView(binding?.root)
        setActivityTitle(R.string.setting)
        setActivityTitleColor(resources.getColor(R.color.color_363F56))
        // The back arrow turns off deeplink-back handling before doing the normal back press.
        setTopbarLeftAction(R.drawable.icon_arrow_left_gray) { v ->
            setBackByDeeplink(false)
            mActivity.onBackPressed()
        }
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).autoDarkModeEnable(true).flymeOSStatusBarFontColor(R.color.black)
                .init()
        checkReviewPrompt()
        viewModel?.refreshSettings()
    }

    /**
     * Returns at once when review status is already set; otherwise it stores 10108 as the last
     * reviewed version code whenever the stored code differs.
     */
    fun checkReviewPrompt() {

        if (AppPreferences.getInstance(mActivity).isReviewStatus) {
            return
        }
        val lastReviewedVersionCode =
            AppPreferences.getInstance(this).lastReviewedVersionCode
        if (10108 != lastReviewedVersionCode) {
            markReviewPrompted()
        }
        val lastReviewedTime = AppPreferences.getInstance(this)
                .lastReviewedTimestamp
        val now = System.currentTimeMillis()
        // This is 604,800,000 ms, which still fits in Int arithmetic before it is widened to Long.
        val sevenDays = (24 * 60 * 60 * 7 * 1000).toLong()
        // Uses the code read before any update, so this branch runs only when 10108 was already
        // stored, the timestamp differs from AppUrls.defaultId and more than seven days lie
        // between it and now, in either direction.
        if (lastReviewedVersionCode == 10108 && lastReviewedTime != AppUrls.defaultId) {
            if (Math.abs(now - lastReviewedTime) > sevenDays) {
                markReviewPrompted()
            }
        }
    }

    fun settingViewModel(): SettingViewModel? {
        return viewModel
    }

    fun requestUserInfo() {
        LoginUtil.requestUserInfo(this, object : LoginUtil.LoginResult {
            override fun onSuccess(user: User) {
                settingViewModel()?.setCurrentUser(user, this@SettingActivity)
            }

            // A failure leaves the view model untouched.
            override fun onFailed(message: ApiErrorMessage) {}
        })
    }

    /**
     * Logs out only when the event's flag is true; a false flag does nothing.
     */
    fun onEventMainThread(event: LogoutEvent) {
        if (event.isFlag) {
            logout()
        }
    }



    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one right after onCreate.
        requestUserInfo()
        viewModel?.refreshForbiddenCount()
    }

    fun markReviewPrompted() {
        AppPreferences.getInstance(this).setLastReviewedVersionCode(10108)
    }

    fun logout() {
        User.logout()
    }



    companion object {

        fun start(context: Context?) {
            context?.let {
                context.startActivity(Intent(context, SettingActivity::class.java))
            }
        }

        /**
         * A null context starts nothing; with isClearTop, activities above an existing
         * SettingActivity in the task are finished, otherwise start() launches it normally.
         */
        fun startClearTop(context: Context?, isClearTop: Boolean) {
            context?.let {
                if (isClearTop) {
                    val newIntent = Intent(it, SettingActivity::class.java)
                    newIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    context.startActivity(newIntent)
                    return
                }
                start(context)
            }

        }
    }
}
