/*
 * Plays a preview of a karaoke recording by running the backing video in a VideoViewProxy
 * alongside the user's merged vocal track in a second BasePlayer, then uploads that vocal and
 * publishes it as a work. onCreate checks the intent extras, builds the views and both players,
 * and calls mergeAudio. mergeAudio joins the recorded PCM pieces into one AAC file on an I/O
 * thread, starts the token, upload and publish chain, and hands the file to playVideo. Both
 * players start together only after each has signalled readiness through two BehaviorSubjects
 * zipped in zipSubjects. A successful publish enables sharing and starts polling the work until it
 * has a reel URL, which enables saving; saving downloads that reel into the album.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.KaLaApi;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.UpLoadTokenInfoNoLoginModel;
import com.lorvevia.ergedd.data.kala.KaLaConfigModel;
import com.lorvevia.ergedd.data.kala.KaLaModel;
import com.lorvevia.ergedd.data.kala.KaLaPreviewModel;
import com.lorvevia.ergedd.data.kala.KaLaWorkModel;
import com.lorvevia.ergedd.event.KaLaPreviewCloseEvent;
import com.lorvevia.ergedd.event.KaLaResetRecordEvent;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.player.AdaptivePlayerStrategy;
import com.lorvevia.ergedd.util.DefaultDownloadListener;
import com.lorvevia.ergedd.util.DisposableCountDownTimer;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.OKDownloadUtil;
import com.lorvevia.ergedd.util.RandomUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.douyin.DouYinUtil;
import com.lorvevia.ergedd.util.fileup.FileUpListener;
import com.lorvevia.ergedd.util.fileup.FileUpManager;
import com.lorvevia.ergedd.util.permission.PermissionHelperKt;
import com.lorvevia.ergedd.view.ShareBottomPop;
import com.lorvevia.ergedd.view.ZZOkCancelDialog;
import com.lorvevia.ergedd.view.kala.KalaConfigManager;
import com.lorvevia.ergedd.view.kala.KalaUtil;
import com.lorvevia.ergedd.view.pop.FloatManager;
import com.lorvevia.library.player.BasePlayer;
import com.lorvevia.library.player.IjkPlayer;
import com.lorvevia.library.player.SharedConfig;
import com.lorvevia.library.player.SystemMediaPlayer;
import com.lorvevia.library.player.VideoPlayerStrategy;
import com.lorvevia.library.player.VideoViewProxy;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.qiniu.android.http.ResponseInfo;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import kotlin.Unit;

import okhttp3.FormBody;

import org.json.JSONObject;

public class KaLaPreviewActivity extends UIBaseActivity {

    @BindView(R.id.kalapreview_title)
    public TextView titleView;
    @BindView(R.id.kalapreview_player_current_time)
    public TextView currentTimeView;
    @BindView(R.id.kalapreview_player_time_status)
    public TextView totalTimeView;
    @BindView(R.id.kalapreview_player_progress)
    public SeekBar seekBarView;
    @BindView(R.id.kalapreview_loading)
    public View loadingView;
    @BindView(R.id.kalapreview_loading_txt)
    public TextView loadingTxtView;
    @BindView(R.id.kalapreview_com_img)
    public ImageView comImgView;
    @BindView(R.id.kalapreview_com_svga)
    public SVGAImageView comSvgaView;
    @BindView(R.id.kalapreview_com_lay)
    public View comLay;
    @BindView(R.id.kalapreview_video_cover)
    public ImageView videoCoverView;
    @BindView(R.id.kalapreview_video_lay)
    public RelativeLayout videoLay;
    @BindView(R.id.kalapreview_video_merge_result)
    public View videoResultView;
    @BindView(R.id.kalapreview_topbar)
    public View topLay;
    @BindView(R.id.kalapreview_save_lay)
    public View saveLay;
    @BindView(R.id.kalapreview_save_img)
    public ImageView saveImgView;
    @BindView(R.id.kalapreview_save_txt)
    public TextView saveTxtView;
    @BindView(R.id.kalapreview_share_lay)
    public View shareLay;
    @BindView(R.id.kalapreview_share_img)
    public ImageView shareImgView;
    @BindView(R.id.kalapreview_share_txt)
    public TextView shareTxtView;
    @BindView(R.id.kalapreview_player_status)
    public ImageView playerStatusView;

    public KaLaModel kalaModel;
    public KaLaPreviewModel previewModel;
    /**
     * paused follows onPause/onResume and also halts share polling. wiredHeadset is read once
     * after merging and picks both the video audio track and the audio_mode sent on publish.
     * publishing and tokenFetching turn true on the first successful publish or token response,
     * and after that the failure callbacks no longer retry.
     */
    public boolean paused, wiredHeadset, publishing, tokenFetching;
    public BasePlayer mediaPlayer;
    public VideoViewProxy videoPlayer;
    public DownloadTask downloadTask;
    public String localPath, resultPath;
    public KaLaWorkModel workModel;
    /**
     * At most one timer is live at a time, because startProgressTimer cancels the previous one
     * before creating another.
     */
    public DisposableCountDownTimer progressTimer;
    /**
     * Each subject gets one empty string each time its player finishes preparing. zipSubjects
     * pairs these so playback starts only once both have fired for the same round.
     */
    public BehaviorSubject<String> preparedSubject = BehaviorSubject.create(), completionSubject = BehaviorSubject.create();
    /**
     * Created while the activity is constructed, so runnables posted here run on the main looper.
     */
    public Handler handler = new Handler();
    /**
     * pollCount counts share-readiness polls and goes back to 0 whenever that polling stops.
     * publishRetryCount counts reel URL polls. retryCount counts failed token or publish requests.
     */
    public int pollCount = 0, publishRetryCount = 0, retryCount;
    /**
     * Polls are spaced 800 ms apart, so share polling waits at most about 8 s and reel polling
     * about 5.6 s, plus request time.
     */
    public final int maxPollCount = 10, maxPublishRetries = 7;
    /**
     * Set when the first reel URL poll is made.
     */
    public long startTime = 0L;

    /**
     * Does nothing when either model is null. Otherwise it passes both models as serializable
     * extras, plus the position string, under the keys that onCreate reads back.
     */
    public static void start2(Context context, KaLaModel kaLaModel, KaLaPreviewModel previewModel, String position) {
        if (kaLaModel != null && previewModel != null) {
            Intent intent = new Intent(context, KaLaPreviewActivity.class);
            intent.putExtra("intent_kala", kaLaModel);
            intent.putExtra("intent_kala_preview", previewModel);
            intent.putExtra("intent_key_activity_position", position);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_kala_preview);
        ButterKnife.bind(this);
        kalaModel = (KaLaModel) getIntent().getSerializableExtra("intent_kala");
        previewModel = (KaLaPreviewModel) getIntent().getSerializableExtra("intent_kala_preview");
        // Each of these cases leaves nothing to merge or play: no model, no video, no recorded PCM
        // pieces, or no local video path. The page then closes at once and posts the close event.
        if (kalaModel == null || TextUtils.isEmpty(kalaModel.getVideo()) || previewModel == null || previewModel.getPcmPathList() == null || previewModel.getPcmPathList().size() == 0 || TextUtils.isEmpty(previewModel.getVideo_local_path())) {
            exitPage(true);
        } else {
            // initViews creates the players before mergeAudio runs, because the merged file is
            // handed straight to them.
            initViews();
            mergeAudio();
            showContestNotice();
        }
    }

    public final void showContestNotice() {
        try {
            // The notice appears only while the float manager reports the karaoke_main_bg entry
            // valid. Exceptions are swallowed so the notice can never stop page setup.
            if (FloatManager.INSTANCE.checkValidNoTime("karaoke_main_bg")) {
                ToastUtils.showCenter(this, "活动期间录制的作品默认为参赛", 1);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the players, cancels the timer and any download, and removes the temporary share
        // and save files.
        releasePlayers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumePlayback acts only when the video reports a paused state. A resume straight after
        // creation therefore does nothing, and the first start comes from the zipped readiness
        // signals.
        paused = false;
        resumePlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Besides pausing playback, this flag makes pollWorkShareable give up on its next call.
        paused = true;
        pausePlayback();
    }

    @Override
    public void onBackPressed() {
        // Back is treated like the back button, with hasProject true, so KaLaPreviewCloseEvent is
        // posted.
        exitPage(true);
    }

    @OnClick(R.id.kalapreview_back_img)
    public void onBackClicked() {
        exitPage(true);
    }

    @OnClick(R.id.kalapreview_player_status)
    public void onPlayerStatusClicked() {
        try {
            // The video player decides the state; the audio player is paused or resumed along with
            // it.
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

    @OnClick(R.id.kalapreview_reset_lay)
    public void onResetClicked(View v) {
        Utility.disableFor200m(v);
        // Playback is paused before the dialog opens. Only the confirm action has a callback, so
        // cancelling leaves playback paused until the status button is pressed.
        pausePlayback();
        new ZZOkCancelDialog(KaLaPreviewActivity.this,
                getString(R.string.kalacreate_recorder_reset_recorder_title),
                null,
                getString(R.string.kalacreate_recorder_confirm),
                getString(R.string.kalacreate_recorder_cancel),
                Boolean.TRUE,
                R.layout.dialog_logout,
                this::onResetConfirmed,
                null, Boolean.FALSE, null, null)
                .show();
    }

    private void onResetConfirmed(View view) {
        resetRecording();
    }

    @OnClick(R.id.kalapreview_save_lay)
    public void onSaveClicked(View v) {
        Utility.disableFor200m(v);
        // reel_url arrives only through pollWorkReelUrl, which is also what enables the save
        // button.
        if (workModel == null || TextUtils.isEmpty(workModel.reel_url)) {
            ToastUtils.showShort("作品保存失败");
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            saveWorkToAlbum();
        } else {
            PermissionHelperKt.requestPermissionNewV2(KaLaPreviewActivity.this,
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "存储",
                    "存储空间权限使用说明",
                    "用于语音文件保存",
                    "未开启访问本地相册权限，作品无法保存至本地，请开启权限后重新保存",
                    (allGranted, prompted) -> onSavePermissionResult(allGranted, prompted));
        }
    }

    /**
     * Kotlin callback that must return Unit, so null is returned from Java. Only allGranted
     * matters here; prompted is ignored.
     */
    Unit onSavePermissionResult(Boolean allGranted, Boolean prompted) {
        if (allGranted) {
            saveWorkToAlbum();
        }
        return null;
    }

    @OnClick({R.id.kalapreview_share_img, R.id.kalapreview_share_txt})
    public void onShareClicked(View v) {
        Utility.disableFor200m(v);
        // workModel exists only after publishWork has succeeded.
        if (workModel == null) {
            return;
        }
        List<ShareBottomPop.Target> targetList = new ArrayList<>();
        targetList.add(ShareBottomPop.Target.WECHAT);
        targetList.add(ShareBottomPop.Target.MOMNET);
        targetList.add(ShareBottomPop.Target.DOUYIN);
        // Offers WeChat, moments and Douyin, with share content built by KalaUtil.getShare from
        // the work and "1". The overrides only delegate to the base class.
        ShareBottomPop kalaShareBottomPop = new ShareBottomPop(false, mActivity, KalaUtil.getShare(workModel, "1"),
                targetList, "", null) {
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
        kalaShareBottomPop.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });
        // Douyin goes through shareWorkOrPoll so that a work whose video is not yet shareable is
        // polled first.
        kalaShareBottomPop.setOnDouYinHandleListener(() -> {
            shareWorkOrPoll();
        });
        kalaShareBottomPop.show();
    }

    @OnClick(R.id.kalapreview_work_lay)
    public void onWorkClicked(View v) {
        Utility.disableFor200m(v);
        KaLaWorkActivity.start(mActivity, mActivityPosition);
    }

    public final void shareWorkOrPoll() {
        if (workModel == null) {
            return;
        }
        // The overlay is shown before polling starts, and pollWorkShareable hides it when it gives
        // up.
        if (!workModel.canShareDouYin()) {
            loadingView.setVisibility(View.VISIBLE);
            loadingTxtView.setText("视频合成中");
            pollWorkShareable();
        } else {
            startDouYinShare();
        }
    }

    public final void startDouYinShare() {
        try {
            loadingView.setVisibility(View.VISIBLE);
            loadingTxtView.setText("视频合成中");
            // Both outcomes hide the loading overlay; only a failure also shows a toast.
            DouYinUtil.shareKaLa(mActivity, workModel, new DouYinUtil.OnShareResultListener() {
                @Override
                public void onFail() {
                    try {
                        loadingView.setVisibility(View.GONE);
                        ToastUtils.showShort("分享失败");
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onSuccess() {
                    try {
                        loadingView.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Each call makes one info request while fewer than 10 polls have run and the page is not
     * paused. A reply that is null, deleted or not yet shareable schedules another call 800 ms
     * later. A shareable reply replaces workModel and starts the Douyin share. For example, if the
     * fifth reply is ready, there are four 800 ms waits and pollCount stands at 5. Hitting the
     * limit, pausing, or a failed request resets pollCount and hides the overlay.
     */
    public final void pollWorkShareable() {
        try {
            // Stops before any request is made once the page has finished.
            if (isFinished()) {
                return;
            }
            if (pollCount < maxPollCount && !paused) {
                pollCount++;
                RetrofitAdapter.getInstance().create(KaLaApi.class).getKaLaWorkInfo("" + workModel.id).enqueue(new BaseApiListener<KaLaWorkModel>() {
                    @Override
                    public void onApiSuccess(KaLaWorkModel model) {
                        try {
                            if (isFinished()) {
                                return;
                            }
                            // A deleted or missing work is treated the same as one that is not
                            // ready, so it is polled again.
                            if (model == null || model.is_has_delete() || !model.canShareDouYin()) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pollWorkShareable();
                                    }
                                }, 800);
                            } else {
                                workModel = model;
                                startDouYinShare();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage error) {
                        try {
                            pollCount = 0;
                            loadingView.setVisibility(View.GONE);
                        } catch (Exception e) {
                        }
                    }
                });
            } else {
                pollCount = 0;
                loadingView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    public final void initViews() {
        // Sets up the status bar with top margin on the top bar, white status text and a coloured
        // navigation bar.
        ImmersionBar.with(this).reset().titleBarMarginTop(topLay).autoDarkModeEnable(true).statusBarDarkFont(false).flymeOSStatusBarFontColor(R.color.white).navigationBarColor(R.color.color_20BCFF).init();
        titleView.setText(TextUtils.isEmpty(kalaModel.getTitle()) ? "" : kalaModel.getTitle());
        ImageDisplayer.displayImage(kalaModel.getCover(), videoCoverView);
        initPlayer();
        // Save and share stay disabled until the work is published and its reel URL is known.
        setSaveButtonEnabled(false);
        setShareButtonEnabled(false);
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
                    // The progress bar is set in seconds by updateTimeDisplay, so it is multiplied
                    // by 1000 to get milliseconds. The target is kept at least one second before
                    // the video's end. For example, progress 30 with a duration of 30500 gives
                    // 30000, which exceeds 29500 and so becomes 29500. Both players then seek to
                    // the same millisecond.
                    int seekPosition = seekBar.getProgress() * 1000;
                    int duration = videoPlayer.getDuration();
                    if (seekPosition > duration - 1000) {
                        seekPosition = duration - 1000;
                    }
                    videoPlayer.seekTo(seekPosition);
                    mediaPlayer.seekTo(seekPosition);
                } catch (Exception e) {
                }
            }
        });
    }

    public final void mergeAudio() {
        // The overlay stays up until video rendering starts or the merge fails.
        loadingView.setVisibility(View.VISIBLE);
        loadingTxtView.setText("作品合成中");
        // The zip is subscribed before any player can prepare, so no readiness signal is missed.
        zipSubjects();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String kaLaAACFileName = KalaUtil.getKaLaAACFileName(kalaModel);
                String aacFileAbsolutePath = KalaUtil.getAACFileAbsolutePath(kaLaAACFileName);
                // Runs on the io scheduler. A failed merge emits null and so never starts an
                // upload.
                if (KalaUtil.mergePCMToAacFileV1(previewModel.getPcmPathList(), aacFileAbsolutePath) == false) {
                    emitter.onNext(null);
                    emitter.onComplete();
                } else {
                    // The headset state is sampled here, at merge time. The same value later
                    // chooses the video audio track and is sent as audio_mode.
                    wiredHeadset = Utility.checkIsWired(AppContext.getApplication());
                    // Starts the network chain without waiting. The path is emitted for playback
                    // whatever the upload later does.
                    requestUploadTokenAndUpload(aacFileAbsolutePath, wiredHeadset);
                    emitter.onNext(aacFileAbsolutePath);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                applyMergedAudio(s);
            }

            @Override
            public void onError(Throwable e) {
                applyMergedAudio(null);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    // Starts both players once the video and the audio player have each signalled
    public final void zipSubjects() {
        // zip pairs the n-th value of each subject. So every time playVideo prepares both players
        // again, a fresh pair of signals is needed before playback starts again.
        List<BehaviorSubject<String>> list = new ArrayList<>();
        list.add(preparedSubject);
        list.add(completionSubject);
        Observable.zip(list, new Function<Object[], Object>() {
            @Override
            public Object apply(Object[] objects) throws Exception {
                // The combined value is a placeholder; startPlayback ignores its argument.
                return "";
            }
        }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                startPlayback((String) o);
            }
        });
    }

    public final void applyMergedAudio(String path) {
        // The video path comes from kalaModel's local path, not from previewModel, and is stored
        // so that loops and restarts can reload it.
        localPath = kalaModel.getLocal_path();
        resultPath = path;
        // An empty path means merging failed. The result view is shown instead of starting
        // playback.
        if (TextUtils.isEmpty(path)) {
            videoResultView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        } else {
            playVideo(localPath, resultPath);
        }
    }

    public final void playVideo(String localPath, String resultPath) {
        // Skipped once the page is finishing, so late callbacks don't touch released players.
        if (!isFinished()) {
            try {
                // Both players are stopped and reset, and the timer and seek bar cleared, so a
                // loop or restart always loads fresh sources from time 0.
                stopPlayback();
                cancelProgressTimer();
                seekBarView.setProgress(0);
                videoPlayer.disableCache();
                videoPlayer.setVideoPath(localPath, null);
                mediaPlayer.setDataSource(AppContext.getApplication(), Uri.parse(resultPath), null);
                // Neither player is started here. Starting waits for both prepared signals through
                // zipSubjects.
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
            }
        }
    }

    private void reloadPlayback() {
        // Used as the video completion handler, so the preview loops by reloading both sources.
        playVideo(localPath, resultPath);
    }

    public final void stopPlayback() {
        if (videoPlayer != null) {
            try {
                // Seeks back to 0 only when a player was playing, but reset runs every time. Each
                // player has its own try, so a failure in one still lets the other reset.
                if (videoPlayer.isPlaying()) {
                    videoPlayer.stop();
                    videoPlayer.seekTo(0);
                }
                videoPlayer.reset();
            } catch (Exception e) {
            }
        }
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.seekTo(0);
                }
                mediaPlayer.reset();
            } catch (Exception e) {
            }
        }
    }

    public final void pausePlayback() {
        try {
            // The audio player is paused only if the video was playing, and the status icon
            // switches to the play image.
            if (videoPlayer != null && videoPlayer.isPlaying()) {
                playerStatusView.setImageResource(R.drawable.kala_video_play);
                videoPlayer.pause();
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
        } catch (Exception e) {
        }
    }

    public final void resumePlayback() {
        try {
            // Runs only when the video reports paused. The audio player is started without
            // checking its own state.
            if (videoPlayer != null && videoPlayer.isPause()) {
                playerStatusView.setImageResource(R.drawable.kala_video_pause);
                videoPlayer.start();
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
            }
        } catch (Exception e) {
        }
    }

    private void onPlayerPrepared() {
        try {
            startProgressTimer();
            // With a wired headset the video keeps its audio track 1. Otherwise the video's audio
            // is disabled, so only the audio player is heard.
            if (wiredHeadset) {
                videoPlayer.selectAudioTrack(1);
            } else {
                videoPlayer.disableAudioTrack();
            }
            // The readiness signal is posted 100 ms later on the video view, instead of being sent
            // at once.
            videoPlayer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    preparedSubject.onNext("");
                }
            }, 100);
        } catch (Exception e) {
        }
    }

    /**
     * The argument is the zip placeholder and is not used. Video and audio are started back to
     * back.
     */
    private void startPlayback(String path) throws Exception {
        try {
            if (videoPlayer != null) {
                videoPlayer.start();
            }
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        } catch (Exception e) {
        }
    }

    private void onPlayerCompletion() {
        try {
            // Wired in initPlayer to the audio player's prepared listener, so despite its name
            // this signals that the merged audio is ready. It does so 100 ms later, via the video
            // view's message queue.
            videoPlayer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    completionSubject.onNext("");
                }
            }, 100);
        } catch (Exception e) {
        }
    }

    public final void initPlayer() {
        // Each player is created only once. Later calls reuse the existing instances, whose
        // sources are swapped by playVideo.
        if (videoPlayer == null) {
            videoPlayer = new VideoViewProxy(this);
            // Assigns a process-wide static value in the player library before the video view is
            // configured.
            SharedConfig.sharedValue = "http://www.app-host.example";
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoLay.addView(videoPlayer, lp);
            // Every choice in this strategy points to the EXO backend, for both the default and
            // the fallback player type.
            videoPlayer.setVideoPlayerStrategy(new VideoPlayerStrategy() {
                @Override
                public boolean isForceExo() {
                    return true;
                }

                @Override
                public boolean isForceIjk() {
                    return false;
                }

                @Override
                public boolean isForceOriginal() {
                    return false;
                }

                @Override
                public Player getDefaultPlayerType() {
                    return Player.EXO;
                }

                @Override
                public Player getFalldownPlayerType() {
                    return Player.EXO;
                }
            });
            videoPlayer.setOnCompletionListener(() -> reloadPlayback());
            videoPlayer.setOnPreparedListener(() -> onPlayerPrepared());
            videoPlayer.setOnErrorListener(new BasePlayer.ErrorListener() {
                @Override
                public boolean onError(int what, int extra, String msg) {
                    // Any video player error closes the page as if the user had pressed back.
                    exitPage(true);
                    return true;
                }
            });
            videoPlayer.setOnInfoListener(new BasePlayer.InfoListener() {
                @Override
                public boolean onInfo(int what, int extra) {
                    // The first rendered frame hides both the loading overlay and the static cover
                    // image.
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        loadingView.setVisibility(View.GONE);
                        videoCoverView.setVisibility(View.GONE);
                    }
                    return false;
                }
            });
        }
        if (mediaPlayer == null) {
            mediaPlayer = createPlayer();
            // Audio readiness feeds completionSubject, the second input of the zip.
            mediaPlayer.setPreparedListener(() -> onPlayerCompletion());
            mediaPlayer.setErrorListener(new BasePlayer.ErrorListener() {
                @Override
                public boolean onError(int what, int extra, String msg) {
                    exitPage(true);
                    return true;
                }
            });
            mediaPlayer.setInfoListener(new BasePlayer.InfoListener() {
                @Override
                public boolean onInfo(int what, int extra) {
                    return false;
                }
            });
        }
    }

    public final BasePlayer createPlayer() {
        AdaptivePlayerStrategy strategy = new AdaptivePlayerStrategy();
        // The player type comes from AdaptivePlayerStrategy. IJK gets an IjkPlayer; ORIGINAL and
        // any other type get a SystemMediaPlayer.
        VideoPlayerStrategy.Player playerType = strategy.getPlayerType(false);
        BasePlayer player;
        switch (playerType) {
            case ORIGINAL:
                player = new SystemMediaPlayer();
                break;
            case IJK:
                player = IjkPlayer.create(null);
                break;
            default:
                player = new SystemMediaPlayer();
                break;
        }
        return player;
    }

    public final void startProgressTimer() {
        cancelProgressTimer();
        // The total length is Integer.MAX_VALUE ms with a 500 ms tick, so it keeps ticking twice a
        // second, for about 24.8 days, until cancelled.
        progressTimer = new DisposableCountDownTimer(Integer.MAX_VALUE, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Nothing updates while the video is paused or stopped.
                if (videoPlayer != null && videoPlayer.isPlaying()) {
                    int currentPosition = videoPlayer.getCurrentPosition();
                    int duration = videoPlayer.getDuration();
                    if (currentPosition >= 0) {
                        // Positions are turned from milliseconds into whole seconds, for example
                        // 65400 becomes 65 and 180900 becomes 180.
                        currentPosition /= 1000;
                        duration /= 1000;
                        updateTimeDisplay(currentPosition, duration);
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        };
        progressTimer.start();
    }

    public final void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    public final void updateTimeDisplay(int current, int max) {
        try {
            // The recorder time, compared in seconds, caps the total when it is shorter than the
            // video. For example, a recorder time of 90 on a 180 s video sets max to 90, and when
            // current reaches 90 both players restart from the beginning.
            if (previewModel.getRecorder_time() != 0 && previewModel.getRecorder_time() < max) {
                max = Long.valueOf(previewModel.getRecorder_time()).intValue();
                if (current >= max) {
                    playVideo(localPath, resultPath);
                    return;
                }
            }
            if (max >= 0 && current >= 0) {
                // Formats as minutes and seconds, so 125 gives "02:05". The seek bar also counts
                // in seconds, which matches onStopTrackingTouch.
                int totalMinutes = max / 60;
                int totalSeconds = max % 60;
                String totalTime = String.format("%02d:%02d", totalMinutes, totalSeconds);
                totalTimeView.setText(totalTime);
                int currentMinutes = current / 60;
                int currentSeconds = current % 60;
                String currentTime = String.format("%02d:%02d", currentMinutes, currentSeconds);
                currentTimeView.setText(currentTime);
                seekBarView.setMax(max);
                seekBarView.setProgress(current);
            }
        } catch (Exception e) {
        }
    }

    public final void saveWorkToAlbum() {
        loadingView.setVisibility(View.VISIBLE);
        loadingTxtView.setText("作品保存中");
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // The file name comes from the work, and any earlier file at that path is deleted
                // first so the download starts from scratch.
                String kaLaWorkDownloadFileName = KalaUtil.getKaLaWorkDownloadFileName(workModel);
                String kalaWorkDownloadResPath = KalaUtil.getKalaWorkDownloadResPath(kaLaWorkDownloadFileName);
                FileUtils.delete(kalaWorkDownloadResPath);
                // The task is kept in a field so that releasePlayers can cancel it when the page
                // closes.
                downloadTask = OKDownloadUtil.createDownloadTask(workModel.reel_url, "kala-work_video-download", kaLaWorkDownloadFileName);
                if (downloadTask == null) {
                    emitter.onNext(null);
                    emitter.onComplete();
                } else {
                    downloadTask.enqueue(new DefaultDownloadListener() {
                        @Override
                        public void taskStart(@NonNull DownloadTask task, @NonNull com.liulishuo.okdownload.core.listener.assist.Listener1Assist.Listener1Model info) {
                            super.taskStart(task, info);
                        }

                        @Override
                        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull com.liulishuo.okdownload.core.listener.assist.Listener1Assist.Listener1Model info) {
                            super.taskEnd(task, cause, realCause, info);
                            // Any ending other than COMPLETED (cancel, error and so on) is
                            // reported as a failure.
                            if (cause != EndCause.COMPLETED) {
                                emitter.onNext(null);
                                emitter.onComplete();
                                return;
                            }
                            File file = task.getFile();
                            if (file != null && file.exists()) {
                                // A true result from copying into the album becomes a non-null
                                // marker object; false becomes a failure.
                                boolean saveResult = KalaUtil.saveVideoToAlbum(AppContext.getApplication(), file.getAbsolutePath());
                                emitter.onNext(saveResult ? new Object() : null);
                                emitter.onComplete();
                            } else {
                                emitter.onNext(null);
                                emitter.onComplete();
                            }
                        }

                        @Override
                        public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                            super.progress(task, currentOffset, totalLength);
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                try {
                    loadingView.setVisibility(View.GONE);
                    // A null marker is refused by RxJava 2 and actually arrives through onError,
                    // which shows the same failure toast.
                    if (o == null) {
                        ToastUtils.showShort("作品保存失败");
                    } else {
                        ToastUtils.showShort("作品保存成功");
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable e) {
                try {
                    loadingView.setVisibility(View.GONE);
                    ToastUtils.showShort("作品保存失败");
                } catch (Exception d) {
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public final void releasePlayers() {
        // Runs from both exitPage and onDestroy. downloadTask is set to null after cancelling, so
        // a second run skips it.
        DouYinUtil.deleteShareDownload();
        cancelProgressTimer();
        if (videoPlayer != null) {
            try {
                if (videoPlayer.isPlaying()) {
                    videoPlayer.stop();
                    videoPlayer.seekTo(0);
                }
                // Unlike stopPlayback, this also stops the video player's cache.
                videoPlayer.stopCache();
                videoPlayer.reset();
            } catch (Exception e) {
            }
        }
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.seekTo(0);
                }
                mediaPlayer.reset();
            } catch (Exception e) {
            }
        }
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask = null;
        }
        // Removes the downloaded work file that saving left behind.
        KalaUtil.deleteKalaWorkDownload();
    }

    public final void resetRecording() {
        // The reset event goes out before the page closes. No close event is posted, because
        // hasProject is false.
        EventBus.getDefault().post(new KaLaResetRecordEvent());
        exitPage(false);
    }

    public final void exitPage(boolean hasProject) {
        // hasProject is true for back, player errors and invalid extras; only resetRecording
        // passes false.
        releasePlayers();
        if (hasProject) {
            EventBus.getDefault().post(new KaLaPreviewCloseEvent());
        }
        finish();
    }

    public final void requestUploadTokenAndUpload(String aacFilePath, boolean wiredHeadset) {
        long timestamp = System.currentTimeMillis();
        String unique = RandomUtil.generateNumber(8);
        // The TreeMap keeps the keys sorted before signing. The 8-digit random number together
        // with the timestamp makes each signed request unique.
        TreeMap<String, Object> sign = new TreeMap<>();
        sign.put("timestamp", timestamp);
        sign.put("unique", unique);
        String signToken = Utility.getSignKaLa(sign);
        RetrofitAdapter.getThreadInstance().create(KaLaApi.class).getFileUpToken(timestamp, unique, signToken).enqueue(new BaseApiListener<UpLoadTokenInfoNoLoginModel>() {
            @Override
            public void onApiSuccess(UpLoadTokenInfoNoLoginModel model) {
                // The counter goes back to 0 here so that publishWork gets its own three-try
                // budget.
                retryCount = 0;
                tokenFetching = true;
                uploadFile(aacFilePath, model, wiredHeadset);
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                // Up to three requests in all: failures one and two raise retryCount to 1 and 2
                // and retry, and the third failure raises it to 3 and shows the toast. Once any
                // request has succeeded, later failures are ignored.
                if (!tokenFetching) {
                    retryCount++;
                    if (retryCount < 3) {
                        requestUploadTokenAndUpload(aacFilePath, wiredHeadset);
                    } else {
                        showUploadFailedToast();
                    }
                }
            }
        });
    }

    public final void uploadFile(String path, UpLoadTokenInfoNoLoginModel tokenInfo, boolean wiredHeadset) {
        try {
            File aacFile = new File(path);
            // The same generated name is used as the upload key and then sent to publishWork as
            // the audio field.
            String aacFileName = KalaUtil.getUploadAACFileName();
            FileUpManager.getInstance().fileUp("", aacFile, tokenInfo.getToken(), aacFileName, new FileUpListener() {
                @Override
                public void progress(String key, double percent) {

                }

                @Override
                public boolean isCancelled() {
                    return false;
                }

                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    // A missing or non-OK response ends the chain with a toast; uploads are not
                    // retried.
                    if (info == null || !info.isOK()) {
                        showUploadFailedToast();
                    } else {
                        publishWork(aacFileName, wiredHeadset);
                    }
                }
            });
        } catch (Throwable t) {
            showUploadFailedToast();
        }
    }

    public final void publishWork(String audioPath, boolean wiredHeadset) {
        FormBody.Builder builder = new FormBody.Builder();
        // audio_mode is "2" with a wired headset and "1" without one, matching the track choice
        // made in onPlayerPrepared.
        builder.add("music_id", "" + kalaModel.getId());
        builder.add("audio", audioPath);
        builder.add("audio_mode", wiredHeadset ? "2" : "1");
        RetrofitAdapter.getInstance().create(KaLaApi.class).publishWork(builder.build()).enqueue(new BaseApiListener<KaLaWorkModel>() {
            @Override
            public void onApiSuccess(KaLaWorkModel model) {
                try {
                    // After the first success, failure callbacks stop retrying. The work model
                    // enables sharing and starts the reel URL polling.
                    publishing = true;
                    retryCount = 0;
                    workModel = model;
                    setShareButtonEnabled(true);
                    pollWorkReelUrl();
                } catch (Throwable t) {
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                // Same three-attempt limit as the token request, using the counter that was reset
                // after the token succeeded.
                if (!publishing) {
                    retryCount++;
                    if (retryCount < 3) {
                        publishWork(audioPath, wiredHeadset);
                    } else {
                        showUploadFailedToast();
                    }
                }
            }
        });
    }

    public final void showUploadFailedToast() {
        // Every failure in the token, upload and publish chain ends with this one toast asking the
        // user to record again.
        ToastUtils.showShort("上传失败，请您重新录制");
    }

    public final void setShareButtonEnabled(boolean enabled) {
        try {
            shareLay.setEnabled(enabled);
            shareImgView.setEnabled(enabled);
            // Enabling also fetches the share config, which can show a promotional image or
            // animation beside the share button. Disabling hides the static image.
            if (enabled) {
                shareTxtView.setTextColor(getResources().getColor(R.color.white));
                requestShareConfig();
            } else {
                comImgView.setVisibility(View.GONE);
                shareTxtView.setTextColor(getResources().getColor(R.color.color_99FFFFFF));
            }
        } catch (Exception e) {

        }
    }

    public final void setSaveButtonEnabled(boolean enabled) {
        try {
            saveLay.setEnabled(enabled);
            saveImgView.setEnabled(enabled);
            if (enabled) {
                saveTxtView.setTextColor(getResources().getColor(R.color.white));
            } else {
                saveTxtView.setTextColor(getResources().getColor(R.color.color_99FFFFFF));
            }
        } catch (Exception e) {
        }
    }

    public final void pollWorkReelUrl() {
        // At most 7 requests in all. The start time is recorded on the first one.
        if (publishRetryCount >= maxPublishRetries) {
            return;
        }
        if (publishRetryCount == 0) {
            startTime = System.currentTimeMillis();
        }
        if (workModel == null) {
            return;
        }
        // The counter goes up before the request, so failed requests count toward the limit too.
        publishRetryCount++;
        RetrofitAdapter.getThreadInstance().create(KaLaApi.class).getKaLaWorkInfo("" + workModel.id).enqueue(new BaseApiListener<KaLaWorkModel>() {
            @Override
            public void onApiSuccess(KaLaWorkModel model) {
                if (isFinished()) {
                    return;
                }
                if (model != null) {
                    // An empty reel_url means the video is not ready yet, so another poll is
                    // scheduled 800 ms later. A failed request or a null model ends polling
                    // without retrying.
                    if (TextUtils.isEmpty(model.reel_url)) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pollWorkReelUrl();
                            }
                        }, 800);
                    } else {
                        workModel = model;
                        // The main-looper handler runs this ahead of any pending messages, so the
                        // save button is enabled as soon as possible.
                        handler.postAtFrontOfQueue(new Runnable() {
                            @Override
                            public void run() {
                                setSaveButtonEnabled(true);
                            }
                        });
                    }
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {

            }
        });
    }

    public final void requestShareConfig() {
        KalaConfigManager.getInstance().requestConfig(new KalaConfigManager.KalaConfigListener() {
            @Override
            public void onConfigListener(KaLaConfigModel model) {
                try {
                    applyConfigToShareButton(model);
                } catch (Exception e) {
                    // ignore
                }
            }
        });
    }

    public final void applyConfigToShareButton(KaLaConfigModel configModel) {

        // No config or no image URL hides the whole promotional area.
        if (configModel == null || TextUtils.isEmpty(configModel.getPreview_btn_share_img())) {
            comLay.setVisibility(View.GONE);
            return;
        }
        // The choice rests only on the URL ending in "svga". Such URLs are parsed as animations;
        // anything else is loaded as a plain image.
        if (configModel.getPreview_btn_share_img().endsWith("svga")) {
            try {
                SVGAParser parser = new SVGAParser(getApplicationContext());
                URL url = new URL(configModel.getPreview_btn_share_img());
                parser.decodeFromURL(url, new SVGAParser.ParseCompletion() {
                    // When parsing succeeds, the animation is shown center-cropped and the static
                    // image is hidden.
                    @Override
                    public void onComplete(@NonNull SVGAVideoEntity videoEntity) {
                        SVGADrawable result = new SVGADrawable(videoEntity);
                        result.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        comSvgaView.setImageDrawable(result);
                        comSvgaView.startAnimation();
                        comSvgaView.setVisibility(View.VISIBLE);
                        comImgView.setVisibility(View.GONE);
                        comLay.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        comLay.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                // A malformed URL or a parser exception hides the area, as a parse error does.
                comLay.setVisibility(View.GONE);
            }
        } else {
            comSvgaView.setVisibility(View.GONE);
            comImgView.setVisibility(View.VISIBLE);
            ImageDisplayer.displayImage(configModel.getPreview_btn_share_img(), comImgView);
            comLay.setVisibility(View.VISIBLE);
        }
    }
}
