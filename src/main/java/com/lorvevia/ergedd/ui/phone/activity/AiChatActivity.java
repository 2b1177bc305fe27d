/*
 * Runs the voice chat screen for one cartoon character: the user holds a button to speak, the
 * speech is recognised, sent to a streaming chat model, and the reply is shown and read aloud.
 * Startup is a chain of callbacks: onCreate, loadPage, requestConfig, loadChatRemain,
 * loadCartoonDetail and then initChatScreen, which shows the views, sets up the recognition and
 * synthesis engines and loads stored history. A recognised utterance goes through parseAsrResult
 * and onAsrResult to requestLlmReply; plain text replies go to postAssistantMessage and speakText,
 * while tool-call replies go to ChatUtil and may return as a ChatMessageEvent that starts a
 * follow-up request. The methods share flags on the activity (asrStarted, releaseToSend,
 * ttsActive, asrPaused, funIntrShowing, welcomeShown) and one MediaPlayer, which the intro clips
 * and the replay of recorded speech both use.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bytedance.speech.speechengine.SpeechEngine;
import com.bytedance.speech.speechengine.SpeechEngineGenerator;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.ChatApi;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.api.SettingApi;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.SearchModel;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.audio.AudioDownloadInfo;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.SearchAudioAlbumModel;
import com.lorvevia.ergedd.data.chat.AppSettingConfigModel;
import com.lorvevia.ergedd.data.chat.ChatAsrAttModel;
import com.lorvevia.ergedd.data.chat.ChatAsrModel;
import com.lorvevia.ergedd.data.chat.ChatAstObservableModel;
import com.lorvevia.ergedd.data.chat.ChatCartoonsModel;
import com.lorvevia.ergedd.data.chat.ChatErrorModel;
import com.lorvevia.ergedd.data.chat.ChatMsgModel;
import com.lorvevia.ergedd.data.chat.ChatRemainModel;
import com.lorvevia.ergedd.data.chat.ChatRequest;
import com.lorvevia.ergedd.data.chat.ChatTtsAttModel;
import com.lorvevia.ergedd.data.chat.SettingModel;
import com.lorvevia.ergedd.data.chat.llm.ChatLLMResToolModel;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.AiChatEvent;
import com.lorvevia.ergedd.event.AudioListUpdateEvent;
import com.lorvevia.ergedd.event.ChatMessageEvent;
import com.lorvevia.ergedd.event.UserChangedEvent;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.track.TrackState;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.AiChatAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayLauncher;
import com.lorvevia.ergedd.util.AESUtil;
import com.lorvevia.ergedd.util.AudioPlayUtil;
import com.lorvevia.ergedd.util.BitmapUtil;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.OkHttpSSEManager;
import com.lorvevia.ergedd.util.ThreadPoolUtil;
import com.lorvevia.ergedd.util.ToastUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.permission.PermissionHelperKt;
import com.lorvevia.ergedd.view.chat.ChatConfigManager;
import com.lorvevia.ergedd.view.chat.ChatUtil;
import com.lorvevia.ergedd.view.dialog.MengMengDaDialog;
import com.lorvevia.ergedd.view.dialog.VipRightsDialog;
import com.lorvevia.ergedd.view.login.listener.LoginDismissCallback;
import com.lorvevia.ergedd.view.login.listener.LoginSuccessCallback;
import com.lorvevia.track.TrackSdk;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.FileDescriptor;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Nearly all state is held in public mutable fields that touch handlers, network callbacks and
 * engine callbacks read and write, so a change to one flag can alter several flows at once.
 */
public class AiChatActivity extends UIBaseActivity {
    /**
     * Comma-separated list of channel substrings read from the app settings. It stays null until
     * loadAppSettings succeeds, and until then isChannelRestricted returns false, so no login is
     * forced.
     */
    public String loginChannels;

    @BindView(R.id.aichat_bg_img)
    public ImageView topBgImgView;
    @BindView(R.id.aichat_bg_img_svga)
    public SVGAImageView topBgImgSvgaView;
    @BindView(R.id.aichat_bg_img_svga_img)
    public ImageView topBgImgSvgaImgView;
    @BindView(R.id.aichat_watch)
    public ImageView watchView;
    @BindView(R.id.aichat_vip)
    public ImageView aichatVip;
    @BindView(R.id.aichat_riddle)
    public ImageView aichatRiddle;
    @BindView(R.id.aichat_tips_txt)
    public TextView tipsTxtView;
    @BindView(R.id.aichat_recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.aichat_gradient)
    public View gradientView;
    @BindView(R.id.aichat_bottom_lay)
    public View bottomLay;

    @BindView(R.id.chat_recoder_lay)
    public View recoderLay;
    @BindView(R.id.aichat_recoder_bottom_lay)
    public View recoderBottomLay;
    @BindView(R.id.aichat_recoder_send_tips)
    public View sendTipsView;
    @BindView(R.id.aichat_recoder_cancel_img)
    public ImageView cancelImageView;
    @BindView(R.id.aichat_recoder_cancel_tips)
    public View cancelTipsView;
    @BindView(R.id.aichat_recoder_svgaimage)
    public SVGAImageView svgaImageView;
    @BindView(R.id.aichat_speek_lay)
    public View speekLayView;

    @BindView(R.id.loading_progress)
    public View loadingView;
    @BindView(R.id.net_error_ly)
    public View netLay;
    @BindView(R.id.img_network_error_default)
    public ImageView networkErrorImgView;
    @BindView(R.id.network_error_title)
    public TextView networkErrorTxtView;

    @BindView(R.id.aichat_lyTopBgBar)
    public View titleBarView;
    @BindView(R.id.aichat_container)
    public View containerView;

    @BindView(R.id.aichat_mengmengda)
    public ImageView mIvMengMengDaIcon;

    @BindView(R.id.kalacreate_funcation_introduce_chat)
    public SVGAImageView funIntrChatSvgaView;
    @BindView(R.id.kalacreate_funcation_introduce_call)
    public SVGAImageView funIntrCallSvgaView;

    /**
     * Set once the two-part intro has begun in this activity; sendOpeningMessage reads it so the
     * calling tip is skipped when the intro already played.
     */
    public boolean funIntrStarted;
    /**
     * True while the intro animation or its audio is running. Opening messages, replays and the
     * settings dialog all wait on it, and endFunIntro clears it.
     */
    public boolean funIntrShowing;
    /**
     * Set by loadHistory once it has chosen an opening action. sendOpeningMessage does nothing
     * until this is true, so an intro that ends early cannot speak before history has loaded.
     */
    public boolean welcomeShown;
    /**
     * Set when the newest stored message is not a greeting, so that sendOpeningMessage asks the
     * model for a reply instead of replaying text.
     */
    public boolean needAutoReply;
    /**
     * Volatile so the check in requestLogin sees a clear made by the dismiss callback.
     */
    public volatile boolean loginInProgress = false;

    public AudioManager audioManager = null;
    public AudioManager.OnAudioFocusChangeListener audioFocusListener = null;
    public SpeechEngine asrEngine = null;
    public SpeechEngine.SpeechListener asrListener = null;
    public Handler handler = new Handler();
    /**
     * The delayed runnable that starts recognition 100 ms after the press; stopRecording removes
     * it when the finger lifts before it runs.
     */
    public Runnable startAsrRunnable = null;
    /**
     * True only from the moment the delayed runnable has run until stopRecording; it decides
     * whether a release ends recognition or only cancels it.
     */
    public boolean asrStarted = false;
    public SpeechEngine ttsEngine = null;
    public SpeechEngine.SpeechListener ttsListener = null;
    /**
     * Set by speakText once the synthesis engine accepts its reset. Error callbacks, stopAsr and
     * resumeAsr read or clear it.
     */
    public boolean ttsActive;
    /**
     * Despite the name, pauseAsr and resumeAsr set this flag when they pause and resume the
     * synthesis engine, and replayMessage uses it to toggle playback of the selected message.
     */
    public boolean asrPaused;
    public boolean audioFocusGranted = false;
    public Vibrator vibrator;

    public String cartoonId;
    public ChatRemainModel remainModel;
    public ChatCartoonsModel cartoon;
    /**
     * Millisecond timestamp taken once in onCreate and sent with every recordChat call, which
     * groups the logged turns of one visit.
     */
    public String sessionStamp;

    /**
     * Page size for local history; a page shorter than this marks the end of history, for example
     * 37 of 100 rows sets noMoreHistory.
     */
    public int pageSize = 100;
    public boolean historyLoading;
    public boolean noMoreHistory;
    /**
     * True while the finger is at or below the top of the recording panel; releasing there sends
     * the speech, and moving above it switches to cancel.
     */
    public boolean releaseToSend = true;
    /**
     * Screen Y of the top of the recording panel, measured lazily; 0 means it has not been
     * measured since the last press or stop.
     */
    public int recordBottomY;

    public AiChatAdapter adapter;
    /**
     * Adapter position of the greeting message, later selected while the greeting is spoken; -1
     * means none.
     */
    public int greetingIndex = -1;
    public String welcomeText;
    public MediaPlayer mediaPlayer = null;

    public boolean paused;

    public AppSettingConfigModel appSettingConfig;

    public String logTag = "AiChatActivity";
    public boolean showVipAfterLogin;
    public VipRightsDialog vipRightsDialog;

    /**
     * Entry point; the cartoon id extra is required, and onCreate finishes at once when it is
     * empty.
     */
    public static void start(Context context, String cartoonId) {
        Intent starter = new Intent(context, AiChatActivity.class);
        starter.putExtra("cartoonId", cartoonId);

        context.startActivity(starter);
    }

    /**
     * Does nothing until the cartoon detail has loaded. A VIP sees the rights dialog; anyone else
     * is sent to the purchase page.
     */
    @OnClick(R.id.aichat_vip)
    public void onVipClicked(View view) {
        if (cartoon == null) {
            return;
        }
        if (Utility.isNetWorkError(this)) {
            ToastUtils.showShort(getString(R.string.check_network));
            return;
        }
        Utility.disableFor200m(view);
        TrackSdk.onEvent("ai", "function_click", "vip");

        User user = User.getCurrent();
        if (user != null && user.isVip()) {
            showVipRights();
        } else {
            openVipPage();
        }
    }

    /**
     * Pauses and resets the synthesis engine, resets the MediaPlayer and clears the highlighted
     * message. Exceptions are swallowed so it can be called from focus loss, onPause and each new
     * press without guarding.
     */
    public final void stopAllPlayback() {
        try {
            pauseAsr();
            stopAsr();
            stopPlayer();
            if (adapter != null) {
                adapter.selectPosition(-1);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Needs both the cartoon and the remaining-quota model, which only exist after the startup
     * chain has finished.
     */
    @OnClick(R.id.aichat_tel)
    public void onTelClicked(View view) {
        Utility.disableFor200m(view);
        if (cartoon == null || remainModel == null) {
            return;
        }

        if (isChannelRestricted()) {
            requestLogin();
            return;
        }
        
        User user = User.getCurrent();
        // Tracking label: "vip" or "free", changed to "limited" below when the quota check fails,
        // and sent as e.g. "free_call".
        String isVip = (user != null && user.isVip()) ? "vip" : "free";

        stopAllPlayback();
        // Without record permission this asks for it with shouldStartCall set, so a grant opens
        // the call screen straight away.
        if (PermissionHelperKt.hasRecordAudioPermission(AppContext.getApplication())) {
            if (ChatUtil.isCanCall(remainModel)) {
                AiChatTelActivity.start(mActivity, cartoon, remainModel);
            } else {
                isVip = "limited";
                openVipPage();
            }
        } else {
            requestRecordAudio(true);
        }

        // Example: cartoonId "12" and name "Bear" give location "12_" followed by the truncated
        // name. The null check matters because this line runs even when the permission request
        // path was taken.
        String loc = cartoonId + "_" + TrackState.INSTANCE.truncate(cartoon != null ? cartoon.name : "");
        TrackSdk.onEvent("ai", "aichat_click", isVip + "_call", "", "", loc, "");
    }

    @OnClick(R.id.aichat_watch)
    public void onWatchClicked(View view) {
        Utility.disableFor200m(view);
        
        // When the channel forces login for guests, the click opens login instead of the watch
        // screen.
        if (isChannelRestricted()) {
            requestLogin();
            return;
        }
        
        if (cartoon != null) {
            AiChatWatchActivity.start(mActivity, cartoon);
        }
        TrackSdk.onEvent("ai", "function_click", "aico");
    }

    @OnClick(R.id.aichat_riddle)
    public void onRiddleClick(View view) {
        Utility.disableFor200m(view);
        if (cartoon == null) {
            return;
        }
        if (Utility.isNetWorkError(this)) {
            ToastUtils.showShort(getString(R.string.check_network));
            return;
        }
        TrackSdk.onEvent("ai", "function_click", "griddle");
        
        // The click is tracked before the login check, so guest clicks on restricted channels are
        // still counted.
        if (isChannelRestricted()) {
            requestLogin();
            return;
        }
        
        AiChatRiddleActivity.start(this, cartoon);
    }

    /**
     * The order matters: an empty cartoon id exits before any engine work, the speech environment
     * is prepared before initChatScreen creates engines, and the top bar starts with the default
     * white navigation colour until the cartoon colour is known.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_chat);
        ButterKnife.bind(this);

        AppPreferences.getInstance(this).updateMengmengdaActiveDay();

        cartoonId = getIntent().getStringExtra("cartoonId");
        if (TextUtils.isEmpty(cartoonId)) {
            exitPage();
            return;
        }
        sessionStamp = "" + System.currentTimeMillis();

        SpeechEngineGenerator.PrepareEnvironment(getApplicationContext(), getApplication());
        loadAppSettings();
        initViews();
        setTopBarColor(null);
        loadPage();
    }

    /**
     * Runs on a pool thread and starts two requests at once: app settings and a check call. A
     * CountDownLatch of 2 is counted down once in every success and failure callback, so the await
     * returns only after both have finished, and then the dialog decision runs with both results.
     */
    public final void loadAppSettings() {
        ThreadPoolUtil.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // A one-element array so the anonymous callback can write a result that the
                    // waiting thread reads after the latch opens.
                    final boolean [] shouldShowMengmengdaIcon = {false};
                    CountDownLatch latch = new CountDownLatch(2);
                    RetrofitAdapter.getInstance().create(SettingApi.class).getAppSettingConfig("ai")
                            .enqueue(new BaseApiListener<List<SettingModel>>() {
                                @Override
                                public void onApiSuccess(List<SettingModel> response) {
                                    if (response != null) {
                                        appSettingConfig = new AppSettingConfigModel(response);
                                        String floatImage = appSettingConfig.getValue(appSettingConfig.getAi_float_image());
                                        // Stored here so that later touches and clicks can apply
                                        // the channel login rule.
                                        loginChannels = appSettingConfig.getValue(appSettingConfig.getAi_login_channel_strings());

                                        showMengmengdaIcon();
                                        Log.i(logTag, "onApiSuccess floatImage:" + floatImage);
                                    }

                                    latch.countDown();
                                }

                                @Override
                                public void onApiFailure(ApiErrorMessage errorMessage) {
                                    Log.i(logTag, "onApiFailure");
                                    latch.countDown();
                                }
                            });

                    RetrofitAdapter.getInstance().create(ChatApi.class).getMengMengDaCheck()
                            .enqueue(new BaseApiListener<Object>() {
                                @Override
                                public void onApiSuccess(Object response) {
                                    // A non-null body sets the flag to false, so
                                    // showMengmengdaDialog returns at its first check; a null body
                                    // allows the dialog. On failure the flag keeps its false start
                                    // value.
                                    if (response != null) {
                                        shouldShowMengmengdaIcon[0] = false;
                                    } else {
                                        shouldShowMengmengdaIcon[0] = true;
                                    }

                                    latch.countDown();
                                    Log.i(logTag, "接口2 完成 onApiSuccess :" + response);
                                }

                                @Override
                                public void onApiFailure(ApiErrorMessage errorMessage) {
                                    latch.countDown();
                                    Log.i(logTag, "接口2 完成 onApiFailure ");
                                }
                            });

                    // Wait for both calls to complete
                    latch.await();
                    Log.i(logTag, "两个接口都请求完成");
                    // Runs on the pool thread after both callbacks. If the settings call failed,
                    // appSettingConfig is still null and the dialog method returns early.
                    showMengmengdaDialog(shouldShowMengmengdaIcon[0]);

                } catch (Throwable ignored) {
                }

            }
        });
    }

    /**
     * Shows the corner icon only when the image URL is non-empty and the show setting is exactly
     * "1"; otherwise it keeps the GONE state set in initViews.
     */
    public final void showMengmengdaIcon() {
        // 点亮萌萌哒图标
        try {
            if (appSettingConfig == null) {
                return;
            }
            String mIcon = appSettingConfig.getValue(appSettingConfig.getAi_take_button_image());
            String isShow = appSettingConfig.getValue(appSettingConfig.getAi_take_button_show());
            if (!TextUtils.isEmpty(mIcon) && TextUtils.equals("1", isShow)) {
                mIvMengMengDaIcon.setVisibility(View.VISIBLE);
                ImageDisplayer.displayImage(mIcon, mIvMengMengDaIcon, false);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Synchronized and checked in this order: check result, settings present, image and URL
     * present, intro not showing, master switch "1", show count, active days, VIP dialog not open,
     * activity alive. Example: a count of 1 with 3 active days is blocked, with 4 active days it
     * is shown; a count of 0 skips the active-day test; a count of 2 or more never shows.
     */
    public final synchronized void showMengmengdaDialog(boolean shouldShowMengmengdaIcon) {
        try {
            if (!shouldShowMengmengdaIcon) {
                Log.i(logTag, "已被领取过，不弹窗了");
                return;
            }

            if (appSettingConfig == null) {
                return;
            }

            String mIcon = appSettingConfig.getValue(appSettingConfig.getAi_float_image());
            String mUrl = appSettingConfig.getValue(appSettingConfig.getAi_float_url());
            if (TextUtils.isEmpty(mIcon) || TextUtils.isEmpty(mUrl)) {
                Log.i(logTag, "萌萌哒弹窗素材为空");
                return;
            }

            if (funIntrShowing) {
                Log.i(logTag, "萌萌哒弹窗展示正在展示新手引导，不再展示");
                return;
            }

            // 总开关，不为1则不展示
            if (!TextUtils.equals("1", appSettingConfig.getValue(appSettingConfig.getAi_float_show()))) {
                Log.i(logTag, "萌萌哒弹窗配置关闭，不再展示");
                return;
            }

            // 最大展示次数已经超过两次了，不再展示
            int showCount = AppPreferences.getInstance(this).getMengmengdaShowCount();
            if (showCount >= 2) {
                Log.i(logTag, "萌萌哒弹窗展示次数已经超过两次了，不再展示");
                return;
            }

            // count！=0 && 活跃天数 <= 3 不展示
            if (showCount != 0) {
                int activeDayCount = AppPreferences.getInstance(this).getMengmengdaActiveDayCount();
                if (activeDayCount <= 3) {
                    Log.i(logTag, "萌萌哒弹窗未满足3天活跃天数，不再展示");
                    return;
                }
            }

            if (vipRightsDialog != null && vipRightsDialog.isShowing()) {
                Log.i(logTag, "萌萌哒弹窗vip弹窗正在展示，不再展示");
                return;
            }

            if (!isFinishing() && !isDestroyed()) {
                MengMengDaDialog.newInstance(mIcon, mUrl)
                        .show(getSupportFragmentManager(), MengMengDaDialog.class.getSimpleName());
            }
        } catch (Throwable t) {

        }
    }

    /**
     * Hides all chat views until initChatScreen shows them. It also creates the single
     * MediaPlayer, builds the touch, focus and engine listeners, and starts the intro if ChatUtil
     * reports it is due.
     */
    public final void initViews() {
        mediaPlayer = new MediaPlayer();
        watchView.setVisibility(View.GONE);
        topBgImgView.setVisibility(View.GONE);
        topBgImgSvgaView.setVisibility(View.GONE);
        topBgImgSvgaImgView.setVisibility(View.GONE);
        tipsTxtView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        gradientView.setVisibility(View.GONE);
        bottomLay.setVisibility(View.GONE);
        recoderLay.setVisibility(View.GONE);
        aichatVip.setVisibility(View.GONE);
        aichatRiddle.setVisibility(View.GONE);

        netLay.setVisibility(View.GONE);
        networkErrorImgView.setVisibility(View.GONE);
        networkErrorTxtView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        // Press-and-hold recording. DOWN resets the cancel state and starts talking, UP and CANCEL
        // both go through stopRecording, which sends or cancels based on releaseToSend, and MOVE
        // updates that flag.
        speekLayView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                
                // The check runs on every event of a gesture, so requestLogin can be called
                // several times; its loginInProgress flag keeps it to one dialog.
                if (isChannelRestricted()) {
                    // 需要提前拦截
                    requestLogin();
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    recordBottomY = 0;
                    releaseToSend = true;

                    startTalk();
                    // Consuming DOWN is required for the view to receive the MOVE and UP events
                    // that follow.
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    stopRecording();
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopRecording();
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    updateCancelState(event);
                }

                return false;
            }
        });

        // Permanent loss stops playback and clears audioFocusGranted. Transient loss only stops
        // playback. Gains are ignored, because speakText asks for focus again before each
        // utterance.
        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS:
                        stopAllPlayback();
                        audioFocusGranted = false;
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        stopAllPlayback();
                        break;

                    default:
                        break;
                }
            }
        };
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        // Both listeners only forward to onTtsMessage and onAsrMessage. They are attached in
        // initTtsEngine and initAsrEngine only when engine init succeeds.
        ttsListener = new SpeechEngine.SpeechListener() {
            @Override
            public void onSpeechMessage(int type, byte[] data, int len) {
                onTtsMessage(type, data, len);
            }
        };
        asrListener = new SpeechEngine.SpeechListener() {
            @Override
            public void onSpeechMessage(int type, byte[] data, int len) {
                onAsrMessage(type, data, len);
            }
        };

        try {
            SVGAParser parser = new SVGAParser(getApplicationContext());
            // Decodes the looping animation shown inside the recording panel; a decode failure
            // leaves the panel without an animation.
            parser.decodeFromAssets("ai_chat_record.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    svgaImageView.setImageDrawable(drawable);
                    svgaImageView.startAnimation();
                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception ignored) {

        }

        updateVipIcon(User.getCurrent());

        // Intro sequence: the chat animation and its clip play first, then the call animation and
        // its clip, then endFunIntro. Every failure branch, such as a decode error or an
        // exception, also calls endFunIntro, so funIntrShowing is cleared and the deferred opening
        // message can run.
        if (ChatUtil.isShowFunIntr()) {
            // Called before decoding starts, at the same point where the local flags are set.
            ChatUtil.setShowFunIntr();
            funIntrStarted = true;
            funIntrShowing = true;
            funIntrChatSvgaView.setVisibility(View.VISIBLE);
            funIntrCallSvgaView.setVisibility(View.GONE);
            try {
                SVGAParser parser = new SVGAParser(getApplicationContext());
                parser.decodeFromAssets("fun_intr_chat.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        funIntrChatSvgaView.setImageDrawable(drawable);
                        funIntrChatSvgaView.startAnimation();
                        // playAudioFile resets speech and the player first, and it runs the
                        // callback on completion, on a player error or on an exception, so the
                        // chain moves on even when a clip fails.
                        playAudioFile(true, "chat_fun_chat.mp3", new CompletionCallback() {
                            @Override
                            public void onCompletion() {
                                try {
                                    funIntrChatSvgaView.setVisibility(View.GONE);
                                    funIntrCallSvgaView.setVisibility(View.VISIBLE);
                                    SVGAParser callParser = new SVGAParser(getApplicationContext());
                                    callParser.decodeFromAssets("fun_intr_call.svga", new SVGAParser.ParseCompletion() {
                                        @Override
                                        public void onComplete(SVGAVideoEntity videoItem) {
                                            SVGADrawable callDrawable = new SVGADrawable(videoItem);
                                            callDrawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            funIntrCallSvgaView.setImageDrawable(callDrawable);
                                            funIntrCallSvgaView.startAnimation();
                                            playAudioFile(true, "chat_fun_call.mp3", new CompletionCallback() {
                                                @Override
                                                public void onCompletion() {
                                                    endFunIntro();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError() {
                                            endFunIntro();
                                        }
                                    });
                                } catch (Exception ignored) {
                                    endFunIntro();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        endFunIntro();
                    }
                });
            } catch (Exception ignored) {
                endFunIntro();
            }
        } else {
            // The intro views are also hidden here, because the layout may show them by default.
            funIntrShowing = false;
            funIntrChatSvgaView.setVisibility(View.GONE);
            funIntrCallSvgaView.setVisibility(View.GONE);
        }
    }

    /**
     * A null user falls back to the stored current user; login callbacks pass the fresh user
     * directly.
     */
    public final void updateVipIcon(User user) {
        if (user == null) {
            user = User.getCurrent();
        }
        if (user != null && user.isVip()) {
            aichatVip.setImageResource(R.drawable.icon_aichat_vip_on);
        } else {
            aichatVip.setImageResource(R.drawable.icon_aichat_vip_off);
        }
    }

    /**
     * With no network it shows the error views and stops; otherwise it starts the startup chain
     * with the loading overlay shown.
     */
    public final void loadPage() {
        if (Utility.isNetWorkError(this)) {
            showNetworkError();
            ToastUtils.showShort(getString(R.string.check_network));
            return;
        }
        setLoadingState(true);
        requestConfig();
    }

    /**
     * The loading spinner lives inside netLay, so both are toggled together, and the call is
     * posted to the UI thread when made from a callback thread.
     */
    public final void setLoadingState(boolean loading) {
        if (ThreadUtils.isMainThread()) {
            netLay.setVisibility(loading ? View.VISIBLE : View.GONE);
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    netLay.setVisibility(loading ? View.VISIBLE : View.GONE);
                    loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    /**
     * A payload with a non-empty key moves on to the quota request. That same key is later read
     * back as the token for the streaming chat request, so the chat cannot proceed without it.
     */
    public final void requestConfig() {
        ChatConfigManager.getThreadInstance().requestConfig(new ChatConfigManager.ChatConfigListener() {
            @Override
            public void onConfigListener(AESUtil.PayLoadModel payLoadModel) {
                if (payLoadModel != null && !TextUtils.isEmpty(payLoadModel.key)) {
                    loadChatRemain();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setLoadingState(false);
                            showNetworkError();
                        }
                    });
                }
            }
        });
    }

    /**
     * remainModel feeds the ChatUtil.isCanChat and ChatUtil.isCanCall checks made on each talk and
     * call press.
     */
    public final void loadChatRemain() {
        ChatApi chatApi = RetrofitAdapter.getInstance().create(ChatApi.class);
        chatApi.getChatRemain().enqueue(new BaseApiListener<ChatRemainModel>() {
            @Override
            public void onApiSuccess(ChatRemainModel response) {
                if (response != null) {
                    remainModel = response;
                    ChatUtil.cleanChatRemain();
                    loadCartoonDetail();
                } else {
                    setLoadingState(false);
                    showNetworkError();
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                setLoadingState(false);
                showNetworkError();
            }
        });
    }

    /**
     * The loading overlay is hidden before the null check, so a failure leaves only the error
     * views visible.
     */
    public final void loadCartoonDetail() {
        ChatApi chatApi = RetrofitAdapter.getInstance().create(ChatApi.class);
        chatApi.getChatCartoonsDetail(cartoonId).enqueue(new BaseApiListener<ChatCartoonsModel>() {
            @Override
            public void onApiSuccess(ChatCartoonsModel cartoon) {
                setLoadingState(false);
                if (cartoon != null) {
                    AiChatActivity.this.cartoon = cartoon;

                    initChatScreen();
                } else {
                    showNetworkError();
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                setLoadingState(false);
                showNetworkError();
            }
        });
    }

    /**
     * Every engine attribute must be present. Without them the page closes instead of showing a
     * chat that cannot talk.
     */
    public final void initChatScreen() {
        if (cartoon == null
                || cartoon.attributes == null
                || cartoon.attributes.asr == null
                || cartoon.attributes.tts == null
                || cartoon.attributes.llm == null
                || remainModel == null) {
            exitPage();
            return;
        }

        // showChatViews must run before loadHistory, because it creates the adapter that
        // loadHistory reads.
        showChatViews();
        setTopBarColor(cartoon.bg_color);
        initAsrEngine(cartoon.attributes.asr);
        initTtsEngine(cartoon.attributes.tts);
        loadHistory();
    }

    /**
     * Creates the adapter and wires its callbacks: taps on messages replay text or recorded audio,
     * and taps on content cards open albums, videos, audio lists or search.
     */
    public final void showChatViews() {
        watchView.setVisibility(View.VISIBLE);
        topBgImgView.setVisibility(View.VISIBLE);
        tipsTxtView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        gradientView.setVisibility(View.VISIBLE);
        bottomLay.setVisibility(View.VISIBLE);
        aichatVip.setVisibility(View.VISIBLE);

        containerView.setBackgroundColor(Utility.parseColor(cartoon.bg_color));
        loadBackground();

        gradientView.setBackground(BitmapUtil.getGradientDrawable(cartoon.bg_color));

        // The riddle button appears only when support_riddle equals exactly 1.
        if (cartoon.support_riddle == 1) {
            aichatRiddle.setVisibility(View.VISIBLE);
        } else {
            aichatRiddle.setVisibility(View.GONE);
        }

        final WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Item animations are turned off, since messages are added, replaced and prepended often.
        recyclerView.setItemAnimator(null);
        adapter = new AiChatAdapter(this, cartoon.avatar, new AiChatAdapter.ChatActionListener() {
            @Override
            public void onQueryClick(String query) {
                openSearch(query);
            }

            @Override
            public void onAlbumClick(Album album, String trackName) {
                openAlbum(album, trackName);
            }

            @Override
            public void onAudioListClick(List<AudioModel> list, int position, AudioModel selectedAudio, String trackName) {
                playAudioList(list, position, selectedAudio, trackName);
            }

            // Text replay is ignored during the intro, for messages ChatUtil marks as not
            // replayable, or for empty text. hasNext is passed on as replayMessage's fromHistory
            // flag.
            @Override
            public void onMessageSelected(ChatMsgModel msgModel, boolean hasNext) {
                if (funIntrShowing) {
                    return;
                }
                if (msgModel == null || !ChatUtil.isShowRePlay(msgModel) || TextUtils.isEmpty(msgModel.getMsg())) {
                    return;
                }
                if (Utility.isNetWorkError(AppContext.getApplication())) {
                    ToastUtils.showShort(getString(R.string.check_network_one));
                    return;
                }
                replayMessage(msgModel, hasNext);
            }

            @Override
            public void onSearchAlbumClick(SearchAudioAlbumModel searchAudioAlbumModel, String trackName) {
                openAudioAlbum(searchAudioAlbumModel, trackName);
            }

            @Override
            public void onVideoClick(VideoModel video, String trackName) {
                openVideo(video, trackName);
            }

            // Replays the user's own recorded speech, which needs an existing recognition audio
            // file.
            @Override
            public void onMessageRetry(ChatMsgModel msgModel, boolean hasNext) {
                if (funIntrShowing) {
                    return;
                }
                if (msgModel == null || !ChatUtil.isShowRePlay(msgModel) || !msgModel.isExistASRAudio()) {
                    return;
                }
                if (Utility.isNetWorkError(AppContext.getApplication())) {
                    ToastUtils.showShort(getString(R.string.check_network_one));
                    return;
                }
                playMessage(msgModel, hasNext);
            }
        });
        recyclerView.setAdapter(adapter);

        // Loads older messages when the list is scrolled upward, dy < 0, and the first visible
        // position is below 4. Example: position 2 with dy -8 loads; position 2 with dy 8 does
        // not. The historyLoading and noMoreHistory flags stop repeated or useless requests.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (adapter.getItemCount() == 0) {
                    return;
                }
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                if (noMoreHistory || historyLoading) {
                    return;
                }

                // Load older messages when scrolling up near the top
                if (firstPosition < 4 && dy < 0) {
                    loadHistory();
                }
            }
        });
    }

    /**
     * A URL ending in "svga" is played as an animation; any other URL is loaded as a still image.
     * An empty URL hides both views.
     */
    public final void loadBackground() {
        if (cartoon == null || TextUtils.isEmpty(cartoon.bg_image)) {
            topBgImgView.setVisibility(View.GONE);
            topBgImgSvgaView.setVisibility(View.GONE);
            return;
        }

        if (cartoon.bg_image.endsWith("svga")) {
            try {
                topBgImgView.setVisibility(View.GONE);
                topBgImgSvgaView.setVisibility(View.VISIBLE);

                SVGAParser parser = new SVGAParser(getApplicationContext());
                parser.decodeFromURL(new URL(cartoon.bg_image), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NonNull SVGAVideoEntity value) {
                        SVGADrawable drawable = new SVGADrawable(value);
                        drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        topBgImgSvgaView.setImageDrawable(drawable);
                        topBgImgSvgaView.startAnimation();
                    }

                    @Override
                    public void onError() {

                    }
                });
            } catch (Exception ignored) {

            }
        } else {
            topBgImgView.setVisibility(View.VISIBLE);
            topBgImgSvgaView.setVisibility(View.GONE);
            ImageDisplayer.displayImage(cartoon.bg_image, topBgImgView, false);
        }
    }

    /**
     * Resets the bar each call: empty input uses the white navigation colour, anything else is
     * passed as a colour string, as the grey values set during recording. Errors, such as a bad
     * colour string, are swallowed.
     */
    public final void setTopBarColor(String bgColor) {
        try {
            if (TextUtils.isEmpty(bgColor)) {
                ImmersionBar.with(this)
                        .reset()
                        .titleBarMarginTop(titleBarView)
                        .autoDarkModeEnable(true)
                        .statusBarDarkFont(true)
                        .navigationBarColor(R.color.white)
                        .init();
            } else {
                ImmersionBar.with(this)
                        .reset()
                        .titleBarMarginTop(titleBarView)
                        .autoDarkModeEnable(true)
                        .statusBarDarkFont(true)
                        .navigationBarColor(bgColor)
                        .init();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Loads one page of local messages for this cartoon, using the adapter's current item count as
     * the offset. The first page also decides the opening action: a new local welcome, a replay of
     * the stored greeting, or an automatic reply.
     */
    public final void loadHistory() {
        if (historyLoading) {
            return;
        }
        historyLoading = true;
        int lastPosition = adapter.getItemCount();
        ChatUtil.getChatMsgData(cartoon.id, pageSize, lastPosition, new ChatUtil.OnLoadChatMsgListener() {
            @Override
            public void onFail() {
                historyLoading = false;
            }

            @Override
            public void onSuccess(List<ChatMsgModel> msgsArray) {
                historyLoading = false;

                boolean needWelcome = false;
                String welcome = null;
                boolean needAutoReply = false;
                // A null, empty or short page marks the end of history, so the scroll listener
                // stops asking.
                if (msgsArray == null || msgsArray.size() == 0 || msgsArray.size() < pageSize) {
                    noMoreHistory = true;
                }
                // Nothing stored and an empty list: the welcome text from the cartoon config is
                // added as a local message and becomes the greeting to speak. If there is no
                // welcome text, nothing is added and no opening runs.
                if (msgsArray == null || msgsArray.size() == 0) {
                    if (adapter.getItemCount() == 0) {
                        if (cartoon != null
                                && cartoon.conversation != null
                                && cartoon.conversation.welcome_message != null
                                && !TextUtils.isEmpty(cartoon.conversation.welcome_message)) {
                            welcome = cartoon.conversation.welcome_message;
                            ChatMsgModel msg = ChatUtil.createChatMsg(cartoon.id, "assistant", welcome, true, null, null);
                            greetingIndex = adapter.addMessageIndexed(msg, false);
                            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                            welcomeShown = true;
                            welcomeText = welcome;
                            sendOpeningMessage();
                        }
                        return;
                    }
                } else {
                    // On the first page only, the newest message is the last element, the one
                    // shown at the bottom. Its text is replayed if it is a greeting; otherwise an
                    // automatic reply is requested.
                    if (adapter.getItemCount() == 0) {
                        ChatMsgModel lastMsg = msgsArray.get(msgsArray.size() - 1);
                        if (lastMsg != null && lastMsg.isGreet() && !TextUtils.isEmpty(lastMsg.getMsg())) {
                            welcome = lastMsg.getMsg();
                            // On the first page the adapter starts empty, so the list index is the
                            // adapter position too.
                            greetingIndex = msgsArray.size() - 1;
                            needWelcome = true;
                        } else {
                            needAutoReply = true;
                        }
                    }
                }

                if (adapter.getItemCount() == 0) {
                    adapter.setData(msgsArray);
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                } else {
                    // Later pages are only prepended, and they never trigger an opening action.
                    adapter.prependMessages(msgsArray);
                }

                if (needWelcome && !TextUtils.isEmpty(welcome)) {
                    welcomeShown = true;
                    welcomeText = welcome;
                    sendOpeningMessage();
                } else if (needAutoReply) {
                    welcomeShown = true;
                    AiChatActivity.this.needAutoReply = true;
                    sendOpeningMessage();
                }
            }
        });
    }

    /**
     * Plays at most one opening action, in priority order: the one-time calling tip, only if the
     * intro did not start this session; then the welcome text; then an automatic model reply. It
     * waits while the intro is showing or before history has decided, and endFunIntro calls it
     * again.
     */
    public final void sendOpeningMessage() {
        try {
            if (funIntrShowing || !welcomeShown) {
                return;
            }
            if (!funIntrStarted && ChatUtil.isShowFunCallingIntr()) {
                ChatUtil.setShowFunCallingIntr();
                String msgCont = "小朋友，我可以帮你找动画片啦。快来试试吧，对我说：我想看小猪佩奇！";
                // Language "2" switches the tip to its English text.
                if ("2".equals(cartoon.language)) {
                    msgCont = "Hey kiddo, I can help you find cartoons. Come on, give it a try and say to me: I want to watch Peppa Pig!";
                }
                ChatMsgModel msgModel = ChatUtil.createChatMsg(cartoon.id, "assistant", msgCont, false, null, null);
                adapter.addMessage(msgModel, false);
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                speakText(msgCont);
            } else if (!TextUtils.isEmpty(welcomeText)) {
                adapter.selectPosition(greetingIndex);
                speakText(welcomeText);
            } else if (needAutoReply) {
                requestLlmReply(true, true);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * A blocked album shows a toast instead of opening. trackName is not used here.
     */
    public final void openAlbum(Album album, String trackName) {
        if (album == null) {
            return;
        }

        try {
            if (ShieldManager.sharedInstance().isAlbumShielded(album.getId())) {
                ToastUtils.showShort(R.string.shield_describe_video_album);
                return;
            }

            VideoAlbumActivity.startWithSearchLogCommit(mActivity, album, album.getName(), album.getVideo_count(), 0, false);
        } catch (Exception ignored) {

        }
    }

    /**
     * Playback is refused when the audio or its playlist is blocked. Offline it is allowed only if
     * a finished download exists. A track that cannot be played opens the VIP page. Otherwise
     * playback starts with this cartoon's id and the track name as the source path, the list
     * update event is posted, and the lyrics screen opens.
     */
    public final void playAudioList(List<AudioModel> songs, int audioIndex, AudioModel audio, String trackName) {
        if (audio == null) {
            return;
        }

        try {
            boolean isShielded = ShieldManager.sharedInstance().isAudioAlbumShielded(audio.getId()) || (audio.getPlaylists() != null && ShieldManager.sharedInstance().isAudioShielded(audio.getPlaylists().getId()));

            if (isShielded) {
                ToastUtils.showShort(R.string.shield_describe_audio);
                return;
            }

            AudioDownloadInfo audioDownloadInfo = null;
            try {
                audioDownloadInfo = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForId(audio.getId());
            } catch (Exception ignored) {

            }
            boolean isDownloaded = (audioDownloadInfo != null && audioDownloadInfo.is_finished());

            if (!Utility.isNetWorkOk(AppContext.getApplication())) {
                if (!isDownloaded) {
                    return;
                }
            }

            if (audio.isCanPlay()) {
                AudioListUpdateEvent event = new AudioListUpdateEvent(songs, audioIndex, "", 0);
                AudioPathModel pm = new AudioPathModel();
                if (cartoon != null) {
                    pm.p1 = "" + cartoon.id;
                }
                pm.tn = trackName;

                AudioPlayUtil.play(mActivity, songs, audioIndex, "", 0, 0, false, pm);
                EventBus.getDefault().post(event);
                LrcActivity.start(mActivity);
            } else {
                openVipPage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays when online, or offline when a finished download exists on disk and the video is
     * cached, downloaded or of download_type 1. Example: offline with a cached, finished download
     * plays; offline with no local copy shows a toast. Videos that cannot be played open the VIP
     * page.
     */
    public final void openVideo(VideoModel video, String trackName) {
        if (video == null) {
            return;
        }
        try {
            boolean isShielded = ShieldManager.sharedInstance().isVideoShielded(video.getId())
                    || (video.getAlbums() != null && ShieldManager.sharedInstance().isAlbumShielded(video.getAlbums().getId()));

            if (isShielded) {
                ToastUtils.showShort(R.string.shield_describe_video);
                return;
            }

            VideoDownloadInfo videoDownloadInfo = null;
            try {
                videoDownloadInfo = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(video.getId());
            } catch (Exception ignored) {

            }
            boolean isDownloaded = (videoDownloadInfo != null && videoDownloadInfo.is_finished() && videoDownloadInfo.isExist());
            boolean isLocalAvailable = false;
            if (videoDownloadInfo != null) {
                if (videoDownloadInfo.isCached() || videoDownloadInfo.isDownloaded()) {
                    isLocalAvailable = true;
                }
            }
            if (video.getDownload_type() == 1) {
                isLocalAvailable = true;
            }
            if (Utility.isNetWorkOk(AppContext.getApplication()) || (isDownloaded && isLocalAvailable)) {

                if (video.isCanPlay()) {
                    VideoPlayLauncher.startVideo(mActivity, video);
                } else {
                    openVipPage();
                }
            } else {
                if (!isLocalAvailable) {
                    ToastUtils.showLong(R.string.play_in_net);
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Synchronized and guarded by loginInProgress so that repeated touches open one login dialog.
     * The flag is cleared only by the dismiss callback.
     */
    public final synchronized void requestLogin() {
        if (loginInProgress) {
            return;
        }
        loginInProgress = true;
        LoginDialogActivity.startLoginWithSource(this, new LoginSuccessCallback() {
            @Override
            public void loginSuccess(int source, User user) {
                updateVipIcon(user);
            }
        }, (source, message) -> onLoginFailed(source, message),
                new LoginDismissCallback() {
                    @Override
                    public void dismiss() {
                        loginInProgress = false;
                    }
                },
                null,
                "ai", true);
    }

    /**
     * Any failure reason shows the same toast.
     */
    private void onLoginFailed(int reasonId, String msg) {
        ToastUtil.showMessage(this, "登录失败");
    }

    /**
     * Returns true only for a guest, with no user or an empty uid, when the app channel contains
     * any of the configured entries as a substring. Example: entries "abc,xyz" and channel
     * "abc_01" are restricted. An empty setting or any error returns false.
     */
    public final boolean isChannelRestricted() {
        try {
            if (TextUtils.isEmpty(loginChannels)) {
                return false;
            }
            User user = User.getCurrent();
            if (user != null && !TextUtils.isEmpty(user.getUid())) {
                return false;
            }
            String[] channels = loginChannels.split(",");
            if (channels != null) {
                for (String channel : channels) {
                    if (ChannelUtil.getChannel().contains(channel)) {
                        return true;
                    }
                }
            }
        } catch (Throwable ignored) {

        }
        return false;
    }

    /**
     * When fromHistory is true and synthesis is active, a tap toggles it: it resumes if paused, or
     * shows loading and pauses if playing. Otherwise the MediaPlayer is reset and the message text
     * is spoken from the start.
     */
    public final void replayMessage(ChatMsgModel model, boolean fromHistory) {
        try {
            int index = adapter.indexOfMessage(model);
            stopPlayer();
            if (fromHistory && ttsActive) {
                if (asrPaused) {
                    adapter.selectPosition(index);
                    resumeAsr();
                } else {
                    adapter.showLoading();
                    pauseAsr();
                }
            } else {
                adapter.selectPosition(index);
                speakText(model.getMsg());
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * The same toggle for recorded speech on the MediaPlayer: with fromHistory set, it pauses if
     * playing or resumes if not. Otherwise it plays the message's recording and clears the
     * highlight when the recording ends or fails.
     */
    public final void playMessage(ChatMsgModel model, boolean fromHistory) {
        try {
            int index = adapter.indexOfMessage(model);
            if (fromHistory) {
                if (isMediaPlaying()) {
                    adapter.showLoading();
                    pauseMediaPlayer();
                } else {
                    adapter.selectPosition(index);
                    resumeMediaPlayer();
                }
            } else {
                adapter.selectPosition(index);
                playAudioFile(false, model.getAsrAudioPath(), new CompletionCallback() {
                    @Override
                    public void onCompletion() {
                        try {
                            adapter.selectPosition(-1);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Stops all playback first, so the microphone does not pick up the character's voice. Without
     * permission it asks for it, and a grant only opens the dialog; the user then has to press
     * again to talk.
     */
    public final void startTalk() {
        User user = User.getCurrent();
        String isVip = (user != null && user.isVip()) ? "vip" : "free";

        stopAllPlayback();
        if (PermissionHelperKt.hasRecordAudioPermission(AppContext.getApplication())) {
            if (ChatUtil.isCanChat(remainModel)) {
                startRecordingAsr();
            } else {
                isVip = "limited";
                openVipPage();
            }
        } else {
            requestRecordAudio(false);
        }

        String loc = cartoonId + "_" + TrackState.INSTANCE.truncate(cartoon != null ? cartoon.name : "");
        TrackSdk.onEvent("ai", "aichat_click", isVip + "_talk", "", "", loc, "");
    }

    /**
     * On a grant with shouldStartCall it re-checks the permission and the call quota before
     * opening the call screen or the VIP page. With shouldStartCall false a grant does nothing
     * more. The denial and cancel callbacks do nothing.
     */
    public final void requestRecordAudio(boolean shouldStartCall) {
        PermissionHelperKt.requestPermissionNewV3(this,
                Manifest.permission.RECORD_AUDIO,
                "麦克风",
                "录音权限使用说明",
                "用于发送语音进行语音对话",
                "儿歌点点纯净版需要请求麦克风权限，用于与AI对话聊天",
                new Function2<Boolean, Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean allGranted, Boolean prompted) {
                        if (allGranted) {
                            try {
                                if (!isFinished()) {
                                    if (shouldStartCall && PermissionHelperKt.hasRecordAudioPermission(AppContext.getApplication())) {
                                        if (ChatUtil.isCanCall(remainModel)) {
                                            AiChatTelActivity.start(mActivity, cartoon, remainModel);
                                        } else {
                                            openVipPage();
                                        }
                                    }
                                }
                            } catch (IllegalStateException ex) {
                                ex.printStackTrace();
                            }
                        }
                        return null;
                    }
                }, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return null;
                    }
                }, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return null;
                    }
                });
    }

    /**
     * Runs once the engine has started; it shows the panel in send mode and greys the bar.
     */
    public final void showRecordingUi() {
        showRecordingState();
        recoderLay.setVisibility(View.VISIBLE);
        recoderBottomLay.setEnabled(true);
        sendTipsView.setVisibility(View.VISIBLE);
        cancelImageView.setVisibility(View.VISIBLE);
        cancelImageView.setEnabled(true);
        cancelTipsView.setVisibility(View.INVISIBLE);
        setTopBarColor("#8E8E8E");
        releaseToSend = true;
    }

    /**
     * Covers the animated background with a bitmap snapshot while recording; stopRecording hides
     * the snapshot again.
     */
    public final void showRecordingState() {
        // Freeze the animated background as a still image while recording
        try {
            if (topBgImgSvgaView.getVisibility() == View.VISIBLE) {
                Bitmap bitmap = ImageUtils.view2Bitmap(topBgImgSvgaView);
                topBgImgSvgaImgView.setImageBitmap(bitmap);
                topBgImgSvgaImgView.setVisibility(View.VISIBLE);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Moving above the top of the recording panel switches to cancel mode, and moving back below
     * it switches to send mode. Example: with the panel top at y=1800, a finger at 1700 sets
     * releaseToSend false and at 1900 sets it true. The UI is redrawn only when the state changes.
     */
    public final void updateCancelState(MotionEvent event) {
        try {
            if (recoderLay.getVisibility() != View.VISIBLE) {
                return;
            }
            float rawY = event.getRawY();
            if (recordBottomY == 0) {
                int[] locations = new int[2];
                recoderBottomLay.getLocationOnScreen(locations);
                recordBottomY = locations[1];
            }

            if (rawY < recordBottomY) {
                if (releaseToSend) {
                    recoderBottomLay.setEnabled(false);
                    sendTipsView.setVisibility(View.INVISIBLE);
                    cancelImageView.setVisibility(View.VISIBLE);
                    cancelImageView.setEnabled(false);
                    cancelTipsView.setVisibility(View.VISIBLE);
                    setTopBarColor("#4B4B4B");
                }
                releaseToSend = false;
            } else {
                if (!releaseToSend) {
                    recoderBottomLay.setEnabled(true);
                    sendTipsView.setVisibility(View.VISIBLE);
                    cancelImageView.setVisibility(View.VISIBLE);
                    cancelImageView.setEnabled(true);
                    cancelTipsView.setVisibility(View.INVISIBLE);
                    setTopBarColor("#8E8E8E");
                }
                releaseToSend = true;
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Vibrates, then starts recognition after 100 ms, replacing any earlier pending start. A
     * release within that delay lets stopRecording remove the runnable before it runs.
     */
    public final void startRecordingAsr() {
        asrStarted = false;
        if (startAsrRunnable != null) {
            handler.removeCallbacks(startAsrRunnable);
            startAsrRunnable = null;
        }
        startAsrRunnable = new Runnable() {
            @Override
            public void run() {
                if (asrEngine != null) {
                    asrStarted = true;
                    ChatUtil.configStartAsrParams(asrEngine);
                    // The start directive is sent only when directive 2001 returns 0. A start
                    // result of -700 leads to the permission request, any other non-zero result
                    // ends the page through showEngineError, and 0 shows the recording UI.
                    int ret = asrEngine.sendDirective(2001, "");
                    if (ret == 0) {
                        int startRet = asrEngine.sendDirective(1000, "");
                        if (startRet == -700) {
                            // Engine reports missing record permission
                            requestRecordAudio(false);
                        } else if (startRet != 0) {
                            showEngineError();
                        } else {
                            showRecordingUi();
                        }
                    } else {
                        showEngineError();
                    }
                }
            }
        };
        if (vibrator == null) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator != null) {
            vibrator.vibrate(100L);
        }
        handler.postDelayed(startAsrRunnable, 100L);
    }

    /**
     * Adds a placeholder assistant message while the model reply is streaming.
     */
    public final void addThinkingMessage() {
        ChatMsgModel model = ChatUtil.createChatThinkingMsg(cartoon.id, "assistant", true);
        adapter.addMessage(model, false);
    }

    /**
     * Empty text adds nothing. The second argument carries the isGreeting value from
     * postAssistantMessage.
     */
    private void addAssistantMessage(String msgCont, boolean hasNext) {
        try {
            if (TextUtils.isEmpty(msgCont)) {
                return;
            }
            ChatMsgModel model = ChatUtil.createChatMsg(cartoon.id, "assistant", msgCont, hasNext, null, null);
            adapter.addMessage(model, true);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        } catch (Throwable ignored) {

        }
    }

    /**
     * Opens video search for the model's suggested query; an empty query is ignored.
     */
    public final void openSearch(String query) {
        try {
            if (TextUtils.isEmpty(query)) {
                return;
            }
            SearchVideoActivity.start(mActivity, query);
        } catch (Exception ignored) {
        }
    }

    /**
     * A blocked playlist shows a toast; otherwise the playlist screen opens with this cartoon's id
     * and the track name as its source path.
     */
    public final void openAudioAlbum(SearchAudioAlbumModel audioAlbum, String trackName) {
        if (audioAlbum == null) {
            return;
        }
        try {
            boolean isShielded = ShieldManager.sharedInstance().isAudioShielded(audioAlbum.getId());
            if (isShielded) {
                ToastUtils.showShort(R.string.shield_describe_audio_album);
                return;
            }
            AudioPathModel pathModel = new AudioPathModel();
            if (cartoon != null) {
                pathModel.p1 = cartoon.id + "";
            }
            pathModel.tn = trackName;
            Intent intent = new Intent(mActivity, AudioPlayListActivity.class);
            intent.putExtra("playlistId", audioAlbum.getId() + "");
            AudioPlayListActivity.startWithPath(mActivity, intent, pathModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs one chat turn to the server with this session's stamp and the current time. Type "1" is
     * used for recognised user speech and "2" for text passed to speakText. The result is ignored.
     */
    public final void recordChat(String content, String type) {
        if (cartoon == null || TextUtils.isEmpty(content) || TextUtils.isEmpty(type)) {
            return;
        }
        RetrofitAdapter.getThreadInstance().create(ChatApi.class)
                .getChatRecord("" + cartoon.id, sessionStamp, "" + System.currentTimeMillis(), content, type, ChatUtil.getAIGC(this))
                .enqueue(new BaseApiListener<Object>() {
            @Override
            public void onApiSuccess(Object response) {

            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {

            }
        });
    }

    /**
     * Only the failed and granted results update the flag; any other result leaves the previous
     * value.
     */
    public final void requestAudioFocus() {
        if (audioManager == null) {
            return;
        }
        int ret = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (ret == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            audioFocusGranted = false;
        } else if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusGranted = true;
        }
    }

    /**
     * Reuses an existing engine and reapplies the cartoon's settings. The recording path is set so
     * that each recognised utterance leaves an audio file for later replay. The listener is
     * attached only when init returns 0; otherwise the page closes.
     */
    public final void initAsrEngine(ChatAsrAttModel asrModel) {
        if (asrEngine == null) {
            asrEngine = SpeechEngineGenerator.getInstance();
            asrEngine.createEngine();
            asrEngine.setContext(this.getApplicationContext());
        }
        ChatUtil.configASRInitParams(asrEngine, asrModel);
        asrEngine.setOptionString("asr_rec_path", ChatUtil.getChatASRAudioFilePath());
        if (asrEngine.initEngine() != 0) {
            showEngineError();
        } else {
            asrEngine.setListener(asrListener);
        }
    }

    /**
     * Same pattern as the recognition engine, without a recording path.
     */
    public final void initTtsEngine(ChatTtsAttModel ttsModel) {
        if (ttsEngine == null) {
            ttsEngine = SpeechEngineGenerator.getInstance();
            ttsEngine.createEngine();
            ttsEngine.setContext(this.getApplicationContext());
        }
        ChatUtil.configTTSInitParams(ttsEngine, ttsModel);
        if (ttsEngine.initEngine() != 0) {
            showEngineError();
        } else {
            ttsEngine.setListener(ttsListener);
        }
    }

    /**
     * Engine failure is fatal for this screen: a toast is shown and the page finishes.
     */
    public final void showEngineError() {
        ToastUtils.showShort("引擎初始化失败");
        exitPage();
    }

    /**
     * Shows the error image and text inside netLay, posting to the UI thread when needed.
     */
    public final void showNetworkError() {
        if (ThreadUtils.isMainThread()) {
            netLay.setVisibility(View.VISIBLE);
            networkErrorImgView.setVisibility(View.VISIBLE);
            networkErrorImgView.setImageResource(R.drawable.error_network);
            networkErrorTxtView.setVisibility(View.VISIBLE);
            networkErrorTxtView.setText(R.string.net_work_error_desc);
        }  else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    netLay.setVisibility(View.VISIBLE);
                    networkErrorImgView.setVisibility(View.VISIBLE);
                    networkErrorImgView.setImageResource(R.drawable.error_network);
                    networkErrorTxtView.setVisibility(View.VISIBLE);
                    networkErrorTxtView.setText(R.string.net_work_error_desc);
                }
            });
        }
    }

    /**
     * Handles synthesis engine events. Type 1003 clears the speaking flags and hands the payload
     * to the error handler; 1402 clears the flags and the highlight; 1401 resets the player and
     * may stop everything. UI work is posted to the UI thread.
     */
    public final void onTtsMessage(int type, byte[] data, int len) {
        String message = new String(data);
        if (type == 1003) {
            ttsActive = false;
            asrPaused = false;
            postErrorResult(message);
        } else if (type == 1401) {
            runOnUiThread(() -> stopPlaybackIfPaused());
        } else if (type == 1402) {
            ttsActive = false;
            asrPaused = false;
            runOnUiThread(() -> onSpeechError());
        }
    }

    /**
     * Always resets the MediaPlayer. If the activity is paused or a recording has started, it also
     * stops synthesis and clears the highlight.
     */
    private void stopPlaybackIfPaused() {
        try {
            stopPlayer();
            if (paused || asrStarted) {
                stopAllPlayback();
            }
        } catch (Exception ignored) {
        }
    }

    private void onSpeechError() {
        try {
            adapter.selectPosition(-1);
        } catch (Exception ignored) {

        }
    }

    /**
     * Type 1003 goes to the JSON error handler and type 1204 is parsed as a recognition result;
     * other types are ignored.
     */
    public final void onAsrMessage(int type, byte[] data, int len) {
        String message = new String(data);
        if (type == 1003) {
            postErrorResult(message);
        } else if (type == 1204) {
            parseAsrResult(message);
        }
    }

    public void postErrorResult(String message) {
        runOnUiThread(() -> handleErrorJson(message));
    }

    /**
     * Parses on an io thread and delivers on the main thread. ChatUtil.addChatRemainCount runs for
     * every parsed payload, even an empty one. A result with no request id or no first text sends
     * an empty model, so onAsrResult only stops recording.
     */
    public void parseAsrResult(String message) {
        Observable.create(new ObservableOnSubscribe<ChatAstObservableModel>() {
                    @Override
                    public void subscribe(ObservableEmitter<ChatAstObservableModel> e) throws Exception {
                        ChatUtil.addChatRemainCount();

                        ChatAsrModel asrModel = JSONUtil.toObject(message, ChatAsrModel.class);
                        ChatAstObservableModel model = new ChatAstObservableModel();
                        if (asrModel == null
                                || TextUtils.isEmpty(asrModel.reqid)
                                || asrModel.result == null
                                || asrModel.result.size() == 0
                                || asrModel.result.get(0) == null
                                || TextUtils.isEmpty(asrModel.result.get(0).text)) {
                            e.onNext(model);
                            e.onComplete();
                            return;
                        }

                        model.resultTxt = asrModel.result.get(0).text;
                        // The recording file is found by the request id, tying the user message to
                        // its audio for the retry tap.
                        model.asrAudioFilePath = ChatUtil.getChatASTAudioFile(asrModel.reqid);
                        e.onNext(model);
                        e.onComplete();
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ChatAstObservableModel>() {
                    @Override
                    public void onError(Throwable e) {
                        // A parsing exception still goes through onAsrResult so the recording UI
                        // is closed.
                        onAsrResult(null);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ChatAstObservableModel model) {
                        onAsrResult(model);
                    }
                });
    }

    /**
     * Always stops recording first so the panel closes, even when no text came back. Non-empty
     * text becomes a user message with its audio path, is logged as type "1", and starts a model
     * reply with a thinking placeholder.
     */
    public final void onAsrResult(ChatAstObservableModel resultModel) {
        stopRecording();
        if (resultModel == null || TextUtils.isEmpty(resultModel.resultTxt)) {
            return;
        }

        ChatMsgModel msg = ChatUtil.createChatMsgAsrAudio(cartoon.id, "user", resultModel.resultTxt, false, null, null, resultModel.asrAudioFilePath);
        adapter.addMessage(msg, false);
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        recordChat(resultModel.resultTxt, "1");

        requestLlmReply(false, true);
    }

    /**
     * Needs the full cartoon config and the key from requestConfig as the token, and otherwise
     * returns with nothing shown. The request is built from every message in the adapter,
     * including the thinking placeholder when hasNext adds it.
     */
    public void requestLlmReply(boolean isGreeting, boolean hasNext) {
        if (cartoon == null
                || cartoon.attributes == null
                || cartoon.character == null
                || cartoon.conversation == null
                || cartoon.attributes.llm == null) {
            return;
        }

        String token = ChatConfigManager.getThreadInstance().getKey();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        if (hasNext) {
            addThinkingMessage();
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
        List<ChatMsgModel> msgModelList = adapter.getMessages();
        ChatRequest request = ChatUtil.getChatRequest(isGreeting, cartoon.attributes.llm, cartoon.character, cartoon.conversation, msgModelList);
        OkHttpSSEManager.getInstance().getSSEData(request, token, new OkHttpSSEManager.OnSSEListener() {
            // Per-request state: streamed text builds up in the buffer, and a function event
            // replaces it with a tool list.
            StringBuffer buffer = new StringBuffer();
            List<ChatLLMResToolModel> aiToolList;

            @Override
            public void callBackSuccess(String type, String text, List<ChatLLMResToolModel> aiToolModels) {
                // A function event clears the text gathered so far, and a later text chunk clears
                // the tool list, so the last kind received decides the outcome. Example: chunks
                // "Hel" and "lo" give "Hello"; a function event after "Hel" drops it.
                if ("type_function".equals(type)) {
                    buffer.setLength(0);
                    aiToolList = aiToolModels;
                } else {
                    aiToolList = null;
                    if (!TextUtils.isEmpty(text)) {
                        buffer.append(text);

                    }
                }
            }

            @Override
            public void callBackFail() {
                buffer.setLength(0);
                aiToolList = null;
            }

            @Override
            public void callBackFinish() {
                // Tool calls are handed to ChatUtil.aiFunctionHandle; a search result can come
                // back as a ChatMessageEvent. When the call is not handled, or no text arrived,
                // null is passed to adapter.addMessage.
                if (aiToolList != null && aiToolList.size() > 0) {
                    // 这里说明是工具
                    ChatMsgModel aiFunMsg = ChatUtil.createChatMsgForFun(cartoon.id, "assistant", false, aiToolList, "child_role_tool_calls");
                    boolean isHandle = ChatUtil.aiFunctionHandle(aiFunMsg, aiToolList, cartoon);
                    if (!isHandle) {
                        adapter.addMessage(null, true);
                    }
                } else {
                    if (!TextUtils.isEmpty(buffer.toString())) {
                        String message = buffer.toString();
                        if (!TextUtils.isEmpty(message)) {
                            // isGreeting is passed on as addAssistantMessage's hasNext argument.
                            postAssistantMessage(message, isGreeting);
                            speakText(message);
                        }
                    } else {
                        adapter.addMessage(null, true);
                    }
                }
            }
        });

    }

    /**
     * Adapter changes are posted to the UI thread because this is called from the streaming
     * callback.
     */
    public final void postAssistantMessage(String message, boolean isGreeting) {
        runOnUiThread(() -> addAssistantMessage(message, isGreeting));
    }

    /**
     * Releasing in send mode after recognition has started sends directive 1100, and the result
     * then arrives as a 1204 message. Otherwise any pending start runnable is removed and
     * directive 2001 is sent. The UI is reset in both cases. cartoon is non-null here, because
     * asrEngine exists only after initChatScreen has checked it.
     */
    public final void stopRecording() {
        if (asrEngine != null) {
            if (asrStarted && releaseToSend) {
                asrStarted = false;
                asrEngine.sendDirective(1100, "");
            } else {
                asrStarted = false;
                if (startAsrRunnable != null) {
                    handler.removeCallbacks(startAsrRunnable);
                    startAsrRunnable = null;
                    asrEngine.sendDirective(2001, "");
                }
            }
            recordBottomY = 0;
            recoderLay.setVisibility(View.GONE);
            topBgImgSvgaImgView.setVisibility(View.GONE);
            setTopBarColor(cartoon.bg_color);
        }
    }

    /**
     * Acts on the synthesis engine: clears both speaking flags and sends directive 2001.
     */
    public final void stopAsr() {
        try {
            ttsActive = false;
            asrPaused = false;
            if (ttsEngine != null) {
                ttsEngine.sendDirective(2001, "");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Marks speech as paused and sends directive 1500 to the synthesis engine.
     */
    public final void pauseAsr() {
        try {
            asrPaused = true;
            if (ttsEngine != null) {
                ttsEngine.sendDirective(1500, "");
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Sends directive 1501 only while synthesis is active; otherwise it only clears the pause
     * flag.
     */
    public final void resumeAsr() {
        try {
            asrPaused = false;
            if (ttsEngine != null && ttsActive) {
                ttsEngine.sendDirective(1501, "");
            }
        } catch (Exception ignored) {
        }
    }

    public final boolean isMediaPlaying() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.isPlaying();
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public final void pauseMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
            } catch (Throwable ignored) {
            }
        }
    }

    public final void resumeMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * reset() returns the player to the idle state, which is needed before playAudioFile can set a
     * new data source; pause and stop run only while it is playing.
     */
    public final void stopPlayer() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * After this the field is null, so playAudioFile becomes a no-op.
     */
    public final void releasePlayer() {
        try {
            stopPlayer();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = null;
        } catch (Throwable ignored) {
        }
    }

    /**
     * Empty text clears the highlight and stops. The turn is logged before audio focus is
     * requested, so it is recorded even when focus is denied and nothing is spoken. Synthesis
     * starts only if directive 2001 returns 0, and only then does ttsActive become true.
     */
    public final void speakText(String text) {
        if (TextUtils.isEmpty(text)) {
            adapter.selectPosition(-1);
            return;
        }

        recordChat(text, "2");

        requestAudioFocus();
        if (!audioFocusGranted) {
            adapter.selectPosition(-1);
            return;
        }
        if (ttsEngine != null) {
            int ret = ttsEngine.sendDirective(2001, "");
            asrPaused = false;
            if (ret == 0) {
                ttsActive = true;
                ChatUtil.configStartTtsParams(ttsEngine, text);
                ttsEngine.sendDirective(1000, "");
            }
        }
    }

    /**
     * Resets synthesis and the player, installs listeners, sets the source and prepares
     * asynchronously; onPrepared starts playback. Asset paths are read through a file descriptor
     * with its offset and length, and the descriptor is closed once the source is set. Any
     * exception runs the callback at once.
     */
    public final void playAudioFile(boolean isAssets, String path, final CompletionCallback callback) {
        if (mediaPlayer == null) {
            return;
        }
        try {
            pauseAsr();
            stopAsr();
            stopPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        mp.start();
                    } catch (Exception ignored) {

                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (callback != null) {
                        callback.onCompletion();
                    }
                    // Returning true keeps MediaPlayer from also calling the completion listener
                    // after an error, so callback runs once for one failure.
                    return true;
                }
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                if (callback != null) {
                    callback.onCompletion();
                }
            });

            if (isAssets) {
                AssetFileDescriptor fd = getAssets().openFd(path);
                try {
                    FileDescriptor fileDescriptor = fd.getFileDescriptor();
                    mediaPlayer.setDataSource(fileDescriptor, fd.getStartOffset(), fd.getLength());
                } finally {
                    fd.close();
                }
            } else {
                mediaPlayer.setDataSource(path);
            }

            mediaPlayer.prepareAsync();
        } catch (Throwable ignored) {
            if (callback != null) {
                callback.onCompletion();
            }
        }
    }

    /**
     * The player is released before finish; the engines are destroyed later in onDestroy.
     */
    public final void exitPage() {
        releasePlayer();
        finish();
    }

    /**
     * Error codes "4000" and "4003" show a network toast; in every case the message highlight is
     * cleared.
     */
    private void handleErrorJson(String message) {
        try {
            ChatErrorModel errorModel = JSONUtil.toObject(message, ChatErrorModel.class);
            if (errorModel != null) {
                if ("4000".equals(errorModel.err_code)
                        || "4003".equals(errorModel.err_code)) {
                    ToastUtils.showShort("请检查网络");
                }
            }
            adapter.selectPosition(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.mIvBackIcon)
    public void onBackClicked(View view) {
        Utility.disableFor200m(view);
        exitPage();
    }

    // 点击萌萌哒
    @OnClick(R.id.aichat_mengmengda)
    public void goToMengmegnDa(View view) {
        try {
            Utility.disableFor200m(view);
            if (appSettingConfig == null) {
                return;
            }
            String mUrl = appSettingConfig.getValue(appSettingConfig.getAi_take_button_url());
            if (!TextUtils.isEmpty(mUrl)) {
                Utility.parseTargetUrl(this, mUrl);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Sets paused so that late synthesis events also stop everything. A running intro is ended
     * here rather than resumed later.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        stopAllPlayback();
        if (funIntrShowing) {
            endFunIntro();
        }
    }

    /**
     * Stops or pauses the app's background audio service on each return. It also shows the VIP
     * rights dialog owed from an AiChatEvent received while away.
     */
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        AudioPlayerService.stopOrPauseService(this);

        if (showVipAfterLogin) {
            showVipAfterLogin = false;
            showVipRights();
        }
    }

    /**
     * Only VIP users see the dialog; the reference is kept so showMengmengdaDialog can avoid
     * stacking dialogs on it.
     */
    public final void showVipRights() {
        User user = User.getCurrent();
        if (user != null && user.isVip()) {
            vipRightsDialog = new VipRightsDialog(mActivity);
            vipRightsDialog.show();
        }
    }

    public final void openVipPage() {
        VipDialogActivity.start(mActivity, "aichat");
    }

    /**
     * Resets the player, hides both intro animations and clears funIntrShowing, then runs the
     * opening message that was held back during the intro.
     */
    public final void endFunIntro() {
        try {
            stopPlayer();
            funIntrShowing = false;
            funIntrChatSvgaView.setVisibility(View.GONE);
            funIntrCallSvgaView.setVisibility(View.GONE);
            sendOpeningMessage();
        } catch (Exception ignored) {
        }
    }

    /**
     * Releases the player, destroys both engines, removes a pending recording start and gives up
     * audio focus before the super call; errors are swallowed so super.onDestroy always runs.
     */
    @Override
    public void onDestroy() {
        try {
            releasePlayer();
            if (asrEngine != null) {
                asrEngine.destroyEngine();
            }
            asrEngine = null;
            if (ttsEngine != null) {
                ttsEngine.destroyEngine();
            }
            ttsEngine = null;

            if (startAsrRunnable != null) {
                handler.removeCallbacks(startAsrRunnable);
            }
            startAsrRunnable = null;

            if (audioManager != null && audioFocusListener != null) {
                audioManager.abandonAudioFocus(audioFocusListener);
            }
            audioManager = null;
            if (vibrator != null) {
                vibrator.cancel();
            }
        } catch (Exception ignored) {

        }

        super.onDestroy();
    }

    /**
     * EventBus main-thread handler; only events with text "search_video" are acted on.
     */
    public void onEventMainThread(ChatMessageEvent event) {
        try {
            if (event != null) {
                if (!TextUtils.isEmpty(event.text)
                    && "search_video".equals(event.text)) {
                    handleSearchEvent(event);
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * A missing or wrong-typed payload, tool or message, or a result with no albums, videos or
     * playlists, gives the "no video" reply. Otherwise the tool message is filled with the search
     * result and a follow-up model reply is requested without a new thinking placeholder.
     */
    public final void handleSearchEvent(ChatMessageEvent event) {
        Object data = event.data;
        ChatLLMResToolModel toolModel = event.tool;
        ChatMsgModel functionMsg = event.message;
        if (data == null
                || !(data instanceof SearchModel)
                || toolModel == null
                || functionMsg == null) {
            showNoVideoFound();
            return;
        }

        SearchModel searchModel = (SearchModel)data;
        if ((searchModel.albums == null || searchModel.albums.size() == 0)
            && (searchModel.videos == null || searchModel.videos.size() == 0)
            && (searchModel.playlists == null || searchModel.playlists.size() == 0)
                && (searchModel.albums == null || searchModel.albums.size() == 0)) {
            showNoVideoFound();
            return;
        }

        String content = ChatUtil.getSearchVideoFunContent(searchModel);
        ChatMsgModel msg = ChatUtil.updateChatMsgForFun(functionMsg, searchModel, toolModel.id, content, "child_role_tool_search");
        if (msg != null) {
            adapter.addMessage(msg, true);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);

            requestLlmReply(false, false);
        }
    }

    /**
     * Adds and speaks a fixed reply, English when the language is "2".
     */
    public final void showNoVideoFound() {
        try {
            String msgCont = "小朋友，我没找到相关视频。咱们换个其他的吧。";
            if ("2".equals(cartoon.language)) {
                msgCont = "Hey kiddo, I couldn't find any related videos. Let's try something else, okay?";
            }
            ChatMsgModel msgModel = ChatUtil.createChatMsg(cartoon.id, "assistant", msgCont, false, null, null);
            adapter.addMessage(msgModel, true);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            speakText(msgCont);
        } catch (Exception ignored) {

        }
    }

    /**
     * Called once when a clip passed to playAudioFile finishes, fails or cannot be started.
     */
    public interface CompletionCallback {
        void onCompletion();
    }

    /**
     * An "aichat" event updates the VIP icon now and defers the rights dialog to onResume through
     * showVipAfterLogin.
     */
    public void onEventMainThread(AiChatEvent event) {
        if (event != null && "aichat"
                .equals(event.text)) {
            showVipAfterLogin = true;
            updateVipIcon(User.getCurrent());
        }
    }

    /**
     * Any user change updates the VIP icon from the stored current user.
     */
    public void onEventMainThread(UserChangedEvent event) {
        if (event != null) {
            updateVipIcon(User.getCurrent());
        }
    }
}
