/*
 * Backs a data-bound settings screen: observable fields start from AppPreferences, EyeModeUtil and
 * Utility, and click handlers that receive the tapped View update the field and usually the
 * matching preference in the same step. Cache size is measured on the io scheduler and published
 * on the main thread. Clearing runs the deletions on io and then measures again. Login state is
 * re-read after login, logout and refreshSettings. refreshSettings also starts the contacts
 * request, whose app id and URL are later handed to the WeChat jump, and onCleared disposes the
 * two cache subscriptions.
 */
package com.lorvevia.ergedd.ui.phone.activity.setting

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableDouble
import androidx.databinding.ObservableField
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.lorvevia.ergedd.AppContext
import com.lorvevia.ergedd.AppPreferences
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.api.RetrofitAdapter
import com.lorvevia.ergedd.api.UserAPI
import com.lorvevia.ergedd.common.AppUrls
import com.lorvevia.ergedd.data.ContactModel
import com.lorvevia.ergedd.data.LoginDismissEvent
import com.lorvevia.ergedd.data.Share
import com.lorvevia.ergedd.data.User
import com.lorvevia.ergedd.event.LogoutEvent
import com.lorvevia.ergedd.net.manager.ShieldManager
import com.lorvevia.ergedd.service.AudioPlayerService
import com.lorvevia.ergedd.ui.phone.WebActivity
import com.lorvevia.ergedd.ui.phone.activity.LoginDialogActivity
import com.lorvevia.ergedd.ui.phone.activity.MyShieldActivity
import com.lorvevia.ergedd.ui.phone.activity.PravicyMiddleSettingActivity
import com.lorvevia.ergedd.ui.phone.activity.VipExchangeActivity
import com.lorvevia.ergedd.ui.phone.activity.web.EventActivity
import com.lorvevia.ergedd.ui.phone.player.PlayerConfig
import com.lorvevia.ergedd.util.ChannelUtil
import com.lorvevia.ergedd.util.DeleteUtil
import com.lorvevia.ergedd.util.DeviceUtils
import com.lorvevia.ergedd.util.EyeModeUtil
import com.lorvevia.ergedd.util.GlideCacheUtil
import com.lorvevia.ergedd.util.StorageUtils
import com.lorvevia.ergedd.util.ToastUtils
import com.lorvevia.ergedd.util.Utility
import com.lorvevia.ergedd.util.share.WeChatClient
import com.lorvevia.ergedd.view.PlayTimeDialog
import com.lorvevia.ergedd.view.ShareBottomPop
import com.lorvevia.ergedd.view.UnlockDialog
import com.lorvevia.ergedd.view.ZZListDialog
import com.lorvevia.ergedd.view.ZZOkCancelDialog
import com.lorvevia.ergedd.view.dialog.CacheClearDialogFragment
import com.lorvevia.ergedd.view.switchbutton.SwitchButton
import com.lorvevia.track.TrackSdk
import de.greenrobot.event.EventBus
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class SettingViewModel : ViewModel() {
    /**
     * Holds only the latest size subscription; each showCacheSize call overwrites it, so onCleared
     * can dispose only the most recent one.
     */
    private var cacheSizeDisposable: Disposable? = null
    private var clearCacheDisposable: Disposable? = null
    /**
     * Private and only ever cleared in this class; while true, the next setCurrentUser opens the
     * VIP exchange screen once and resets it.
     */
    private var needsVipExchange: Boolean = false
    /**
     * Counts taps toward the eight-tap threshold in onChannelTapped; it lives as long as the
     * ViewModel, so taps add up across separate visits to the row.
     */
    private var channelClickCount: Int = 0

    private val trackPage = "setting"

    /**
     * Shows the no-limit text until refreshSettings or the play-time dialog callback writes a
     * minute count.
     */
    val playLimitText: ObservableField<String> = ObservableField("不限制")
    val reminderEnabled: ObservableBoolean = ObservableBoolean(AppPreferences.getInstance(AppContext.getApplication()).isSleepControl())
    val wakeTimeText: ObservableField<String> = ObservableField(Utility.ConvertLongTimeToString(AppPreferences.getInstance(AppContext.getApplication()).getupTime))
    val sleepTimeText: ObservableField<String> = ObservableField(Utility.ConvertLongTimeToString(AppPreferences.getInstance(AppContext.getApplication()).sleepTime))
    val forbiddenVideoText: ObservableField<String> = ObservableField("禁播的音视频")
    val eyeModeEnabled: ObservableBoolean = ObservableBoolean(EyeModeUtil.getInstance().isOpenState())
    private val autoPlayEnabled: ObservableBoolean = ObservableBoolean(AppPreferences.getInstance(AppContext.getApplication()).isCacheControl())
    /**
     * Inverse of the wifi-only preference: the switch reads on when wifi-only is off.
     */
    val audioPlayEnabled: ObservableBoolean = ObservableBoolean(!AppPreferences.getInstance(AppContext.getApplication()).isWifiOnly())
    val notificationEnabled: ObservableBoolean = ObservableBoolean(AppPreferences.getInstance(AppContext.getApplication()).isEnableSplashSound())
    private val kidModeEnabled: ObservableBoolean = ObservableBoolean(AppPreferences.getInstance(AppContext.getApplication()).isUnlockCounting)
    val cacheSizeMb: ObservableDouble = ObservableDouble(0.0)

    /**
     * Start empty and are filled by requestContacts; a success with a null model or null fields
     * leaves them null.
     */
    private var contactAppId: String? = ""
    private var contactUrl: String? = ""

    val aboutText: ObservableField<String> = ObservableField(String.format(AppContext.getApplication().getString(R.string.about_ergedd), DeviceUtils.getAppName(AppContext.getApplication())))
    val loggedIn: ObservableBoolean = ObservableBoolean(Utility.getUserStatus())
    val versionText: ObservableField<String> = ObservableField("版本号 v" + "1.1.8")

    fun createPlayTimeDialog(context: Context?): PlayTimeDialog {
        // restTime is divided by 60000 with integer truncation, e.g. 1,800,000 gives "30分钟" and
        // 90,000 gives "1分钟"; zero or negative shows the no-limit text.
        return PlayTimeDialog(context) { restTime ->
            if (restTime > 0) {
                playLimitText.set("${restTime / 60000L}分钟")
            } else {
                playLimitText.set("不限制")
            }
        }
    }

    fun closeEyeMode(view: View) {
        // Requires the view's context to be an Activity, because the cast is needed to reach the
        // window's decor view.
        EyeModeUtil.getInstance().openEyeMode(false, (view.context as Activity).window.decorView)
    }

    fun onEyeModeToggled(v: View) {
        // The switch has already flipped, so its checked state is copied first and then decides
        // whether eye mode is opened or closed.
        eyeModeEnabled.set((v as SwitchButton).isChecked)
        if (eyeModeEnabled.get()) {
            openEyeMode(v)
        } else {
            closeEyeMode(v)
        }
    }

    fun onReminderToggled(v: View) {
        reminderEnabled.set((v as SwitchButton).isChecked)
        // Persisted at once, so the preference always matches the switch after every tap.
        AppPreferences.getInstance(v.context).setSleepControl(reminderEnabled.get())
    }

    fun openEventPage(v: View) {
        EventActivity.launch(v.context, AppUrls.buildCollectionListUrl())
    }

    fun openInfoPage(v: View) {
        WebActivity.start(v.context, AppUrls.infoUrl)
    }

    fun shareApp(v: View) {
        Utility.disableFor1Second(v)
        // The share sheet lists WeChat, moments and link targets in this order.
        val targets: MutableList<ShareBottomPop.Target> = ArrayList()
        targets.add(ShareBottomPop.Target.WECHAT)
        targets.add(ShareBottomPop.Target.MOMNET)
        targets.add(ShareBottomPop.Target.LINK)
        val share = Share()
        share.setTitle("千万家长都在用的儿歌APP，你也来试试吧")
        share.setContent("海量儿歌故事动画，哄娃启蒙好帮手")
        share.setBitmap(BitmapFactory.decodeResource(v.context.resources, R.drawable.icon_launcher))
        share.setUrl("https://a.app.qq.com/o/simple.jsp?pkgname=com.lorvevia.ergedd")
        share.setImageUrl("https://cdn.example/logo.png")
        ShareBottomPop(true, v.context as Activity, share, targets, trackPage).show()
    }

    fun onShieldClick(v: View) {
        Utility.disableFor1Second(v)
        if (!Utility.getUserStatus()) {
            // A logged-out user sees the login dialog first; on success the shield screen opens
            // and the user is stored, and on dismiss a LoginDismissEvent is posted.
            LoginDialogActivity.startLogin(
                v.context,
                { _, user ->
                    MyShieldActivity.start(v.context)
                    // Goes through setCurrentUser, which also refreshes loggedIn.
                    applyUser(user, v.context)
                },
                null,
                { postLoginDismiss() },
                null,
                "4",
                true
            )
        } else {
            MyShieldActivity.start(v.context)
        }
    }

    fun showWakeTimePicker(v: View) {
        createWakeTimeDialog(v.context).show()
    }

    fun createWakeTimeDialog(context: Context?): ZZListDialog {
        val textList = listOf("06:00", "06:30", "07:00", "07:30", "08:00", "08:30", "09:00")
        // Each value is its label's clock time in milliseconds from midnight, e.g. 06:00 is 6 ×
        // 3,600,000 = 21,600,000.
        val valueList = listOf("21600000", "23400000", "25200000", "27000000", "28800000", "30600000", "32400000")
        return ZZListDialog(context, "选择起床时间", textList, valueList) { _, value ->
            val occurredTime = value.toLong()
            val ss = Utility.ConvertLongTimeToString(occurredTime)
            ToastUtils.show(context, "起床时间已更新: $ss", 0)
            wakeTimeText.set(ss)
            // The toast and label use the formatted string, while the preference stores the raw
            // millisecond value.
            AppPreferences.getInstance(context).getupTime = occurredTime
        }
    }

    fun createSleepTimeDialog(context: Context?): ZZListDialog {
        val textList = listOf("20:00", "20:30", "21:00", "21:30", "22:00", "22:30", "23:00")
        // Same millisecond scheme as the wake list, e.g. 20:00 is 20 × 3,600,000 = 72,000,000.
        val valueList = listOf("72000000", "73800000", "75600000", "77400000", "79200000", "81000000", "82800000")
        return ZZListDialog(context, "选择睡觉时间", textList, valueList) { _, value ->
            val occurredTime = value.toLong()
            val ss = Utility.ConvertLongTimeToString(occurredTime)
            ToastUtils.show(context, "睡觉时间已更新: $ss", 0)
            sleepTimeText.set(ss)
            AppPreferences.getInstance(context).sleepTime = occurredTime
        }
    }

    fun showSleepTimePicker(v: View) {
        createSleepTimeDialog(v.context).show()
    }

    fun openPrivacySettings(v: View) {
        v.context.startActivity(Intent(v.context, PravicyMiddleSettingActivity::class.java))
    }

    fun showPlayTimeDialog(v: View) {
        createPlayTimeDialog(v.context).show()
    }

    fun openEyeMode(view: View) {
        EyeModeUtil.getInstance().openEyeMode(true, (view.context as Activity).window.decorView)
    }

    fun onAudioSwitchToggled(v: View) {
        // Switching on clears wifi-only and sets needOptimize. Switching off sets wifi-only,
        // clears needOptimize and also turns PlayerConfig.enabled on, which the on branch never
        // changes back.
        if ((v as SwitchButton).isChecked) {
            audioPlayEnabled.set(true)
            AppPreferences.getInstance(v.context).setWifiOnly(false)
            AudioPlayerService.needOptimize = true
        } else {
            audioPlayEnabled.set(false)
            AppPreferences.getInstance(v.context).setWifiOnly(true)
            AudioPlayerService.needOptimize = false
            PlayerConfig.enabled = true
        }
    }

    fun onNotificationToggled(v: View) {
        notificationEnabled.set((v as SwitchButton).isChecked)
        AppPreferences.getInstance(v.context).setEnableSplashSound(notificationEnabled.get())
    }

    fun showParentUnlockDialog(v: View) {
        Utility.disableFor1Second(v)
        TrackSdk.onEvent("mine", "page_click")
        // The unlock callback and UnlockSkipListener.onSkip both call
        // SettingActivity.startClearTop with false, so passing the check and skipping it lead to
        // the same screen.
        UnlockDialog(
            v.context,
            "1",
            "请确认您是家长",
            "",
            {
                SettingActivity.startClearTop(v.context, false)
            },
            UnlockSkipListener(v)
        )
    }

    fun postLoginDismiss() {
        EventBus.getDefault().post(LoginDismissEvent())
    }

    private fun applyUser(user: User, context: Context) {
        setCurrentUser(user, context)
    }

    fun setCurrentUser(user: User?, context: Context) {
        // The user must be set before the status read at the end, so loggedIn reflects the new
        // user.
        User.setCurrent(user)
        if (needsVipExchange) {
            needsVipExchange = false
            context.startActivity(Intent(context, VipExchangeActivity::class.java))
        }
        loggedIn.set(Utility.getUserStatus())
    }

    fun showLogoutDialog(v: View) {
        ZZOkCancelDialog(
            v.context,
            v.context.getString(R.string.account_logout),
            null,
            R.layout.dialog_logout,
            { view -> onLogoutConfirm(view) },
            null
        ).show()
    }

    fun onLogoutConfirm(view: View) {
        logout()
    }

    fun logout() {
        // The session is cleared before LogoutEvent is posted, so subscribers see the logged-out
        // state; loggedIn is re-read last.
        User.logout()
        EventBus.getDefault().post(LogoutEvent(true))
        ToastUtils.showLong("退出登录成功")
        loggedIn.set(Utility.getUserStatus())
    }

    fun showWeChatDialog(v: View) {
        // Any Throwable from building or showing the dialog is dropped, and the tap then has no
        // visible effect.
        try {
            ZZOkCancelDialog.Build()
                .setMessage("您将跳至微信与示例应用客服沟通")
                .setTitle("是否打开微信")
                .setLayoutId(R.layout.dialog_content)
                .setOkMessage("确认")
                .setCancelMessage("取消")
                .setOkListener { onWeChatConfirm(v) }
                .setCancelListener(null)
                .build(v.context).show()
        } catch (th: Throwable) {
        }
    }

    fun onWeChatConfirm(view: View) {
        (view.context as Activity).runOnUiThread(Runnable {
            TrackSdk.onEvent("mine", "page_click")
            if (!WeChatClient.getInstance(view.context as Activity).isWXAppInstalled()) {
                ToastUtils.showShort(R.string.weixin_flowad_not_installed)
                return@Runnable
            }
            // Uses whatever requestContacts has stored; if that call has not succeeded yet, the
            // initial empty strings are passed.
            WeChatClient.jumpWeChat(view.context, contactAppId, contactUrl)
        })
    }

    fun onChannelTapped(v: View) {
        // On the eighth tap the channel is cleared, the new channel is shown and the counter
        // resets, so this repeats every eight taps.
        channelClickCount++
        if (channelClickCount >= 8) {
            ChannelUtil.clearChannel(v.context)
            ToastUtils.showLong("已切换渠道为" + ChannelUtil.getChannel())
            channelClickCount = 0
        }
    }

    /**
     * Returns true, which for a long-click listener marks the event as consumed.
     */
    fun showDeviceInfo(v: View): Boolean {
        val message = "deviceKey:" + DeviceUtils.getDeviceId(AppContext.getApplication()) + "\noaid:" + DeviceUtils.getOaid()
        AlertDialog.Builder(v.context)
            .setMessage("deviceKey:" + DeviceUtils.getDeviceId(AppContext.getApplication()) + "\noaid:" + DeviceUtils.getOaid())
            .show()
        (v.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?)?.setText(message)
        ToastUtils.showShort("已复制到剪贴板")
        return true
    }

    fun showCacheSize() {
        // Sums the image cache, private media and audio/video cache sizes off the main thread and
        // emits the total once. The raw sum goes into cacheSizeMb as a double, and an error shows
        // 0.0.
        cacheSizeDisposable = Observable.create<Long> { emitter: ObservableEmitter<Long> ->
            val totalSize: Long = GlideCacheUtil.getInstance().getCacheSize(AppContext.getApplication()) +
                    StorageUtils.getPrivateMediaFileSize() +
                    StorageUtils.getRealAudioAndVideoCacheSize()
            emitter.onNext(totalSize)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { size -> cacheSizeMb.set(size.toDouble()) }
            .doOnError { throwable -> cacheSizeMb.set(0.0) }
            .subscribe({ }, { })
    }

    fun onCacheClearClick(v: View) {
        // Zero or less means nothing to clear, so no dialog appears; this includes taps made
        // before the first measurement arrives.
        if (cacheSizeMb.get() <= 0.0) {
            return
        }
        Utility.disableFor1Second(v)
        // The host context must be a FragmentActivity for its fragment manager; confirming the
        // dialog starts the clear.
        CacheClearDialogFragment().apply {
            setCacheListener { clearCacheAndRefresh(v) }
            show((v.context as FragmentActivity).supportFragmentManager, "CacheClearDialogFragment")
        }
    }

    fun clearCacheAndRefresh(v: View) {
        // The in-memory image cache is cleared on the calling thread before the disk work moves to
        // io.
        GlideCacheUtil.getInstance().clearImageMemoryCache(v.context)
        clearCacheDisposable = Observable.create<Any> { emitter: ObservableEmitter<Any> ->
            clearAllCaches(v)
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete { onCacheCleared(v) }
            .subscribe({ }, { })
    }

    fun clearAllCaches(v: View) {
        GlideCacheUtil.getInstance().clearImageAllCache(v.context)
        StorageUtils.removePrivateMediaFile()
        DeleteUtil.deleteCacheVideoAudio()
    }

    fun onCacheCleared(v: View) {
        ToastUtils.show(v.context, v.context.getString(R.string.clear_cache_success_title), R.layout.clear_cache_toast_layout, 0)
        // Measuring again updates the displayed size and replaces cacheSizeDisposable.
        showCacheSize()
    }

    fun refreshForbiddenCount() {
        val shieldCount: Int = ShieldManager.sharedInstance().getShieldCount()
        // The count appears in parentheses only when positive, e.g. 3 gives "禁播的音视频(3)".
        forbiddenVideoText.set(if (shieldCount > 0) "禁播的音视频($shieldCount)" else "禁播的音视频")
    }

    fun openServiceAgreement(v: View) {
        WebActivity.start(v.context, AppUrls.serviceAgreementUrl)
    }

    fun openAbout(v: View) {
        TrackSdk.onEvent("mine", "page_click")
        WebActivity.start(v.context, "https://inner.example/about")
    }

    fun rateApp(v: View) {
        try {
            // Any exception from opening the store page, such as no app handling market links, is
            // dropped, and the review preferences below are written either way.
            val uri = Uri.parse("market://details?id=com.lorvevia.ergeddlite")
            val intent: Intent = Intent("android.intent.action.VIEW", uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            v.context.startActivity(intent)
        } catch (e: Exception) {
        }
        AppPreferences.getInstance(v.context).lastReviewedVersionCode = 10108
        AppPreferences.getInstance(v.context).lastReviewedTimestamp = AppUrls.defaultId
    }

    fun openAgreement(v: View) {
        WebActivity.start(v.context, AppUrls.privacyUrl)
    }

    fun openHelpPage(v: View) {
        WebActivity.start(v.context, AppUrls.serviceUrl)
    }

    fun requestContacts() {
        // The request is asynchronous. Success overwrites both contact fields, and failure leaves
        // the earlier values in place.
        RetrofitAdapter.getInstance().create(UserAPI::class.java).contacts().enqueue(object : BaseApiListener<ContactModel?>() {
            override fun onApiSuccess(contactModel: ContactModel?) {
                contactAppId = contactModel?.app_id
                contactUrl = contactModel?.contact_url
            }

            override fun onApiFailure(apiErrorMessage: ApiErrorMessage?) {}
        })
    }

    fun refreshSettings() {
        val restDuration = AppPreferences.getInstance(AppContext.getApplication()).restDuration
        // Zero means no limit; otherwise the stored duration is shown in whole minutes, e.g.
        // 2,700,000 gives "45分钟".
        if (restDuration != 0L) {
            playLimitText.set("${restDuration / 60000L}分钟")
        } else {
            playLimitText.set("不限制")
        }
        // Every refresh starts a new size measurement and, at the end, a new contacts request.
        showCacheSize()
        loggedIn.set(Utility.getUserStatus())
        eyeModeEnabled.set(EyeModeUtil.getInstance().isOpenState())
        audioPlayEnabled.set(!AppPreferences.getInstance(AppContext.getApplication()).isWifiOnly())
        val shieldCount = ShieldManager.sharedInstance().getShieldCount()
        forbiddenVideoText.set(if (shieldCount > 0) "禁播的音视频($shieldCount)" else "禁播的音视频")
        requestContacts()
    }

    public override fun onCleared() {
        super.onCleared()
        // The null-safe calls cover the case where a subscription was never started.
        cacheSizeDisposable?.dispose()
        clearCacheDisposable?.dispose()
    }

    /**
     * Keeps the tapped View so the skip path can reuse its context to open the settings screen.
     */
    class UnlockSkipListener(private val view: View) : UnlockDialog.OnSkipListener {
        override fun onDialogShow() {}

        override fun onSkip() {
            SettingActivity.startClearTop(view.context, false)
        }
    }
}
