/*
 * Hosts the phone home screen: a splash overlay, a privacy gate, and five tab fragments (video,
 * audio, study, AI, profile) switched through a bottom tab bar. Startup runs in order: onCreate
 * calls checkPrivacy, then initAfterPrivacy, then initApp. After a 1000 ms delay, refreshHome
 * hides the splash and finishInit builds the fragments, picks the first tab and starts services.
 * Three BehaviorSubjects connect the stages. Because they replay their latest value, work
 * subscribed after the splash hides still runs. Link targets and push feedback are kept in static
 * AppUrls fields and consumed once the home screen is shown or a new intent arrives.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.NotificationUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.igexin.sdk.PushManager;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.base.NetworkReceiver;
import com.lorvevia.ergedd.data.HomeHistoryBean;
import com.lorvevia.ergedd.event.ClosePocketEvent;
import com.lorvevia.ergedd.event.EventMessage;
import com.lorvevia.ergedd.event.TikTokEvent;
import com.lorvevia.ergedd.event.PublicityConfigEvent;
import com.lorvevia.ergedd.event.AgeLevelChangedEvent;
import com.lorvevia.ergedd.event.OfflineEvent;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.event.AudioTabEvent;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.service.PlayService;
import com.lorvevia.ergedd.statistics.AVSourceReport;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.track.TrackState;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.fragment.BBAiFragment;
import com.lorvevia.ergedd.ui.phone.fragment.NewAudioFragment;
import com.lorvevia.ergedd.ui.phone.fragment.ProfileFragment;
import com.lorvevia.ergedd.ui.phone.fragment.StudyFragment;
import com.lorvevia.ergedd.ui.phone.fragment.VideoFragmentV3;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.util.DaySpUtils;
import com.lorvevia.ergedd.util.DeeplinkManager;
import com.lorvevia.ergedd.util.DownloadManagerUtils;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.MD5Util;
import com.lorvevia.ergedd.util.ProxyCacheUtils;
import com.lorvevia.ergedd.util.SdkInitManagerUtil;
import com.lorvevia.ergedd.util.SoundIntroduceUtil;
import com.lorvevia.ergedd.util.SoundTool;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.ThreadPoolUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.TrackEventUtil;
import com.lorvevia.ergedd.util.UpgradeUtility;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.WebViewCacheManager;
import com.lorvevia.ergedd.util.XiaomiSystemSplashUtil;
import com.lorvevia.ergedd.util.permission.PermissionHelperKt;
import com.lorvevia.ergedd.util.xlog.XLogHelper;
import com.lorvevia.ergedd.util.xlog.model.LogMemoryModel;
import com.lorvevia.ergedd.view.MainItemView;
import com.lorvevia.ergedd.view.PrivacyDialog;
import com.lorvevia.ergedd.view.audio.AudioMediaController;
import com.lorvevia.ergedd.view.dialog.VipDiscountDialog;
import com.lorvevia.ergedd.view.dialog.VipTipsDialog;
import com.lorvevia.ergedd.view.floatingview.FloatingView;
import com.lorvevia.ergedd.view.pop.FloatDialog;
import com.lorvevia.ergedd.view.x2c.Activity_Main;
import com.lorvevia.track.TrackSdk;
import com.dalnotra.attribution.AttributionSdk;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.math.BigInteger;
import java.util.UUID;

import kotlin.Unit;

public class MainNewActivity extends UIBaseActivity {

    /**
     * Launches a fresh task with this activity as its only screen, because NEW_TASK together with
     * CLEAR_TASK drops every activity already in that task.
     */
    public static void start(@NonNull Activity activity) {
        Intent intent = new Intent(activity, MainNewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /**
     * Same launch as start, but sets the "intent_hot_start" extra, which onCreate reads into
     * hotStart.
     */
    public static void startHot(@NonNull Activity activity) {
        Intent intent = new Intent(activity, MainNewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("intent_hot_start", true);
        activity.startActivity(intent);
    }

    /**
     * Uses only CLEAR_TOP, so the activities above an existing instance in the task are removed
     * rather than the whole task.
     */
    public static void startClearTop(@NonNull Context context) {
        Intent intent = new Intent(context, MainNewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Time of the last back press that showed the exit hint; handleBackExit compares it with the
     * next press against a 2000 ms window.
     */
    public long lastBackPressTime = 0;
    public final Handler handler = new Handler();
    /**
     * Emits once the splash is gone. It is passed to UpgradeUtility after the emission, so the
     * upgrade check gets the replayed value.
     */
    public BehaviorSubject<Object> updateSubject = BehaviorSubject.create();
    /**
     * Emits from refreshHome. initFragments subscribes to it later, and the replayed value routes
     * any pending link exactly once.
     */
    public BehaviorSubject<Object> homeReadySubject = BehaviorSubject.create();
    public NetworkReceiver networkReceiver;
    public IntentFilter networkFilter;
    public UIBaseFragment videoFragment;
    public UIBaseFragment mineFragment;
    public UIBaseFragment audioFragment;
    public UIBaseFragment aiFragment;
    public UIBaseFragment studyFragment;
    public MainItemView videoTab;
    public MainItemView audioTab;
    public MainItemView profileTab;
    public MainItemView studyTab;
    public MainItemView aiTab;
    /**
     * Fragment tag for the shown tab ("video", "audio", "mine", "ai" or "study"). switchFragment
     * sets it before looking up or adding the fragment.
     */
    public String currentTabName = null;
    public Fragment currentFragment = null;
    public LinearLayout tabLayout;
    public boolean hotStart;
    /**
     * True from onCreate until refreshHome hides the splash. While true, back presses are ignored,
     * the audio bar is disabled and the float dialog waits.
     */
    public boolean splashVisible;
    public boolean showingPrivacy;
    /**
     * Emits when the splash hides, so a float dialog requested during the splash appears
     * afterwards.
     */
    public BehaviorSubject<Object> floatDialogSubject = BehaviorSubject.create();
    public long homeStartTime = 0;
    public boolean appStarted;
    /**
     * Set in onPause and cleared in onResume. If refreshHome runs while paused, it sets
     * pendingRefresh, and onResume performs the refresh later.
     */
    public boolean paused;
    public boolean pendingRefresh;
    public View splashContainer;
    /**
     * Index of the shown tab: 0 video, 1 audio, 2 study, 3 AI, 4 profile. onTabClick uses it to
     * ignore taps on the current tab.
     */
    public int currentTabIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen while the splash covers the window; refreshHome clears the flag once the
        // home screen is revealed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = new Activity_Main(this);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Read for the caller's benefit only; the rest of the startup path does not branch on it.
        hotStart = getIntent().getBooleanExtra("intent_hot_start", false);
        if (savedInstanceState != null) {
            detachFragments();
        }
        // The views must be bound before checkPrivacy, because the startup path that follows
        // touches splashContainer and the tab views.
        bindViews();
        splashVisible = true;
        initImmersionBar();
        checkPrivacy();
    }

    /**
     * Looks up the splash container, the tab bar and the five tab buttons. The AI button may be
     * absent, which is why bindTabClicks checks it for null.
     */
    public final void bindViews() {
        splashContainer = findViewById(R.id.splash_container);
        tabLayout = findViewById(R.id.rgroup_main_phone_tab);
        videoTab = findViewById(R.id.btn_phone_main_video);
        audioTab = findViewById(R.id.btn_phone_main_audio);
        profileTab = findViewById(R.id.btn_phone_main_profile);
        studyTab = findViewById(R.id.btn_phone_main_study);
        aiTab = findViewById(R.id.btn_baby_song_ai);
    }

    /**
     * Wires each tab button to its index. It is called from finishInit after the fragments exist,
     * so an early tap cannot reach selectTab with null fragments.
     */
    public final void bindTabClicks() {
        videoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(v, 0);
            }
        });
        audioTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(v, 1);
            }
        });
        profileTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(v, 4);
            }
        });
        if (aiTab != null) {
            aiTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(v, 3);
                }
            });
        }
        studyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(v, 2);
            }
        });
    }

    /**
     * A tap on the tab already shown does nothing. Any other tap briefly disables the button
     * against repeated taps, then switches tabs.
     */
    public final void onTabClick(View v, int tabType) {
        if (currentTabIndex != tabType) {
            Utility.disableFor1Second(v);
            selectTab(tabType);
        }
    }

    /**
     * Detaches the fragments this instance holds, skipping null ones and ones not added. It
     * commits allowing state loss, so the commit does not throw after the state has been saved.
     */
    public final void detachFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (videoFragment != null && videoFragment.isAdded()) {
            transaction.detach(videoFragment);
        }
        if (audioFragment != null && audioFragment.isAdded()) {
            transaction.detach(audioFragment);
        }
        if (mineFragment != null && mineFragment.isAdded()) {
            transaction.detach(mineFragment);
        }
        if (aiFragment != null && aiFragment.isAdded()) {
            transaction.detach(aiFragment);
        }
        if (studyFragment != null && studyFragment.isAdded()) {
            transaction.detach(studyFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    public final void checkPrivacy() {
        // The assignment records whether the privacy dialog is needed. If the user has already
        // agreed, showingPrivacy becomes false and startup continues immediately.
        if (!(showingPrivacy = !AppPreferences.getInstance(AppContext.getApplication()).isPrivacyStatus())) {
            initAfterPrivacy();
            return;
        }
        PrivacyDialog dialog = new PrivacyDialog(this);
        dialog.setOnButtonClickListener(new PrivacyDialog.OnButtonClickListener() {
            @Override
            public void OnDisAgree() {
                // Refusing stores the rejected status, then finishes and exits the process, so no
                // startup work runs without agreement.
                XiaomiSystemSplashUtil.updatePrivacyStatus(getApplicationContext(), false);
                finish();
                System.exit(0);
            }

            @Override
            public void onAgree() {
                // On agreement, the SDKs blocked by privacy are initialized before
                // initAfterPrivacy continues startup. Attribution and the agreement event run
                // after that.
                DeeplinkManager.getInstance().setAgreeTime();
                SdkInitManagerUtil.getInstance().afterPrivacyInit(AppContext.getApplication());
                initAfterPrivacy();
                AttributionSdk.getAttributionManger().attribute(0);
                TrackSdk.onEvent("app", "privacy_agreement", "agree");
            }
        });
        dialog.show();
    }

    /**
     * Continues startup once privacy is settled. On API 33 and later it may first ask for
     * notification permission. In that case initApp runs from the permission callback instead of
     * directly.
     */
    public final void initAfterPrivacy() {
        if (AppPreferences.getInstance(AppContext.getApplication()).isEnableSplashSound()) {
            SoundIntroduceUtil.playSoundIntroduce();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The prompt is tried only if it was never tried before, the stored check point is
            // stale and notifications are off. Marking the tag checked first limits this branch to
            // one run per install.
            if (!AppPreferences.getInstance(AppContext.getApplication()).isNotificationTagChecked() && AppPreferences.getInstance(AppContext.getApplication()).isCheckPointStale() && !NotificationUtils.areNotificationsEnabled()) {
                AppPreferences.getInstance(AppContext.getApplication()).setNotificationTagChecked(true);
                // Startup continues in startSplashFlow whatever the user answers. Until then
                // initApp does not run and the splash stays up.
                PermissionHelperKt.requestPermissionNoDialog(this, "android.permission.POST_NOTIFICATIONS", (granted, prompted) -> startSplashFlow(granted, prompted));
                reportLaunchInfo();
            } else {
                reportLaunchInfo();
                initApp(false);
                // The check point is renewed only on this path, which is the path where no prompt
                // was shown.
                AppPreferences.getInstance(AppContext.getApplication()).recordCheckPoint();
            }
        } else {
            reportLaunchInfo();
            initApp(false);
        }
    }

    public final void reportLaunchInfo() {
        // The first-launch test reads the stored value before reportInfo runs, so it reflects the
        // state from before this launch.
        boolean firstLaunch = AppPreferences.getInstance(AppContext.getApplication()).getDiyouFirstTime() == -1L;
        SdkInitManagerUtil.getInstance().reportInfo(getApplicationContext());
        if (firstLaunch) {
            // On a first launch only, it stamps the moment the home screen started loading.
            homeStartTime = System.currentTimeMillis();
        }
    }

    public final void initApp(boolean hot) {
        // If Utility.isReplublish reports true, the process exits before any further
        // initialization.
        if (Utility.isReplublish(mActivity)) {
            System.exit(-1);
        }
        initDefaultSettings();
        SdkInitManagerUtil.getInstance().splashInit((Application) getApplicationContext());
        // showingPrivacy is still true only when the dialog was shown this launch. It is then
        // reset, so later code sees the dialog as closed.
        if (showingPrivacy) {
            NotificationUtils.areNotificationsEnabled();
        }
        showingPrivacy = false;
        // Home setup is deferred by a second, which keeps the splash on screen at least that long.
        scheduleHomeSetup();
    }

    /**
     * One-time defaults, skipped entirely when the rest duration type is 2. The -1 check value
     * marks them as not yet applied, and markCheckRest prevents a second run.
     */
    public final void initDefaultSettings() {
        if (2 == AppPreferences.getInstance(AppContext.getApplication()).getRestDurationType()) {
            return;
        }
        if (AppPreferences.getInstance(this).getCheckRestValue() == -1) {
            long interval = AppPreferences.getInstance(AppContext.getApplication()).getRestDuration();
            // Only 10, 20 and 30 minute rest durations are kept
            if (interval != 600000L) {
                if (interval != 1200000L) {
                    if (interval != 1800000L) {
                        // For example, a stored 900000 ms (15 minutes) fails all three comparisons
                        // and is reset to 0.
                        AppPreferences.getInstance(this).setRestDuration(0L);
                    }
                }
            }
            AppPreferences.getInstance(this).setCacheControl(true);
            AppPreferences.getInstance(this).setWifiOnly(false);
            AppPreferences.getInstance(this).markCheckRest();
        }
    }

    public final void scheduleHomeSetup() {
        // refreshHome runs before finishInit inside the same task. The subjects therefore emit
        // before initFragments and UpgradeUtility subscribe, and the BehaviorSubject replay
        // delivers the value to them.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshHome();
                finishInit();
            }
        }, 1000);
    }

    /**
     * Reveals the home screen. If the activity is paused, it only records pendingRefresh, and
     * onResume calls it again.
     */
    public final void refreshHome() {
        if (paused) {
            pendingRefresh = true;
            return;
        } else {
            splashVisible = false;
            splashContainer.setVisibility(View.GONE);
            // Leaves the full-screen mode set in onCreate now that the splash is gone.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // On the first run currentFragment is still null, because finishInit has not created
            // the fragments yet. This status-bar adjustment matters when the refresh was deferred
            // until onResume.
            if (currentFragment != null) {
                if (currentFragment instanceof VideoFragmentV3) {
                    ((VideoFragmentV3) currentFragment).hideStatusBar();
                } else if (currentFragment instanceof NewAudioFragment) {
                    ((NewAudioFragment) currentFragment).hideStatusBar();
                } else if (currentFragment instanceof ProfileFragment) {
                    ((ProfileFragment) currentFragment).updateStatusBar();
                } else if (currentFragment instanceof StudyFragment) {
                    ((StudyFragment) currentFragment).hideStatusBar();
                }
            }
            // All three emissions happen only here, so every subscriber waiting on the splash is
            // released at once.
            updateSubject.onNext(new Object());
            homeReadySubject.onNext(new Object());
            floatDialogSubject.onNext(new Object());
            AudioMediaController.getInstance().addToActivity(this);
        }
    }

    /**
     * Second half of the delayed setup. The fragments and tab clicks are set up here. The upgrade
     * check, the audio and play services and the network receiver are started here, and appStarted
     * is set.
     */
    public final void finishInit() {
        scheduleAdInit();
        initFragments();
        bindTabClicks();
        UpgradeUtility.requestIsUpdateAPPBySubject(mActivity, updateSubject);
        AudioPlayerService.startAudioService(this);
        registerNetworkReceiver();
        try {
            // A failure to start PlayService is swallowed, so the rest of the setup still runs.
            startService(new Intent(getApplicationContext(), PlayService.class));
        } catch (Exception ignored) {
        }
        AppPreferences.getInstance(AppContext.getApplication()).recordAppBootDate();
        // onNewIntent only acts on links once this is true.
        appStarted = true;
        trackAccountInfo();
    }

    /**
     * Reuses fragments the fragment manager already holds under each tag and creates the rest. The
     * AI fragment exists only when Utility.isShowAiTab is true; otherwise aiFragment stays null
     * and selectTab(3) falls back to video.
     */
    public final void initFragments() {
        if (getSupportFragmentManager().findFragmentByTag("video") != null) {
            videoFragment = (UIBaseFragment) getSupportFragmentManager().findFragmentByTag("video");
        } else {
            videoFragment = new VideoFragmentV3();
        }
        if (getSupportFragmentManager().findFragmentByTag("audio") != null) {
            audioFragment = (UIBaseFragment) getSupportFragmentManager().findFragmentByTag("audio");
        } else {
            audioFragment = new NewAudioFragment();
        }
        if (getSupportFragmentManager().findFragmentByTag("mine") != null) {
            mineFragment = (UIBaseFragment) getSupportFragmentManager().findFragmentByTag("mine");
        } else {
            mineFragment = new ProfileFragment();
        }
        if (Utility.isShowAiTab()) {
            if (getSupportFragmentManager().findFragmentByTag("ai") != null) {
                aiFragment = (UIBaseFragment) getSupportFragmentManager().findFragmentByTag("ai");
            } else {
                aiFragment = new BBAiFragment();
            }
        }
        if (getSupportFragmentManager().findFragmentByTag("study") != null) {
            studyFragment = (UIBaseFragment) getSupportFragmentManager().findFragmentByTag("study");
        } else {
            studyFragment = new StudyFragment();
        }
        // The initial tab is chosen only after every fragment field is set, because
        // selectInitialTab may call pending-tab setters on them.
        selectInitialTab();
        // Subscribes after refreshHome has already emitted, so onNext usually fires at once from
        // the replayed value.
        homeReadySubject.subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
                // Completes the subject on the first value, so the link handling below runs once.
                homeReadySubject.onComplete();
                // When AppUrls.skipHomeDeeplink is set, link routing is skipped entirely. A
                // pending client scheme wins over the plain target URL and the push feedback.
                if (!AppUrls.skipHomeDeeplink) {
                    if ((AppUrls.clientReportInfo != null) && !TextUtils.isEmpty(AppUrls.clientReportInfo.getScheme())) {
                        handleClientScheme();
                    } else {
                        onMainShown();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Chooses the first tab by precedence: a home_page link, then the "tabName" extra, then the
     * remembered tab. It may also hand a sub-tab id to the chosen fragment.
     */
    public final void selectInitialTab() {
        String tabName = getIntent().getStringExtra("tabName");
        int tab = 0;
        String backStartTab = "";
        String tabIndex = null;
        // The link may come from AppUrls.targetUrl or from the client report scheme; targetUrl is
        // preferred when both are set.
        if (!TextUtils.isEmpty(AppUrls.targetUrl) && AppUrls.targetUrl.startsWith("ergedd://home_page")
                || (AppUrls.clientReportInfo != null && !TextUtils.isEmpty(AppUrls.clientReportInfo.getScheme()) && AppUrls.clientReportInfo.getScheme().startsWith("ergedd://home_page"))) {
            String target = AppUrls.targetUrl;
            if (TextUtils.isEmpty(target)) {
                target = AppUrls.clientReportInfo.getScheme();
            }
            Uri uri = Uri.parse(target);
            // Short-video keywords in the link are the short-video tab's target: stored, and the tab opens.
            String keywords = uri.getQueryParameter("keywords");
            if (!TextUtils.isEmpty(keywords)) {
                AppPreferences.getInstance(mActivity).setTiktokTargetData(keywords);
                AppUrls.openTiktokTab = true;
            }
            if (uri.getPathSegments().size() >= 2) {
                backStartTab = uri.getPathSegments().get(0);
                tabIndex = uri.getPathSegments().get(1);
                if ("bbt".equals(backStartTab)) {
                    tab = 1;
                } else if ("bbx".equals(backStartTab)) {
                    tab = 2;
                }
            }
            // Both link sources are cleared once read, so onMainShown and onNewIntent do not route
            // the same link again.
            AppUrls.targetUrl = "";
            AppUrls.clientReportInfo = null;
        } else if (!TextUtils.isEmpty(tabName)) {
            if ("video".equals(tabName)) {
                tab = 0;
            } else if ("audio".equals(tabName)) {
                tab = 1;
            } else if ("mine".equals(tabName)) {
                tab = 4;
            } else if ("ai".equals(tabName)) {
                tab = 3;
            } else if ("study".equals(tabName)) {
                tab = 2;
            }
        } else if (AppPreferences.getInstance(mActivity).isOpenLastTab() && AppPreferences.getInstance(mActivity).isOpenLastTab()) {
            // Whatever tab is remembered, the result here is tab 0.
            tab = AppPreferences.getInstance(mActivity).getLastUseTag().getHomeTab();
            if (tab != 0) {
                AppPreferences.getInstance(mActivity).getLastUseTag().setVideoTab(-1);
                // Any other remembered tab opens on the video tab
                tab = 0;
            }
        }
        // A link's id takes precedence over a "tabId" extra. For the link above,
        // audioFragment.setPendingTab(12) runs. A non-numeric id throws, the error is swallowed,
        // and the tab is still selected without a sub-tab.
        if (!TextUtils.isEmpty(tabIndex)) {
            try {
                if (tab == 0) {
                    ((VideoFragmentV3) videoFragment).setPendingTabId(Integer.parseInt(tabIndex));
                } else if (tab == 1) {
                    ((NewAudioFragment) audioFragment).setPendingTab(Integer.parseInt(tabIndex));
                } else if (tab == 2) {
                    ((StudyFragment) studyFragment).setPendingCategoryId(Integer.parseInt(tabIndex));
                }
            } catch (Exception ignored) {
            }
        } else if (getIntent().hasExtra("tabId")) {
            // Tabs 3 and 4 take no sub-tab id. For them the extra is read but not used.
            int id = getIntent().getIntExtra("tabId", -1);
            if (tab == 0) {
                ((VideoFragmentV3) videoFragment).setPendingTabId(id);
            } else if (tab == 1) {
                ((NewAudioFragment) audioFragment).setPendingTab(id);
            } else if (tab == 2) {
                ((StudyFragment) studyFragment).setPendingCategoryId(id);
            }
        }
        // Tab 4 also asks the profile fragment to refresh right after it is shown.
        if (tab == 0) {
            selectTab(0);
        } else if (tab == 1) {
            selectTab(1);
        } else if (tab == 4) {
            selectTab(4);
            ((ProfileFragment) mineFragment).refreshIfReady();
        } else if (tab == 3) {
            selectTab(3);
        } else if (tab == 2) {
            selectTab(2);
        }
    }

    /**
     * Post-launch SDK work is deferred 200 ms past the fragment setup.
     */
    public final void scheduleAdInit() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                afterAdInit();
            }
        }, 200);
    }

    /**
     * Disk cleanup and the memory query are posted to the thread pool, so neither blocks the main
     * thread.
     */
    private void afterAdInit() {
        SdkInitManagerUtil.getInstance().afterAdRequest((Application) getApplicationContext());
        ThreadPoolUtil.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                cleanCaches();
            }
        });
        ThreadPoolUtil.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                checkMemoryInfo();
            }
        });
    }

    /**
     * Runs on a pool thread. The storage summary is logged after the caches are cleaned, so it
     * shows the sizes that remain.
     */
    private void cleanCaches() {
        SdkInitManagerUtil.getInstance().checkSDDownloadFileAndMediaCache();
        ProxyCacheUtils.cleanCache();
        logStorageInfo(getApplication());
    }

    /**
     * The memory query is wrapped so that a missing or failing ActivityManager only prints a stack
     * trace.
     */
    private void checkMemoryInfo() {
        SdkInitManagerUtil.getInstance().afterAdRequestLongConsumingTime();
        try {
            ActivityManager mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            mActivityManager.getMemoryInfo(mi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a tab index to its button inside tabLayout. Any index outside 0–4 returns null, and
     * selectTab then leaves every button unchecked.
     */
    public MainItemView getTabView(int id) {
        switch (id) {
            case 0:
                return tabLayout.findViewById(R.id.btn_phone_main_video);
            case 1:
                return tabLayout.findViewById(R.id.btn_phone_main_audio);
            case 4:
                return tabLayout.findViewById(R.id.btn_phone_main_profile);
            case 3:
                return tabLayout.findViewById(R.id.btn_baby_song_ai);
            case 2:
                return tabLayout.findViewById(R.id.btn_phone_main_study);
            default:
        }
        return null;
    }

    /**
     * Whether a link target (AppUrls.targetUrl) waits to be opened, which takes precedence over
     * the remembered tab.
     */
    public boolean hasJumpTarget() {
        return !TextUtils.isEmpty(AppUrls.targetUrl);
    }

    public boolean isSplashVisible() {
        return splashVisible;
    }

    @Override
    public int audioDefaultVisibility() {
        if (currentFragment != null && currentFragment instanceof AudioMediaController.ControllerListener) {
            return ((AudioMediaController.ControllerListener) currentFragment).audioDefaultVisibility();
        }
        if (AudioPlayerService.isActiveAndRunning()) {
            return View.VISIBLE;
        }
        AVSourceReport.PAGE page = SourceManager.getInstance().getReport().getPage();
        switch (page) {
            case BBT:
                return View.VISIBLE;
        }
        return View.INVISIBLE;
    }

    @Override
    public int audioMarginBottom() {
        // Defaults to 53 dp when the shown fragment does not supply its own margin.
        if (currentFragment != null && currentFragment instanceof AudioMediaController.ControllerListener) {
            return ((AudioMediaController.ControllerListener) currentFragment).audioMarginBottom();
        }
        return Utility.dp2px(53);
    }

    @Override
    public boolean audioMediaEnable() {
        if (isSplashVisible()) {
            return false;
        }
        if (currentFragment == aiFragment) {
            return false;
        }
        if (AudioPlayerService.isActiveAndRunning()) return true;
        if (currentFragment == null) return false;
        return currentFragment == audioFragment;
    }

    @Override
    public boolean audioMediaHasAllShow() {
        // Same delegation as audioDefaultVisibility. Without it, the BBT page reports true and
        // other pages use the base class answer.
        if (currentFragment != null && currentFragment instanceof AudioMediaController.ControllerListener) {
            return ((AudioMediaController.ControllerListener) currentFragment).audioMediaHasAllShow();
        }
        AVSourceReport.PAGE page = SourceManager.getInstance().getReport().getPage();
        switch (page) {
            case BBT:
                return true;
        }
        return super.audioMediaHasAllShow();
    }

    public final void onMainShown() {
        // "lorveviaAwards" is never routed. Other targets are parsed 500 ms later, after the home
        // screen has settled.
        if (!TextUtils.isEmpty(AppUrls.targetUrl) && !"lorveviaAwards".equals(AppUrls.targetUrl)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleTargetUrl();
                }
            }, 500);
        }
        // When Utility.isBackSoureApp is true, a floating view leading back to the source app is
        // shown.
        if (Utility.isBackSoureApp()) {
            Utility.showDeeplinkFloat(MainNewActivity.this);
        }
        // Push click feedback is sent at this point, once the home screen is shown.
        sendPendingFeedback();
    }

    /**
     * Routes the client report scheme, then nulls it so the same scheme is never routed twice.
     */
    public final void handleClientScheme() {
        if (AppUrls.clientReportInfo != null && !TextUtils.isEmpty(AppUrls.clientReportInfo.getScheme())) {
            String target = AppUrls.clientReportInfo.getScheme();
            Utility.parseTargetUrl(mActivity, target);
            AppUrls.clientReportInfo = null;
        }
    }

    /**
     * Reads AppUrls.targetUrl when the delayed task runs, not when it was posted.
     */
    private void handleTargetUrl() {
        Utility.parseTargetUrl(this, AppUrls.targetUrl);
    }

    /**
     * Shows the given fragment. The first time, it is added under the current tab tag; after that,
     * the previous fragment is hidden and this one shown. Hiding keeps each fragment's views and
     * state alive between tab switches.
     */
    public final void switchFragment(UIBaseFragment fragment) {
        try {
            // The tag and the page follow fragment identity; a fragment outside these five keeps
            // the previous tab's name and page.
            if (fragment == videoFragment) {
                currentTabName = "video";
                SourceManager.getInstance().getReport().setPage(AVSourceReport.PAGE.BBK);
            } else if (fragment == mineFragment) {
                currentTabName = "mine";
                SourceManager.getInstance().getReport().setPage(AVSourceReport.PAGE.MINE);
            } else if (fragment == audioFragment) {
                currentTabName = "audio";
                SourceManager.getInstance().getReport().setPage(AVSourceReport.PAGE.BBT);
            } else if (fragment == aiFragment) {
                currentTabName = "ai";
                SourceManager.getInstance().getReport().setPage(AVSourceReport.PAGE.BBW);
            } else if (fragment == studyFragment) {
                currentTabName = "study";
                SourceManager.getInstance().getReport().setPage(AVSourceReport.PAGE.BBX);
            }
        } catch (Exception e) {
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment is added only if it is not added yet and no fragment holds its tag. This
        // avoids a second fragment under the same tag after recreation.
        if (!(fragment.isAdded()) && getSupportFragmentManager().findFragmentByTag(currentTabName) == null) {
            if (currentFragment != null) {
                transaction.hide(currentFragment)
                        .add(R.id.rlayout_main_phone_container, fragment, currentTabName);
            } else {
                transaction.add(R.id.rlayout_main_phone_container, fragment, currentTabName);
            }
        } else {
            if (currentFragment != null) {
                transaction.hide(currentFragment).show(fragment);
            } else {
                transaction.show(fragment);
            }
        }
        // currentFragment changes even when the activity is finishing and nothing is committed.
        currentFragment = fragment;
        if (!isFinished()) {
            transaction.commitAllowingStateLoss();
            // Runs the commit now, so the fragment is attached before flushData and the audio-bar
            // checks below read currentFragment.
            getSupportFragmentManager().executePendingTransactions();
        }
        fragment.flushData();
        if (fragment != aiFragment) {
            AudioMediaController.getInstance().addToActivity(this);
        }
        AudioMediaController.getInstance().addToActivity(this);
        TrackEventUtil.Companion.getInstance().attachView(this);
        // The index follows the fragment's identity, the same way the tag does above.
        if (fragment == videoFragment) {
            currentTabIndex = 0;
        }
        if (fragment == audioFragment) {
            currentTabIndex = 1;
        }
        if (fragment == mineFragment) {
            currentTabIndex = 4;
        }
        if (fragment == aiFragment) {
            currentTabIndex = 3;
        }
        if (fragment == studyFragment) {
            currentTabIndex = 2;
        }
    }

    /**
     * Unregisters the network receiver first, then stops the app.
     */
    public final void exitApp() {
        unregisterNetworkReceiver();
        stopApp();
    }

    /**
     * Two back presses within 2000 ms exit. For example, a press at 10000 ms shows the hint; a
     * press at 11500 ms (1500 ms later) exits; a press at 12500 ms (2500 ms later) would show the
     * hint again.
     */
    public final void handleBackExit() {
        long curTime = System.currentTimeMillis();
        if ((curTime - lastBackPressTime) > 2000) {
            lastBackPressTime = curTime;
            ToastUtils.show(mActivity, getString(R.string.exit_hint), 0);
        } else {
            exitApp();
        }
    }

    /**
     * Removes the floating back view and empties every static link field. Values left in the
     * process then cannot be routed by a later launch.
     */
    public final void clearDeeplinkState() {
        FloatingView.get().remove();
        AppUrls.launchSource = "";
        AppUrls.targetUrl = "";
        AppUrls.schemeSource = "";
        AppUrls.launchExtra = "";
        AppUrls.launchParam = "";
        AppUrls.pushTaskId = "";
        AppUrls.pushFeedbackAction = "";
    }

    /**
     * After the splash, the dialog is requested at once. Before that, the request waits on
     * floatDialogSubject, and completing it on the first value shows the dialog only once.
     */
    public final void showFloatWhenReady() {
        if (!splashVisible) {
            showFloatDialog();
        } else {
            floatDialogSubject.subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(Object o) {
                    floatDialogSubject.onComplete();
                    showFloatDialog();
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    public final void showFloatDialog() {
        new FloatDialog(this).requestConfig();
    }

    /**
     * The tips dialog is skipped once the stored flag records that it was shown.
     */
    public final void showVipTips() {
        if (!AppPreferences.getInstance(AppContext.getApplication()).isVipDialogShow()) {
            VipTipsDialog.newInstance().show(getSupportFragmentManager(), "");
        }
    }

    public final void initImmersionBar() {
        ImmersionBar.with(this)
                .reset()
                .transparentStatusBar()
                .statusBarDarkFont(
                        true
                )
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
    }

    /**
     * Below API 24 it returns without registering. networkReceiver then stays null, which makes
     * unregisterNetworkReceiver a no-op.
     */
    public void registerNetworkReceiver() {
        try {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                return;
            }
            networkFilter = new IntentFilter();
            networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            networkFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            networkFilter.addAction("android.net.wifi.STATE_CHANGE");
            networkReceiver = new NetworkReceiver();
            registerReceiver(networkReceiver, networkFilter);
        } catch (Exception ignored) {
        }
    }

    /**
     * Clearing the field after unregistering lets exitApp and onDestroy both call this without
     * unregistering twice.
     */
    public final void unregisterNetworkReceiver() {
        try {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                return;
            }
            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onNetworkChanged(boolean isAvailable, int networkType) {
        if (isAvailable) {
            SdkInitManagerUtil.getInstance().loadICUCheck();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while the splash is up, so startup cannot be interrupted
        // halfway.
        if (splashVisible) {
            return;
        }
        // With an oppo scheme source, back returns to the source app instead of the exit
        // hint.
        if (!TextUtils.isEmpty(AppUrls.schemeSource) && AppUrls.schemeSource.contains("oppo")) {
            if (Utility.isBackSoureApp()) {
                Utility.deeplinkExitApp(mActivity);
                return;
            }
        }
        handleBackExit();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (!splashVisible && appStarted) {
            if (AppUrls.clientReportInfo == null || TextUtils.isEmpty(AppUrls.clientReportInfo.getScheme())) {
                if (!TextUtils.isEmpty(AppUrls.targetUrl) && AppUrls.targetUrl.startsWith("ergedd://home_page")) {
                    try {
                        Uri uri = Uri.parse(AppUrls.targetUrl);
                        // Uses the same tab/id layout as selectInitialTab, but switches the
                        // running fragment directly. A non-numeric id throws before targetUrl is
                        // cleared, and the error is swallowed, so the link stays set.
                        if (uri.getPathSegments().size() >= 2) {
                            String backStartTab = uri.getPathSegments().get(0);
                            int id = Integer.parseInt(uri.getPathSegments().get(1));
                            if ("bbt".equals(backStartTab)) {
                                ((NewAudioFragment) audioFragment).selectTabById(id);
                                selectTab(1);
                            } else if ("bbx".equals(backStartTab)) {
                                ((StudyFragment) studyFragment).selectCategoryById(id);
                                selectTab(2);
                            } else {
                                ((VideoFragmentV3) videoFragment).selectTabById(id);
                                selectTab(0);
                            }
                        }
                        AppUrls.targetUrl = "";
                    } catch (Exception e) {
                    }
                } else {
                    // Links that are not home_page, and an empty targetUrl, go through the normal
                    // post-home routing.
                    onMainShown();
                }
            }
        }
        super.onNewIntent(intent);
    }

    /**
     * Hidden fragments are not resumed by a show, so an already added fragment gets onResume
     * called directly before it is shown again. This method also stores the last-used tab, moves
     * the check mark and reports the tab to TrackState.
     */
    public final void selectTab(int id) {
        MainItemView selectedTabView = getTabView(id);
        switch (id) {
            case 0:
                if (videoFragment.isAdded()) {
                    videoFragment.onResume();
                }
                switchFragment(videoFragment);
                break;
            case 1:
                if (audioFragment.isAdded()) {
                    audioFragment.onResume();
                }
                switchFragment(audioFragment);
                break;
            case 2:
                if (studyFragment.isAdded()) {
                    studyFragment.onResume();
                }
                switchFragment(studyFragment);
                break;
            case 3:
                // Without the AI tab (aiFragment null) the video tab is shown instead.
                if (aiFragment == null) {
                    selectTab(0);
                    return;
                }
                switchFragment(aiFragment);
                break;
            case 4:
                // The profile tab is the only tab that requests the float dialog.
                showFloatWhenReady();
                switchFragment(mineFragment);
                if (mineFragment != null) {
                    ((ProfileFragment) mineFragment).refreshIfReady();
                }
                break;
            default:
                if (videoFragment.isAdded()) {
                    videoFragment.onResume();
                }
                switchFragment(videoFragment);
        }
        // The stored history is read, changed and written back on every tab switch.
        HomeHistoryBean lastUseTag = AppPreferences.getInstance(mActivity).getLastUseTag();
        lastUseTag.setHomeTab(id);
        if (id != 0) {
            lastUseTag.setHomeTab(0);
            lastUseTag.setVideoTab(-1);
        }
        AppPreferences.getInstance(mActivity).setLastUseTag(lastUseTag);
        // Every child of tabLayout is cast to MainItemView, so the tab bar must contain only
        // MainItemView children.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            MainItemView view = (MainItemView) tabLayout.getChildAt(i);
            view.unCheck();
        }
        if (selectedTabView != null) {
            selectedTabView.check();
        }
        TrackState.INSTANCE.setDuration(id);
    }

    /**
     * Returns false both when the audio fragment was never created and when it is not added yet.
     */
    public boolean isAudioFragmentAdded() {
        if (audioFragment != null) {
            return audioFragment.isAdded();
        }
        return false;
    }

    public boolean isVideoFragmentAdded() {
        if (videoFragment != null) {
            return videoFragment.isAdded();
        }
        return false;
    }

    /**
     * Runs a refresh that was deferred while paused, updates the profile dot, and shows a
     * no-network toast if the splash is still up without a connection.
     */
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (pendingRefresh) {
            pendingRefresh = false;
            refreshHome();
        }
        profileTab.showDotView();
        if (splashVisible && Utility.isNetWorkError(AppContext.getApplication())) {
            ToastUtils.showLong("亲，您没开启网络！");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Fragments are recreated by tag, so their saved state is dropped
        if (outState != null) {
            outState.remove("android:support:fragments");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here on, a refreshHome call is deferred until onResume.
        paused = true;
    }

    /**
     * Sends push click feedback once, then clears both push fields. If the action is not a number,
     * parsing throws, the error is swallowed, and the fields stay set.
     */
    public void sendPendingFeedback() {
        try {
            if (!TextUtils.isEmpty(AppUrls.pushFeedbackAction)) {
                String pushTastId = AppUrls.pushTaskId;
                String feedPostition = AppUrls.pushFeedbackAction;
                // The id is the MD5 of the push task id, the push client id and a random UUID with
                // dashes removed. BigInteger with sign 1 treats the digest as positive, and
                // toString(16) drops leading zero digits, so the hex can be shorter than 32
                // characters.
                byte[] digest = MD5Util.md5(pushTastId + PushManager.getInstance().getClientid(AppContext.getApplication()) + UUID.randomUUID().toString().replaceAll("-", ""));
                String taskId = new BigInteger(1, digest).toString(16);
                int pos = Integer.parseInt(feedPostition);
                PushManager.getInstance().sendFeedbackMessage(AppContext.getApplication(), pushTastId, taskId, pos);
                AppUrls.pushTaskId = "";
                AppUrls.pushFeedbackAction = "";
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * EventBus calls onEventMainThread handlers on the main thread when this subscriber is
     * registered; this one shows a short offline toast.
     */
    public void onEventMainThread(OfflineEvent event) {
        ToastUtils.showShort(R.string.net_work_vlog_error_desc);
    }

    public void onEventMainThread(AgeLevelChangedEvent event) {
        showVipTips();
    }

    /**
     * Nothing is shown on a first start or to a VIP. Otherwise the discount dialog appears when a
     * discount is configured and today's flag is unset.
     */
    public void onEventMainThread(PublicityConfigEvent event) {
        if (ADUtil.isStartFirst() || ADUtil.isVip()) {
            return;
        }
        String activeDays = AppPreferences.getInstance(AppContext.getApplication()).getActiveDaysDiscount();
        boolean isVipDialogShow = DaySpUtils.getInstance(AppContext.getApplication()).getBoolean("key_vip_discount_dialog_show", false);
        if (!TextUtils.isEmpty(activeDays) && !isVipDialogShow) {
            VipDiscountDialog.newInstance().show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Switches to the requested tab, then posts a follow-up event for the video (0) or audio (1)
     * tab. It posts nothing for other values.
     */
    public void onEventMainThread(ClosePocketEvent event) {
        selectTab(event.getValue());
        if (event.getValue() == 0) {
            EventBus.getDefault().post(new TikTokEvent());
        } else if (event.getValue() == 1) {
            EventBus.getDefault().post(new AudioTabEvent());
        }
    }

    @Override
    public void onDestroy() {
        // All cleanup shares one try block, so a failure skips the remaining steps.
        // super.onDestroy still runs afterwards.
        try {
            TrackSdk.appExit();
            clearDeeplinkState();
            DownloadManagerUtils.getInstance().onDestroy(this);
            detachFragments();
            SoundTool.getInstance().releaseResource();
            unregisterNetworkReceiver();
            WebViewCacheManager.clearFileAndDB(getApplicationContext(), WebViewCacheManager.getCacheFileBaseDir());
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    /**
     * Logs storage totals as formatted strings. "usable" is total minus free: for example, 64 GB
     * total and 20 GB free log 44 GB.
     */
    public final void logStorageInfo(Application app) {
        long total = StorageUtils.getPhoneMemoryOrSdSize();
        long free = StorageUtils.getPhoneFreeMemoryOrSdSize();
        long usable = total - free;
        long app_use = StorageUtils.getAppCacheSize();
        String totalStr = Formatter.formatFileSize(this, total);
        String freeStr = Formatter.formatFileSize(this, free);
        String usableStr = Formatter.formatFileSize(this, usable);
        String appUseStr = Formatter.formatFileSize(this, app_use);
        LogMemoryModel logMemoryModel = new LogMemoryModel(totalStr, freeStr, usableStr, appUseStr);
        XLogHelper.i(JSONUtil.toJSON(logMemoryModel));
    }

    public void onEventMainThread(EventMessage event) {
        profileTab.showDotView();
    }

    /**
     * Permission callback from initAfterPrivacy. It continues startup whether or not the
     * permission was granted.
     */
    public Unit startSplashFlow(Boolean granted, Boolean prompted) {
        initSplash(granted, prompted);
        return null;
    }

    private Unit initSplash(Boolean granted, Boolean prompted) {
        initApp(true);
        return null;
    }

    /**
     * Builds a three-part flag string for icon, splash and sound, each "1" when customized. The
     * default "icon_ergedd" or an empty icon counts as "0". For example, a custom icon, no splash
     * and a custom sound give "1_0_1".
     */
    public final void trackAccountInfo() {
        StringBuilder sb = new StringBuilder();
        String icon = AppPreferences.getInstance(this).getPersonalStartIcon();
        sb.append(TextUtils.isEmpty(icon) || "icon_ergedd".equals(icon) ? "0" : "1");
        String backStartPic = AppPreferences.getInstance(this).getPersonalStartSplash();
        sb.append("_").append(TextUtils.isEmpty(backStartPic) ? "0" : "1");
        String sound = AppPreferences.getInstance(this).getPersonalStartSound();
        sb.append("_").append(TextUtils.isEmpty(sound) ? "0" : "1");
        TrackSdk.onEvent("app", "account_info", ADUtil.isVip() ? "1" : "0", "", "1", sb.toString(), "");
    }
}
