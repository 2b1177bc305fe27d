/*
 * Runs a landscape video screen whose playback can hand over to a voice chat with an AI character.
 * Two lines of work start at once: the play info request loads the video and its subtitle and
 * starts playback, while the chat config and character requests set up the speech recognition and
 * speech synthesis engines. A 150 ms progress timer updates the controls and opens chat mode when
 * playback crosses a passive prompt's breakpoint; chat mode pauses the video, shrinks the card to
 * the left and speaks a streamed model reply. Holding the speak button records speech, and the
 * recognized text is sent back to the model. A reply containing "继续" (continue) returns to
 * fullscreen playback once its speech ends.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.FileUtils;
import com.bytedance.speech.speechengine.SpeechEngine;
import com.bytedance.speech.speechengine.SpeechEngineGenerator;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.ChatApi;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.PlayReport;
import com.lorvevia.ergedd.data.chat.ChatAsrAttModel;
import com.lorvevia.ergedd.data.chat.ChatAsrModel;
import com.lorvevia.ergedd.data.chat.ChatCartoonsModel;
import com.lorvevia.ergedd.data.chat.ChatErrorModel;
import com.lorvevia.ergedd.data.chat.ChatMsgModel;
import com.lorvevia.ergedd.data.chat.ChatRequest;
import com.lorvevia.ergedd.data.chat.ChatTtsAttModel;
import com.lorvevia.ergedd.data.chat.llm.ChatLLMResToolModel;
import com.lorvevia.ergedd.data.chat.watch.ChatWatchLocalModel;
import com.lorvevia.ergedd.data.chat.watch.ChatWatchPlayInfoModel;
import com.lorvevia.ergedd.data.chat.watch.ChatWatchPromptModel;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.player.AdaptivePlayerStrategy;
import com.lorvevia.ergedd.ui.phone.player.ElapsedTimer;
import com.lorvevia.ergedd.util.AESUtil;
import com.lorvevia.ergedd.util.AnimationUtil;
import com.lorvevia.ergedd.util.DefaultDownloadListener;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.DisposableCountDownTimer;
import com.lorvevia.ergedd.util.FileUtil;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.MathUnitUtil;
import com.lorvevia.ergedd.util.NotchHelper;
import com.lorvevia.ergedd.util.OKDownloadUtil;
import com.lorvevia.ergedd.util.OkHttpSSEManager;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.StringUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.permission.PermissionHelperKt;
import com.lorvevia.ergedd.view.chat.ChatConfigManager;
import com.lorvevia.ergedd.view.chat.ChatUtil;
import com.lorvevia.library.player.BasePlayer;
import com.lorvevia.library.player.SharedConfig;
import com.lorvevia.library.player.VideoViewProxy;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * State is shared through flags: inAiChat blocks playback from restarting, paused mirrors the
 * activity lifecycle, videoPrepared and the subtitle text gate the chat entry, and
 * playbackCompleted turns the next first-frame event into a paused replay.
 */
public class AiChatWatchVideoActivity extends UIBaseActivity {

    /**
     * Every bound view below is set by ButterKnife.bind in onCreate, so each is null until that
     * call; initViews and all later methods assume binding has already happened.
     */
    @BindView(R.id.aichatwatch_goto_ai) ImageView gotoAiView;
    @BindView(R.id.aichatwatch_goto_ai_svga) SVGAImageView gotoAiSVGAView;
    @BindView(R.id.aiwatchvideo_videoview_container) RelativeLayout videoContainerView;
    @BindView(R.id.aiwatchvideo_cardVideoView) CardView cardVideoView;
    @BindView(R.id.aiwatchvideo_ai_lay) View aiLay;
    @BindView(R.id.aiwatchvideo_seekBar) SeekBar seekBarView;
    @BindView(R.id.aiwatchvideo_shape_bg) View shapeLayout; //播放器显示UI整个容器
    @BindView(R.id.aiwatchvideo_controller_layout) View controllerLay; //控制条所在的容器
    @BindView(R.id.aiwatchvideo_controller_bg) View controllerBGLay; //控制条背景区域
    @BindView(R.id.aiwatchvideo_controller_bar) View controllerBarLay; // 控制条所在区域
    @BindView(R.id.aiwatchvideo_video_title) TextView titleView;
    @BindView(R.id.aiwatchvideo_small_shape_bg) View smallShapeBgView;
    @BindView(R.id.aiwatchvideo_back) View backLay;
    @BindView(R.id.video_player_back) ImageView backImgView;
    @BindView(R.id.aiwatchvideo_back_bg) View backBGLay;
    @BindView(R.id.aiwatchvideo_video_loading) View videoLoading;
    @BindView(R.id.aiwatchvideo_loading_animation) SVGAImageView loadingAnimationView;
    @BindView(R.id.aichatwatch_big_play) ImageView bigPlayView;
    @BindView(R.id.aiwatchvideo_current_time) TextView currentTimeView;
    @BindView(R.id.aiwatchvideo_time_status) TextView totalTimeView;
    @BindView(R.id.aiwatchvideo_play_status) ImageView playStatusView;
    @BindView(R.id.aiwatchvideo_touch_view) View touchView; //用于触发控制条显示
    @BindView(R.id.aichatwatch_goto_ai_lay) View gotoAiLay; //跟大模型交互按钮
    @BindView(R.id.aiwatchvideo_container) View rootView;
    @BindView(R.id.aiwatchvideo_ai_star_img) ImageView aiStarImgView; //百宝图片
    @BindView(R.id.aiwatchvideo_ai_star_svga) SVGAImageView aiStarSVGAView; //百宝图片
    @BindView(R.id.aiwatchvideo_ai_speaking_svga) SVGAImageView aiSpeakingSVGAView; //百宝speaking
    @BindView(R.id.aiwatchvideo_ai_speaking_lay) View aiSpeakingLay; //speaking整个区域
    @BindView(R.id.aiwatchvideo_ai_msg) TextView aiMsgView; //百宝回复文字
    @BindView(R.id.aiwatchvideo_ai_speak) ImageView aiSpeakView; //说话按钮
    @BindView(R.id.aiwatchvideo_ai_thinking) SVGAImageView aiThinkingSVGAView;

    //百宝视频
    private String videoId; // 视频id
    /**
     * Read from the "cartoon_id" extra. onCreate exits if it or videoId is empty, and
     * loadCartoonDetail fetches the character with it.
     */
    private String cartoonId; //角色原始id
    /**
     * Set only by loadCartoonDetail, and only when the asr, tts and llm attributes are all
     * present; otherwise null. A null value keeps the chat entry hidden and makes startPromptChat
     * and sendChatRequest return early.
     */
    private ChatCartoonsModel cartoonModel;//百宝具体model
    /**
     * Set when the play info request succeeds. Its url, name, subtitle and prompts drive playback,
     * the subtitle download and the prompt checks, and startPlayback relies on it being non-null.
     */
    private ChatWatchPlayInfoModel playInfoModel; //视频播放信息

    /**
     * Set when a play-through ends. startPlayback then reloads the video, and the first info event
     * with code 3 clears this flag, pauses and shows the controls, so the replay waits at the
     * start.
     */
    private boolean playbackCompleted;
    /**
     * loadSubtitle stores the text read from the SRT file here, and that text goes into every chat
     * request. An empty or null value keeps the chat entry hidden.
     */
    private String subtitlePath; //字幕内容

    /**
     * Creation time in milliseconds as a string. It is passed to every ChatUtil.chatRecord call,
     * so all lines recorded during one visit to this screen share it.
     */
    private String sessionId; //会话id

    /**
     * Kept so that releaseAiResources can cancel a subtitle download that is still running.
     */
    private DownloadTask subtitleTask;

    private VideoViewProxy videoPlayer;

    /**
     * Last landscape size handled by updateVideoLayout. When the size is unchanged it returns
     * early, so repeated layout passes neither recompute nor re-run the fullscreen snap.
     */
    private int lastWidth;
    private int lastHeight;
    /**
     * Fullscreen shift of the card. animateToFullscreen moves x and y from 0 to these values, and
     * animateToPromptMode moves them back to 0.
     */
    private int cardOffsetX;
    private int cardOffsetY;

    private String promptRule; //每次开始ai聊天时，都要传当前的提醒
    /**
     * Captured in milliseconds by startPromptChat through getCurrentPositionSafe, and sent with
     * every chat request of that conversation.
     */
    private long breakpointPosition; //点击聊天时，视频播放到哪里了
    /**
     * This and chatRule go with every recorded user and assistant line through
     * ChatUtil.chatRecord; both are empty when no prompt applies.
     */
    private String breakpointTime; //提醒的断点
    private String chatRule; //提醒的规则
    /**
     * Created for each play-through in startPlayback. It is set to null when playback completes or
     * the screen exits, after the end time in seconds, the end position and the elapsed play time
     * have been written.
     */
    private PlayReport playReport; //视频播放统计

    private Vibrator vibrator;

    /**
     * Repeating tick timer built by startProgressTimer; it is cancelled before a new one starts
     * and when resources are released.
     */
    private DisposableCountDownTimer progressTimer;

    /**
     * Tick period of the progress timer. With the 500 ms half-window below, a breakpoint's window
     * is 1000 ms wide, so about six or seven ticks of steady playback fall inside it.
     */
    private final int progressIntervalMs = 150;
    /**
     * findPassivePromptAt matches a breakpoint only when it lies strictly within this many
     * milliseconds on either side of the current position.
     */
    private final int breakpointWindowMs = 500;
    /**
     * Measures time actually spent playing. It starts on prepare, on resume and at buffering end,
     * pauses on pause and at buffering start, and resets with the player; the value returned by
     * its pause() becomes the report's play progress.
     */
    private final ElapsedTimer playbackTracker = new ElapsedTimer();
    /**
     * Conversation history sent with each request. It is cleared when a play-through or a prompt
     * chat starts, and addChatMessage caps it at the newest 100 entries.
     */
    private final List<ChatMsgModel> chatMessages = new ArrayList<>(); //大模型对话信息

    //右侧面板宽度计算 - 使用dp值并转换为px
    private final int sideMarginDp = 32;           // 左右边距32dp
    private final int rightPanelWidthDp = 330;     // 右侧元素总宽度
    private final int topMarginDp = 17;           // 上边距17dp
    private final int bottomMarginDp = 45;        // 下边距45dp

    // 计算16:9比例的卡片尺寸
    private final float videoAspectWidth = 278f;   // 卡片宽度比例
    private final float videoAspectHeight = 156f;  // 卡片高度比例
    private final int controllerSizeDp = 88;      // 播放按钮尺寸(dp)

    /**
     * True from startAiChat until exitAiMode. While it is set, resumePlayback and onVideoPrepared
     * do not start the video, and a second startAiChat is ignored.
     */
    private boolean inAiChat; //当前是否正处于AI问答模式
    /**
     * Follows the activity lifecycle, not the player state: onPause sets it and onResume clears
     * it. onVideoPrepared and handleSpeechStart check it.
     */
    private boolean paused; //当前是否暂停

    /**
     * Cleared before each setVideoPath and set in onVideoPrepared. The chat entry stays hidden
     * until it is true.
     */
    private boolean videoPrepared;

    /**
     * Card scale used in chat mode, computed by updateVideoLayout. It stays 0 until the first
     * successful layout pass.
     */
    private float cardScaleX = 0f;
    private float cardScaleY = 0f;
    /**
     * Corner radius used in chat mode. updateVideoLayout enlarges it so the corners still look
     * like 32dp after scaling, and the two animations run it between this value and 0.
     */
    private int cardRadius = ScreenUtils.dp2px(32f);

    /**
     * Both engines are created lazily from the character config. While one is null, speech output
     * or speech input is skipped.
     */
    private SpeechEngine ttsEngine = null;
    private SpeechEngine asrEngine = null;

    /**
     * True once the delayed start runnable has begun recognition. stopAsr uses it to choose
     * between stopping a running session and cancelling a pending start, and handleSpeechStart
     * does not animate while it is set.
     */
    private boolean asrRecording = false;
    /**
     * Pending start of recognition, posted 100 ms after the press. It is kept so that a release or
     * onDestroy can cancel it.
     */
    private Runnable startAsrRunnable = null;

    /**
     * Created while the activity is constructed on the main thread, so the tasks posted here
     * (hiding the controller, starting recognition) run on the UI thread.
     */
    private final Handler handler = new Handler();

    /**
     * Set when a reply contains "继续"; handleAiStopFromTts then leaves chat mode once the speech
     * has ended. stopSpeaking clears it, so a reply that is cut off does not resume the video.
     */
    private boolean pendingAiStart; //ai说完话后，是否退出ai模式继续播放
    /**
     * Consumed by showAiReply when speech starts or fails. That call appends it to the history
     * once and then clears it.
     */
    private String aiReply; // ai返回消息，因为播放语音需要时间，所以需要同步，置成员变量
    /**
     * Created the first time the controller is shown and reused afterwards, so removeCallbacks
     * always cancels the same instance.
     */
    private Runnable hideControllerTask; //隐藏控制条

    /**
     * Runs updateVideoLayout after a layout pass. It removes itself first so it runs once per
     * registration, and re-adds itself when the root view has no size yet, so it tries again on
     * the next pass.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            try {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                boolean success = updateVideoLayout();
                if (!success) {
                    rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Re-registers the layout listener so the card is measured again after a size or orientation
     * change. updateVideoLayout skips the work when the landscape size has not changed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        registerLayoutListener();
    }

    @Override
    public boolean isImmersionBarEnabled() {
        return false;
    }

    /**
     * Forces sensor landscape, hides the system bars, extends into the notch area on API 28 and
     * later, and keeps the screen on. Without both the "id" and "cartoon_id" extras it exits
     * before any view setup or request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.activity_aichat_watch_video);

        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            NotchHelper.shortEdges(this);
        }

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ButterKnife.bind(this);
        videoId = getIntent().getStringExtra("id");
        cartoonId = getIntent().getStringExtra("cartoon_id");
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(cartoonId)) {
            exitActivity();
            return;
        }
        sessionId = System.currentTimeMillis() + "";
        initViews();
        loadInitialData();
    }

    /**
     * The two requests are independent. Playback can start without a character, and the chat entry
     * appears only once the character, the subtitle text and the prepared video are all ready.
     */
    private void loadInitialData() {
        setLoadingVisible(true);
        //请求视频信息
        requestPlayInfo();
        //请求ai角色配置信息
        requestChatConfig();
    }

    /**
     * resumePlayback acts only when the player reports a paused state and chat mode is off, so
     * returning to the screen during a chat leaves the video paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        resumePlayback();
    }

    /**
     * Stops any speech so a reply does not go on in the background. Because paused is set here, a
     * late speech-start callback also stops speech.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        stopSpeaking();
        pausePlayback();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // The screen starts with the fullscreen overlay transparent, the controls hidden and the
        // chat entry invisible. updateVideoLayout later calls animateToFullscreen(false) to put
        // these views into their fullscreen state.
        shapeLayout.setAlpha(0f);
        titleView.setText("");
        backLay.setVisibility(View.GONE);
        backBGLay.setVisibility(View.GONE);
        touchView.setVisibility(View.VISIBLE);
        controllerBGLay.setVisibility(View.INVISIBLE);
        controllerBarLay.setVisibility(View.INVISIBLE);
        gotoAiLay.setVisibility(View.INVISIBLE);
        smallShapeBgView.setVisibility(View.GONE);
        bigPlayView.setVisibility(View.INVISIBLE);
        aiStarSVGAView.setVisibility(View.INVISIBLE);
        aiStarImgView.setVisibility(View.INVISIBLE);
        aiMsgView.setVisibility(View.GONE);
        aiThinkingSVGAView.setVisibility(View.VISIBLE);
        aiSpeakView.setVisibility(View.VISIBLE);
        aiSpeakingLay.setVisibility(View.GONE);

        // Tapping the overlay toggles the controls, using the controller background's visibility
        // as the current state.
        touchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setControllerVisible(controllerBGLay.getVisibility() != View.VISIBLE);
                } catch (Exception e){
                }
            }
        });

        seekBarView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {

                    // 拖动重置智能播放提醒标示
                    resetPromptHandledFlags();

                    // The bar counts whole seconds (updateProgressText sets its max to the
                    // duration in seconds), so the progress is scaled to milliseconds and clamped
                    // to one second before the end. Example: dragging to 125 on a 124500 ms video
                    // gives 125000, which is clamped to 123500. Prompt flags were reset just
                    // above, so passive prompts near the new position can fire again.
                    int progress = seekBar.getProgress();
                    progress = progress * 1000;
                    int duration = videoPlayer.getDuration();
                    int duration_m = duration - 1 * 1000;
                    if (progress > duration_m) {
                        progress = duration_m;
                    }
                    videoPlayer.seekTo(progress);
                } catch (Exception e) {

                }
            }
        });
        loadLoadingAnimation();
        initVideoPlayer();

        // Press and hold: a press starts voice input, and a release or cancel stops recognition. A
        // release within the 100 ms start delay cancels the pending start instead. Returning true
        // for the press is needed to receive the later release.
        aiSpeakView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startVoiceInput();
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    stopAsr();
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopAsr();
                    return true;
                }
                return false;
            }
        });

        // The thinking animation is decoded from assets and started once; later code only switches
        // its visibility.
        try {
            SVGAParser parser = new SVGAParser(this.getApplicationContext());
            parser.decodeFromAssets("aichat_llm_creating.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    aiThinkingSVGAView.setImageDrawable(drawable);
                    aiThinkingSVGAView.startAnimation();
                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception e) {
        }

        // Recording animation shown inside aiSpeakingLay while recognition runs.
        try {
            SVGAParser parser = new SVGAParser(this.getApplicationContext());
            parser.decodeFromAssets("aichat_watch_recoding.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    aiSpeakingSVGAView.setImageDrawable(drawable);
                    aiSpeakingSVGAView.startAnimation();
                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception e) {
        }
        // Registered last, so the first card sizing happens after all views and the player exist.
        registerLayoutListener();
    }

    /**
     * Removes the listener before adding it, so repeated calls from initViews and
     * onConfigurationChanged never stack duplicate listeners.
     */
    private void registerLayoutListener() {
        try {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } catch (Exception e) {

        }
    }

    /**
     * Keeps the loading container hidden until setLoadingVisible(true), decodes the animation
     * named by AnimationUtil.getAnimationName() and starts it once it is decoded.
     */
    private void loadLoadingAnimation() {
        try {
            videoLoading.setVisibility(View.GONE);
            SVGAParser parser = new SVGAParser(this.getApplicationContext());
            parser.decodeFromAssets(AnimationUtil.getAnimationName(), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    loadingAnimationView.setImageDrawable(drawable);
                    loadingAnimationView.startAnimation();
                    loadingAnimationView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Showing is skipped when the view is already visible, so the animation is not restarted;
     * hiding also stops the animation.
     */
    private void setLoadingVisible(boolean isVisible) {
        if (isVisible) {
            if (videoLoading != null && videoLoading.getVisibility() != View.VISIBLE) {
                videoLoading.setVisibility(View.VISIBLE);
                loadingAnimationView.startAnimation();
            }
        } else {
            videoLoading.setVisibility(View.GONE);
            loadingAnimationView.stopAnimation();
        }
    }

    /**
     * Builds the player once and adds it to the card container at full size; later calls do
     * nothing. The listeners connect it to this screen: prepare starts playback, completion
     * replays, any error closes the screen, and info codes handle buffering and the first frame.
     */
    private void initVideoPlayer() {
        if (videoPlayer == null) {
            videoPlayer = new VideoViewProxy(this);
            SharedConfig.sharedValue = "http://www.kidsvideo.example";
            RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            videoContainerView.addView(videoPlayer, videoParams);

            videoPlayer.setCacheDirectory(StorageUtils.getFileDirectory(AppContext.getApplication(), "aichat_video-cache"));
            videoPlayer.setVideoPlayerStrategy(new AdaptivePlayerStrategy());
            videoPlayer.setCacheListener(new VideoViewProxy.CacheListener() {
                @Override
                public void onError(Throwable throwable) {
                }

                @Override
                public void onCacheProgress(File cacheFile, String url, int percentsAvailable) {
                }

                // Paths ending in ".download" are skipped. Only a cache file for the current video
                // URL is stored, and only into a row that already exists (ensureLocalRecord
                // creates it), so startPlayback can later compare it with isNeedDownload.
                @Override
                public void onCacheComplete(File cacheFile, String url) {
                    if (cacheFile.getAbsolutePath().endsWith(".download")) {
                        return;
                    }
                    if (playInfoModel != null && TextUtils.equals(playInfoModel.url, url)) {
                        int istr = StringUtils.str2int(videoId);
                        ChatWatchLocalModel localModel = LocalDatabaseHelper.getHelper().getChatWatchDao().queryForId(istr);
                        if (localModel != null) {
                            localModel.setUrl(url);
                            localModel.setLocal_path(cacheFile.getAbsolutePath());
                            localModel.setUpdateTime(System.currentTimeMillis());
                            LocalDatabaseHelper.getHelper().getChatWatchDao().createOrUpdate(localModel);
                        }
                    }
                }
            });
            videoPlayer.setOnCompletionListener(() -> onPlaybackCompleted());
            videoPlayer.setOnPreparedListener(()->onVideoPrepared());
            // Any player error closes the screen through exitActivity, which also closes the
            // report.
            videoPlayer.setOnErrorListener(new BasePlayer.ErrorListener() {
                @Override
                public boolean onError(int what, int extra, String message) {
                    AiChatWatchVideoActivity.this.exitActivity();
                    return true;
                }
            });

            // Code 701 pauses the play-time tracker and code 702 resumes it. Code 3 hides the
            // loading view and refreshes the time text; the handler returns false in every case.
            videoPlayer.setOnInfoListener(new BasePlayer.InfoListener() {
                @Override
                public boolean onInfo(int what, int extra) {
                    if (what == 701) {
                        pauseProgressTracker();
                    } else if (what == 3) {
                        try {
                            setLoadingVisible(false);
                            int duration = videoPlayer.getCurrentPosition();
                            int total_duration = videoPlayer.getDuration();
                            int current = duration / 1000;
                            int total = total_duration / 1000;
                            updateProgressText(current, total);
                            // After a completed play-through, startPlayback reloads the video;
                            // this branch pauses it at its first frame and shows the controls
                            // instead of replaying straight away.
                            if (playbackCompleted) {
                                playbackCompleted = false;
                                pausePlayback();
                                setControllerVisible(true);
                            }
                        } catch (Throwable throwable) {
                        }
                    } else if (what == 702) {
                        resumeProgressTracker();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Creates a fresh report for each play-through, keyed by videoId; duration, positions and
     * times are filled in as playback goes on.
     */
    private void createPlayReport() {
        playReport = new PlayReport();
        playReport.setVideo_id(videoId);
    }

    /**
     * Playback starts here only when the activity is in the foreground and no chat is open;
     * otherwise the prepared video is not started here. The chat entry is re-evaluated because it
     * depends on videoPrepared.
     */
    private void onVideoPrepared() {
        if (playReport != null) {
            playReport.setDuration(videoPlayer.getDuration());
        }
        videoPrepared = true;
        updateGotoAiVisibility();
        if (!paused && !inAiChat && videoPlayer != null) {
            resumeProgressTracker();
            videoPlayer.start();
        }
    }

    /**
     * Closes the report with the end time in seconds, the full duration as end position and the
     * elapsed play time, then restarts through startPlayback, which clears history and prompt
     * flags and creates a new report.
     */
    private void onPlaybackCompleted() {
        if (playReport != null) {
            playReport.setEnd_time(System.currentTimeMillis() / 1000L);
            playReport.setEnd_position(videoPlayer.getDuration());
            playReport.setPlay_progress(playbackTracker.pause());
            playReport = null;
        }
        playbackCompleted = true;
        //回播数据
        startPlayback();
    }

    /**
     * Takes whole seconds and formats minutes and seconds without hours. Example: position 75 and
     * duration 3725 show "01:15" and "62:05". Negative input is ignored and changes nothing.
     */
    private void updateProgressText(int position, int duration) {
        if (duration < 0 || position < 0) {
            return;
        }
        try {
            int min = duration / 60;
            int sec = duration % 60;
            final String totalTimeText = String.format("%02d:%02d", min, sec);
            totalTimeView.setText(totalTimeText);

            min = position / 60;
            sec = position % 60;
            final String currentTimeText = String.format("%02d:%02d", min, sec);
            currentTimeView.setText(currentTimeText);

            seekBarView.setMax(duration);
            seekBarView.setProgress(position);
        } catch (Throwable throwable) {
        }
    }

    /**
     * Returns 0 when there is no player or when reading the position throws.
     */
    private long getCurrentPositionSafe() {
        try {
            if (videoPlayer != null) {
                return videoPlayer.getCurrentPosition();
            }
        } catch (Throwable ignored) {
        }
        return 0;
    }

    /**
     * Cancels any earlier timer, then ticks every 150 ms for up to Integer.MAX_VALUE ms (about
     * 24.8 days), so in practice it runs until cancelled. Each tick works only while the video
     * plays: it updates the report, the time text and the seek bar, then checks passive prompts.
     */
    private void startProgressTimer() {
        cancelProgressTimer();
        (progressTimer = new DisposableCountDownTimer(Integer.MAX_VALUE, progressIntervalMs) {
            @Override
            public void onFinish() {
            }

            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    if (videoPlayer != null && videoPlayer.isPlaying()) {
                        int currentPosition = videoPlayer.getCurrentPosition();
                        int duration = videoPlayer.getDuration();

                        if (currentPosition < 0) {
                            return;
                        }

                        if (playReport != null) {
                            playReport.setDuration(duration);
                            playReport.setEnd_position(currentPosition);
                        }

                        int current = currentPosition / 1000;
                        int total = duration / 1000;
                        updateProgressText(current, total);

                        // A matching passive prompt opens chat mode at once. findPassivePromptAt
                        // marks it handled, so later ticks inside the same window do not trigger
                        // it again.
                        ChatWatchPromptModel prompt = findPassivePromptAt(currentPosition);
                        if (prompt != null) {
                            startAiChat(prompt);
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        }).start();
    }

    /**
     * Cancels the timer and clears the field, so a second call does nothing.
     */
    private void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Manual entry into chat. The view is briefly disabled against double taps, a network failure
     * shows a toast and stops here, and null is passed so startPromptChat picks the next upcoming
     * non-passive prompt.
     */
    @OnClick({R.id.aichatwatch_goto_ai, R.id.aichatwatch_goto_ai_lay})
    public void onGOTOAiClicked(View v) {
        Utility.disableFor200m(v);
        if (Utility.isNetWorkError(AppContext.getApplication())) {
            ToastUtils.showShort(getString(R.string.check_network_one));
            return;
        }
        startAiChat(null);
    }

    @OnClick(R.id.video_player_back)
    public void onBackClicked() {
        exitActivity();
    }

    /**
     * Leaves chat mode and resumes the video; the view is briefly disabled against repeated taps.
     */
    @OnClick(R.id.aichatwatch_big_play)
    public void onBigPlayClicked(View v) {
        Utility.disableFor200m(v);
        exitAiMode();
    }

    @OnClick(R.id.aiwatchvideo_play_status)
    public void onPlayerStatusClicked() {
        try {
            if (videoPlayer != null) {
                if (videoPlayer.isPlaying()) {
                    pausePlayback();
                } else {
                    resumePlayback();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stops the video only if it is playing, then stops caching, resets the player and zeroes the
     * play-time tracker. It runs before each new setVideoPath and on release.
     */
    private void resetPlayer() {
        if (videoPlayer != null) {
            try {
                if (videoPlayer.isPlaying()) {
                    videoPlayer.stop();
                    videoPlayer.seekTo(0);
                }
                videoPlayer.stopCache();
                videoPlayer.reset();
                resetProgressTracker();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Does nothing unless the video is playing, so repeated calls neither pause the tracker again
     * nor overwrite the report. The report receives the current position and the elapsed play
     * time.
     */
    private void pausePlayback() {
        try {
            if (videoPlayer != null && videoPlayer.isPlaying()) {
                pauseProgressTracker();
                if (playReport != null) {
                    playReport.setEnd_position(videoPlayer.getCurrentPosition());
                    playReport.setPlay_progress(playbackTracker.pause());
                }
                playStatusView.setImageResource(R.drawable.player_icon_play_new);
                videoPlayer.pause();
            }
        } catch (Exception e) {
        }

    }

    private void pauseProgressTracker() {
        if (playbackTracker != null) {
            playbackTracker.pause();
        }
    }

    private void resetProgressTracker() {
        if (playbackTracker != null) {
            playbackTracker.reset();
        }
    }

    private void resumeProgressTracker() {
        if (playbackTracker != null) {
            playbackTracker.start();
        }
    }

    /**
     * Starts again only when chat mode is off and the player reports a paused state, and switches
     * the icon to the pause image.
     */
    private void resumePlayback() {
        try {
            if (videoPlayer != null && !inAiChat && videoPlayer.isPause()) {
                playStatusView.setImageResource(R.drawable.player_icon_pause_new);
                resumeProgressTracker();
                videoPlayer.start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Animates from chat mode to fullscreen: overlays fade in, the card's corners go to 0, its
     * scale goes to 1, its x and y go from 0 to the fullscreen offsets, and aiLay slides 314dp to
     * the right. Scaling uses the pivot from updateVideoLayout. A duration of 0, as used by
     * updateVideoLayout, applies the end state at once.
     */
    private void animateToFullscreen(boolean needAnimation) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                NotchHelper.shortEdges(this);
            }
            ImmersionBar.with(mActivity).hideBar(BarHide.FLAG_HIDE_BAR).init();
            ObjectAnimator shapeAnim = ObjectAnimator.ofFloat(shapeLayout, "alpha", 0f, 1f);
            ObjectAnimator backBgAnim = ObjectAnimator.ofFloat(backBGLay, "alpha", 0f, 1f);
            ObjectAnimator controllerAnim = ObjectAnimator.ofFloat(controllerLay, "alpha", 0f, 1f);
            ObjectAnimator smallShapeAnim = ObjectAnimator.ofFloat(smallShapeBgView, "alpha", 1f, 0f);

            // 卡片形状变换动画
            ObjectAnimator radiusAnim = ObjectAnimator.ofFloat(cardVideoView, "radius", cardRadius, 0f);
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(cardVideoView, "scaleX", cardScaleX, 1f);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(cardVideoView, "scaleY", cardScaleY, 1f);

            // 添加x和y坐标的动画
            ObjectAnimator xAnim = ObjectAnimator.ofFloat(cardVideoView, "x", 0f, cardOffsetX);
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(cardVideoView, "y", 0f, cardOffsetY);

            // 移动到屏幕外
            ObjectAnimator aiLayAnim = ObjectAnimator.ofFloat(aiLay, "translationX", 0f, ScreenUtils.dp2px(314f));


            // 组合所有动画
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    shapeAnim,
                    backBgAnim,
                    controllerAnim,
                    smallShapeAnim,
                    radiusAnim,
                    scaleXAnim,
                    scaleYAnim,
                    xAnim,
                    yAnim,
                    aiLayAnim
            );
            animatorSet.setDuration(needAnimation ? 500 : 0);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // At the start the back button, the controls and the 38dp title margin switch
                    // to their fullscreen form; the touch overlay is gone while the animation runs
                    // and comes back at the end.
                    try {
                        backImgView.setVisibility(View.VISIBLE);
                        setControllerVisible(true);
                        //左上角返回移动到头部边距
                        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
                        titleParams.leftMargin = ScreenUtils.dp2px(38f);
                        titleView.setLayoutParams(titleParams);
                        touchView.setVisibility(View.GONE);
                        updateGotoAiVisibility();

                    } catch (Throwable throwable) {
                    }
                }

                // Sets the radius to 0 directly after the animation and brings back the touch
                // overlay and the chat entry check.
                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        setControllerVisible(true);
                        titleView.setTextColor(getResources().getColor(R.color.wite_yellow));
                        smallShapeBgView.setVisibility(View.GONE);
                        cardVideoView.setRadius(0);
                        touchView.setVisibility(View.VISIBLE);
                        updateGotoAiVisibility();
                    } catch (Throwable throwable) {
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });

            animatorSet.start();
        } catch (Throwable throwable) {
        }
    }

    /**
     * The entry shows only when the character config is loaded, the subtitle text has been read
     * and the video is prepared. loadCartoonDetail, loadSubtitle and onVideoPrepared all call
     * this, so whichever of them finishes last reveals it.
     */
    private void updateGotoAiVisibility() {
        try {
            if (cartoonModel != null && !TextUtils.isEmpty(subtitlePath) && videoPrepared) {
                gotoAiLay.setVisibility(View.VISIBLE);
            } else {
                gotoAiLay.setVisibility(View.INVISIBLE);
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Showing posts the hide task again for 5 s, so each tap restarts the countdown; hiding
     * cancels the pending task.
     */
    private void setControllerVisible(boolean isVisible) {
        try {
            if (isVisible) {
                if (hideControllerTask == null) {
                    hideControllerTask = new Runnable() {
                        @Override
                        public void run() {
                            setControllerVisible(false);
                        }
                    };
                }
                handler.removeCallbacks(hideControllerTask);
                handler.postDelayed(hideControllerTask, 5000);
                backLay.setVisibility(View.VISIBLE);
                backBGLay.setVisibility(View.VISIBLE);
                controllerBGLay.setVisibility(View.VISIBLE);
                controllerBarLay.setVisibility(View.VISIBLE);
            } else {
                if (hideControllerTask != null) {
                    handler.removeCallbacks(hideControllerTask);
                }
                backLay.setVisibility(View.GONE);
                controllerBGLay.setVisibility(View.INVISIBLE);
                controllerBarLay.setVisibility(View.INVISIBLE); // 直接显隐，不做透明处理
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Reverse of animateToFullscreen over 500 ms: the card shrinks toward the pivot and returns to
     * x and y 0, its corners round to cardRadius, and aiLay slides back in. The chat request goes
     * out only at the end through startPromptChat, after the card has shrunk.
     */
    private void animateToPromptMode(ChatWatchPromptModel prompt) {
        try {
            // 收缩动画
            ObjectAnimator shapeAnim = ObjectAnimator.ofFloat(shapeLayout, "alpha", 1f, 0f);
            ObjectAnimator backBgAnim = ObjectAnimator.ofFloat(backBGLay, "alpha", 1f, 0f);
            ObjectAnimator controllerAnim = ObjectAnimator.ofFloat(controllerLay, "alpha", 1f, 0f);
            ObjectAnimator smallShapeAnim = ObjectAnimator.ofFloat(smallShapeBgView, "alpha", 0f, 1f);

            // 卡片形状变换动画
            ObjectAnimator radiusAnim = ObjectAnimator.ofFloat(cardVideoView, "radius", 0f, cardRadius);
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(cardVideoView, "scaleX", 1f, cardScaleX);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(cardVideoView, "scaleY", 1f, cardScaleY);

            // 添加x和y坐标的动画
            ObjectAnimator xAnim = ObjectAnimator.ofFloat(cardVideoView, "x", cardOffsetX, 0f);
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(cardVideoView, "y", cardOffsetY, 0f);

            // 从屏幕外回到屏幕内
            ObjectAnimator aiLayAnim = ObjectAnimator.ofFloat(aiLay, "translationX", ScreenUtils.dp2px(314f), 0f);

            // 组合所有动画
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    shapeAnim,
                    backBgAnim,
                    controllerAnim,
                    smallShapeAnim,
                    radiusAnim,
                    scaleXAnim,
                    scaleYAnim,
                    xAnim,
                    yAnim,
                    aiLayAnim
            );
            animatorSet.setDuration(500);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    try {
                        backImgView.setVisibility(View.INVISIBLE);
                        titleView.setTextColor(getResources().getColor(R.color.white));
                        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
                        titleParams.leftMargin = ScreenUtils.dp2px(0f);
                        titleView.setLayoutParams(titleParams);
                        smallShapeBgView.setVisibility(View.VISIBLE);
                        touchView.setVisibility(View.GONE);
                        controllerBGLay.setVisibility(View.INVISIBLE);
                        controllerBarLay.setVisibility(View.INVISIBLE);
                        gotoAiLay.setVisibility(View.INVISIBLE);
                    } catch (Throwable throwable) {
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        // The back background is made invisible and its alpha restored to 1 after
                        // fading out, and the big play button appears as the way back to the
                        // video.
                        backLay.setVisibility(View.VISIBLE);
                        backBGLay.setVisibility(View.INVISIBLE);
                        backBGLay.setAlpha(1f);
                        bigPlayView.setVisibility(View.VISIBLE);
                        controllerBGLay.setVisibility(View.INVISIBLE);
                        controllerBarLay.setVisibility(View.INVISIBLE);
                        gotoAiLay.setVisibility(View.INVISIBLE);
                        startPromptChat(prompt);

                    } catch (Throwable throwable) {
                    }

                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });

            animatorSet.start();
        } catch (Throwable throwable) {
        }
    }

    /**
     * Chooses a default icon, a static image or an SVGA animation by checking whether the URL ends
     * with "svga". The character image is held at frame 0 and animates only while speech plays
     * (handleSpeechStart); the entrance icon animation loops.
     */
    private void setupPartnerViews() {
        try {
            if (cartoonModel == null || cartoonModel.partner == null) {
                aiStarSVGAView.setVisibility(View.INVISIBLE);
                aiStarImgView.setVisibility(View.INVISIBLE);
                gotoAiView.setVisibility(View.VISIBLE);
                gotoAiView.setImageResource(R.drawable.icon_aichat_watch_video_goto_ai);
                gotoAiSVGAView.setVisibility(View.INVISIBLE);
            } else {
                if (!TextUtils.isEmpty(cartoonModel.partner.image)) { //角色背景图
                    if (cartoonModel.partner.image.endsWith("svga")) {
                        try {
                            aiStarImgView.setVisibility(View.INVISIBLE);
                            aiStarSVGAView.setVisibility(View.VISIBLE);
                            SVGAParser parser = new SVGAParser(this.getApplicationContext());
                            parser.decodeFromURL(new URL(cartoonModel.partner.image), new SVGAParser.ParseCompletion() {
                                @Override
                                public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                                    drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    aiStarSVGAView.setImageDrawable(drawable);
                                    aiStarSVGAView.stepToFrame(0, false);
                                }

                                @Override
                                public void onError() {
                                }
                            });
                        } catch (Exception e) {
                        }
                    } else {
                        aiStarImgView.setVisibility(View.VISIBLE);
                        aiStarSVGAView.setVisibility(View.INVISIBLE);
                        ImageDisplayer.displayImage(cartoonModel.partner.image, aiStarImgView, false);
                    }
                } else {
                    aiStarSVGAView.setVisibility(View.INVISIBLE);
                    aiStarImgView.setVisibility(View.INVISIBLE);
                }

                if (!TextUtils.isEmpty(cartoonModel.partner.entrance_icon)) { //首页入口icon
                    if (cartoonModel.partner.entrance_icon.endsWith("svga")) {
                        try {
                            gotoAiView.setVisibility(View.INVISIBLE);
                            gotoAiSVGAView.setVisibility(View.VISIBLE);
                            SVGAParser parser = new SVGAParser(this.getApplicationContext());
                            parser.decodeFromURL(new URL(cartoonModel.partner.entrance_icon), new SVGAParser.ParseCompletion() {
                                @Override
                                public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                                    drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    gotoAiSVGAView.setImageDrawable(drawable);
                                    gotoAiSVGAView.startAnimation();
                                }

                                @Override
                                public void onError() {
                                }
                            });
                        } catch (Exception e) {
                        }
                    } else {
                        gotoAiView.setVisibility(View.VISIBLE);
                        gotoAiSVGAView.setVisibility(View.INVISIBLE);
                        ImageDisplayer.displayImage(cartoonModel.partner.entrance_icon, gotoAiView, false);
                    }
                } else {
                    gotoAiView.setVisibility(View.VISIBLE);
                    gotoAiView.setImageResource(R.drawable.icon_aichat_watch_video_goto_ai);
                    gotoAiSVGAView.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Throwable throwable) {

        }
    }

    /**
     * Sends the device's supported video types. A null body or a failure closes the screen, since
     * there is nothing to play.
     */
    private void requestPlayInfo() {
        String supportVideoType = DeviceUtils.getSupportVideoType(false);
        RetrofitAdapter.getInstance().create(ChatApi.class).getChatPlayInfo(videoId, supportVideoType).enqueue(new BaseApiListener<ChatWatchPlayInfoModel>() {
            @Override
            public void onApiSuccess(ChatWatchPlayInfoModel model) {
                if (model == null) {
                    exitActivity();
                } else {
                    playInfoModel = model;
                    startPlayback();
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                exitActivity();
            }
        });
    }

    /**
     * The character detail is fetched only after the config returns a non-empty key, the same key
     * sendChatRequest reads later; without it chat stays unavailable.
     */
    private void requestChatConfig() {
        ChatConfigManager.getThreadInstance().requestConfig(new ChatConfigManager.ChatConfigListener() {
            @Override
            public void onConfigListener(AESUtil.PayLoadModel paySLoadModel) {
                if (paySLoadModel != null && !TextUtils.isEmpty(paySLoadModel.key)) {
                    loadCartoonDetail();
                }
            }
        });
    }

    /**
     * Both outcomes refresh the partner views and the chat entry, so a failed or incomplete
     * character falls back to the default icon with the entry hidden.
     */
    private void loadCartoonDetail() {
        RetrofitAdapter.getInstance().create(ChatApi.class).getChatCartoonsDetail(cartoonId).enqueue(new BaseApiListener<ChatCartoonsModel>() {
            @Override
            public void onApiSuccess(ChatCartoonsModel model) {
                if (model != null && model.attributes != null && model.attributes.asr != null && model.attributes.tts != null && model.attributes.llm != null) {
                    cartoonModel = model;

                    initEnginesFromCartoon();
                } else {
                    cartoonModel = null;
                }
                setupPartnerViews();
                updateGotoAiVisibility();
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                cartoonModel = null;
                setupPartnerViews();
                updateGotoAiVisibility();
            }
        });
    }

    /**
     * Sets up speech recognition and speech synthesis from the accepted character's attributes.
     */
    private void initEnginesFromCartoon() {
        if (cartoonModel != null) {
            initAsrEngine(cartoonModel.attributes.asr);
            initTtsEngine(cartoonModel.attributes.tts);
        }
    }

    /**
     * Used for the first play and for every replay after completion. ensureLocalRecord runs before
     * downloadSubtitle and the cache check so both find a row for this id, and the progress timer
     * is restarted before the new path is set.
     */
    private void startPlayback() {
        try {
            setLoadingVisible(true);
            resetPromptHandledFlags();
            chatMessages.clear();
            titleView.setText(TextUtils.isEmpty(playInfoModel.name) ? "" : playInfoModel.name);
            ensureLocalRecord();
            downloadSubtitle();

            int id = StringUtils.str2int(videoId);
            ChatWatchLocalModel localModel = LocalDatabaseHelper.getHelper().getChatWatchDao().queryForId(id);
            // When isNeedDownload reports the cached file as stale, the file is deleted and the
            // row's URL and path are cleared before the URL is loaded again.
            if (localModel != null && localModel.isNeedDownload(playInfoModel)) {
                FileUtils.delete(localModel.getLocal_path());
                localModel.setUrl("");
                localModel.setLocal_path("");
                localModel.setUpdateTime(System.currentTimeMillis());
                LocalDatabaseHelper.getHelper().getChatWatchDao().createOrUpdate(localModel);
            }
            resetPlayer();
            startProgressTimer();
            seekBarView.setProgress(0);
            videoPrepared = false;
            createPlayReport();
            videoPlayer.setVideoPath(playInfoModel.url, null);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Starts a fresh conversation: history and prompt fields are cleared and the break position is
     * captured. With no prompt (manual entry) it takes the first non-null, non-passive prompt in
     * list order whose breakpoint is later than the current position; at 30000 ms with breakpoints
     * 20000 and 45000 it picks 45000. The rule is kept only when it is non-empty.
     */
    private void startPromptChat(ChatWatchPromptModel prompt) {
        if (videoPlayer == null || playInfoModel == null || cartoonModel == null) {
            return;
        }
        int currentPos = videoPlayer.getCurrentPosition();
        //清空选中提醒
        chatMessages.clear();
        promptRule = "";
        breakpointPosition = getCurrentPositionSafe();
        breakpointTime = "";
        chatRule = "";
        if (prompt == null && playInfoModel.prompts != null) {
            for (int i = 0; i < playInfoModel.prompts.size(); i++) {
                ChatWatchPromptModel p = playInfoModel.prompts.get(i);
                if (p == null) {
                    continue;
                }
                if (p.isPassiveFlag()) {
                    continue;
                }
                if (currentPos < p.breakpoint) {
                    prompt = p;
                    break;
                }
            }
        }
        //记录提醒
        if (prompt != null) {
            breakpointTime = prompt.breakpoint + "";
            chatRule = prompt.rule;
            if (!TextUtils.isEmpty(chatRule)) {
                promptRule = prompt.rule;
            }
        }
        // The opening user message "开始" (start) is passed as the new message rather than appended
        // to chatMessages.
        ChatMsgModel msgModel = ChatUtil.createWatchChatMsg(cartoonModel.id, "user", "开始");
        sendChatRequest(msgModel);
    }

    /**
     * Chat mode is entered once: the flag is set first, the entry and the old reply are hidden,
     * the thinking animation shows, the auto-hide is cancelled and the video pauses before the
     * card shrinks.
     */
    private void startAiChat(ChatWatchPromptModel prompt) {
        if (inAiChat) {
            return;
        }
        inAiChat = true;
        gotoAiLay.setVisibility(View.INVISIBLE);
        aiMsgView.setVisibility(View.INVISIBLE);
        aiThinkingSVGAView.setVisibility(View.VISIBLE);

        //暂停自动隐藏任务
        if (hideControllerTask != null) {
            handler.removeCallbacks(hideControllerTask);
        }
        pausePlayback();
        animateToPromptMode(prompt);
    }

    /**
     * inAiChat is cleared before resumePlayback, which refuses to start during a chat; stopping
     * speech also clears pendingAiStart.
     */
    private void exitAiMode() {
        bigPlayView.setVisibility(View.INVISIBLE);
        inAiChat = false;
        stopSpeaking();
        resumePlayback();
        animateToFullscreen(true);
    }

    /**
     * Needs the character's llm, character and partner data, the play info and a non-empty key;
     * otherwise no request is made. The request bundles the subtitle text, prompt rule, title,
     * break position, history and the optional new message. Streamed "type_content" chunks are
     * appended to a buffer owned by this request, and on finish the whole text is stored and
     * spoken.
     */
    private void sendChatRequest(ChatMsgModel msgModel) {
        if (cartoonModel != null && cartoonModel.attributes != null && cartoonModel.attributes.llm != null && cartoonModel.character != null && cartoonModel.partner != null && playInfoModel != null) {
            String key = ChatConfigManager.getThreadInstance().getKey();
            if (TextUtils.isEmpty(key)) {
                return;
            }
            ChatRequest request = ChatUtil.getChatWatchRequest(cartoonModel.attributes.llm, cartoonModel.character, cartoonModel.partner,
                    subtitlePath, promptRule, playInfoModel.name, breakpointPosition, chatMessages, msgModel);
            if (request != null && request.messages != null && request.messages.size() != 0) {
                OkHttpSSEManager.getInstance().getSSEData(request, key, new OkHttpSSEManager.OnSSEListener() {
                    private final StringBuffer sb = new StringBuffer();

                    @Override
                    public void callBackSuccess(String eventType,
                                                String content,
                                                List<ChatLLMResToolModel> resToolModelList) {
                        if ("type_content".equals(eventType)) {
                            if (TextUtils.isEmpty(content)) {
                                return;
                            }
                            sb.append(content);
                        }
                    }

                    @Override
                    public void callBackFinish() {
                        String result = sb.toString();
                        if (!TextUtils.isEmpty(result)) {
                            // Any reply containing "继续" (continue) schedules a return to playback
                            // once the speech ends.
                            if (result.contains("继续")) {
                                pendingAiStart = true;
                            }
                            aiReply = result;
                            speakText(result);
                        }
                    }

                    @Override
                    public void callBackFail() {
                        sb.setLength(0);
                    }
                });
            }
        }
    }

    /**
     * Records the line with role "2" (user lines use "1") together with the current breakpoint and
     * rule, then speaks it. The start parameters and the second directive are sent only when the
     * first directive returns 0.
     */
    private void speakText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ChatUtil.chatRecord(cartoonModel, videoId, sessionId, text, "2", breakpointTime, chatRule);
        if (ttsEngine != null) {
            int resultCode = ttsEngine.sendDirective(2001, "");
            if (resultCode == 0) {
                ChatUtil.configStartTtsParams(ttsEngine, text);
                ttsEngine.sendDirective(1000, "");
            }
        }
    }

    /**
     * Clears pendingAiStart first so stopping never triggers a return to the video, sends the
     * engine's two stop directives and resets the character animation to frame 0.
     */
    private void stopSpeaking() {
        try {
            pendingAiStart = false;
            if (ttsEngine != null) {
                ttsEngine.sendDirective(1500, "");
                ttsEngine.sendDirective(2001, "");
            }
            aiStarSVGAView.stepToFrame(0, false);
        } catch (Exception e) {
        }
    }

    /**
     * A running session gets the stop directive. A start still waiting in its 100 ms delay is
     * cancelled, and the engine gets the same directive that starts each session. The recording
     * view hides in both cases.
     */
    private void stopAsr() {
        try {
            if (asrEngine != null) {
                if (asrRecording) {
                    asrRecording = false;
                    asrEngine.sendDirective(1100, "");
                } else if (startAsrRunnable != null) {
                    handler.removeCallbacks(startAsrRunnable);
                    startAsrRunnable = null;
                    asrEngine.sendDirective(2001, "");
                }
                aiSpeakingLay.setVisibility(View.GONE);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Releases playback and the subtitle download, destroys both speech engines, removes pending
     * handler tasks and stops vibration before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        try {
            releaseAiResources();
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

            if (hideControllerTask != null) {
                handler.removeCallbacks(hideControllerTask);
            }
            hideControllerTask = null;
            if (vibrator != null) {
                vibrator.cancel();
            }
        } catch (Throwable ignored) {
        }
        super.onDestroy();
    }

    /**
     * Stops the current speech first so the character does not talk over the user, then either
     * records or asks for the microphone permission.
     */
    private void startVoiceInput() {
        try {
            stopSpeaking();
            if (PermissionHelperKt.hasRecordAudioPermission(AppContext.getApplication())) {
                startAsrRecording();
            } else {
                requestRecordPermission();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Clears any earlier pending start and posts a new one after 100 ms. In it, the engine is
     * configured; the first directive must return 0, then the start directive runs: -700 asks for
     * the microphone permission, 0 shows the recording view and vibrates, and any other result
     * shows an "AI engine failed to start" toast.
     */
    private void startAsrRecording() {
        asrRecording = false;
        if (startAsrRunnable != null) {
            handler.removeCallbacks(startAsrRunnable);
            startAsrRunnable = null;
        }
        startAsrRunnable = new Runnable() {
            @Override
            public void run() {
                if (asrEngine != null) {
                    asrRecording = true;
                    ChatUtil.configStartAsrParams(asrEngine);
                    if (asrEngine.sendDirective(2001, "") == 0) {
                        int result = asrEngine.sendDirective(1000, ""); // 再次start时，提示权限问题
                        if (result == -700) {
                            requestRecordPermission();
                        } else if (result == 0) {
                            showSpeakingFeedback();
                        } else {
                            ToastUtils.showShort("Ai引擎初始化失败");
                        }
                    } else {
                        ToastUtils.showShort("Ai引擎初始化失败");
                    }
                }
            }
        };
        handler.postDelayed(startAsrRunnable, 100);
    }

    /**
     * Shows the recording view and vibrates for 200 ms as feedback; the Vibrator service is
     * fetched once and reused.
     */
    private void showSpeakingFeedback() {
        aiSpeakingLay.setVisibility(View.VISIBLE);
        if (vibrator == null) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        }
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }

    /**
     * All three callbacks return without acting, so a granted permission does not start recording;
     * the user presses the speak button again.
     */
    private void requestRecordPermission() {
        PermissionHelperKt.requestPermissionNewV3(
                this,
                Manifest.permission.RECORD_AUDIO,
                "麦克风",
                "录音权限使用说明",
                "用于发送语音进行语音对话",
                "童趣乐园的发送语音信息需要录制权限，请到设置里打开",
                new Function2<Boolean, Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean granted, Boolean prompted) {
                        return null;
                    }
                },
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return null;
                    }
                },
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return null;
                    }
                });
    }

    /**
     * Creates the engine on first use, then configures and initialises it from the character's TTS
     * attributes. A non-zero init result shows a toast and leaves no listener attached, so no TTS
     * callbacks reach this screen.
     */
    private void initTtsEngine(ChatTtsAttModel tts) {
        if (ttsEngine == null) {
            ttsEngine = SpeechEngineGenerator.getInstance();
            ttsEngine.createEngine();
            ttsEngine.setContext(this.getApplicationContext());
        }
        ChatUtil.configTTSInitParams(ttsEngine, tts);
        int ret = ttsEngine.initEngine();
        if (ret != 0) {
            ToastUtils.showShort("Ai引擎初始化失败");
            return;
        }
        ttsEngine.setListener(new SpeechEngine.SpeechListener() {
            @Override
            public void onSpeechMessage(int type, byte[] data, int len) {
                onTtsMessage(type, data, len);
            }
        });
    }

    /**
     * Same pattern as initTtsEngine for recognition; without a listener no results reach
     * handleAsrResult.
     */
    private void initAsrEngine(ChatAsrAttModel asr) {
        if (asrEngine == null) {
            asrEngine = SpeechEngineGenerator.getInstance();
            asrEngine.createEngine();
            asrEngine.setContext(this.getApplicationContext());
        }
        ChatUtil.configASRInitParams(asrEngine, asr);
        int ret = asrEngine.initEngine();
        if (ret != 0) {
            ToastUtils.showShort("Ai引擎初始化失败");
            return;
        }
        asrEngine.setListener(new SpeechEngine.SpeechListener() {
            @Override
            public void onSpeechMessage(int type, byte[] data, int len) {
                onAsrMessage(type, data, len);
            }
        });
    }

    //ASR 回调
    private void onAsrMessage(int type, byte[] data, int len) {
        String log = new String(data);
        switch (type) {
            case 1204:
                postAsrResult(log);
                break;
            case 1003:
                postAiError(log);
                break;
            default:
                break;
        }
    }

    //TTS 回调
    private void onTtsMessage(int type, byte[] data, int len) {
        String log = new String(data);
        switch (type) {
            case 1401:
                runOnUiThread(() -> handleSpeechStart());
                break;
            case 1402:
                runOnUiThread(() -> handleAiStopFromTts());
                break;
            case 1003:
                postAiError(log);
                runOnUiThread(() -> showAiReplySafely());
                break;
            default:
                break;
        }
    }

    private void postAsrResult(String json) {
        runOnUiThread(() -> handleAsrResult(json));
    }

    private void postAiError(String json) {
        runOnUiThread(() -> handleAiError(json));
    }

    /**
     * Stops recognition first, then uses only the first result's text; an empty result ends here
     * without calling the model. The text is appended to history and recorded as role "1", the
     * thinking animation replaces the old reply, and the request is sent with null since the
     * user's words are already in history.
     */
    private void handleAsrResult(String json) {
        try {
            stopAsr();
            ChatAsrModel model = JSONUtil.toObject(json, ChatAsrModel.class);
            if (model == null || model.result == null || model.result.size() == 0 || model.result.get(0) == null || TextUtils.isEmpty(model.result.get(0).text)) {
                return;
            }
            String query = model.result.get(0).text;
            addChatMessage(ChatUtil.createWatchChatMsg(cartoonModel.id, "user", query)); // 每次只有一句所以不用追加
            ChatUtil.chatRecord(cartoonModel, videoId, sessionId, query, "1", breakpointTime, chatRule);
            aiMsgView.setVisibility(View.INVISIBLE);
            aiThinkingSVGAView.setVisibility(View.VISIBLE);
            //发给大模型
            sendChatRequest(null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Error codes 4000 and 4003 both show the network-check toast; any other code or an unparsable
     * payload shows nothing.
     */
    private void handleAiError(String json) {
        try {
            ChatErrorModel model = JSONUtil.toObject(json, ChatErrorModel.class);
            if (model != null) {
                if ("4000".equals(model.err_code)) {
                    ToastUtils.showShort(getString(R.string.check_network_one));
                } else if ("4003".equals(model.err_code)) {
                    ToastUtils.showShort(getString(R.string.check_network_one));
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Animates the character only when the screen is in the foreground, chat mode is on and the
     * user is not recording; otherwise speech is stopped. The reply text is shown in both cases.
     */
    private void handleSpeechStart() {
        try {
            if (!paused && !asrRecording && inAiChat) {
                aiStarSVGAView.startAnimation();
            } else {
                stopSpeaking();
            }
            showAiReply();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Resets the character to frame 0, leaves chat mode if the reply asked to continue, and always
     * clears the flag.
     */
    private void handleAiStopFromTts() {
        try {
            aiStarSVGAView.stepToFrame(0, false);
            if (pendingAiStart) {
                exitAiMode();
            }
            pendingAiStart = false;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void showAiReplySafely() {
        try {
            showAiReply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the reply to history and shows it once, then sets aiReply to null, so a second call
     * only switches the views.
     */
    private void showAiReply() {
        try {
            aiMsgView.setVisibility(View.VISIBLE);
            aiThinkingSVGAView.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(aiReply)) {
                addChatMessage(ChatUtil.createWatchChatMsg(cartoonModel.id, "assistant", aiReply)); // 每次只有一句所以不用追加
                aiMsgView.setText(aiReply);
                aiReply = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Computes one scale, pivot and offset pair so the card is a full-height or full-width video
     * in fullscreen and a smaller rounded card left of a 330dp panel in chat mode. Returns false
     * only while the size is still zero, so the listener retries; an unchanged size returns true
     * without work. Width and height are swapped if needed so the math always sees landscape.
     */
    private boolean updateVideoLayout() {
        int windowWidth = rootView.getWidth() != 0 ? rootView.getWidth() : ScreenUtils.getScreenWidth();
        int windowHeight = rootView.getHeight() != 0 ? rootView.getHeight() : ScreenUtils.getScreenHeight();
        if (windowWidth < windowHeight) {
            int tem = windowWidth;
            windowWidth = windowHeight;
            windowHeight = tem;
        }
        if (windowWidth == 0 || windowHeight == 0) {
            return false;
        }
        if (lastWidth == windowWidth && lastHeight == windowHeight) {
            return true;
        }
        lastWidth = windowWidth;
        lastHeight = windowHeight;

        // 当前容器比例
        final float currentRatio = MathUnitUtil.getADivB(windowWidth, windowHeight);
        final float targetRatio = MathUnitUtil.getADivB(videoAspectWidth, videoAspectHeight);

        //缩放中心点
        float pivotX;
        float pivotY;
        // Wide screens, with a ratio of at least 278:156, are fitted by height. Example at
        // 2400x1080 px with 3 px per dp: height 1080-51-270 = 759 gives width 1352, but only 1410
        // px remain left of the panel and 1410-1352 < 96, so the width becomes 1314 and the height
        // 737.
        if (currentRatio >= targetRatio) {
            final int rightPanelWidth = ScreenUtils.dp2px(330f);

            int topMargin = ScreenUtils.dp2px(17f);
            int bottomMargin = ScreenUtils.dp2px(45f);

            int controllerSize = ScreenUtils.dp2px(88f);

            final int leftMargin = ScreenUtils.dp2px(32f);

            int cardHeight = windowHeight - topMargin - bottomMargin * 2;
            int cardWidth = (int) (cardHeight * targetRatio);

            final int availableWidth = windowWidth - rightPanelWidth;
            if (availableWidth - cardWidth < leftMargin) {
                cardWidth = availableWidth - leftMargin;
                cardHeight = (int) (cardWidth / targetRatio);
            }

            // 计算卡片完整边界
            int cardLeft = leftMargin + (windowWidth - leftMargin - rightPanelWidth - cardWidth) / 2;
            int cardTop = topMargin + (windowHeight - cardHeight - topMargin) / 2;

            // 播放按钮位置
            int controllerTop = (windowHeight - controllerSize - topMargin) / 2;
            int controllerLeft = (cardWidth - controllerSize) / 2;

            // The scale is the shrunk height over the full height, 737/1080 ≈ 0.682 in the
            // example, and it is used for both axes.
            final float scale = cardHeight / (float) windowHeight;
            cardScaleY = scale;
            cardScaleX = scale;
            // The radius is divided by the scale so that it shows at the wanted size once scaled.
            // For example, 96 px / 0.682 ≈ 140 px, which is seen as 96 px.
            int parentRadius = (int) MathUnitUtil.getADivB(ScreenUtils.dp2px(32f), cardScaleY);
            if (parentRadius > 0) {
                cardRadius = parentRadius;
            }
            // In fullscreen the card is as tall as the window, with its width at the target ratio,
            // so it is centred by an x shift: (2400-1924)/2 = 238 in the example.
            if (currentRatio != targetRatio) {
                int realVideoWidth = (int) (windowHeight * targetRatio);
                cardOffsetX = Math.abs(windowWidth - realVideoWidth) / 2;
            }
            cardOffsetY = 0;
            // Scaling about pivot p maps x = 0 to p(1 - s), so p = cardLeft / (1 - s) puts the
            // unshifted card's left edge at cardLeft in chat mode: 96 / 0.318 ≈ 302. The top works
            // the same way: 197 / 0.318 ≈ 620.
            pivotX = cardLeft / (1f - cardScaleX);
            pivotY = cardTop / (1f - cardScaleY);

            // 设置卡片宽高
            final RelativeLayout.LayoutParams cardParams = (RelativeLayout.LayoutParams) cardVideoView.getLayoutParams();
            cardParams.width = (int) (windowHeight * targetRatio);
            cardParams.height = windowHeight;
            cardVideoView.setLayoutParams(cardParams);

            //按钮位置
            RelativeLayout.LayoutParams bigPlayParams = (RelativeLayout.LayoutParams) bigPlayView.getLayoutParams();
            bigPlayParams.leftMargin = cardLeft + controllerLeft;
            bigPlayParams.bottomMargin = controllerTop;
            bigPlayView.setLayoutParams(bigPlayParams);

        } else {
            // Narrower screens are fitted by width and shrink by height when less than twice the
            // bottom margin would remain. Example at 2048x1536 px with 2 px per dp: width
            // 2048-660-64 = 1324 and height 742 leave 760 px, so no shrink; cardLeft is 64 and
            // cardTop is 34 + (1536-742-34)/2 = 414.
            final int rightPanelWidth = ScreenUtils.dp2px(330f);

            int topMargin = ScreenUtils.dp2px(17f);
            int bottomMargin = ScreenUtils.dp2px(45f);

            int controllerSize = ScreenUtils.dp2px(88f);

            final int leftMargin = ScreenUtils.dp2px(32f);

            int cardWidth = windowWidth - rightPanelWidth - leftMargin;
            int cardHeight = (int) (cardWidth / targetRatio);

            if (windowHeight - cardHeight - topMargin < bottomMargin * 2) {
                cardHeight = windowHeight - topMargin - bottomMargin * 2;
                cardWidth = (int) (cardHeight * targetRatio);
            }

            // 计算卡片完整边界
            int cardLeft = leftMargin + (windowWidth - leftMargin - rightPanelWidth - cardWidth) / 2;
            int cardTop = topMargin + (windowHeight - cardHeight - topMargin) / 2;

            // 播放按钮位置
            int controllerTop = (windowHeight - controllerSize - topMargin) / 2;
            int controllerLeft = (cardWidth - controllerSize) / 2;
            // The scale comes from the widths, 1324/2048 ≈ 0.646. In fullscreen the card is full
            // width at the target ratio, 1149 px tall, so it is centred by a y offset of
            // (1536-1149)/2 = 193; the pivots are about 181 and 1171.
            cardScaleX = cardWidth / (float) windowWidth;
            cardScaleY = cardScaleX;
            int parentRadius = (int) MathUnitUtil.getADivB(ScreenUtils.dp2px(32f), cardScaleY);
            if (parentRadius > 0) {
                cardRadius = parentRadius;
            }
            int realVideoHeight = (int) (windowWidth / targetRatio);
            cardOffsetY = Math.abs(windowHeight - realVideoHeight) / 2;
            cardOffsetX = 0;
            pivotX = cardLeft / (1f - cardScaleX);
            pivotY = cardTop / (1f - cardScaleY);

            // 设置卡片宽高
            final RelativeLayout.LayoutParams cardParams = (RelativeLayout.LayoutParams) cardVideoView.getLayoutParams();
            cardParams.width = windowWidth;
            cardParams.height = (int) (windowWidth / targetRatio);
            cardVideoView.setLayoutParams(cardParams);

            RelativeLayout.LayoutParams bigPlayParams = (RelativeLayout.LayoutParams) bigPlayView.getLayoutParams();
            bigPlayParams.leftMargin = cardLeft + controllerLeft;
            bigPlayParams.bottomMargin = controllerTop;
            bigPlayView.setLayoutParams(bigPlayParams);
        }

        // Applies the chat-mode transform, and animateToFullscreen(false) then snaps to scale 1
        // and the offsets. After each new size the screen shows fullscreen, with the values
        // animateToPromptMode needs already in place.
        cardVideoView.setPivotY(pivotY);
        cardVideoView.setPivotX(pivotX);
        cardVideoView.setScaleY(cardScaleY);
        cardVideoView.setScaleX(cardScaleX);

        animateToFullscreen(false);
        return true;
    }

    /**
     * Without a subtitle URL it returns and leaves subtitlePath untouched. With a row for this
     * video, a stale subtitle (isNeedDownloadSubTitle) is deleted, the row cleared and
     * subtitlePath emptied before downloading again; a current one is read from its local path
     * unless the text is already loaded. Without a row it downloads directly.
     */
    private void downloadSubtitle() {
        if (playInfoModel == null || TextUtils.isEmpty(playInfoModel.subtitle)) {
            return;
        }
        try {
            int id = StringUtils.str2int(videoId);
            ChatWatchLocalModel localModel = LocalDatabaseHelper.getHelper().getChatWatchDao().queryForId(id);
            if (localModel != null) {
                if (localModel.isNeedDownloadSubTitle(playInfoModel)) {
                    FileUtils.delete(localModel.getSubtitle_local_path());
                    localModel.setSubtitle_url("");
                    localModel.setSubtitle_local_path("");
                    localModel.setUpdateTime(System.currentTimeMillis());
                    LocalDatabaseHelper.getHelper().getChatWatchDao().createOrUpdate(localModel);
                    subtitlePath = "";
                } else {
                    if (TextUtils.isEmpty(subtitlePath)) {
                        loadSubtitle(localModel.getSubtitle_local_path());
                    }
                    return;
                }
            }
        } catch (Throwable ignored) {
        }
        String fileName = ChatUtil.getSubtitleDownloadFileName(videoId, playInfoModel.subtitle);
        subtitleTask = OKDownloadUtil.createDownloadTask(playInfoModel.subtitle, "aichat_video-subtitle-cache", fileName);
        if (subtitleTask == null) {
            return;
        }
        // Only a completed download with an existing file counts. The row, if present, stores the
        // URL and path so later visits reuse the file, and then the text is loaded.
        subtitleTask.enqueue(new DefaultDownloadListener() {
            @Override
            public void taskEnd(
                    @NonNull DownloadTask task,
                    @NonNull EndCause cause,
                    @Nullable Exception e,
                    @NonNull Listener1Assist.Listener1Model model
            ) {
                super.taskEnd(task, cause, e, model);
                try {
                    if (cause != EndCause.COMPLETED) {
                        return;
                    }
                    File file = task.getFile();
                    if (file == null || !file.exists()) {
                        return;
                    }
                    int id = StringUtils.str2int(videoId);
                    ChatWatchLocalModel localModel = LocalDatabaseHelper.getHelper().getChatWatchDao().queryForId(id);
                    if (localModel != null) {
                        localModel.setSubtitle_url(playInfoModel.subtitle);
                        localModel.setSubtitle_local_path(file.getAbsolutePath());
                        localModel.setUpdateTime(System.currentTimeMillis());
                        LocalDatabaseHelper.getHelper().getChatWatchDao().createOrUpdate(localModel);
                    }
                    loadSubtitle(file.getAbsolutePath());
                } catch (Throwable ignored) {
                }
            }
        });
    }

    /**
     * Reads the SRT file on an IO thread and delivers the result on the main thread. Success
     * stores the text and failure sets it to null; both refresh the chat entry.
     */
    private void loadSubtitle(final String path) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String subtitle = FileUtil.readSRTFile(path);
                emitter.onNext(subtitle);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String subtitle) {
                        subtitlePath = subtitle;
                        updateGotoAiVisibility();
                    }

                    @Override
                    public void onError(Throwable e) {
                        subtitlePath = null;
                        updateGotoAiVisibility();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Only passive prompts not yet handled are checked, and the first match in list order wins and
     * is marked handled. Example: position 10200 and breakpoint 10000 give 9700 < 10000 < 10700,
     * so it matches.
     */
    private ChatWatchPromptModel findPassivePromptAt(int position) {
        if (playInfoModel == null || playInfoModel.prompts == null || playInfoModel.prompts.size() == 0) {
            return null;
        }
        for (ChatWatchPromptModel model : playInfoModel.prompts) {
            if (model != null && model.isPassiveFlag() && !model.handelModeFlag) {
                long breakpoint = model.breakpoint;
                if (breakpoint > position - breakpointWindowMs && breakpoint < position + breakpointWindowMs) {
                    model.handelModeFlag = true;
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * Clears every prompt's handled mark so passive prompts can fire again; used on seek and at
     * the start of each play-through.
     */
    private void resetPromptHandledFlags() {
        if (playInfoModel != null && playInfoModel.prompts != null && playInfoModel.prompts.size() != 0) {
            for (ChatWatchPromptModel item : playInfoModel.prompts) {
                item.handelModeFlag = false;
            }
        }
    }

    /**
     * Keeps only the newest 100 entries: after the 101st add, entries 1 to 100 are copied, the
     * list is cleared and refilled, and the oldest entry is dropped.
     */
    private void addChatMessage(ChatMsgModel msgModel) {
        if (msgModel == null) {
            return;
        }
        try {
            chatMessages.add(msgModel);
            if (chatMessages.size() > 100) {
                List<ChatMsgModel> saveList = new ArrayList<>(chatMessages.subList(chatMessages.size() - 100, chatMessages.size()));
                chatMessages.clear();
                chatMessages.addAll(saveList);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Creates an empty row keyed by the numeric video id when none exists. Cache and subtitle
     * updates only change existing rows, so this has to run first.
     */
    private void ensureLocalRecord() {
        int id = StringUtils.str2int(videoId);
        ChatWatchLocalModel localModel = LocalDatabaseHelper.getHelper().getChatWatchDao().queryForId(id);
        if (localModel == null) {
            localModel = new ChatWatchLocalModel();
            localModel.setId(id);
            localModel.setUpdateTime(System.currentTimeMillis());
            LocalDatabaseHelper.getHelper().getChatWatchDao().createOrUpdate(localModel);
        }
    }

    /**
     * Stops the progress timer, resets the player and cancels any subtitle download. Both
     * exitActivity and onDestroy call it; the second call finds the timer and the task already
     * cleared.
     */
    private void releaseAiResources() {
        cancelProgressTimer();
        resetPlayer();
        if (subtitleTask != null) {
            subtitleTask.cancel();
            subtitleTask = null;
        }
    }

    /**
     * Closes any open report with the end time in seconds, the current position and the elapsed
     * play time, releases the player, the timer and the subtitle download, then finishes the
     * activity.
     */
    private void exitActivity() {
        pauseProgressTracker();
        if (playReport != null) {
            playReport.setEnd_time(System.currentTimeMillis() / 1000L);
            playReport.setEnd_position(videoPlayer.getCurrentPosition());
            playReport.setPlay_progress(playbackTracker.pause());
            playReport = null;
        }
        releaseAiResources();
        finish();
    }
}
