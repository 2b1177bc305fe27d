/*
 * Runs a landscape player over mVideoList, the queue that readIntent fills from the intent and
 * loadAlbumVideos may replace. Each play goes from playVideo through the purchase check, then the
 * album warning (checkWarn, onWarn), then startSource. startSource picks a promo clip, a file on
 * disk or a backend play URL, and openUrl hands it to the VideoViewProxy or, while casting, to the
 * DLNA controller. mCurrentVideo is the shared anchor, and asynchronous answers for any other
 * video are dropped. mBlocked, mUserPaused, mResumed and mCasting decide together whether playback
 * may start. onVideoCompletion and the DLNA callback move the queue forward.
 */
package com.lorvevia.ergedd.ui.phone.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.AlbumAPI;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.AlbumWatchHistory;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.PayType;
import com.lorvevia.ergedd.data.VideoWarnAlertType;
import com.lorvevia.ergedd.data.VideoWarnModel;
import com.lorvevia.ergedd.data.VideoWarnResultModel;
import com.lorvevia.ergedd.data.ads.UnionBean;
import com.lorvevia.ergedd.data.cache.CacheHelper;
import com.lorvevia.ergedd.data.video.PlayInfo;
import com.lorvevia.ergedd.data.video.TeaTimerInfo;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.ContinueWatchEvent;
import com.lorvevia.ergedd.event.PayStatusEvent;
import com.lorvevia.ergedd.letsview.DlanPopupLayout;
import com.lorvevia.ergedd.letsview.DlnaCallback;
import com.lorvevia.ergedd.letsview.DlnaController;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.track.bean.PayTrackInfo;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.VideoPlayerAdapter;
import com.lorvevia.ergedd.ui.phone.player.teatimer.TeaTimerManager;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.util.EyeModeUtil;
import com.lorvevia.ergedd.util.PadVipTimeUtil;
import com.lorvevia.ergedd.util.PlayTimeManager;
import com.lorvevia.ergedd.util.PresetTimeUtil;
import com.lorvevia.ergedd.util.RestUtil;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.StringUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.share.WeChatClient;
import com.lorvevia.ergedd.view.DlnaExitDialog;
import com.lorvevia.ergedd.view.ShieldAlbumDialog;
import com.lorvevia.ergedd.view.VideoWarnAlertView;
import com.lorvevia.ergedd.view.VideoWarnCopyrightView;
import com.lorvevia.ergedd.view.VideoWarnToastView;
import com.lorvevia.ergedd.view.VideoWarnUnlockView;
import com.lorvevia.ergedd.view.ads.EmotionView;
import com.lorvevia.ergedd.view.ads.FlowUnionAdView;
import com.lorvevia.ergedd.view.ads.PublicizeVideoView;
import com.lorvevia.ergedd.view.commerce.CommodityView;
import com.lorvevia.ergedd.view.commerce.NoAdTipsView;
import com.lorvevia.ergedd.view.commerce.OnMusicPlayListener;
import com.lorvevia.ergedd.view.commerce.PadVipTipsView;
import com.lorvevia.ergedd.view.player.VideoPlayerContainerView;
import com.lorvevia.ergedd.view.pop.FloatVideoView;
import com.lorvevia.ergedd.view.purchase.PurchaseView;
import com.lorvevia.ergedd.view.video.PlayerMoreWindow;
import com.lorvevia.ergedd.view.video.PlayerPresetTimeWindow;
import com.lorvevia.ergedd.view.video.PlayerShareWindow;
import com.lorvevia.ergedd.view.video.PresetCustomCountWindow;
import com.lorvevia.ergedd.view.video.download.DownloadPlayerPopupView;
import com.lorvevia.ergedd.view.videoreport.VideoReportView;
import com.lorvevia.library.player.PreVideo;
import com.lorvevia.library.player.SharedConfig;
import com.lorvevia.library.player.VideoViewProxy;
import com.pelnemex.dlnasender.api.bean.DeviceInfo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The full-screen video player, in landscape. It plays a list of videos one after another: a
 * given list, one video (then the rest of its album), or an album by id. Every video passes the
 * purchase check first; a locked one is not played and the paywall (a VIP-only one) or the pay
 * dialog shows instead. Each played video is written to the watch history.
 */
public class VideoPlayerActivityV5 extends UIBaseActivity implements VideoPlayerContainerView.SeekTouchCallback,
        PlayerMoreWindow.IMoreActionListener {

    /**
     * Intent extra keys. readIntent tries the list first, then a single video, then an album
     * object, and last the album id string.
     */
    private static final String EXTRA_ALBUM_ID = "album_id";
    private static final String EXTRA_VIDEO_ID = "video_id";
    private static final String EXTRA_ALBUM = "album";
    private static final String EXTRA_VIDEO = "video";
    private static final String EXTRA_LIST = "video_list";
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_IS_DOWNLOAD = "is_download";
    private static final String EXTRA_IS_HISTORY = "is_history";

    /**
     * The double-tap seek step in milliseconds, applied forward or back by onDoubleTap.
     */
    private static final int SEEK_STEP = 20 * 1000;

    private VideoPlayerContainerView mContainer;
    private VideoViewProxy mVideoView;
    private View mTopBar;
    private View mBottomBar;
    private View mLoading;
    private TextView mTitleView;
    private ImageView mPlayButton;
    private SeekBar mSeekBar;
    private TextView mCurrentTimeView;
    private TextView mTotalTimeView;
    private RecyclerView mListView;
    private FrameLayout mRootView;
    private VideoWarnAlertView mWarnAlertView;
    private VideoWarnToastView mWarnToastView;
    private VideoWarnUnlockView mWarnUnlockView;
    private VideoWarnCopyrightView mWarnCopyrightView;
    private FlowUnionAdView mFlowAdView;
    private PublicizeVideoView mPublicizeView;
    private EmotionView mEmotionView;
    private PurchaseView mPurchaseView;
    private CommodityView mCommodityView;
    private FloatVideoView mFloatVideoView;
    private PadVipTipsView mPadVipTipsView;
    private NoAdTipsView mNoAdTipsView;
    private PlayTimeManager mPlayTimeManager;

    private VideoPlayerAdapter mListAdapter;
    private PlayerMoreWindow mMoreWindow;
    private DlanPopupLayout mDlanPopup;
    private DownloadPlayerPopupView mDownloadPopup;
    private VideoReportView mReportView;

    /**
     * Owns the album, play-source and warning requests; onDestroy cancels them.
     */
    private final PlayerRequestManager mRequestManager = new PlayerRequestManager();
    /**
     * Measures time actually watched. Pauses stop it, and teaTimerClip divides its pause() result
     * by 1000 to pass it on as seconds.
     */
    private final ElapsedTimer mWatchTimer = new ElapsedTimer();
    private Disposable mWarnDisposable;

    private final ArrayList<VideoModel> mVideoList = new ArrayList<>();
    /**
     * Index of mCurrentVideo in mVideoList, or -1 until a video is chosen.
     */
    private int mPosition = -1;
    private Album mAlbum;
    private boolean isDownload;
    private VideoModel mCurrentVideo;
    private String mCurrentUrl;
    /**
     * The album whose warning was last requested. A new check runs only when the playing album
     * differs, so episodes of one album ask once per player.
     */
    private int mWarnCheckedAlbumId = -1;
    /**
     * Set only by the play button and by an ad click. While it holds, onResume, the end of the
     * cart sound and the end of casting do not restart playback.
     */
    private boolean mUserPaused;
    /**
     * True while the paywall or the pay check keeps the current video from playing. resumePlay
     * refuses to start while it holds.
     */
    private boolean mBlocked;
    /**
     * True between onResume and onPause. openUrl starts the player by itself only while this is
     * set.
     */
    private boolean mResumed;
    /**
     * While set, openUrl and touchSeek talk to the DLNA controller instead of the local player,
     * and onPause leaves the local player alone.
     */
    private boolean mCasting;
    /**
     * Last position in ms that was read or sought. Double tap falls back to it when the player
     * reports none, and casting starts from it.
     */
    private int mLastPosition;
    /**
     * The back-ad is requested at most once per player, so a later back press leaves normally.
     */
    private boolean mBackAdRequested;

    public static void start(Context context, String albumId, String videoId) {
        Intent intent = new Intent(context, VideoPlayerActivityV5.class);
        intent.putExtra(EXTRA_ALBUM_ID, albumId);
        intent.putExtra(EXTRA_VIDEO_ID, videoId);
        context.startActivity(intent);
    }

    /**
     * isBuy marks the album's pinned video; it plays like any other, behind the same purchase check.
     */
    public static void startWithAlbumId(Context context, String albumId, String videoId, boolean isBuy) {
        start(context, albumId, videoId);
    }

    public static void startWithAlbum(Context context, Album album) {
        Intent intent = new Intent(context, VideoPlayerActivityV5.class);
        intent.putExtra(EXTRA_ALBUM, album);
        context.startActivity(intent);
    }

    public static void startWithVideo(Context context, VideoModel video) {
        Intent intent = new Intent(context, VideoPlayerActivityV5.class);
        intent.putExtra(EXTRA_VIDEO, video);
        context.startActivity(intent);
    }

    public static void startWithList(Context context, ArrayList<VideoModel> videos, int position, boolean isDownload, boolean isHistory) {
        Intent intent = new Intent(context, VideoPlayerActivityV5.class);
        // The list travels as a Serializable extra, so the player works on its own copy of the
        // caller's list.
        intent.putExtra(EXTRA_LIST, videos);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_IS_DOWNLOAD, isDownload);
        intent.putExtra(EXTRA_IS_HISTORY, isHistory);
        context.startActivity(intent);
    }

    public static void startWithAlbumVideos(Context context, ArrayList<VideoModel> videos, Album album, boolean isHistory, int position) {
        Intent intent = new Intent(context, VideoPlayerActivityV5.class);
        intent.putExtra(EXTRA_LIST, videos);
        intent.putExtra(EXTRA_ALBUM, album);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_IS_HISTORY, isHistory);
        context.startActivity(intent);
    }

    @Override
    public boolean isImmersionBarEnabled() {
        // onCreate hides the system bars itself through ImmersionBar.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either landscape side, following the sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.activity_video_player_v5);
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
        // Keeps the screen on while this window shows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Views and listeners are set up before readIntent, which may call playVideo at once and
        // needs them.
        initViews();
        initVideoView();
        // The pad free time (限免), when the app config turns it on: its countdown, and the paywall once a stage is spent.
        if (AppPreferences.getInstance(this).isPadVipFree()) {
            // The tips view appears and sets up its countdown when the remaining-time answer
            // arrives.
            PadVipTimeUtil.getInstance().requestRemain((maxTime, playTime, success) -> {
                mPadVipTipsView.setVisibility(View.VISIBLE);
                mPadVipTipsView.initTimeView();
            });
            mPlayTimeManager = new PlayTimeManager(this, new PlayTimeManager.playTimeManagerListener() {
                @Override
                public boolean isVideoPlaying() {
                    // Lets the timer see the player's real play state.
                    return mVideoView.isPlaying();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    mPadVipTipsView.updateView();
                    // With the free time spent, the paywall renders as not VIP-only. If it becomes
                    // visible, the video pauses and mBlocked holds it until a ContinueWatchEvent
                    // or a payment.
                    if (!PadVipTimeUtil.getInstance().canPlay()) {
                        mPurchaseView.render(mCurrentVideo.getAlbums(), mCurrentVideo.getId(), false);
                        mBlocked = mPurchaseView.getVisibility() == View.VISIBLE;
                        if (mBlocked) {
                            pausePlay();
                        }
                    }
                }
            });
            mPlayTimeManager.startTimer();
        }
        // Runs last, so the free-time timer and every view exist before the first video is chosen.
        readIntent(getIntent());
    }

    private void initViews() {
        mRootView = findViewById(R.id.player_root);
        mContainer = findViewById(R.id.player_container);
        mTopBar = findViewById(R.id.player_top_bar);
        mBottomBar = findViewById(R.id.player_bottom_bar);
        mLoading = findViewById(R.id.player_loading);
        mTitleView = findViewById(R.id.player_title);
        mPlayButton = findViewById(R.id.player_play_pause);
        mSeekBar = findViewById(R.id.player_seek_bar);
        mCurrentTimeView = findViewById(R.id.player_current_time);
        mTotalTimeView = findViewById(R.id.player_total_time);
        mListView = findViewById(R.id.player_video_list);
        mWarnAlertView = findViewById(R.id.player_warn_alert);
        mWarnToastView = findViewById(R.id.player_warn_toast);
        mWarnUnlockView = findViewById(R.id.player_warn_unlock);
        mWarnCopyrightView = findViewById(R.id.player_warn_copyright);
        mFlowAdView = findViewById(R.id.player_flow_ad);
        mPurchaseView = findViewById(R.id.player_purchase);
        mFloatVideoView = findViewById(R.id.player_float_video);
        mCommodityView = findViewById(R.id.player_commodity);
        mPadVipTipsView = findViewById(R.id.player_pad_vip_tips);
        mNoAdTipsView = findViewById(R.id.player_no_ad_tips);
        // The video holds still while the cart's sound plays.
        mCommodityView.setMusicPlayListener(new OnMusicPlayListener() {
            @Override
            public void onMusicStart() {
                pausePlay();
            }

            @Override
            public void onMusicEnd() {
                // Resumes after the cart sound only when the user had not paused the video.
                if (!mUserPaused) {
                    resumePlay();
                }
            }
        });

        findViewById(R.id.player_back).setOnClickListener(v -> onBackPressed());
        mPlayButton.setOnClickListener(v -> {
            // Toggles by the player's real state and records the choice in mUserPaused, which
            // onResume and casting end then honour.
            if (mVideoView.isPlaying()) {
                mUserPaused = true;
                pausePlay();
            } else {
                mUserPaused = false;
                resumePlay();
            }
        });
        // Shows or hides the episode list.
        findViewById(R.id.player_list_button).setOnClickListener(v ->
                mListView.setVisibility(mListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        findViewById(R.id.player_more).setOnClickListener(this::showMoreWindow);
        findViewById(R.id.player_timer).setOnClickListener(this::showTimerWindow);
        findViewById(R.id.player_dlna).setOnClickListener(v -> showDlanPopup());
        findViewById(R.id.player_download).setOnClickListener(v -> showDownloadPopup());

        mListAdapter = new VideoPlayerAdapter(this);
        mListAdapter.setDataList(mVideoList);
        // Picking an episode hides the list and plays it as a manual choice, so auto is false in
        // history.
        mListAdapter.setOnClickListener((index, v) -> {
            mListView.setVisibility(View.GONE);
            playVideo(index, false);
        });
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setAdapter(mListAdapter);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the time label and the preview. The once-a-second
                // progress updates also land here, with fromUser false.
                if (fromUser) {
                    mCurrentTimeView.setText(StringUtils.generateTime(progress));
                    mContainer.showSeekBarPreAction(progress, seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mContainer.hideSeekBarPreAction();
                // The seek happens only on release, to the bar's value. The bar's max is the
                // duration in ms, locally and while casting.
                touchSeek(seekBar.getProgress());
            }
        });

        mContainer.setSeekTouchListener(this);
        // A single tap shows or hides both bars together, going by the top bar's current state.
        mContainer.setSingleTap(event -> {
            int visibility = mTopBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            mTopBar.setVisibility(visibility);
            mBottomBar.setVisibility(visibility);
        });
        mContainer.setDoubleTap(this::onDoubleTap);

        mWarnAlertView.setOnAlertSelectListener(new VideoWarnAlertView.OnAlertSelectListener() {
            @Override
            public void onAlert(VideoWarnAlertType type) {
                mWarnAlertView.hide();
                // Release opens the unlock step with the last warning model. Any other answer is
                // saved and blocks the album, and the player closes once that is done.
                if (type == VideoWarnAlertType.release) {
                    mWarnUnlockView.show(mRequestManager.getWarnSubject().getValue());
                } else {
                    saveWarnResult(mWarnCheckedAlbumId, type);
                    ShieldManager.sharedInstance().shieldAlbum(VideoPlayerActivityV5.this, mWarnCheckedAlbumId, () -> finish());
                }
            }

            @Override
            public void onBack() {
                // Backing out of the alert closes the player without playing.
                finish();
            }
        });
        mWarnUnlockView.setOnUnlockClickListener(new VideoWarnUnlockView.OnUnlockClickListener() {
            @Override
            public void onUnlock() {
                mWarnUnlockView.hide();
                saveWarnResult(mWarnCheckedAlbumId, VideoWarnAlertType.release);
                // The release answer is saved, so later checks of this album skip the alert, and
                // then the video starts.
                startSource(mCurrentVideo);
            }

            @Override
            public void onBack() {
                finish();
            }
        });
        // Once the toast's own clip is done, the video itself starts.
        mWarnToastView.setOnToastListener(() -> {
            mWarnToastView.hide();
            startSource(mCurrentVideo);
        });
        // A region-locked album closes the player.
        mWarnCopyrightView.setOnCopyrigthClickListener(this::finish);

        mFlowAdView.bindFlowAdShowClickListener(new ActivityBooleanDelegate(this));
        mFlowAdView.bindFlowAdClickListener(new ActivityBooleanDelegateS(this));

        mPublicizeView = findViewById(R.id.player_publicize);
        mPublicizeView.setListener(new PublicizeVideoView.PublicizeListener() {
            @Override
            public void publicizeClose() {
                // The closed promo is reported, then the real video's source is fetched.
                endPublicize(PublicizeVideoView.L2_CLOSE);
                startSource(mCurrentVideo);
            }

            @Override
            public void publicizeOpenVip() {
                Utility.goToPay(VideoPlayerActivityV5.this, new PayTrackInfo(), "publicize_video", 0, "", 0, "", 0, false, false, false, false);
            }
        });
        mEmotionView = findViewById(R.id.player_emotion);
        mEmotionView.setCallbackListener(new EmotionView.ICallbackListener() {
            @Override
            public void clickClose() {
                finish();
            }

            @Override
            public void onImgAdShow(UnionBean ad) {
            }

            // The back-ad view can ask for a video to play behind it. That video becomes
            // mCurrentVideo and opens directly, without the purchase or warning check.
            @Override
            public void onPlayBackVideo(VideoModel videoModel) {
                mEmotionView.setVisibility(View.VISIBLE);
                mCurrentVideo = videoModel;
                openUrl(videoModel.getResource());
            }

            @Override
            public void onNext(UnionBean ad) {
                // Moving on from the back-ad ends the player, as closing it does.
                finish();
            }
        });
    }

    private void initVideoView() {
        mVideoView = new VideoViewProxy(this);
        SharedConfig.sharedValue = "http://www.kidsvideo.example";
        // Index 0 places the video below every overlay in the container.
        mContainer.addView(mVideoView, 0, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mVideoView.setCacheDirectory(StorageUtils.getFileDirectory(AppContext.getApplication(), "video-cache"));
        mVideoView.setVideoPlayerStrategy(new AdaptivePlayerStrategy());
        mVideoView.setOnPreparedListener(() -> {
            mLoading.setVisibility(View.GONE);
        });
        // One info code shows the loading view and two others hide it.
        mVideoView.setOnInfoListener((what, extra) -> {
            if (what == 701) {
                mLoading.setVisibility(View.VISIBLE);
            } else if (what == 702 || what == 3) {
                mLoading.setVisibility(View.GONE);
            }
            return false;
        });
        mVideoView.setOnCompletionListener(this::onVideoCompletion);
        // Errors end with the network toast and return true. Nothing moves on to another video.
        mVideoView.setOnErrorListener((what, extra, message) -> {
            mLoading.setVisibility(View.GONE);
            ToastUtils.show(this, R.string.net_fail_tip, Toast.LENGTH_SHORT);
            return true;
        });
        mVideoView.setPlayingSecondListener(new VideoViewProxy.PlayingListener() {
            @Override
            public void onPlaying() {
                onPlayingTick();
            }

            @Override
            public void onPaused() {
                // Stops counting watched time while the video is paused.
                mWatchTimer.pause();
                PresetTimeUtil.getInstance().startTimeCountdown();
            }
        });
        mVideoView.setPrevideoListener(new VideoViewProxy.PreVideoListener() {
            @Override
            public void onInfo(int what, int extra) {
            }

            @Override
            public void onPrepared() {
                mLoading.setVisibility(View.GONE);
            }

            @Override
            public void onAdStart(PreVideo preVideo) {
                // Counts the started pre-roll clip with TeaTimerManager, then starts the player.
                TeaTimerManager.getInstance().addTimer();
                mVideoView.start();
            }

            @Override
            public void onAdPrepare() {
            }

            @Override
            public boolean shouldSkipAd() {
                // The pre-roll clip is never skipped.
                return false;
            }
        });
    }

    private void readIntent(Intent intent) {
        isDownload = intent.getBooleanExtra(EXTRA_IS_DOWNLOAD, false);
        mAlbum = (Album) intent.getSerializableExtra(EXTRA_ALBUM);
        ArrayList<VideoModel> list = (ArrayList<VideoModel>) intent.getSerializableExtra(EXTRA_LIST);
        VideoModel video = (VideoModel) intent.getSerializableExtra(EXTRA_VIDEO);
        // A given list takes priority, and its position defaults to 0. An out-of-range position
        // plays nothing, because playVideo ignores it.
        if (list != null) {
            setVideoList(list);
            playVideo(intent.getIntExtra(EXTRA_POSITION, 0), false);
        } else if (video != null) {
            ArrayList<VideoModel> single = new ArrayList<>();
            single.add(video);
            // The album comes from the video itself and overrides any album extra.
            mAlbum = video.getAlbums();
            setVideoList(single);
            playVideo(0, false);
            // The rest of the album follows the video, when the album lists it.
            if (mAlbum != null) {
                // With play false, the fetched album list replaces the one-item list only when it
                // contains this video, so playback is not restarted.
                loadAlbumVideos(video.getId(), false);
            }
        } else if (mAlbum != null) {
            // An album alone resumes at its last watched video from the cache. With none cached,
            // -1 matches no id and the first video plays.
            VideoModel last = CacheHelper.getLastWatchVideoByAlbumId(mAlbum.getId());
            loadAlbumVideos(last != null ? last.getId() : -1, true);
        } else {
            String albumId = intent.getStringExtra(EXTRA_ALBUM_ID);
            String videoId = intent.getStringExtra(EXTRA_VIDEO_ID);
            // Without an album id there is nothing to load, so the player closes.
            if (TextUtils.isEmpty(albumId)) {
                finish();
                return;
            }
            mLoading.setVisibility(View.VISIBLE);
            RetrofitAdapter.getInstance().create(AlbumAPI.class).getAlbumById(albumId).enqueue(new BaseApiListener<Album>() {
                @Override
                public void onApiSuccess(Album album) {
                    // The answer is dropped when the player is closing or the album came back
                    // null.
                    if (isFinishing() || album == null) {
                        return;
                    }
                    mAlbum = album;
                    // loadAlbumVideos falls back to the first video when this id is not in the
                    // fetched list.
                    loadAlbumVideos(StringUtils.str2int(videoId), true);
                }

                @Override
                public void onApiFailure(ApiErrorMessage apiErrorMessage) {
                    // A failed album fetch shows the error and closes the player.
                    ToastUtils.showShort(apiErrorMessage);
                    finish();
                }
            });
        }
    }

    /**
     * Fetches the album's videos. With play set, playback starts at videoId (or the first video);
     * otherwise the fetched list replaces the current one only when it holds the video now playing.
     */
    private void loadAlbumVideos(int videoId, boolean play) {
        // The answer is handled through runOnUiThread, since it touches views, and it is dropped
        // once the player is closing.
        mRequestManager.requestAlbumVideos(mAlbum.getId(), videoModels -> runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            // Blocked videos are removed before the search, so a blocked start video falls back to
            // the first one.
            List<VideoModel> videos = ShieldManager.sharedInstance().filterShieldedVideos(new ArrayList<>(videoModels));
            int position = -1;
            // The loop does not stop at a match, so with duplicate ids the last match is used.
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).getId() == videoId) {
                    position = i;
                }
            }
            if (play) {
                // An empty album in play mode ends with the network toast and nothing playing.
                if (videos.isEmpty()) {
                    mLoading.setVisibility(View.GONE);
                    ToastUtils.show(this, R.string.net_fail_tip, Toast.LENGTH_SHORT);
                    return;
                }
                setVideoList(videos);
                playVideo(Math.max(position, 0), false);
            } else if (position >= 0) {
                setVideoList(videos);
                // Only the index and the highlight move, while the current video keeps playing.
                mPosition = position;
                mListAdapter.setSelectedPosition(position);
            }
        }));
    }

    private void setVideoList(List<VideoModel> videos) {
        mVideoList.clear();
        mVideoList.addAll(videos);
        for (VideoModel video : mVideoList) {
            // Videos without an album get mAlbum, so the purchase check, history and warning can
            // read it. Videos with their own album keep it.
            if (video.getAlbums() == null && mAlbum != null) {
                video.setAlbums(mAlbum);
            }
        }
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Plays the video at position: ads in album lists are skipped; a video the user may not play
     * stops playback and shows the pay dialog. auto is true when the previous video ended.
     */
    private void playVideo(int position, boolean auto) {
        // Positions outside the list are ignored, which also ends ad skipping at the end of the
        // list.
        if (position < 0 || position >= mVideoList.size()) {
            return;
        }
        // A promo still showing is closed and reported as a change of video.
        endPublicize(PublicizeVideoView.L2_CHANGE);
        mPosition = position;
        mCurrentVideo = mVideoList.get(position);
        mListAdapter.setSelectedPosition(position);
        // Ad entries are skipped by recursion: with ads at 3 and 4, playVideo(3) lands on 5.
        // mPosition and the highlight pass through each ad on the way.
        if (mCurrentVideo.isAd()) {
            playVideo(position + 1, auto);
            return;
        }
        // The title and a zeroed seek bar show before any check, so a blocked video still shows
        // its name.
        mTitleView.setText(mCurrentVideo.getName());
        mSeekBar.setProgress(0);
        mCurrentTimeView.setText(StringUtils.generateTime(0));
        // Stops the previous video before the checks, so a blocked video leaves the player stopped
        // rather than on the old one.
        mVideoView.stopPlayback();
        // The free time is tracked per album, so it is told which album plays now.
        if (mPlayTimeManager != null && mCurrentVideo.getAlbums() != null) {
            PadVipTimeUtil.getInstance().setAlbumId(String.valueOf(mCurrentVideo.getAlbums().getId()));
        }
        // The paywall takes a VIP-only episode (or spent free time); other locked videos get the pay dialog.
        boolean vipOnly = !mCurrentVideo.isCanPlay() && mCurrentVideo.getAlbums() != null && mCurrentVideo.getAlbums().getPayType() == PayType.VIP;
        mPurchaseView.render(mCurrentVideo.getAlbums(), mCurrentVideo.getId(), vipOnly);
        // Either the visible paywall or a refusal from VideoPlayLauncher blocks. Only a later
        // playVideo or a ContinueWatchEvent clears mBlocked again.
        mBlocked = mPurchaseView.getVisibility() == View.VISIBLE || !VideoPlayLauncher.checkPlayPermission(this, mCurrentVideo);
        if (mBlocked) {
            mLoading.setVisibility(View.GONE);
            // A blocked video gets no cart, ads, history or warning check.
            return;
        }
        // The video's goods cart and floating icon, each shown once its answer arrives.
        mCommodityView.requestWishList(String.valueOf(mCurrentVideo.getId()));
        mCommodityView.setFloatAdShowFlog(2);
        mFloatVideoView.requestData(mCurrentVideo.getId());
        mFloatVideoView.setFloatAdShowFlog(2);
        // History is written before the warning and the source fetch, so the video is recorded
        // even if the user leaves at the warning.
        saveHistory(mCurrentVideo, auto);
        mContainer.setPrePhototInfo(mCurrentVideo);
        mFlowAdView.setmCurrentVideo(mCurrentVideo);
        // A VIP gets the no-ad tip instead of the in-feed ad.
        mNoAdTipsView.setVisibility(ADUtil.isVip() ? View.VISIBLE : View.GONE);
        if (!ADUtil.isVip()) {
            // The in-feed ad gets album id 0 when the video has no album.
            mFlowAdView.loadFlowAd(mCurrentVideo.getId(), mCurrentVideo.getAlbums() != null ? mCurrentVideo.getAlbums().getId() : 0);
        }
        Album album = mCurrentVideo.getAlbums();
        // The warning is asked once per album and never for downloaded lists. Otherwise the source
        // is fetched at once.
        if (album != null && album.getId() != mWarnCheckedAlbumId && !isDownload) {
            mWarnCheckedAlbumId = album.getId();
            checkWarn(album.getId());
        } else {
            startSource(mCurrentVideo);
        }
    }

    private void playNext(boolean auto) {
        // Past the last video the player closes instead of wrapping around.
        if (mPosition + 1 < mVideoList.size()) {
            playVideo(mPosition + 1, auto);
        } else {
            finish();
        }
    }

    /**
     * A downloaded file plays from disk; any other video asks the backend for its play sources.
     */
    private void startSource(VideoModel video) {
        // Warning, toast and promo answers can arrive after the user moved on, so a call for a
        // video that is no longer current is dropped.
        if (video != mCurrentVideo) {
            return;
        }
        // The promo plays once, before the video, when the settings give one and enough was watched.
        if (mPublicizeView.canPlayPublicizeVideo()) {
            // The promo plays in place of the video. When it ends or is closed, endPublicize hides
            // it and startSource runs again for the real video.
            mPublicizeView.setVisibility(View.VISIBLE);
            openUrl(mPublicizeView.getVideoModel().getResource());
            return;
        }
        mLoading.setVisibility(View.VISIBLE);
        String localPath = video.getLocal_path();
        // A file already on disk plays from there, with no network request.
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
            openUrl(fileUri(localPath));
            return;
        }
        // In a downloads list, the download table may point to a file that the model's own path
        // lacks.
        if (isDownload) {
            VideoDownloadInfo info = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(video.getId());
            if (info != null && info.isExist()) {
                openUrl(fileUri(info.getVideo_local_path()));
                return;
            }
        }
        // The answer is checked against mCurrentVideo again, since the user may have switched
        // videos while it was pending.
        mRequestManager.requestPlaySource(video, false, null, true, new PlayerRequestManager.PlaySourceListener() {
            @Override
            public void onSuccess(PlayInfo playInfo) {
                if (video != mCurrentVideo || isFinishing()) {
                    return;
                }
                // A null play info or an empty URL ends with the network toast and the loading
                // view hidden.
                String url = playInfo != null ? PlayerRequestManager.getPlayUrl(playInfo) : "";
                if (TextUtils.isEmpty(url)) {
                    mLoading.setVisibility(View.GONE);
                    ToastUtils.show(VideoPlayerActivityV5.this, R.string.net_fail_tip, Toast.LENGTH_SHORT);
                    return;
                }
                openUrl(url);
            }

            @Override
            public void onFailure(ApiErrorMessage errorMessage) {
                // A failed source request leaves the player stopped on this video with the error
                // shown.
                mLoading.setVisibility(View.GONE);
                ToastUtils.showShort(errorMessage);
            }
        });
    }

    private static String fileUri(String path) {
        return "file://" + path;
    }

    private void openUrl(String url) {
        // Remembered so that a cast started later can send the same URL.
        mCurrentUrl = url;
        if (mCasting) {
            mLoading.setVisibility(View.GONE);
            // While casting, the URL goes to the TV from second 0 and the local player is left
            // alone.
            DlnaController.getInstance(getApplication()).connect(url, 0, mCurrentVideo.getName(), false);
            return;
        }
        mVideoView.resetRetry();
        // The tea-timer clip, when one is due, is set as the pre-roll for this path.
        mVideoView.setVideoPath(url, teaTimerClip(mCurrentVideo));
        // In the background or after a user pause the path is only set, and onResume or the play
        // button starts it later.
        if (mResumed && !mUserPaused) {
            mVideoView.start();
        }
    }

    /**
     * The eye-protection clip due now, played before the video, or null.
     */
    private PreVideo teaTimerClip(VideoModel video) {
        TeaTimerManager manager = TeaTimerManager.getInstance();
        if (!manager.isEnabled()) {
            // With the tea timer off, no clip is played.
            return null;
        }
        String albumId = video.getAlbums() != null ? String.valueOf(video.getAlbums().getId()) : "";
        // Seconds watched so far: the watch timer is paused here and its result divided by 1000.
        TeaTimerInfo timer = manager.getCurrentTimerVideo(albumId, (int) (mWatchTimer.pause() / 1000), video.isNeedPayType());
        if (timer == null || TextUtils.isEmpty(timer.getUrl())) {
            return null;
        }
        String url = timer.getUrl();
        PreVideo preVideo = new PreVideo();
        // A bundled file comes first, then a cached copy, then the remote URL.
        if (manager.isLocalFile(url)) {
            preVideo.setUrl(manager.getFileUri(url));
        } else if (manager.isCached(url)) {
            preVideo.setUrl(manager.getCachePath(url));
        } else {
            preVideo.setUrl(url);
        }
        // The lock is set only when is_lock is exactly 1.
        preVideo.setLock(timer.getIs_lock() == 1);
        return preVideo;
    }

    /**
     * Writes the video as the album's last watched one: the album row (history lists) and the
     * album's watch history (last-watched mark on the album page).
     */
    private void saveHistory(VideoModel video, boolean auto) {
        Album album = video.getAlbums();
        // Videos without an album leave no history.
        if (album == null) {
            return;
        }
        // Starts from the video's download row when one exists, and otherwise builds a record from
        // the model.
        VideoDownloadInfo info = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(video.getId());
        if (info == null) {
            info = VideoDownloadInfo.createVideoDownloadInfoByVideoModel(video);
        }
        // Records whether the video started by itself after the previous one ended.
        info.setIs_auto(auto);
        CacheHelper.saveAndUpdateSelf(info, album, false);
        AlbumWatchHistory.createByAlbum(album).saveAndUpdateSelf(this, info, false);
    }

    private void checkWarn(int albumId) {
        mLoading.setVisibility(View.VISIBLE);
        // The earlier subscription is dropped first, so an old album's answer cannot reach onWarn.
        if (mWarnDisposable != null) {
            mWarnDisposable.dispose();
        }
        // The answer arrives through the manager's warning subject. An error there skips the
        // warning and plays the video.
        mRequestManager.requestVideoWarn(albumId);
        mWarnDisposable = mRequestManager.getWarnSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWarn, throwable -> startSource(mCurrentVideo));
    }

    /**
     * An album not shown in this area stops here; an alert asks the parent first (unless answered
     * before); a toast plays its own clip, up to show_count times; then the video plays.
     */
    private void onWarn(VideoWarnModel model) {
        mLoading.setVisibility(View.GONE);
        // Area access is checked first and overrides both the alert and the toast.
        if (!model.area_can_watch) {
            mWarnCopyrightView.show();
            return;
        }
        // The answers saved for this album decide whether the alert or the toast still shows.
        VideoWarnResultModel result = LocalDatabaseHelper.getHelper().getVideoWarnResultDao().queryForId(mWarnCheckedAlbumId);
        if (model.alert != null && model.alert.show) {
            // A saved release answer skips the alert, and any other saved answer, or none, shows
            // it again.
            if (result == null || result.alertType != VideoWarnAlertType.release) {
                mWarnAlertView.show(model);
                return;
            }
        }
        if (model.toast != null && model.toast.show) {
            if (result == null) {
                result = new VideoWarnResultModel();
                result.albumId = mWarnCheckedAlbumId;
            }
            // Each toast shown is counted and saved. With show_count 2, the first two checks of
            // the album show it, and from the third the video starts at once.
            if (result.toastShowCount < model.toast.show_count) {
                result.toastShowCount++;
                result.toastShowTime = String.valueOf(System.currentTimeMillis());
                LocalDatabaseHelper.getHelper().getVideoWarnResultDao().createOrUpdate(result);
                mWarnToastView.show(model);
                return;
            }
        }
        startSource(mCurrentVideo);
    }

    private void saveWarnResult(int albumId, VideoWarnAlertType type) {
        VideoWarnResultModel result = LocalDatabaseHelper.getHelper().getVideoWarnResultDao().queryForId(albumId);
        if (result == null) {
            result = new VideoWarnResultModel();
            result.albumId = albumId;
        }
        // Overwrites any earlier alert answer but keeps the toast count on the same row.
        result.alertType = type;
        result.alertTime = String.valueOf(System.currentTimeMillis());
        LocalDatabaseHelper.getHelper().getVideoWarnResultDao().createOrUpdate(result);
    }

    /**
     * The "stop after N episodes" setting holds the episodes still to play after the current one
     * ("播完3集后" = 2): a finished video with none left closes the player, otherwise it counts one
     * down and the next plays.
     */
    private void onVideoCompletion() {
        mContainer.compleAction();
        // A back-ad video that ends closes the player.
        if (mCurrentVideo.isBackAd()) {
            finish();
            return;
        }
        // After a promo ends, the real video plays, not the next one.
        if (endPublicize(PublicizeVideoView.L2_END)) {
            startSource(mCurrentVideo);
            return;
        }
        // The close check runs before startCountdown, so it sees the count as the previous ending
        // left it.
        if (PresetTimeUtil.getInstance().isCountDownOver()) {
            PresetTimeUtil.getInstance().reset();
            finish();
            return;
        }
        PresetTimeUtil.getInstance().startCountdown();
        // auto marks the next video in history as started by itself.
        playNext(true);
    }

    /**
     * About once a second while the video plays: progress, the "stop after N minutes" setting and
     * the play-time limit / bedtime of the settings.
     */
    private void onPlayingTick() {
        // Starts the watch timer on the first playing tick while its startMillis is still 0.
        if (mWatchTimer.startMillis == 0L) {
            mWatchTimer.start();
        }
        int position = mVideoView.getCurrentPosition();
        mPublicizeView.setVideoPlayData(String.valueOf(mCurrentVideo.getId()));
        // A negative position leaves the bar unchanged, and a negative duration shows as 0.
        if (position >= 0) {
            mLastPosition = position;
            int duration = Math.max(mVideoView.getDuration(), 0);
            mSeekBar.setMax(duration);
            mTotalTimeView.setText(StringUtils.generateTime(duration));
            mSeekBar.setProgress(position);
            mCurrentTimeView.setText(StringUtils.generateTime(position));
        }
        mPlayButton.setSelected(true);
        PresetTimeUtil.getInstance().startTimeCountdown();
        // Once the minutes setting is spent, it is reset and the player closes in mid-video.
        if (PresetTimeUtil.getInstance().isTimeCountDownOver()) {
            PresetTimeUtil.getInstance().reset();
            finish();
            return;
        }
        // When the rest check returns true, the video pauses.
        if (RestUtil.getInstance().check(this)) {
            pausePlay();
        }
    }

    private void pausePlay() {
        mVideoView.pause();
        mWatchTimer.pause();
        mPlayButton.setSelected(false);
        // In free-time mode, each pause submits the time played so far.
        if (mPlayTimeManager != null) {
            PadVipTimeUtil.getInstance().submitPlayTime(mPlayTimeManager.getCurrentPlayTimeMilliSecond());
        }
    }

    private void resumePlay() {
        // Refuses while the video is blocked, while casting, or while a warning view is up, so
        // lifecycle and cart callbacks cannot play past them.
        if (mBlocked || mCasting || mWarnAlertView.isShow() || mWarnUnlockView.isShow() || mWarnCopyrightView.isShow()) {
            return;
        }
        PresetTimeUtil.getInstance().resetStartCalculateTime();
        mVideoView.start();
    }

    private void onDoubleTap(MotionEvent event) {
        if (!seekEnable()) {
            return;
        }
        // Tapping the right half seeks forward by SEEK_STEP and the left half seeks back.
        boolean forward = event.getX() > mContainer.getWidth() / 2f;
        // Falls back to mLastPosition when the player reports 0 or less. At 5 s a backward tap
        // clamps to 0; at 60 s a forward tap goes to 80 s, and touchSeek caps it at the duration.
        int position = getPlayerCurrentPosition() > 0 ? (int) getPlayerCurrentPosition() : mLastPosition;
        touchSeek(forward ? position + SEEK_STEP : Math.max(position - SEEK_STEP, 0));
        mContainer.showForWard20SecondView(forward);
    }

    // VideoPlayerContainerView.SeekTouchCallback

    @Override
    public boolean seekEnable() {
        // No seeking during a pre-roll, while casting, or before the player is in a playable
        // state.
        return mVideoView.isInPlaybackState() && !mVideoView.isAdPlaying() && !mCasting;
    }

    @Override
    public boolean seekBarEnable() {
        return seekEnable();
    }

    @Override
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        // Returns the last position this player recorded, not a fresh reading from the player.
        return mLastPosition;
    }

    @Override
    public VideoModel getCurrentVideo() {
        return mCurrentVideo;
    }

    @Override
    public long getPlayerCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    @Override
    public long getPlayerDuration() {
        return mVideoView.getDuration();
    }

    @Override
    public void touchSeek(long time) {
        if (mCasting) {
            // The TV takes whole seconds, so 95 500 ms becomes 95 s.
            DlnaController.getInstance(getApplication()).seek((int) (time / 1000));
            return;
        }
        int duration = mVideoView.getDuration();
        // Clamped to the duration when it is known: a seek to 200 000 ms in a 180 000 ms video
        // lands on 180 000. With no duration, the time passes through unchanged.
        int target = (int) (duration > 0 ? Math.min(time, duration) : time);
        mLastPosition = target;
        mVideoView.seekTo(target);
    }

    // Popups

    private void showMoreWindow(View anchor) {
        if (mCurrentVideo == null) {
            return;
        }
        // Built once and reused, with the current video and album set before each show.
        if (mMoreWindow == null) {
            mMoreWindow = new PlayerMoreWindow(this);
            mMoreWindow.setMoreActionListener(this);
        }
        mMoreWindow.setCurrentVideo(mCurrentVideo);
        mMoreWindow.setCurrentAlbum(mCurrentVideo.getAlbums());
        mMoreWindow.showAsDropDown(anchor);
    }

    private void showTimerWindow(View anchor) {
        // Choosing a custom count opens a second window at the same anchor for that setting's
        // type.
        PlayerPresetTimeWindow window = new PlayerPresetTimeWindow(this,
                model -> new PresetCustomCountWindow(this, model.getType()).showAsDropDown(anchor), null);
        window.showAsDropDown(anchor);
    }

    private void showDlanPopup() {
        if (mCurrentVideo == null) {
            return;
        }
        if (mDlanPopup == null) {
            mDlanPopup = new DlanPopupLayout(this);
            // Added once over the whole root, and later opens reuse it.
            mRootView.addView(mDlanPopup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mDlanPopup.setOnDeviceSelectedListener((device, fromUser) -> castTo(device));
        }
        // Set at each open, because onDestroy clears the callback from the shared controller.
        DlnaController.getInstance(getApplication()).setCallback(mDlnaCallback);
        mDlanPopup.show();
        mDlanPopup.restartSearch();
    }

    private void castTo(DeviceInfo device) {
        DlnaController controller = DlnaController.getInstance(getApplication());
        controller.setDevice(device);
        // The flag goes up before pausePlay, so onPause leaves the local player alone and
        // resumePlay refuses.
        mCasting = true;
        pausePlay();
        if (!TextUtils.isEmpty(mCurrentUrl)) {
            // Starts the TV at the local position in seconds, so 125 400 ms gives 125. Nothing is
            // sent until a URL has been opened.
            controller.connect(mCurrentUrl, Math.max(mLastPosition, 0) / 1000, mCurrentVideo.getName(), false);
        }
        mDlanPopup.hide(true);
    }

    private void stopCasting() {
        mCasting = false;
        DlnaController.getInstance(getApplication()).stop();
        // Local playback resumes where it paused, unless the user had paused it.
        if (!mUserPaused) {
            resumePlay();
        }
    }

    private void showDownloadPopup() {
        if (mCurrentVideo == null || mCurrentVideo.getAlbums() == null) {
            return;
        }
        if (mDownloadPopup == null) {
            // Built once, hidden and added over the root. Each show gets the whole queue and the
            // current album and video ids.
            mDownloadPopup = new DownloadPlayerPopupView(this, new ActivityVoidDelegate(this));
            mDownloadPopup.setVisibility(View.GONE);
            mRootView.addView(mDownloadPopup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mDownloadPopup.show(mVideoList, mCurrentVideo.getAlbums().getId(), mCurrentVideo.getId());
    }

    // PlayerMoreWindow.IMoreActionListener

    @Override
    public void onShield() {
        if (mCurrentVideo == null) {
            return;
        }
        // Captured now, so the dialog acts on the video that was current when it opened, even if
        // the player moves on.
        VideoModel video = mCurrentVideo;
        ShieldAlbumDialog dialog = new ShieldAlbumDialog();
        dialog.setiCallback(new ShieldAlbumDialog.ICallback() {
            @Override
            public void cancel() {
            }

            @Override
            public void sure() {
                if (video.getAlbums() == null) {
                    return;
                }
                ShieldManager.sharedInstance().shieldAlbum(VideoPlayerActivityV5.this, video.getAlbums().getId(), () -> finish());
            }

            @Override
            public void addVideo() {
                ShieldManager.sharedInstance().shieldVideo(VideoPlayerActivityV5.this, video.getId(), () -> {
                    // The blocked video leaves the queue. The one that takes its index plays, or
                    // the new last one if it was last, and an empty queue closes the player.
                    int index = mVideoList.indexOf(video);
                    mVideoList.remove(video);
                    mListAdapter.notifyDataSetChanged();
                    if (mVideoList.isEmpty()) {
                        finish();
                    } else {
                        playVideo(Math.min(index, mVideoList.size() - 1), false);
                    }
                });
            }

            @Override
            public void exit() {
                finish();
            }
        });
        Bundle args = new Bundle();
        args.putInt(ShieldAlbumDialog.TYPE, 1);
        args.putInt(ShieldAlbumDialog.ENTER_TYPE, ShieldAlbumDialog.VIDEO_TYPE);
        dialog.setArguments(args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the dialog be added even after the state was saved, and the
        // dialog is then not restored.
        ft.add(dialog, ShieldAlbumDialog.class.getSimpleName()).commitAllowingStateLoss();
    }

    @Override
    public void onShare() {
        PlayerShareWindow shareWindow = new PlayerShareWindow(this);
        shareWindow.setVideo(mCurrentVideo, mCurrentVideo.getAlbums());
        shareWindow.showAsDropDown(mTopBar);
    }

    @Override
    public void onEyeOpen() {
        EyeModeUtil.getInstance().openEyeMode(!EyeModeUtil.getInstance().isOpenState(), getWindow().getDecorView());
    }

    @Override
    public void onReport() {
        // Built once over the root and reused for each report.
        if (mReportView == null) {
            mReportView = new VideoReportView(this);
            mRootView.addView(mReportView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mReportView.show(mCurrentVideo.getId());
    }

    @Override
    public void onShareWechat() {
        // Without the app installed, only a toast shows.
        if (!WeChatClient.getInstance(this).isWXAppInstalled()) {
            ToastUtils.showShort(R.string.weixin_share_not_installed);
            return;
        }
        WeChatClient.getInstance(this).share(mCurrentVideo.getShare(), false, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
        TeaTimerManager.getInstance().recordStopTime();
        mCommodityView.onPause();
        // While casting, the TV keeps playing, so the local player is left as it is.
        if (!mCasting) {
            pausePlay();
        }
    }

    /**
     * Playback on the TV: its progress shows on this screen's seek bar.
     */
    private final DlnaCallback mDlnaCallback = new DlnaCallback() {
        @Override
        public void onConnected() {
            mLoading.setVisibility(View.GONE);
        }

        @Override
        public void onPlayState(boolean newPlay) {
            mPlayButton.setSelected(true);
        }

        @Override
        public void onComplete() {
            // A video finished on the TV moves the queue on as an automatic play, through the same
            // purchase and warning checks.
            playNext(true);
        }

        @Override
        public void onPause() {
            mPlayButton.setSelected(false);
        }

        @Override
        public void onStop() {
            mPlayButton.setSelected(false);
        }

        @Override
        public void onError() {
            showError();
        }

        @Override
        public void onLoading() {
            mLoading.setVisibility(View.VISIBLE);
        }

        @Override
        public void updatePosition(int duration, int position) {
            // The TV reports seconds, which are turned into ms to match the local seek bar: 90 s
            // gives 90 000.
            mSeekBar.setMax(duration * 1000);
            mSeekBar.setProgress(position * 1000);
            mCurrentTimeView.setText(StringUtils.generateTime(position * 1000L));
            mTotalTimeView.setText(StringUtils.generateTime(duration * 1000L));
        }

        @Override
        public void showError() {
            mLoading.setVisibility(View.GONE);
            ToastUtils.show(VideoPlayerActivityV5.this, R.string.net_fail_tip, Toast.LENGTH_SHORT);
        }

        @Override
        public void onDevicesChanged(List<DeviceInfo> list, int type) {
            if (mDlanPopup != null) {
                mDlanPopup.updateDeviceList(list, type);
            }
        }
    };

    // Delegates: the in-feed ad (shown, clicked) and the download popup (leaving for the downloads page)

    public void handleBooleanCallback(Boolean shown) {
        mFlowAdView.setShowAd(shown);
    }

    public void handleBooleanEvent(Boolean clicked) {
        // An ad click counts as a user pause, so coming back to the player does not resume it.
        if (clicked) {
            mUserPaused = true;
            pausePlay();
        }
    }

    public void handleCallback() {
        finish();
    }

    // Events

    public void onEventMainThread(PayStatusEvent event) {
        // Only a blocked player reacts to a successful payment or VIP purchase. The queue is set
        // again and the same index is checked and played anew.
        if (mBlocked && (event.getStatus() == PayStatusEvent.Status.SUCC || event.getStatus() == PayStatusEvent.Status.OPEN_VIP_SUCC)) {
            setVideoList(new ArrayList<>(mVideoList));
            playVideo(mPosition, false);
        }
    }

    /**
     * The paywall's "continue watching" moved on to the next free-time stage: a video it paused
     * plays on from there, one it kept from starting starts.
     */
    public void onEventMainThread(ContinueWatchEvent event) {
        if (mBlocked && mVideoView.isInPlaybackState()) {
            mBlocked = false;
            resumePlay();
        } else if (mBlocked) {
            playVideo(mPosition, false);
        }
    }

    /**
     * The eye-mode switch posts its new state as a Message.
     */
    public void onEventMainThread(Message message) {
        EyeModeUtil.getInstance().checkEyeMode(getWindow().getDecorView());
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        // Tells the cart whether a video has been chosen yet.
        mCommodityView.onResume(mCurrentVideo != null);
        if (!mUserPaused) {
            resumePlay();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost layer first: the report view, then the cast picker, then the
        // download popup, then the cast exit dialog. Only after all of these does it close the
        // player.
        if (mReportView != null && mReportView.getVisibility() == View.VISIBLE) {
            mReportView.dismiss();
        } else if (mDlanPopup != null && mDlanPopup.isVisibleLayout()) {
            mDlanPopup.hide(true);
        } else if (mDownloadPopup != null && mDownloadPopup.getVisibility() == View.VISIBLE) {
            mDownloadPopup.close();
        } else if (mCasting) {
            DlnaExitDialog dialog = new DlnaExitDialog(this);
            dialog.setOkClickListener(v -> stopCasting());
            dialog.show();
        } else {
            endPublicize(PublicizeVideoView.L2_RETURN);
            // The first back press may show the back-ad instead, and the player then closes
            // through the ad view's callbacks.
            if (!requestBackAd()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Hides the promo, when it shows, and reports why it ended; returns whether it showed.
     */
    private boolean endPublicize(String reason) {
        if (mPublicizeView.getVisibility() != View.VISIBLE) {
            return false;
        }
        mPublicizeView.setVisibility(View.GONE);
        // Reports the promo's position at closing together with the reason.
        mPublicizeView.trackCloseEvent(reason, mVideoView.getCurrentPosition());
        return true;
    }

    /**
     * On the first back press, the ad of the video-back slot for the current video: the player
     * closes when the ad is closed, skipped or over, or when there is none.
     */
    private boolean requestBackAd() {
        // There is no back-ad for VIPs, when the slot is banned, with no current video, or a
        // second time.
        if (mBackAdRequested || mCurrentVideo == null || ADUtil.isVip() || ADUtil.isVideoBackBan()) {
            return false;
        }
        mBackAdRequested = true;
        pausePlay();
        Album album = mCurrentVideo.getAlbums();
        mEmotionView.requestVideoBackAd(album != null ? String.valueOf(album.getId()) : "", String.valueOf(mCurrentVideo.getId()));
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the warning subscription and pending requests, so no answer reaches the closed
        // player.
        if (mWarnDisposable != null) {
            mWarnDisposable.dispose();
        }
        mRequestManager.cancelRequests();
        mPurchaseView.onDestroy();
        mCommodityView.onDestroy();
        mFloatVideoView.release();
        if (mPlayTimeManager != null) {
            mPlayTimeManager.stopTimer();
        }
        if (mCasting) {
            // An active cast stops together with the player.
            DlnaController.getInstance(getApplication()).stop();
        }
        // The controller is shared beyond this activity, so the callback is cleared to stop it
        // from calling this closed player.
        DlnaController.getInstance(getApplication()).setCallback(null);
        mVideoView.stopPlayback();
    }
}
