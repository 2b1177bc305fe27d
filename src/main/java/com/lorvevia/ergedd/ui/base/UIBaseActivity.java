/*
 * Base activity shared by the app's screens: it ties lifecycle callbacks to analytics page
 * tracking, the global audio controller, the floating view, the tea timer, eye-protection mode and
 * EventBus, and provides lazy helpers for a common top bar. onCreate reads intent extras and
 * registers for events; onResume and onPause start and end page statistics and attach or detach
 * the audio controller. onStop and onResume together detect the app moving to the background and
 * back through the shared isActive flag. Most tracking and timer work is skipped until the privacy
 * status preference is set. stopApp tears the app down and may end the process.
 */
package com.lorvevia.ergedd.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.App;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.base.NetworkChangedEvent;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.event.AudioChangeEvent2;
import com.lorvevia.ergedd.pay.PayManager;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.phone.player.teatimer.TeaTimerManager;
import com.lorvevia.ergedd.util.AppManager;
import com.lorvevia.ergedd.util.EyeModeUtil;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.TrackEventUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.audio.AudioMediaController;
import com.lorvevia.ergedd.view.floatingview.FloatingView;
import com.lorvevia.ergedd.download.DownloadQueue;
import com.lorvevia.ergedd.helper.MediaNotificationHelper;
import com.lorvevia.ergedd.net.CallManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Subclasses tune behaviour by overriding the hook methods (useEventBus, isImmersionBarEnabled,
 * pageName, the audio* controller callbacks, onNetworkChanged) rather than the lifecycle methods
 * themselves.
 */
public class UIBaseActivity extends FragmentActivity implements TeaTimerManager.ResumeCallback, AudioMediaController.ControllerListener {

    private final String TAG = "MBAgent";

    /**
     * Extra holding a JSON string that onCreate parses into mAudioPathModel.
     */
    public static final String INTENT_KEY_AUDIO_PATH = "intent_key_audio_path";
    public static final String INTENT_KEY_ACTIVITY_POSITION = "intent_key_activity_position";
    private ImageView mImageViewLeftTop;
    private ImageView mImageViewRightTop;
    private TextView mTextViewRightTop;
    private View lineView;
    public Activity mActivity;
    private View mTopbarExtra;
    private View mTopbar;
    private boolean mHideTopbar;
    public boolean isAppExit = false;
    public String mActivityPosition;
    /**
     * Starts true so the first onResume does not count as returning from the background; only
     * onStop sets it false, and only when the whole app has left the foreground.
     */
    private boolean isActive = true;      //计算前后台切换
    private TextView mTextViewTitle;
    private TextView mTextViewCounts;
    /**
     * When true (the default), onBackPressed may leave through the deeplink exit path instead of
     * the normal back navigation.
     */
    private boolean isBackByDeeplink = true;
    public AudioPathModel mAudioPathModel;

    public AudioPathModel getAudioPathModel() {
        return mAudioPathModel;
    }

    public void setBackByDeeplink(boolean backByDeeplink) {
        isBackByDeeplink = backByDeeplink;
    }

    /**
     * Default data name for subclasses that do not override it.
     */
    public String getDataName() {
        return "NULL";
    }

    public boolean useEventBus() {
        return true;
    }

    public boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * 沉浸式状态栏设置
     */
    public void initImmersion(){
        // Status and navigation bars are set to white; status bar text switches to dark
        // automatically when the bar color is light.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .autoStatusBarDarkModeEnable(true,0.2f)
                .statusBarColor(R.color.white)
                .autoDarkModeEnable(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .navigationBarColor(R.color.white)
                .init();
    }

    /**
     * Android 8.0 上透明或浮动主题的界面不设置屏幕方向
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 only, translucent or floating activities ignore orientation requests entirely,
        // so subclasses and the manifest cannot force a rotation there.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            return;
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * Works on the framework's private ActivityInfo field through reflection; any failure (field
     * renamed, access denied) returns false, and onCreate ignores the result.
     */
    private boolean fixOrientation() {
        try {
            // 通过反射把 mActivityInfo 的屏幕方向改为未指定
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Asks the hidden static ActivityInfo.isTranslucentOrFloating(TypedArray) whether this
     * activity's window theme is translucent or floating, using the internal Window styleable
     * array; if any reflective step throws, the answer stays false and the orientation workarounds
     * are skipped.
     */
    private boolean isTranslucentOrFloating() {
        boolean result = false;

        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            result = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {

        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        /**
         * 横竖屏问题:  透明主题的Activity,在android8.0的手机上强制转向
         */
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            // Runs before super.onCreate so the orientation is cleared before the framework
            // applies it.
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
        mActivity = this;
        /**
         * 记录intent中的扩展数据
         */
        recordtExtendPath();
        if (isImmersionBarEnabled()) {
            initImmersion();
        }
        if (useEventBus()) {
            // Registration here is paired with the unregister in onDestroy; both use
            // useEventBus(), so an override must return the same value for the whole lifetime.
            EventBus.getDefault().register(this);
        }
        /**
         * 被带到前台的界面直接关闭
         */
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // The finish() override also removes this activity from AppManager; onCreate still
            // completes, so subclasses continue their own onCreate after this call.
            finish();
        }
    }

    /**
     * 记录扩展数据
     */
    private void recordtExtendPath() {
        if (getIntent().hasExtra(INTENT_KEY_AUDIO_PATH)) {
            String audioJsonStr = getIntent().getStringExtra(INTENT_KEY_AUDIO_PATH);
            // A present but empty audio extra returns at once, so in that case the position extra
            // is not read either and mActivityPosition stays null.
            if (TextUtils.isEmpty(audioJsonStr)) {
                return;
            }
            // If parsing fails, the result depends on JSONUtil.toObject; mAudioPathModel is not
            // checked here.
            mAudioPathModel = JSONUtil.toObject(audioJsonStr, AudioPathModel.class);
        }
        /**
         * 记录position（INTENT_KEY_ACTIVITY_POSITION）
         */
        if (getIntent().hasExtra(INTENT_KEY_ACTIVITY_POSITION)) {
            mActivityPosition = getIntent().getStringExtra(INTENT_KEY_ACTIVITY_POSITION);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        // Cancels network calls registered under this activity so their callbacks do not arrive
        // after destruction.
        CallManager.getInstance().cancelCalls(this, true);
    }

    /**
     * EventBus calls this on the main thread for each NetworkChangedEvent, but only while
     * registered, i.e. when useEventBus() returned true.
     */
    public void onEventMainThread(NetworkChangedEvent event) {
        onNetworkChanged(event.isConnected(), event.getNetType());
    }

    /**
     * Network state changed
     *
     * @param connected is network connected
     * @param netType   network type
     */
    public void onNetworkChanged(boolean connected, int netType) {
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        try {
            // Any exception from the framework key handling is swallowed and reported as not
            // handled.
            return super.onKeyUp(keyCode, event);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with umengPageStart in onResume so every page start has a matching end.
        umengPageEnd();
        // Detaches the shared audio controller so the next resumed activity can claim it.
        AudioMediaController.getInstance().removeToActivity(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (!AppPreferences.getInstance(AppContext.getApplication()).isPrivacyStatus()) {
            return;
        }
        // All four flags must agree: a payment was started and is waiting but has not reported
        // back, so the purchase status is queried once and the started/waiting flags are cleared
        // to avoid querying again on the next restart.
        if (AudioPlayerService.isServiceRunning() && AudioPlayerService.isPayStarted() && !AudioPlayerService.isPayReturned() && AudioPlayerService.isPayWaiting()) {
            AudioPlayerService.setPayWaiting(false);
            AudioPlayerService.setPayStarted(false);
            PayManager.getInstance().queryPurchaseStatus(false);
        }
    }

    /**
     * 友盟页面统计开始
     */
    private void umengPageStart() {
        if (!AppPreferences.getInstance(AppContext.getApplication()).isPrivacyStatus()) {
            return;
        }
        String name = pageName();
        // The page name falls back to the class's simple name when pageName() is empty, e.g. a
        // subclass that does not override it is reported under its own class name.
        MobclickAgent.onPageStart((TextUtils.isEmpty(name) ? (this.getClass().getSimpleName()) : name));
    }

    /**
     * 友盟页面统计结束，在onPause回调中调用
     */
    private void umengPageEnd() {
        if (!AppPreferences.getInstance(AppContext.getApplication()).isPrivacyStatus()) {
            return;
        }
        String name = pageName();
        // Uses the same fallback as umengPageStart so the start and end events carry the same
        // name.
        MobclickAgent.onPageEnd((TextUtils.isEmpty(name) ? (this.getClass().getSimpleName()) : name));
    }

    /**
     * 对应的界面名称
     *
     * @return
     */
    public String pageName() {
        // Empty by default, which makes the analytics calls use the class name.
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();
        umengPageStart();
        // The listener is set at once, but the controller is added only after a 200 ms delay on
        // the decor view, so the view hierarchy is laid out first.
        AudioMediaController.getInstance().setControllerListener(this);
        getWindow().getDecorView().postDelayed(() -> {
            AudioMediaController.getInstance().addToActivity(this);
            TrackEventUtil.Companion.getInstance().attachView(this);
        }, 200);
        // Everything after this point (eye mode and foreground detection) waits until the privacy
        // status is set; the controller and page tracking above still run.
        if (!AppPreferences.getInstance(AppContext.getApplication()).isPrivacyStatus()) {
            return;
        }
        /**
         * 每个界面都需要管理眼保护模式
         */
        EyeModeUtil.getInstance().checkEyeMode(getWindow().getDecorView());
        // True only after onStop saw the app go to the background, so this block runs once per
        // return to the foreground, not on every screen switch.
        if (!isActive) {
            isActive = true;
            Log.d(TAG, "进入前台");
            ((App) AppContext.getApplication()).setStartTime(System.currentTimeMillis());
            TeaTimerManager.getInstance().setCallback(this);
            TeaTimerManager.getInstance().resumeTimer(false);

        }
    }

    @Override
    public void resumeTeaTimer() {

    }

    /**
     * 关闭眼保护模式
     */
    public void closeEyeMode() {
        EyeModeUtil.getInstance().openEyeMode(false, getWindow().getDecorView());
    }

    /**
     * 打开眼保护模式
     */
    public void openEyeMode() {
        EyeModeUtil.getInstance().openEyeMode(true, getWindow().getDecorView());
    }

    /**
     * Returns the content container that holds the layout set by setContentView, not the whole
     * decor view.
     */
    public View getRootView() {
        return getWindow().getDecorView().findViewById(android.R.id.content);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attached in onStart and detached in onStop, so the floating view follows whichever
        // activity is visible.
        FloatingView.get().attach(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        FloatingView.get().detach(this);

        if (!AppPreferences.getInstance(AppContext.getApplication()).isPrivacyStatus()) {
            return;
        }
        // 退出应用
        if (isAppExit || com.blankj.utilcode.util.AppUtils.isAppForeground()) {
            return;
        }
        isActive = false;
        Log.d(TAG, "进入后台");
        // The stop time recorded here lets the tea timer resume correctly when onResume later sees
        // isActive false.
        TeaTimerManager.getInstance().recordStopTime();
    }

    /**
     * 拦截返回事件
     */
    @Override
    public void onBackPressed() {
        if (isBackByDeeplink) {
            // When the app was opened from another app through a deeplink, back returns to that
            // app and skips normal navigation.
            if (Utility.isBackSoureApp()) {
                Utility.deeplinkExitApp(mActivity);
                return;
            }
        }
        try {
            // Exceptions from the default back handling are swallowed so a failed back press does
            // not crash the screen.
            super.onBackPressed();
        } catch (Exception e) {

        }
    }

    /**
     * mHideTopbar makes repeated calls no-ops; showTopBar reverses it. Both act on the view with
     * id topbar.
     */
    public void hideTopBar() {
        if (!mHideTopbar) {
            mHideTopbar = true;
            findViewById(R.id.topbar).setVisibility(View.GONE);
        }
    }

    /**
     * The red point is toggled only when a view with id top_bar exists in the layout, which is
     * cached in mTopbar on first lookup.
     */
    public void hideRedPoint() {
        if (mTopbar == null)
            mTopbar = findViewById(R.id.top_bar);
        if (mTopbar != null) {
            findViewById(R.id.topbar_left_action_redview).setVisibility(View.GONE);
        }
    }

    public void showRedPoint() {
        if (mTopbar == null)
            mTopbar = findViewById(R.id.top_bar);
        if (mTopbar != null) {
            findViewById(R.id.topbar_left_action_redview).setVisibility(View.VISIBLE);
        }
    }

    public void showTopBar() {
        if (mHideTopbar) {
            mHideTopbar = false;
            findViewById(R.id.topbar).setVisibility(View.VISIBLE);
        }
    }

    public void setTopbarAlpha(float alpha) {
        findViewById(R.id.topbar).setAlpha(alpha);
    }

    public void setTopbarBackground(int resId) {
        if (mTopbar == null)
            mTopbar = findViewById(R.id.top_bar);
        if (mTopbar != null) {
            mTopbar.setBackgroundResource(resId);
        }
    }

    /**
     * Despite the name, only the right action text color changes, and only when both the top bar
     * and that text view are found.
     */
    public void setTopbarTextColor(int color) {
        if (mTopbar == null)
            mTopbar = findViewById(R.id.top_bar);
        if (mTextViewRightTop == null)
            mTextViewRightTop = findViewById(R.id.topbar_right_action_text);
        if (mTopbar != null && mTextViewRightTop != null) {
            mTextViewRightTop.setTextColor(color);
        }
    }

    /**
     * 设置topbar excluded for MIUI 6
     */
    public void showExtraForMiui6(boolean show) {
        // The extra bar is looked up once and cached; layouts without it ignore the call.
        if (mTopbarExtra == null) {
            mTopbarExtra = findViewById(R.id.top_bar_extra);
        }
        if (mTopbarExtra != null) {
            mTopbarExtra.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The title view is looked up lazily and cached, so a layout without topbar_title makes this a
     * no-op.
     */
    public void setActivityTitle(String title) {
        if (mTextViewTitle == null) {
            mTextViewTitle = findViewById(R.id.topbar_title);
        }
        if (mTextViewTitle != null) {
            mTextViewTitle.setText(title);
        }
    }

    public void setActivityTitle(@StringRes int title) {
        if (mTextViewTitle == null) {
            mTextViewTitle = findViewById(R.id.topbar_title);
        }
        if (mTextViewTitle != null) {
            mTextViewTitle.setText(title);
        }
    }

    public void setActivityTitleColor(int color) {
        if (mTextViewTitle == null) {
            mTextViewTitle = findViewById(R.id.topbar_title);
        }
        if (mTextViewTitle != null) {
            mTextViewTitle.setTextColor(color);
        }
    }

    public void setSongCount(String title) {
        if (mTextViewCounts == null) {
            mTextViewCounts = findViewById(R.id.topbar_title_count);
        }
        if (mTextViewCounts != null) {
            if (!mTextViewCounts.isShown()) mTextViewCounts.setVisibility(View.VISIBLE);
            // Appends a fixed suffix to the text, e.g. "12" becomes "12首"; the count view is made
            // visible first if hidden.
            mTextViewCounts.setText(title + "首");
        }
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        // Unlike the other title helpers, this always looks the view up again and replaces the
        // cached title view.
        mTextViewTitle = findViewById(R.id.topbar_title);
        if (mTextViewTitle != null) {
            mTextViewTitle.setOnClickListener(listener);
        }
    }

    public void setTopbarLeftAction(int id, int res_id, View.OnClickListener listener) {
        // Overwrites the cached left image with the view of the given id, so later calls to the
        // two-argument overload and setBackButton act on this view too.
        mImageViewLeftTop = findViewById(id);
        if (mImageViewLeftTop != null) {
            // A resource id of 0 or less hides the image; the click listener is set either way.
            if (res_id > 0) {
                mImageViewLeftTop.setImageResource(res_id);
                mImageViewLeftTop.setVisibility(View.VISIBLE);
            } else {
                mImageViewLeftTop.setVisibility(View.GONE);
            }
            mImageViewLeftTop.setOnClickListener(listener);
        }
    }

    public void setTopbarLeftAction(int resId, View.OnClickListener listener) {
        if (mImageViewLeftTop == null) {
            mImageViewLeftTop = findViewById(R.id.topbar_left_action_image);
        }
        if (mImageViewLeftTop != null) {
            if (resId > 0) {
                mImageViewLeftTop.setImageResource(resId);
                mImageViewLeftTop.setVisibility(View.VISIBLE);
            } else {
                mImageViewLeftTop.setVisibility(View.GONE);
            }
            mImageViewLeftTop.setOnClickListener(listener);
        }
    }

    public void setBackButton(boolean display) {
        if (mImageViewLeftTop == null) {
            mImageViewLeftTop = findViewById(R.id.topbar_left_action_image);
        }
        if (mImageViewLeftTop != null) {
            mImageViewLeftTop.setVisibility(View.VISIBLE);
            // The back icon's click calls onBackPressed, so the deeplink exit rule applies to it
            // too; passing false hides the image.
            if (display) {
                mImageViewLeftTop.setImageResource(R.drawable.icon_common_back);
                mImageViewLeftTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            } else {
                mImageViewLeftTop.setVisibility(View.GONE);
            }
        }
    }

    public void setTopbarRightIcon(int resId) {
        if (mImageViewRightTop == null) {
            mImageViewRightTop = findViewById(R.id.topbar_right_action_image);
        }
        if (mImageViewRightTop != null) {
            // Same rule as the left action: a positive resource id shows the icon, otherwise it is
            // hidden.
            if (resId > 0) {
                mImageViewRightTop.setVisibility(View.VISIBLE);
                mImageViewRightTop.setImageResource(resId);
            } else {
                mImageViewRightTop.setVisibility(View.GONE);
            }
        }
    }

    public void setTopbarRightAction(int resId, View.OnClickListener listener) {
        if (mImageViewRightTop == null) {
            mImageViewRightTop = findViewById(R.id.topbar_right_action_image);
        }
        if (mImageViewRightTop != null) {
            if (resId > 0) {
                mImageViewRightTop.setVisibility(View.VISIBLE);
                mImageViewRightTop.setImageResource(resId);
            } else {
                mImageViewRightTop.setVisibility(View.GONE);
            }
            mImageViewRightTop.setOnClickListener(listener);
        }
    }

    public void setTopbarRightText(String text) {
        if (mTextViewRightTop == null) {
            mTextViewRightTop = findViewById(R.id.topbar_right_action_text);
        }
        if (mTextViewRightTop != null) {
            // A null text hides the view; an empty string still shows it, just blank.
            if (text != null) {
                mTextViewRightTop.setVisibility(View.VISIBLE);
                mTextViewRightTop.setText(text);
            } else {
                mTextViewRightTop.setVisibility(View.GONE);
            }
        }
    }

    public void setTopbarRightAction(String text, View.OnClickListener listener) {
        if (mTextViewRightTop == null) {
            mTextViewRightTop = findViewById(R.id.topbar_right_action_text);
        }
        if (mTextViewRightTop != null) {
            if (text != null) {
                mTextViewRightTop.setVisibility(View.VISIBLE);
                mTextViewRightTop.setText(text);
            } else {
                mTextViewRightTop.setVisibility(View.GONE);
            }
            mTextViewRightTop.setOnClickListener(listener);
        }
    }


    public void setRightAction(int imageId, int res_id, View.OnClickListener listener) {
        // Looked up by the caller's id each time and never cached, so it can drive several action
        // images.
        ImageView actionImage = findViewById(imageId);
        if (actionImage != null) {
            if (res_id > 0) {
                actionImage.setVisibility(View.VISIBLE);
                actionImage.setImageResource(res_id);
            } else {
                actionImage.setVisibility(View.GONE);
            }
            actionImage.setOnClickListener(listener);
        }
    }

    public void setRightColor(int color) {
        if (mTextViewRightTop == null) {
            mTextViewRightTop = findViewById(R.id.topbar_right_action_text);
        }
        // Depends on the layout having topbar_right_action_text.
        mTextViewRightTop.setTextColor(color);
    }

    /**
     * 是否隐藏 分割线
     */
    public void showLine(boolean isShow) {
        // Cached after the first lookup; layouts without a line view ignore the call.
        if (lineView == null)
            lineView = findViewById(R.id.line);
        if (lineView != null) {
            lineView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public int audioMarginBottom() {
        // Default gap of 70 dp between the audio controller and the bottom of the screen.
        return Utility.dp2px(70);
    }

    @Override
    public boolean audioMediaHasAllShow() {
        return false;
    }

    public void onJumpAdAct() {
    }


    @Override
    public int audioDefaultVisibility() {
        return View.VISIBLE;
    }

    @Override
    public boolean audioMediaEnable() {
        // The audio controller is off by default; activities that want it override this and the
        // related audio callbacks.
        return false;
    }

    public void stopApp() {
        // Set first so the onStop triggered by finish() below does not record a background stop
        // time.
        isAppExit = true;
        App.appCreated = false;
        // Stores a fixed play mode option before the audio service is stopped.
        AppPreferences.getInstance(mActivity).setVideoPlayModeOption(12);
        /**
         * 停止后台服务的同时停掉倒计时的事件
         */
        AudioPlayerService.stopAudioService(mActivity);
        try {
            if (!MediaNotificationHelper.getInstance().isForeground()) {
                // The event is posted only when the media notification is not in the foreground;
                // any exception here is ignored so shutdown continues.
                EventBus.getDefault().post(new AudioChangeEvent2(11, 0, 0, 0));
            }
        } catch (Exception e) {

        }
        AppManager.getInstance().AppExit();
        finish();
        // forceStop may end the process, in which case the tea timer reset below never runs.
        forceStop();
        TeaTimerManager.getInstance().resetTimer();
    }

    /**
     * 强制停止后台应用
     */
    private void forceStop() {
        // The process stays alive when there is Wi-Fi and the download queue is not empty, or
        // while the audio service runs; otherwise analytics are flushed and the process exits with
        // status 0.
        if ((Utility.isWifiOk(AppContext.getApplication()) && !DownloadQueue.getDefault().isEmpty()) || Utility.isAudioServiceRunning()) {
            return;
        } else {
            // 统计Crash信息，并保存Crash信息
            MobclickAgent.onKillProcess(AppContext.getApplication());
            System.exit(0);
        }
    }

    /**
     * 该界面在Activity Manager中是否已经finished
     *
     * @return
     */
    public boolean isFinished() {
        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isFinishing() || isDestroyed();
        } else {
            return isFinishing();
        }
    }


    /**
     * 配置变化时刷新音频控制条
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes the shared audio controller so it matches the new size or orientation.
        AudioMediaController.getInstance().updateControllerUi();
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish path, including the brought-to-front case in onCreate and stopApp, removes
        // this activity from AppManager's list.
        AppManager.getInstance().removeActivity(this);
    }
}
