/*
 * Shows one sing-along work's detail screen: video playback with a seek bar, image danmu, like and
 * comment counters, author details, and author-only actions such as delete, save to album and
 * sharing. onCreate reads the work id, then loadConfigAndDanmu asks for the config and the danmu
 * list in parallel. handleConfig then loads the work info. handleWorkInfo fills the views, creates
 * the player and calls loadVideo, and onVideoPrepared starts the progress timer. The fields work,
 * videoProxy, paused, progressTimer, downloadTask and retryCount are shared across callbacks, and
 * work stays null until the work info arrives. Each fatal load failure goes through
 * closeAndFinish, which releases the player, timer and download before finishing.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.FileUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.KaLaApi;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.kala.KaLaConfigModel;
import com.lorvevia.ergedd.data.kala.KaLaWorkDownloadModel;
import com.lorvevia.ergedd.data.kala.KaLaWorkModel;
import com.lorvevia.ergedd.event.StorageUpdateEvent;
import com.lorvevia.ergedd.event.LoginSuccessEvent;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.player.AdaptivePlayerStrategy;
import com.lorvevia.ergedd.util.DefaultDownloadListener;
import com.lorvevia.ergedd.util.DisposableCountDownTimer;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.OKDownloadUtil;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.StringUtils;
import com.lorvevia.ergedd.util.ToastUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.douyin.DouYinUtil;
import com.lorvevia.ergedd.util.permission.PermissionHelperKt;
import com.lorvevia.ergedd.view.KalaWorkDetailBottomPop;
import com.lorvevia.ergedd.view.KalaWorkDiscussBottomPop;
import com.lorvevia.ergedd.view.ShareBottomPop;
import com.lorvevia.ergedd.view.ZZOkCancelDialog;
import com.lorvevia.ergedd.view.danmu.Barrage;
import com.lorvevia.ergedd.view.danmu.BarrageDataAdapter;
import com.lorvevia.ergedd.view.danmu.CBarrageView;
import com.lorvevia.ergedd.view.kala.KalaConfigManager;
import com.lorvevia.ergedd.view.kala.KalaUtil;
import com.lorvevia.library.player.BasePlayer;
import com.lorvevia.library.player.SharedConfig;
import com.lorvevia.library.player.VideoViewProxy;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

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

import okhttp3.FormBody;

public class KaLaWorkDetailActivity extends UIBaseActivity {
    @BindView(R.id.kaladetail_topbar)
    public View topLay;

    /**
     * Puts the id in as an int extra. onCreate also accepts a string "reel_id" extra, and that
     * extra wins when both are present.
     */
    public static void start(Context context, int workId, String activityPosition) {
        Intent intent = new Intent(context, KaLaWorkDetailActivity.class);
        intent.putExtra("intent_work_id", workId);
        intent.putExtra("intent_key_activity_position", activityPosition);
        context.startActivity(intent);
    }

    @BindView(R.id.kaladetail_title)
    public TextView titleView;
    @BindView(R.id.kaladetail_video_cover)
    public ImageView videoCoverView;
    @BindView(R.id.kaladetail_content_lay)
    public View contentLayView;
    @BindView(R.id.kaladetail_player_status)
    public ImageView playStatusView;
    @BindView(R.id.kaladetail_player_current_time)
    public TextView currentTimeView;
    @BindView(R.id.kaladetail_player_time_status)
    public TextView totalTimeView;
    @BindView(R.id.kaladetail_player_progress)
    public SeekBar seekBarView;
    @BindView(R.id.kaladetail_player_status_lay)
    public View playStatusLay;

    @BindView(R.id.kaladetail_loading_animation)
    public SVGAImageView svgaImageView;
    @BindView(R.id.kaladetail_video_lay)
    public RelativeLayout videoLay;
    @BindView(R.id.kaladetail_danmu_01)
    public CBarrageView danMuView01;
    @BindView(R.id.kaladetail_status)
    public TextView videoStatusView;
    @BindView(R.id.kaladetail_tip_msg)
    public TextView tipMsgView;
    @BindView(R.id.kaladetail_hot_work_img)
    public ImageView hotWorkView;

    @BindView(R.id.kaladetail_loading)
    public View videoLoadingView;
    @BindView(R.id.kaladetail_user_photo)
    public CircleImageView userPhotoView;
    @BindView(R.id.kaladetail_user_title)
    public TextView userNameView;
    @BindView(R.id.kaladetail_more)
    public ImageView moreView;
    @BindView(R.id.kalacreate_user_time)
    public TextView workTimeView;
    @BindView(R.id.kaladetail_share_img)
    public ImageView shareView;
    @BindView(R.id.kaladetail_share_img_svga)
    public SVGAImageView shareSvgaView;
    @BindView(R.id.kaladetail_btn_lay)
    public View btnLayView;
    @BindView(R.id.kaladetail_rec_num_img)
    public ImageView recImgView;
    @BindView(R.id.kaladetail_rec_num_txt)
    public TextView recNumView;
    @BindView(R.id.kaladetail_discuss_num_txt)
    public TextView discussNumView;
    @BindView(R.id.kaladetail_rec_svga_lay)
    public FrameLayout recSvgaLay;
    @BindView(R.id.kaladetail_dec_lay)
    public View decLayView;
    @BindView(R.id.kaladetail_rec_item_lay)
    public View recLayView;
    @BindView(R.id.kaladetail_rec_dec)
    public TextView recDecView;
    @BindView(R.id.kaladetail_discus_item_lay)
    public View discussLayView;
    @BindView(R.id.kaladetail_discuss_dec)
    public TextView discussDecView;


    @BindView(R.id.kaladetail_handle_loading)
    public View handleLoadingView;
    @BindView(R.id.kaladetail_handle_loading_txt)
    public TextView handleLoadingTxtView;

    /**
     * Null until handleWorkInfo accepts a loaded, non-deleted work; most click handlers return
     * early while it is null.
     */
    private KaLaWorkModel work;
    /**
     * Used by every work-info and danmu request, so it must be set before loadConfigAndDanmu runs.
     */
    private int workId;
    /**
     * Created once by initVideoPlayer and then reused for every reload, including the replay after
     * each completion.
     */
    private VideoViewProxy videoProxy;

    /**
     * Ticks every 500 ms while a video is prepared. It is cancelled before each reload and on
     * release so it never keeps polling a reset player.
     */
    private DisposableCountDownTimer progressTimer;

    /**
     * Assigned on the io thread by saveWork so releaseResources can cancel an unfinished save
     * download.
     */
    private DownloadTask downloadTask;
    /**
     * Raw danmu type codes from the server; set to null when that request fails.
     */
    private List<String> danmuList;

    private BarrageDataAdapter danmuAdapter;
    /**
     * Created lazily on the first like tap and reused for every later tap's animation.
     */
    private SVGAParser svgaParser;
    private KaLaConfigModel config;
    /**
     * Mirrors onPause and onResume. onVideoPrepared reads it to hold a freshly prepared video, and
     * loadWorkInfoWithRetry reads it to stop polling.
     */
    private boolean paused;
    /**
     * Built when the activity is constructed, so its posted runnables run on the main thread.
     */
    private Handler handler = new Handler();

    /**
     * Limits the share polling to 10 requests; with the 800 ms delay that adds roughly 8 seconds
     * of waiting, plus request time.
     */
    private final int maxRetryCount = 10;
    private int retryCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kala_work_detail);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Stops or pauses the app's audio service so it does not play over this screen's video.
        AudioPlayerService.stopOrPauseService(this);

        // The string form is converted with StringUtils.str2int. Without that extra, the int extra
        // is read with the current field value (0 by default) as the fallback.
        if (getIntent().hasExtra("reel_id")) {
            workId = StringUtils.str2int(getIntent().getStringExtra("reel_id"));
        } else {
            workId = getIntent().getIntExtra("intent_work_id", workId);
        }

        // Must run before loadConfigAndDanmu. It leaves contentLayView INVISIBLE, and updateDanmu
        // relies on that to hold back danmu that arrive before the work info.
        initDanmuView();

        loadConfigAndDanmu();
    }

    @Override
    public void onDestroy() {
        // When closeAndFinish already ran, this releases a second time. Each step tolerates that:
        // the timer and task are nulled and the player calls are wrapped in a try.
        releaseResources();

        danMuView01.release();
        super.onDestroy();
    }

    /**
     * The timer is cancelled before the player is touched so a tick cannot query a player being
     * reset. Stop and seek happen only while playing, then the cache and the player are reset,
     * with any exception ignored.
     */
    private void releaseResources() {
        DouYinUtil.deleteShareDownload();
        cancelProgressTimer();
        if (videoProxy != null) {
            try {
                if (videoProxy.isPlaying()) {
                    videoProxy.stop();
                    videoProxy.seekTo(0);
                }
                videoProxy.stopCache();
                videoProxy.reset();
            } catch (Exception e) {
            }
        }
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask = null;
        }
        KalaUtil.deleteKalaWorkDownload();
    }


    @OnClick(R.id.kala_back_btn)
    public void onBackClicked() {
        closeAndFinish();
    }

    @OnClick({R.id.kaladetail_share_img, R.id.kaladetail_share_img_svga})
    public void onBottomShare(View view) {
        Utility.disableFor200m(view);
        showShareDialog();
    }

    /**
     * Likes optimistically. Only a work that is not yet liked triggers the request, and the count
     * changes locally without waiting for the result. For example, like_total 9 becomes 10 and
     * is_liked becomes 1 before refreshLikeCount redraws. The animation below still plays on every
     * tap, even when the work is already liked.
     */
    @OnClick(R.id.kaladetail_rec_item_lay)
    public void onRecLayClicked(View view) {
        Utility.disableFor200m(view);
        if (work == null) {
            return;
        }

        if (!Utility.getUserStatus()) {
            showLoginDialog();
            return;
        }

        if (!work.is_has_like()) {
            RetrofitAdapter.getThreadInstance().create(KaLaApi.class).likeWork(work.id + "")
                    .enqueue(new BaseApiListener<Object>() {
                        @Override
                        public void onApiSuccess(Object m) {
                        }

                        @Override
                        public void onApiFailure(ApiErrorMessage error) {
                        }
                    });
            work.like_total++;
            work.is_liked = 1;
            refreshLikeCount();
        }
        if (svgaParser == null)
            svgaParser = new SVGAParser(getApplicationContext());
        // The asset name comes from KalaUtil.getRecSvga, and a decode error is ignored without any
        // feedback.
        svgaParser.decodeFromAssets(KalaUtil.getRecSvga(), new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                try {
                    // Each tap gets its own one-loop animation view, so rapid taps stack
                    // animations. Callback onFinished removes each view from the container when it ends.
                    SVGAImageView svgaImageView = new SVGAImageView(mActivity);
                    svgaImageView.setLoops(1);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    recSvgaLay.addView(svgaImageView, layoutParams);

                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    svgaImageView.setImageDrawable(drawable);
                    svgaImageView.startAnimation();

                    SVGACallback callback = new SVGACallback() {
                        @Override
                        public void onPause() {
                        }

                        @Override
                        public void onFinished() {
                            try {
                                recSvgaLay.removeView(svgaImageView);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onRepeat() {
                        }

                        @Override
                        public void onStep(int frame, double percentage) {
                        }
                    };
                    svgaImageView.setCallback(callback);
                    recSvgaLay.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Comments are gated per work id by AppPreferences, and addKalaComment records each posted
     * comment. The request is fire-and-forget and the count rises locally. createBarrage only
     * accepts "1" to "12", so a typed comment of "5" adds image danmu 5 ahead of the queue, while
     * ordinary text adds no danmu.
     */
    @OnClick(R.id.kaladetail_discus_item_lay)
    public void onDiscussLayClicked(View view) {
        Utility.disableFor200m(view);
        if (work == null) {
            return;
        }

        if (!Utility.getUserStatus()) {
            showLoginDialog();
            return;
        }

        if (AppPreferences.getInstance(AppContext.getApplication()).canShowKalaComment(work.id + "")) {
            new KalaWorkDiscussBottomPop(this, new KalaWorkDiscussBottomPop.OnWorkDetailDiscussListener() {
                @Override
                public void onDiscussClicked(String content) {
                    try {
                        if (!TextUtils.isEmpty(content)) {
                            postComment(content);
                            AppPreferences.getInstance(AppContext.getApplication()).addKalaComment(work.id + "");
                            work.comment_total++;
                            refreshCommentCount();
                            Barrage danmuData = createBarrage(content + "");

                            if (danmuData != null && danmuAdapter != null)
                                danmuAdapter.addPriorityBarrage(danmuData);
                        }
                    } catch (Exception e) {
                    }
                }
            }).show();
        } else {
            ToastUtils.showShort("哎呀，今天的评论魔法用光光，明天再来施展吧！");
        }
    }

    @OnClick(R.id.kaladetail_goto_sing)
    public void onGotoSingClicked(View view) {
        Utility.disableFor200m(view);
        if (work == null) {
            return;
        }
        // Opens the recording screen for the same music id, passing this screen's activity
        // position through.
        KaLaCreateActivity.start(mActivity, work.music_id + "", mActivityPosition);
    }

    @OnClick(R.id.kaladetail_more)
    public void onMoreClicked(View view) {
        Utility.disableFor200m(view);
        if (work == null) {
            return;
        }

        // The author gets the more menu with delete, save and share; other users go straight to
        // sharing.
        if (isAuthor()) {
            showMoreDialog();
        } else {
            showShareDialog();
        }
    }

    /**
     * Toggles playback. pauseVideo acts only while playing and resumeVideo only while paused, so a
     * tap during preparation does nothing.
     */
    @OnClick(R.id.kaladetail_player_status)
    public void onPlayerStatusClicked() {
        try {
            if (videoProxy != null) {
                if (videoProxy.isPlaying()) {
                    pauseVideo();
                } else {
                    resumeVideo();
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // paused is set before pausing so a video that finishes preparing while in the background
        // stays held.
        paused = true;
        pauseVideo();

        danMuView01.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Resumes only a player already in the paused state; a video still preparing is started
        // later by onVideoPrepared.
        resumeVideo();
        danMuView01.resume();
    }

    /**
     * Called by EventBus on the main thread for LoginSuccessEvent. It redraws the parts that
     * depend on the current user, because isAuthor compares against User.getCurrent.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        try {
            refreshViews();
        } catch (Exception e) {

        }
    }

    /**
     * Shows the blocking overlay, and with no network closes the screen at once. The config and
     * the danmu are fetched in parallel, and the work info is requested only after the config
     * arrives. The danmu may come back before or after the work, and updateDanmu handles both
     * orders.
     */
    private void loadConfigAndDanmu() {
        handleLoadingView.setVisibility(View.VISIBLE);
        handleLoadingTxtView.setText("加载中");
        if (Utility.isNetWorkError(this)) {
            handleLoadingView.setVisibility(View.GONE);
            ToastUtils.showShort(getString(R.string.check_network));
            closeAndFinish();
            return;
        }
        KalaConfigManager.getInstance().requestConfig(new KalaConfigManager.KalaConfigListener() {
            @Override
            public void onConfigListener(KaLaConfigModel config) {
                handleConfig(config);
            }
        });
        RetrofitAdapter.getInstance().create(KaLaApi.class).getKaLaDanMu(workId + "").enqueue(new BaseApiListener<List<String>>() {
            @Override
            public void onApiSuccess(List<String> data) {
                danmuList = data;
                updateDanmu();
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                danmuList = null;
            }
        });
    }

    /**
     * Stores the config before loadWorkInfo so updateBottomButtons can read the share button
     * image. A null config ends the screen.
     */
    private void handleConfig(KaLaConfigModel config) {
        if (config == null) {
            handleLoadingView.setVisibility(View.GONE);
            ToastUtils.showShort("数据加载失败");
            closeAndFinish();
            return;
        }
        this.config = config;
        loadWorkInfo();
    }

    private void loadWorkInfo() {
        // Success and failure both go through handleWorkInfo; a failure passes a null work, which
        // closes the screen.
        RetrofitAdapter.getInstance().create(KaLaApi.class).getKaLaWorkInfo(workId + "").enqueue(new BaseApiListener<KaLaWorkModel>() {
            @Override
            public void onApiSuccess(KaLaWorkModel data) {
                handleWorkInfo(data, null);
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                handleWorkInfo(null, error);
            }
        });
    }

    /**
     * Order matters here. The player must exist before loadVideo, and the content must be visible
     * before updateDanmu can add queued items. Playback starts only for a work whose canPlay is
     * true; otherwise updatePlayStatus shows the status text instead of the controls.
     */
    private void handleWorkInfo(KaLaWorkModel work, ApiErrorMessage error) {
        handleLoadingView.setVisibility(View.GONE);
        if (work == null) {
            ToastUtils.showShort("数据加载失败");
            closeAndFinish();
            return;
        }
        if (work.is_has_delete()) {
            ToastUtils.showShort("作品已丢失");
            closeAndFinish();
            return;
        }
        this.work = work;
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(TextUtils.isEmpty(this.work.title) ? "" : this.work.title);
        contentLayView.setVisibility(View.VISIBLE);
        hotWorkView.setVisibility(this.work.is_hot_work() ? View.VISIBLE : View.INVISIBLE);
        ImageDisplayer.displayImage(this.work.cover, videoCoverView);
        showLoadingSvga();

        initVideoPlayer();

        updateDanmu();

        refreshViews();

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
                    // The seek bar counts whole seconds because updateProgress sets its max to the
                    // duration in seconds, so the value is scaled to milliseconds. It is clamped
                    // to one second before the end. For example, with a 65,400 ms video and
                    // progress 65, the value 65,000 exceeds 64,400 and becomes 64,400.
                    int targetPosition = seekBar.getProgress() * 1000;
                    int max = videoProxy.getDuration() - 1000;
                    if (targetPosition > max) {
                        targetPosition = max;
                    }
                    videoProxy.seekTo(targetPosition);
                } catch (Exception e) {
                }
            }
        });
        updatePlayStatus();
        if (this.work.canPlay())
            loadVideo();
    }

    /**
     * 可播放时显示播放控制，否则显示作品状态文案；审核状态为 3 且有审核信息时显示提示。
     */
    private void updatePlayStatus() {
        KaLaWorkModel work = this.work;
        // canPlay decides between the playback controls and the status text from
        // KalaUtil.getWorkStatus. An empty status hides the text view too.
        if (this.work.canPlay()) {
            videoStatusView.setVisibility(View.GONE);
            playStatusLay.setVisibility(View.VISIBLE);
        } else {
            playStatusLay.setVisibility(View.GONE);
            String workStatus = KalaUtil.getWorkStatus(this.work);
            videoStatusView.setText(TextUtils.isEmpty(workStatus) ? "" : workStatus);
            videoStatusView.setVisibility(TextUtils.isEmpty(workStatus) ? View.GONE : View.VISIBLE);
        }

        if (work.status_audit == 3 && !TextUtils.isEmpty(work.audit_info)) {
            tipMsgView.setText(this.work.audit_info);
            tipMsgView.setVisibility(View.VISIBLE);
        } else {
            tipMsgView.setVisibility(View.GONE);
        }
    }

    /**
     * Both steps read work and the current user, so this runs after work is set and again after a
     * login.
     */
    private void refreshViews() {
        updateBottomButtons();
        bindAuthorInfo();
    }

    /**
     * Creates and wires the player only on the first call, and later calls do nothing. The cache
     * directory is shared by every work shown on this screen.
     */
    private void initVideoPlayer() {
        if (videoProxy == null) {
            videoProxy = new VideoViewProxy(this);
            // SharedConfig.sharedValue is a static field, so this assignment affects every player in
            // the process, not only this screen's.
            SharedConfig.sharedValue = "http://www.videohost.example";

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoLay.addView(videoProxy, layoutParams);
            videoProxy.setCacheDirectory(StorageUtils.getFileDirectory(AppContext.getApplication(), "kala-work_video-cache"));
            videoProxy.setVideoPlayerStrategy(new AdaptivePlayerStrategy());
            videoProxy.setCacheListener(new VideoViewProxy.CacheListener() {
                @Override
                public void onCacheComplete(File file, String realUrl) {
                    // Files still ending in ".download" are partial, so only a finished cache file
                    // is recorded.
                    if (file.getAbsolutePath().endsWith(".download")) {
                        return;
                    }
                    // The file is recorded only when it belongs to the work on screen. The row
                    // keyed by the work id is created or updated with the local path, and
                    // loadVideo and saveWork later read it.
                    if (work != null && TextUtils.equals(work.reel_url, realUrl)) {
                        KaLaWorkDownloadModel downloadModel = LocalDatabaseHelper.getHelper().getKaLaWorkDAO().queryForId(work.id);
                        if (downloadModel == null) {
                            downloadModel = new KaLaWorkDownloadModel();
                            downloadModel.setId(work.id);
                            downloadModel.setReel_url(work.reel_url);
                        } else {
                            downloadModel.setReel_url(work.reel_url);
                        }
                        downloadModel.setLocal_path(file.getAbsolutePath());
                        LocalDatabaseHelper.getHelper().getKaLaWorkDAO().createOrUpdate(downloadModel);
                    }
                }

                @Override
                public void onCacheProgress(File file, String realUrl, int percent) {

                }

                @Override
                public void onError(Throwable throwable) {

                }
            });
            // Completion reloads the same video from the start, so playback loops until the screen
            // closes.
            videoProxy.setOnCompletionListener(() -> onPlaybackCompleted());
            videoProxy.setOnPreparedListener(() -> onVideoPrepared());
            videoProxy.setOnErrorListener(new BasePlayer.ErrorListener() {
                @Override
                public boolean onError(int what, int extra, String message) {
                    // Any player error closes the screen; returning true marks the error as
                    // handled.
                    closeAndFinish();
                    return true;
                }
            });
            videoProxy.setOnInfoListener(new BasePlayer.InfoListener() {
                @Override
                public boolean onInfo(int what, int extra) {
                    // The cover and loading view stay until the first video frame renders.
                    // Returning false leaves the info event unconsumed.
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        videoLoadingView.setVisibility(View.GONE);
                        videoCoverView.setVisibility(View.GONE);
                    }
                    return false;
                }
            });
        }
    }

    private void onPlaybackCompleted() {
        loadVideo();
    }

    private void onVideoPrepared() {
        // The timer starts at prepare time rather than on the first frame, so the time labels
        // appear as soon as playback begins.
        startProgressTimer();
        if (videoProxy != null) {
            videoProxy.start();
            // A video that finishes preparing while the screen is paused is held paused, so
            // onResume can continue it through resumeVideo.
            if (paused) {
                pauseVideo();
            }
        }
    }

    private void initDanmuView() {
        // Applies the status and navigation bar colours and offsets topLay below the status bar.
        ImmersionBar.with(this).reset().titleBarMarginTop(topLay).autoDarkModeEnable(true).statusBarDarkFont(false).flymeOSStatusBarFontColor(R.color.white).navigationBarColor(R.color.color_22D0FF).statusBarColor(R.color.color_00B3FF).init();

        // The title and more button stay hidden until handleWorkInfo and updateBottomButtons show
        // them for a loaded work.
        titleView.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);

        contentLayView.setVisibility(View.INVISIBLE);

        danmuAdapter = new BarrageDataAdapter();
        danMuView01.setAdapter(danmuAdapter);
        danMuView01.setListener(new CBarrageView.CBarrageViewListener() {
            @Override
            public void onPrepared(CBarrageView cBarrageView) {
                // Applied in onPrepared, when the view is ready: 10 px between items and three
                // rows centred vertically.
                cBarrageView.setItemGap(10);
                cBarrageView.setRowNum(3);
                cBarrageView.setItemGravity(Gravity.CENTER);
                //设置每一个item的高度
                cBarrageView.setRowHeight(60);
                //设置弹幕滚动速度
                cBarrageView.setRowSpeed(8000);
                //横向弹幕显示模式
                cBarrageView.setMode(1);
                //开启弹幕
                cBarrageView.start();
            }
        });
    }

    private void updateDanmu() {
        // Content still hidden means the work info has not arrived, so the list stays queued for
        // handleWorkInfo. Whichever of the two requests finishes second adds each code once.
        if (contentLayView.getVisibility() != View.VISIBLE)
            return;
        if (danmuList == null || danmuList.size() == 0)
            return;
        for (String type : danmuList) {
            Barrage danmuData = createBarrage(type);
            if (danmuData != null) {
                danmuAdapter.addBarrage(danmuData);
            }
        }
    }

    /**
     * Maps the text codes "1" to "12" to image resources. For example "7" becomes
     * kala_discuss_danmu_7, while "13", other text or null gives null, and callers skip null.
     */
    private Barrage createBarrage(String type) {
        Barrage danmuData = new Barrage();
        danmuData.setType("Image");
        if ("1".equals(type)) {
            danmuData.setResId(R.drawable.kala_discuss_danmu_1);
        } else if ("2".equals(type)) {
            danmuData.setResId(R.drawable.kala_discuss_danmu_2);
        } else if ("3".equals(type)) {
            danmuData.setResId(R.drawable.kala_discuss_danmu_3);
        } else if ("4".equals(type)) {
            danmuData.setResId(R.drawable.kala_discuss_danmu_4);
        } else if ("5".equals(type)) {
            danmuData.setResId(R.drawable.kala_discuss_danmu_5);
        } else if ("6".equals(type)) {
            danmuData.setResId(R.drawable.kala_discuss_danmu_6);
        } else if ("7".equals(type)) {
            danmuData.setResId(R.drawable.kala_discuss_danmu_7);
        } else if ("8".equals(type)) {
            danmuData.setResId(R.drawable.kala_discuss_danmu_8);
        } else if ("9".equals(type)) {
            danmuData.setResId(R.drawable.kala_discuss_danmu_9);
        } else if ("10".equals(type)) {
            danmuData.setResId(R.drawable.kala_discuss_danmu_10);
        } else if ("11".equals(type)) {
            danmuData.setResId(R.drawable.kala_discuss_danmu_11);
        } else if ("12".equals(type)) {
            danmuData.setResId(R.drawable.kala_discuss_danmu_12);
        } else {
            return null;
        }
        return danmuData;
    }

    /**
     * A count of zero or less shows empty text rather than "0". The icon follows is_has_like, so
     * it flips right after an optimistic like.
     */
    private void refreshLikeCount() {
        try {
            KaLaWorkModel work = this.work;
            if (work == null) {
                return;
            }
            int like_total = this.work.like_total;

            if (like_total <= 0) {
                recNumView.setText("");
            } else {
                recNumView.setText(KalaUtil.getNumStr(like_total));
            }
            if (this.work.is_has_like()) {
                recImgView.setImageResource(R.drawable.icon_kala_work_detail_rec);
            } else {
                recImgView.setImageResource(R.drawable.icon_kala_work_detail_unrec);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same rule as the like count: zero or a negative total leaves the label empty.
     */
    private void refreshCommentCount() {
        try {
            KaLaWorkModel work = this.work;
            if (work == null) {
                return;
            }
            int comment_total = work.comment_total;
            if (comment_total <= 0) {
                discussNumView.setText("");
            } else {
                discussNumView.setText(KalaUtil.getNumStr(comment_total));
            }
        } catch (Exception e) {

        }
    }

    /**
     * 发布评论
     */
    private void postComment(String content) {
        if (work == null) {
            return;
        }
        RetrofitAdapter.getThreadInstance().create(KaLaApi.class).commentWork(work.id + "", content)
                .enqueue(new BaseApiListener<Object>() {
                    @Override
                    public void onApiSuccess(Object m) {
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage error) {
                    }
                });
    }

    /**
     * Reads work.author_id, so it expects work to be non-null. A missing user or an empty uid
     * counts as not the author.
     */
    private boolean isAuthor() {
        User user = User.getCurrent();
        return user != null && !TextUtils.isEmpty(user.getUid()) && user.getUid().equals(work.author_id);
    }

    private void bindAuthorInfo() {
        try {
            ImageDisplayer.displayImage(work.author_cover, userPhotoView, R.drawable.btn_head_deafault);
            if (isAuthor()) {
                userNameView.setText(TextUtils.isEmpty(work.author_nickname) ? "" : work.author_nickname);
            } else {
                // Other viewers see the nickname passed through StringUtils.hidePhoneNumber; only
                // the author sees it unchanged.
                userNameView.setText(TextUtils.isEmpty(work.author_nickname) ? "" : StringUtils.hidePhoneNumber(work.author_nickname));
            }
            String date = "";
            if (!TextUtils.isEmpty(work.created_at)) {
                date = work.created_at;
            }
            workTimeView.setText(String.format("发表于 %s", date));

            // The stats block is only for the author and only when a total is positive. For
            // example, 0 likes and 5 comments show the block with the comment line and hide the
            // like line.
            boolean hasDec = false;
            if (isAuthor()) {
                if (work.like_total > 0 || work.comment_total > 0) {
                    hasDec = true;
                }
            }
            if (hasDec) {
                decLayView.setVisibility(View.VISIBLE);
                if (work.like_total > 0) {
                    recLayView.setVisibility(View.VISIBLE);
                    recDecView.setText(String.format("获赞%s", KalaUtil.getNumStr(work.like_total)));
                } else {
                    recLayView.setVisibility(View.GONE);
                }
                if (work.comment_total > 0) {
                    discussLayView.setVisibility(View.VISIBLE);
                    discussDecView.setText(String.format("评论%s", KalaUtil.getNumStr(work.comment_total)));
                } else {
                    discussLayView.setVisibility(View.GONE);
                }
            } else {
                decLayView.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * The author gets the more icon, no like and comment bar, and a share button built from the
     * config. That button is an animated SVGA when the URL ends in "svga", a static image
     * otherwise, and hidden when the config has none. Everyone else gets the share icon on the
     * more button and the like and comment bar.
     */
    private void updateBottomButtons() {
        moreView.setVisibility(View.VISIBLE);
        if (isAuthor()) {
            moreView.setImageResource(R.drawable.icon_white_more);
            btnLayView.setVisibility(View.GONE);
            if (config != null && !TextUtils.isEmpty(config.getBtn_share_img())) {
                if (config.getBtn_share_img().endsWith("svga")) {
                    shareView.setVisibility(View.GONE);
                    try {
                        // A URL that cannot be parsed throws here, and the catch hides the
                        // animated button.
                        SVGAParser parser = new SVGAParser(getApplicationContext());
                        parser.decodeFromURL(new URL(config.getBtn_share_img()), new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                                SVGADrawable svgaDrawable = new SVGADrawable(svgaVideoEntity);
                                svgaDrawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                shareSvgaView.setImageDrawable(svgaDrawable);
                                shareSvgaView.startAnimation();
                                shareSvgaView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError() {
                                shareSvgaView.setVisibility(View.GONE);
                            }
                        });
                    } catch (Exception e) {
                        shareSvgaView.setVisibility(View.GONE);
                    }
                } else {
                    ImageDisplayer.displayImage(config.getBtn_share_img(), shareView, false);
                    shareView.setVisibility(View.VISIBLE);
                    shareSvgaView.setVisibility(View.GONE);
                }
            } else {
                shareView.setVisibility(View.GONE);
                shareSvgaView.setVisibility(View.GONE);
            }
        } else {
            moreView.setImageResource(R.drawable.icon_white_share);
            btnLayView.setVisibility(View.VISIBLE);

            refreshLikeCount();
            refreshCommentCount();

            shareView.setVisibility(View.GONE);
            shareSvgaView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides videoLoadingView and instead animates the asset into svgaImageView. loadVideo shows
     * the loading view again once a video is requested.
     */
    private void showLoadingSvga() {
        try {
            videoLoadingView.setVisibility(View.GONE);
            SVGAParser svgaParser = new SVGAParser(getApplicationContext());
            svgaParser.decodeFromAssets("kala_ok_loading.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable svgaDrawable = new SVGADrawable(videoItem);
                    svgaDrawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    svgaImageView.setImageDrawable(svgaDrawable);
                    svgaImageView.startAnimation();
                    svgaImageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Also runs after each completion. A stored download that isNeedDownload reports as stale for
     * this work has its row and both files deleted. The player is then reset, the timer cancelled
     * and the bar zeroed before the remote URL is set. Preparation continues in onVideoPrepared.
     */
    private void loadVideo() {
        if (isFinished()) {
            return;
        }
        videoLoadingView.setVisibility(View.VISIBLE);
        try {
            KaLaWorkDownloadModel downloadModel = LocalDatabaseHelper.getHelper().getKaLaWorkDAO().queryForId(work.id);
            if (downloadModel != null) {
                if (downloadModel.isNeedDownload(work)) {
                    LocalDatabaseHelper.getHelper().getKaLaWorkDAO().deleteById(work.id);
                    FileUtils.delete(downloadModel.getLocal_path());
                    FileUtils.delete(downloadModel.getShare_local_path());
                }
            }
        } catch (Exception e) {

        }
        resetVideo();
        cancelProgressTimer();
        seekBarView.setProgress(0);
        videoProxy.setVideoPath(work.reel_url, null);
    }

    private void cancelProgressTimer() {
        if (null != progressTimer) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Integer.MAX_VALUE ms is about 24.8 days, so in practice the timer runs until cancelled.
     * Ticks update only while playing and truncate milliseconds to whole seconds, so 83,700 ms
     * shows as second 83.
     */
    private void startProgressTimer() {
        cancelProgressTimer();
        progressTimer = new DisposableCountDownTimer(Integer.MAX_VALUE, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (videoProxy != null && videoProxy.isPlaying()) {
                    int currentPosition = videoProxy.getCurrentPosition();
                    int duration = videoProxy.getDuration();
                    if (currentPosition >= 0) {
                        currentPosition = currentPosition / 1000;
                        duration = duration / 1000;
                        updateProgress(currentPosition, duration);
                    }
                }
            }

            @Override
            public void onFinish() {
            }
        };
        progressTimer.start();
    }

    private void resetVideo() {
        if (videoProxy != null) {
            try {
                if (videoProxy.isPlaying()) {
                    videoProxy.stop();
                    videoProxy.seekTo(0);
                }
                videoProxy.reset();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Takes seconds. A duration of 125 and a position of 7 show "02:05" and "00:07" and set the
     * bar max to 125. Minutes are not wrapped into hours, so 3725 s shows "62:05". A negative
     * value skips the update.
     */
    private void updateProgress(int position, int duration) {
        if (duration < 0 || position < 0) {
            return;
        }
        try {
            int mins = duration / 60;
            int secs = duration % 60;

            String totalTime = String.format("%02d:%02d", mins, secs);
            totalTimeView.setText(totalTime);

            mins = position / 60;
            secs = position % 60;

            String currentTime = String.format("%02d:%02d", mins, secs);
            currentTimeView.setText(currentTime);

            seekBarView.setMax(duration);
            seekBarView.setProgress(position);
        } catch (Exception e) {

        }
    }

    private void onLoginFailed(int code, String message) {
        ToastUtil.showMessage(this, "登录失败");
    }

    private void showLoginDialog() {
        // Only the failure callback is handled here, with a toast; the other callbacks are null.
        LoginDialogActivity.startLogin(this,
                null,
                (code, message) -> onLoginFailed(code, message),
                null,
                null,
                "23",
                true
        );
    }

    private void showDeleteDialog() {
        if (work == null) {
            return;
        }
        // Confirming runs onDeleteConfirmed, which deletes on the server.
        ZZOkCancelDialog dialog = new ZZOkCancelDialog(this, getString(R.string.kaladetail_delete_title),
                null, getString(R.string.kalacreate_recorder_confirm), getString(R.string.kalacreate_recorder_cancel), Boolean.TRUE, R.layout.dialog_logout, (view) -> onDeleteConfirmed(view), null, Boolean.FALSE, null, null);
        dialog.show();
    }

    private void onDeleteConfirmed(View v) {
        deleteWork();
    }

    /**
     * Keeps the overlay up until the server answers. Success posts StorageUpdateEvent and closes
     * the screen. Failure shows the server message when there is one, otherwise a fixed text, and
     * the screen stays open.
     */
    private void deleteWork() {
        handleLoadingView.setVisibility(View.VISIBLE);
        handleLoadingTxtView.setText("删除中");
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("reel_id", work.id + "");
        RetrofitAdapter.getInstance().create(KaLaApi.class).deleteWork(builder.build()).enqueue(new BaseApiListener<Object>() {
            @Override
            public void onApiSuccess(Object data) {
                handleLoadingView.setVisibility(View.GONE);
                ToastUtils.showShort("删除成功");
                EventBus.getDefault().post(new StorageUpdateEvent());
                closeAndFinish();
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                handleLoadingView.setVisibility(View.GONE);
                ToastUtils.showShort((error != null && !TextUtils.isEmpty(error.getMessage())) ? error.getMessage() : "文件合成失败");
            }
        });
    }

    /**
     * Resources are released before finish so playback, the timer and any download stop at once
     * rather than waiting for onDestroy.
     */
    private void closeAndFinish() {
        releaseResources();
        finish();
    }

    private void showMoreDialog() {
        if (work == null) {
            return;
        }
        // canPlay is passed to the popup along with the delete, save and share callbacks.
        new KalaWorkDetailBottomPop(this, work.canPlay(), new KalaWorkDetailBottomPop.OnWorkDetailMoreListener() {
            @Override
            public void onDeleteClicked() {
                showDeleteDialog();
            }

            @Override
            public void onSaveClicked() {
                checkStoragePermissionAndSave();
            }

            @Override
            public void onShareClicked() {
                showShareDialog();
            }
        }).show();
    }

    private void checkStoragePermissionAndSave() {
        // With no work or no video URL there is nothing to save, so this fails at once with a
        // toast.
        if (work == null || TextUtils.isEmpty(work.reel_url)) {
            ToastUtils.showShort("作品保存失败");
            return;
        }
        // From API 33 (TIRAMISU) the save goes ahead without asking for WRITE_EXTERNAL_STORAGE.
        // Older versions ask through the helper and save only when it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            saveWork();
        } else {
            PermissionHelperKt.requestPermissionNewV2(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    "存储",
                    "存储空间权限使用说明",
                    "用于语音文件保存",
                    "未开启访问本地相册权限，作品无法保存至本地，请开启权限后重新保存",
                    (granted, prompted) -> onSavePermissionResult(granted, prompted));
        }
    }

    Unit onSavePermissionResult(Boolean granted, Boolean prompted) {
        return saveWorkOnPermission(granted, prompted);
    }

    /**
     * Bridges the Kotlin callback. Only a grant starts saveWork, and prompted is not read.
     */
    private Unit saveWorkOnPermission(Boolean granted, Boolean prompted) {
        if (granted) {
            saveWork();
        }
        return null;
    }

    /**
     * Runs on the io thread. A stored, non-stale local file is copied to the album directly;
     * otherwise the video is downloaded fresh and then copied. Each path emits exactly once and
     * completes. A failed result and any thrown error both end with the overlay hidden and the
     * failure toast on the main thread.
     */
    private void saveWork() {
        handleLoadingView.setVisibility(View.VISIBLE);
        handleLoadingTxtView.setText("作品保存中");
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                KaLaWorkDownloadModel workDownloadModel = LocalDatabaseHelper.getHelper().getKaLaWorkDAO().queryForId(work.id);
                if (workDownloadModel != null && !workDownloadModel.isNeedDownload(work)) {
                    boolean success = KalaUtil.saveVideoToAlbum(AppContext.getApplication(), workDownloadModel.getLocal_path());
                    emitter.onNext(success ? new Object() : null);
                    emitter.onComplete();
                    return;
                }
                String fileName = KalaUtil.getKaLaWorkDownloadFileName(work);
                // Any earlier file with the same name is removed first so the new download does
                // not pick up an old file.
                FileUtils.delete(KalaUtil.getKalaWorkDownloadResPath(fileName));
                downloadTask = OKDownloadUtil.createDownloadTask(work.reel_url, "kala-work_video-download", fileName);
                if (downloadTask == null) {
                    emitter.onNext(null);
                    emitter.onComplete();
                    return;
                }
                downloadTask.enqueue(new DefaultDownloadListener() {
                    @Override
                    public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                        super.progress(task, currentOffset, totalLength);
                    }

                    @Override
                    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception e, @NonNull Listener1Assist.Listener1Model model) {
                        super.taskEnd(task, cause, e, model);
                        // Any end cause other than COMPLETED, such as a cancel from
                        // releaseResources, counts as a failed save.
                        if (cause != EndCause.COMPLETED) {
                            emitter.onNext(null);
                            emitter.onComplete();
                            return;
                        }
                        File file = task.getFile();
                        if (file != null && file.exists()) {
                            boolean success = KalaUtil.saveVideoToAlbum(AppContext.getApplication(), file.getAbsolutePath());
                            emitter.onNext(success ? new Object() : null);
                            emitter.onComplete();
                            return;
                        }
                        emitter.onNext(null);
                        emitter.onComplete();
                    }

                    @Override
                    public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
                        super.taskStart(task, model);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Object value) {
                        try {
                            handleLoadingView.setVisibility(View.GONE);
                            if (value == null) {
                                ToastUtils.showShort("作品保存失败");
                            } else {
                                ToastUtils.showShort("作品保存成功");
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        try {
                            handleLoadingView.setVisibility(View.GONE);
                            ToastUtils.showShort("作品保存失败");
                        } catch (Exception error) {

                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    private void showShareDialog() {

        if (work == null) {
            return;
        }
        // WECHAT and MOMNET are always offered; DOUYIN is added only for the author.
        List<ShareBottomPop.Target> targets = new ArrayList<>();
        targets.add(ShareBottomPop.Target.WECHAT);
        targets.add(ShareBottomPop.Target.MOMNET);
        if (isAuthor()) {
            targets.add(ShareBottomPop.Target.DOUYIN);
        }

        ShareBottomPop shareBottomPop = new ShareBottomPop(false, mActivity, KalaUtil.getShare(work, "2"), targets, "", null) {
            @Override
            public void shareToDouYin(View v) {
                super.shareToDouYin(v);
            }

            @Override
            public void shareToMoment(View v) {
                super.shareToMoment(v);
            }

            @Override
            public void shareToWechat(View v) {
                super.shareToWechat(v);
            }
        };
        shareBottomPop.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });
        // Picking the DOUYIN target goes through retryShare, which may first poll until the work
        // can be shared there.
        shareBottomPop.setOnDouYinHandleListener(new ShareBottomPop.OnDouYinHandleListener() {
            @Override
            public void onHandle() {
                retryShare();
            }
        });
        shareBottomPop.show();
    }

    /**
     * The overlay stays up until DouYinUtil reports back. Failure shows a toast, success just
     * hides the overlay.
     */
    private void shareWorkToDouYin() {
        try {
            handleLoadingView.setVisibility(View.VISIBLE);
            handleLoadingTxtView.setText("视频合成中");
            DouYinUtil.shareKaLa(mActivity, work, new DouYinUtil.OnShareResultListener() {
                @Override
                public void onFail() {
                    try {
                        handleLoadingView.setVisibility(View.GONE);
                        ToastUtils.showShort("分享失败");
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onSuccess() {
                    try {
                        handleLoadingView.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * A work that canShareDouYin does not yet accept gets the overlay and polling first. Otherwise
     * sharing starts at once with the current work.
     */
    private void retryShare() {
        if (work == null) {
            return;
        }
        if (!work.canShareDouYin()) {
            handleLoadingView.setVisibility(View.VISIBLE);
            handleLoadingTxtView.setText("视频合成中");
            loadWorkInfoWithRetry();
            return;
        }
        shareWorkToDouYin();
    }

    /**
     * Polls the work info up to maxRetryCount times, 800 ms apart. The chain stops when the
     * activity finishes, when the screen is paused, or on the eleventh call when retryCount
     * reaches 10; the count then resets to 0 and the overlay hides. The first shareable result
     * replaces work and starts the share.
     */
    private void loadWorkInfoWithRetry() {
        try {
            if (isFinished()) {
                return;
            }
            if (retryCount >= maxRetryCount || paused) {
                retryCount = 0;
                handleLoadingView.setVisibility(View.GONE);
                return;
            }
            retryCount++;
            RetrofitAdapter.getInstance().create(KaLaApi.class).getKaLaWorkInfo(workId + "").enqueue(new BaseApiListener<KaLaWorkModel>() {
                @Override
                public void onApiSuccess(KaLaWorkModel data) {
                    try {
                        if (isFinished()) {
                            return;
                        }
                        // A null, deleted or still unshareable result schedules another attempt
                        // rather than failing.
                        if (data == null || data.is_has_delete() || !data.canShareDouYin()) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The isFinished check at the start of the method ends the
                                    // chain once the activity is finishing.
                                    loadWorkInfoWithRetry();
                                }
                            }, 800);
                        } else {
                            work = data;
                            shareWorkToDouYin();
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onApiFailure(ApiErrorMessage error) {
                    try {
                        // A request failure stops polling at once and resets the count so a later
                        // share starts again from zero.
                        retryCount = 0;
                        handleLoadingView.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Switches the button to the play icon so it shows the action the next tap will take.
     */
    private void pauseVideo() {
        try {
            if (videoProxy != null && videoProxy.isPlaying()) {
                playStatusView.setImageResource(R.drawable.kala_video_play);
                videoProxy.pause();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Acts only on a player in the paused state, so a stopped, reset or preparing player is left
     * for loadVideo and onVideoPrepared.
     */
    private void resumeVideo() {
        try {
            if (videoProxy != null && videoProxy.isPause()) {
                playStatusView.setImageResource(R.drawable.kala_video_pause);
                videoProxy.start();
            }
        } catch (Exception e) {

        }
    }
}
