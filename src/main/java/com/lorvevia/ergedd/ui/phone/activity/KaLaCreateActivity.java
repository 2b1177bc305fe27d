/*
 * Runs a karaoke recording screen. It takes a song model from the intent, or fetches one by id,
 * then reuses a cached local video file or downloads it, and loads that file into two stacked
 * players: one plays the default audio track and the other switches to the second track when the
 * file has one. Each player starts when prepared, pauses on its first rendered frame and emits
 * into a subject, and a zip of the two subjects ends the loading state. Starting a session asks
 * for microphone permission, then starts the recorder and both players together, while a
 * half-second timer copies the selected player's position into the time labels and progress view.
 * Pause, resume, reset, stop and completion keep the recorder and players in step through the
 * shared flags recording, playbackEnded and originalSelected, and the recorder callback hands the
 * recorded PCM paths to the preview screen.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.lorvevia.ergedd.R2;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.KaLaApi;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.FloatConfig;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.ads.AdConstants;
import com.lorvevia.ergedd.data.ads.UnionBean;
import com.lorvevia.ergedd.data.kala.KaLaModel;
import com.lorvevia.ergedd.data.kala.KaLaPreviewModel;
import com.lorvevia.ergedd.event.KaLaPreviewCloseEvent;
import com.lorvevia.ergedd.event.KaLaResetRecordEvent;
import com.lorvevia.ergedd.event.LoginSuccessEvent;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.util.DefaultDownloadListener;
import com.lorvevia.ergedd.util.DisposableCountDownTimer;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.OKDownloadUtil;
import com.lorvevia.ergedd.util.SoundTool;
import com.lorvevia.ergedd.util.StringUtils;
import com.lorvevia.ergedd.util.ToastUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.permission.PermissionHelperKt;
import com.lorvevia.ergedd.view.KaLaResetDialog;
import com.lorvevia.ergedd.view.ZZOkCancelDialog;
import com.lorvevia.ergedd.view.ads.AdClickManager;
import com.lorvevia.ergedd.view.kala.AudioRecorder;
import com.lorvevia.ergedd.view.kala.AudioStatus;
import com.lorvevia.ergedd.view.kala.IAudioCallback;
import com.lorvevia.ergedd.view.kala.KalaControllerView;
import com.lorvevia.ergedd.view.kala.KalaUtil;
import com.lorvevia.ergedd.view.kala.KalaVideoPlayerStrategy;
import com.lorvevia.ergedd.view.pop.FloatManager;
import com.lorvevia.library.player.BasePlayer;
import com.lorvevia.library.player.SharedConfig;
import com.lorvevia.library.player.VideoViewProxy;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * ButterKnife fills the view fields below in onCreate. The plain public fields are changed from
 * click handlers and from player, download, API and recorder callbacks.
 */
public class KaLaCreateActivity extends UIBaseActivity {

    @BindView(R.id.kalacreate_total_time)
    public TextView totalTimeView;
    @BindView(R.id.kalacreate_current_time)
    public TextView currentTimeView;
    @BindView(R.id.kalacreate_video_cover)
    public ImageView videoCoverView;
    @BindView(R.id.kalacreate_video_lay)
    public RelativeLayout videoLay;
    @BindView(R.id.kalacreate_user_photo)
    public CircleImageView userPhotoView;
    @BindView(R.id.kalacreate_user_vip_circle)
    public ImageView vipView;
    @BindView(R.id.kalacreate_user_title)
    public TextView userNameView;
    @BindView(R.id.kalacreate_user_desc)
    public TextView userDescView;
    @BindView(R.id.kalacreate_title)
    public TextView titleView;
    @BindView(R.id.kalacreate_tip)
    public TextView tipsView;
    @BindView(R.id.kalacreate_user_lay)
    public View userLay;
    @BindView(R.id.kalacreate_container)
    public View mainLay;
    @BindView(R.id.kalacreate_play)
    public KalaControllerView playView;
    @BindView(R.id.kalacreate_original_img)
    public ImageView originalImgView;
    @BindView(R.id.kalacreate_vocal_img)
    public ImageView vocalImgView;
    @BindView(R.id.kalacreate_topbar)
    public View topbarView;
    @BindView(R.id.kalacreate_loading)
    public View mLoadingView;
    @BindView(R.id.kalacreate_loading_animation)
    public SVGAImageView mLoadingImage;
    @BindView(R.id.kalacreate_loading_introduce)
    public SVGAImageView mIntroduceImage;
    @BindView(R.id.kalacreate_start_svgaimage)
    public SVGAImageView startSVGAView;
    @BindView(R.id.kalacreate_start_txt)
    public View startTxtView;
    @BindView(R.id.kalacreate_com_img)
    public ImageView comImgView;
    @BindView(R.id.kalacreate_com_lay)
    public View comLay;
    @BindView(R.id.kalacreate_com_svga)
    public SVGAImageView comSvgaView;
    /**
     * Null when the screen is started by id, until the API result replaces it in loadKaLaData. It
     * also carries the local file path once the video is cached or downloaded.
     */
    public KaLaModel kaLaModel;
    /**
     * Cleared to an empty string after a successful fetch, so the recursive loadKaLaData call
     * takes the local-model branch instead of fetching again.
     */
    public String musicId;
    /**
     * Plays the default audio track and is audible by default. The vocal player is muted when
     * created and switches to track index 1 when the file reports more than one track.
     */
    public VideoViewProxy originalPlayer;
    public VideoViewProxy vocalPlayer;
    /**
     * Each subject emits once its player has rendered and paused on its first frame. A
     * BehaviorSubject also replays its latest value to a new subscriber.
     */
    public BehaviorSubject<String> originalRenderSubject = BehaviorSubject.create();
    public BehaviorSubject<String> vocalRenderSubject = BehaviorSubject.create();
    /**
     * Set only by the original player's track listener and 0 until it reports. Selecting original
     * needs at least one track, and selecting vocal needs at least two.
     */
    public int audioTrackCount;
    public AudioRecorder audioRecorder;
    /**
     * Kept so that finishPage and onDestroy can cancel a download still in flight. It is nulled
     * after cancelling, so a second cleanup skips it.
     */
    public DownloadTask downloadTask;
    /**
     * Stays true until onBothTracksReady runs. Most click handlers check it first and show a toast
     * instead of acting.
     */
    public boolean dataLoading = true;
    /**
     * Moves together with audioMode: true with 1 for the original track, false with 2 for the
     * vocal track. audioMode is passed on as the preview model's type.
     */
    public boolean originalSelected = true;
    public int audioMode = 1;
    public DisposableCountDownTimer progressTimer;
    /**
     * The last position in whole seconds written by updateProgress. The complete button needs at
     * least 10, and the preview receives it as the recorded time unless playback ran to the end.
     */
    public int recordedPosition;
    /**
     * Set when the selected player completes, so the completion handlers stop recording only once.
     * resetRecording clears it.
     */
    public boolean playbackEnded;
    /**
     * True from the start of a session until stopRecording or resetRecording. The back and reset
     * buttons use it to decide whether to show their dialogs.
     */
    public boolean recording;
    /**
     * Set in each prepared listener and consumed by the first info event of type 3. This makes the
     * pause-and-emit step happen once per prepare, not on every later render event.
     */
    public boolean originalPlaybackPending;
    public boolean vocalPlaybackPending;

    /**
     * Filled from FloatManager only when the config is valid. While it is null, the floating
     * button stays hidden and its click does nothing.
     */
    public FloatConfig floatConfig;

    /**
     * Passes only the id, so the screen must fetch the model over the network before it can load
     * the video.
     */
    public static void start(Context context, String musicId, String source) {
        Intent intent = new Intent(context, KaLaCreateActivity.class);
        intent.putExtra("musicId", musicId);
        intent.putExtra("intent_key_activity_position", source);
        context.startActivity(intent);
    }

    /**
     * Passes the model as a Serializable extra. A null model returns without starting anything.
     */
    public static void startWithModel(Context context, KaLaModel kaLaModel, String source) {
        if (kaLaModel == null) {
            return;
        }
        Intent intent = new Intent(context, KaLaCreateActivity.class);
        intent.putExtra("intent_kala", kaLaModel);
        intent.putExtra("intent_key_activity_position", source);
        context.startActivity(intent);
    }

    @OnClick(R2.id.kalacreate_back)
    public void onBackClicked() {
        // Recording is paused before the dialog appears so the song does not advance underneath
        // it. Choosing reset restarts from zero, and giving up closes the page.
        if (recording) {
            pauseRecording();
            KaLaResetDialog dialog = new KaLaResetDialog(this.mActivity, new KaLaResetDialog.OnKaLaResetListener() {
                @Override
                public void onReset() {
                    resetRecording();
                }

                @Override
                public void onGiveUp() {
                    finishPage();
                }
            });
            dialog.show();
        } else {
            finishPage();
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through the same pause-and-confirm path as the on-screen back
        // button.
        onBackClicked();
    }

    @OnClick(R2.id.kalacreate_com_lay)
    public void onComClicked(View view) {
        Utility.disableFor200m(view);
        // Returns early when there is no config or it has no uri, so the ad click handler never
        // gets an empty target.
        if (floatConfig == null || TextUtils.isEmpty(floatConfig.getUri())) {
            return;
        }
        UnionBean unionBean = new UnionBean();
        unionBean.setTarget(floatConfig.getType());
        unionBean.setClick_url(floatConfig.getUri());
        unionBean.setAds_category(AdConstants.AdsCategory.CUSTOME.getAdType());
        // The raw uri set two lines above is replaced with a version rewritten for this activity's
        // position, so the click handler receives the rewritten one.
        unionBean.setClick_url(Utility.getUriForActivity(unionBean.getClick_url(), this.mActivityPosition));
        AdClickManager.getInstance().dealClick(this.mActivity, unionBean, "");
    }

    @OnClick(R2.id.kalacreate_complete_lay)
    public void onCompleteClicked(View view) {
        Utility.disableFor200m(view);
        // The checks run in this order: still loading, then not logged in, then too short. Each
        // one shows its own feedback and stops.
        if (dataLoading) {
            ToastUtils.showShort("数据加载中");
            return;
        }
        if (!Utility.getUserStatus()) {
            showLoginDialog();
            return;
        }
        // The position is in whole seconds, so a take that reached 9.8 s reads as 9 and is
        // rejected.
        if (recordedPosition < 10) {
            ToastUtils.showShort("录的有点短哦");
            return;
        }
        // Pausing freezes recorder and players while the dialog is open. Confirming stops the
        // recording, and cancelling leaves it paused for a tap to resume.
        pauseRecording();
        View.OnClickListener listener = this::onNoCompleteConfirmed;

        new ZZOkCancelDialog(KaLaCreateActivity.this, getString(R.string.kalacreate_recorder_no_complete)
                , null
                , getString(R.string.kalacreate_recorder_confirm)
                , getString(R.string.kalacreate_recorder_cancel)
                , Boolean.valueOf(true)
                , R.layout.dialog_logout
                , listener
                , null
                , Boolean.valueOf(false)
                , null, null)
                .show();
    }

    @OnClick(R2.id.kalacreate_main_lay)
    public void onMainClicked(View view) {
        Utility.disableFor200m(view);
        // The main layout is enabled only by pauseRecording, so this tap resumes a paused take.
        // The body matches resumeRecording but without its catch.
        audioRecorder.startRecord();
        if (originalSelected) {
            originalPlayer.setVisibility(View.VISIBLE);
            vocalPlayer.setVisibility(View.GONE);
        } else {
            originalPlayer.setVisibility(View.GONE);
            vocalPlayer.setVisibility(View.VISIBLE);
        }
        // Both players always run together, so switching tracks later only swaps volume and
        // visibility and their positions stay in step.
        originalPlayer.start();
        vocalPlayer.start();
        playView.playOrPause(true);
        // Without a wired headset the backing track can leak into the microphone, so a tip is
        // shown. It is hidden when a headset is present.
        if (!Utility.checkIsWired(AppContext.getApplication())) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(R.string.kalacreate_recorder_earphone_tips);
        } else {
            tipsView.setVisibility(View.GONE);
        }
        // Disabled again so repeated taps cannot call startRecord while a take is already running.
        mainLay.setEnabled(false);
    }

    private void onNoCompleteConfirmed(View view) {
        // Runs when the user confirms finishing early, through the dialog's confirm listener.
        stopRecording();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_kala_create);
        ButterKnife.bind(this);
        // Keeps the display on for the whole session, since recording can run for the length of a
        // song.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AudioPlayerService.stopOrPauseService(this);
        // Deletes the previous session's temporary recording before a new one can begin.
        KalaUtil.deleteKalaCreateTempFile();
        kaLaModel = (KaLaModel) getIntent().getSerializableExtra("intent_kala");
        musicId = getIntent().getStringExtra("musicId");
        // Closes at once when there is neither a model with a video url nor an id to fetch. For
        // example, a model with an empty video and no id leads straight to finishPage.
        if ((kaLaModel == null || TextUtils.isEmpty(kaLaModel.getVideo())) && TextUtils.isEmpty(musicId)) {
            finishPage();
            return;
        }
        // Views, players and recorder are created before loading, because both the cached path and
        // the download path load into the players that initPlayers creates.
        initViewsAndRecorder();
        loadKaLaData();
    }

    @Override
    public void onDestroy() {
        SoundTool.getInstance().stop();
        cancelProgressTimer();
        // Mirrors finishPage's cleanup, since the activity can also be destroyed without passing
        // through finishPage.
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask = null;
        }
        releasePlayers();
        // The null check covers onCreate returning early, before initViewsAndRecorder has created
        // the recorder.
        if (audioRecorder != null) {
            audioRecorder.setReset();
            audioRecorder.release();
        }
        super.onDestroy();
    }

    public void onEventMainThread(LoginSuccessEvent loginSuccessEvent) {
        // Refreshes the user header when a LoginSuccessEvent arrives.
        refreshUserInfo();
    }

    private Unit loadFloatIcon() {
        loadFloatConfig();
        return null;
    }

    /**
     * Handed to FloatManager as its completion callback and leads through loadFloatIcon to
     * loadFloatConfig.
     */
    public Unit loadFloatIconUnit() {
        loadFloatIcon();
        return null;
    }

    @OnClick({R2.id.kalacreate_start_lay, R2.id.kalacreate_start_svgaimage, R2.id.kalacreate_loading_animation})
    public void onStartClicked(View view) {
        Utility.disableFor200m(view);
        if (dataLoading) {
            ToastUtils.showShort("数据加载中");
            return;
        }

        // Stops the introduction sound that onBothTracksReady may have started, before the
        // permission prompt appears.
        SoundTool.getInstance().stop();

        if (!Utility.getUserStatus()) {
            showLoginDialog();
            return;
        }
        PermissionHelperKt.requestPermissionNewV2(KaLaCreateActivity.this,
                Manifest.permission.RECORD_AUDIO, "麦克风", "录音权限使用说明",
                "用于语音录制歌曲", "小音符的录唱需要用到您的麦克风，请到设置里打开",
                new Function2<Boolean, Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean granted, Boolean prompted) {
                        // A session starts only when permission is granted and the page is still
                        // open. The second flag is not used, and a denial does nothing here.
                        if (granted) {
                            try {
                                if (!isFinished()) {
                                    startRecordingSession();
                                }
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }
                });
    }

    @OnClick({R2.id.kalacreate_user_photo, R2.id.kalacreate_user_lay})
    public void onUserLayClicked(View view) {
        Utility.disableFor200m(view);
        if (dataLoading) {
            ToastUtils.showShort("数据加载中");
            return;
        }
        // Only prompts a logged-out user to log in; for a logged-in user this tap has no further
        // effect.
        if (!Utility.getUserStatus()) {
            showLoginDialog();
            return;
        }
    }

    @OnClick(R2.id.kalacreate_reset_lay)
    public void onResetClicked(View view) {
        Utility.disableFor200m(view);
        if (dataLoading) {
            ToastUtils.showShort("数据加载中");
            return;
        }
        if (!Utility.getUserStatus()) {
            showLoginDialog();
            return;
        }
        // Reset has nothing to undo before a session has started, so the tap is ignored.
        if (!recording) {
            return;
        }
        // Pauses first so the confirmation dialog sits over a frozen take. Confirming calls
        // resetRecording through onResetConfirmed.
        pauseRecording();

        View.OnClickListener listener = this::onResetConfirmed;

        new ZZOkCancelDialog(KaLaCreateActivity.this, getString(R.string.kalacreate_recorder_reset_recorder_title)
                , null
                , getString(R.string.kalacreate_recorder_confirm)
                , getString(R.string.kalacreate_recorder_cancel)
                , Boolean.valueOf(true)
                , R.layout.dialog_logout
                , listener
                , null
                , Boolean.valueOf(false)
                , null, null)
                .show();
    }

    @OnClick(R2.id.kalacreate_play_lay)
    public void onPlayClicked(View view) {
        Utility.disableFor200m(view);
        try {
            // Toggles on the recorder's own status rather than on the recording flag. An
            // IllegalStateException from the recorder is only printed.
            if (audioRecorder.getStatus() == AudioStatus.STATUS_START) {
                pauseRecording();
            } else {
                resumeRecording();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R2.id.kalacreate_original_img)
    public void onOriginalClicked(View view) {
        Utility.disableFor200m(view);
        if (dataLoading) {
            ToastUtils.showShort("数据加载中");
            return;
        }
        if (!Utility.getUserStatus()) {
            showLoginDialog();
            return;
        }
        // Needs both players and at least one reported track.
        if (originalPlayer == null || vocalPlayer == null || audioTrackCount <= 0) {
            return;
        }
        audioMode = 1;
        originalSelected = true;
        originalImgView.setSelected(true);
        vocalImgView.setSelected(false);
        originalPlayer.setVisibility(View.VISIBLE);
        // Only volume and visibility change, with no seek or restart, because both players are
        // already running side by side.
        originalPlayer.setVolume(1, 1);
        vocalPlayer.setVisibility(View.GONE);
        vocalPlayer.setVolume(0, 0);
    }

    @OnClick(R2.id.kalacreate_vocal_img)
    public void onVocalClicked(View view) {
        Utility.disableFor200m(view);
        if (dataLoading) {
            ToastUtils.showShort("数据加载中");
            return;
        }
        if (!Utility.getUserStatus()) {
            showLoginDialog();
            return;
        }
        // Needs a second audio track, which is the track the vocal player selected in its track
        // listener.
        if (originalPlayer == null
                || vocalPlayer == null
                || audioTrackCount <= 1) {
            return;
        }
        audioMode = 2;
        originalSelected = false;
        originalImgView.setSelected(false);
        vocalImgView.setSelected(true);
        originalPlayer.setVisibility(View.GONE);
        originalPlayer.setVolume(0, 0);
        vocalPlayer.setVisibility(View.VISIBLE);
        vocalPlayer.setVolume(1, 1);
    }

    public final void initViewsAndRecorder() {
        ImmersionBar.with(this)
                .reset()
                .titleBarMarginTop(topbarView)
                .autoDarkModeEnable(true)
                .statusBarDarkFont(false)
                .flymeOSStatusBarFontColor(R.color.white)
                .navigationBarColor(R.color.color_20BCFF)
                .init();
        // The main layout stays disabled until the first pause, and the controller view stays
        // hidden until a session starts.
        mainLay.setEnabled(false);
        startSVGAView.setVisibility(View.VISIBLE);
        startTxtView.setVisibility(View.GONE);
        loadSvgaAssets();
        refreshUserInfo();
        initPlayers();
        originalImgView.setSelected(true);
        vocalImgView.setSelected(false);
        playView.setVisibility(View.GONE);
        audioRecorder = new AudioRecorder(new IAudioCallback() {
            @Override
            public void onPcmPaths(final List<String> pcmPaths) {
                // With paths, it opens the preview with the model's local video path and the
                // current audio mode. With an empty or null list it reports failure and closes the
                // page.
                if (pcmPaths != null && pcmPaths.size() > 0) {
                    KaLaPreviewModel model = new KaLaPreviewModel();
                    model.setPcmPathList(pcmPaths);
                    // Zero when playback reached the end; otherwise the last position in seconds.
                    // For example, finishing early at 95 s passes 95, while reaching the song's
                    // end passes 0.
                    model.setRecorder_time(playbackEnded ? 0L : recordedPosition);
                    model.setVideo_local_path(kaLaModel.getLocal_path());
                    model.setType(audioMode);
                    KaLaPreviewActivity.start2(mActivity, kaLaModel, model, mActivityPosition);
                } else {
                    ToastUtils.showShort("录制失败");
                    finishPage();
                }
            }

            @Override
            public void onRecordFail() {
                ToastUtils.showShort("录制失败");
                finishPage();
            }
        });
    }

    public final void showLoginDialog() {
        // Only a failure callback is given and it shows a toast. The header is refreshed by the
        // LoginSuccessEvent handler.
        LoginDialogActivity.startLogin(KaLaCreateActivity.this, null, (code, s) -> {
            onLoginFailed(code, s);
        }, null, null, "23", true);
    }

    private void onLoginFailed(int code, String msg) {
        ToastUtil.showMessage(KaLaCreateActivity.this, "登录失败");
    }

    public final void setupVideoPath(String path) {
        // A download can finish after the page has closed, so this returns early in that case.
        if (isFinished()) {
            return;
        }
        // Subscribes to the zip before resetting and loading the players, so the first-frame
        // emissions that follow count toward readiness.
        waitBothTracksReady();
        releasePlayers();
        originalPlayer.disableCache();
        // Both players load the same local file and differ only in which audio track they select.
        originalPlayer.setVideoPath(path, null);
        vocalPlayer.disableCache();
        vocalPlayer.setVideoPath(path, null);
    }

    public final void initPlayers() {
        // Each player is created once. Both fill the video layout, and the vocal player, added
        // second, lies on top.
        if (originalPlayer == null) {
            originalPlayer = new VideoViewProxy(this);
            SharedConfig.sharedValue = "http://www.songs-app.example";
            // -1 for width and height is MATCH_PARENT.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            videoLay.addView(originalPlayer, params);
            originalPlayer.setVideoPlayerStrategy(new KalaVideoPlayerStrategy());
            originalPlayer.setOnAudioTrackListener(new BasePlayer.TrackCountListener() {
                @Override
                public void onTrackCount(int count) {
                    audioTrackCount = count;
                }
            });
            originalPlayer.setOnCompletionListener(KaLaCreateActivity.this::onOriginalCompleted);
            originalPlayer.setOnPreparedListener(KaLaCreateActivity.this::onOriginalPrepared);
            // Any playback error closes the page, and returning true marks the error as handled.
            originalPlayer.setOnErrorListener(new BasePlayer.ErrorListener() {
                @Override
                public boolean onError(final int what, final int extra, final String message) {
                    ToastUtils.showShort("视频加载失败");
                    finishPage();
                    return true;
                }
            });
            originalPlayer.setOnInfoListener(new BasePlayer.InfoListener() {
                @Override
                public boolean onInfo(final int type, int extra) {
                    try {
                        // 3: first video frame rendered
                        if (type == 3) {
                            // The pending flag limits this to the first render after prepare. The
                            // current position and duration, in milliseconds, are shown in
                            // seconds; for example 0 and 215000 become 00:00 and 03:35. The player
                            // then pauses on that first frame and emits its signal.
                            if (originalPlaybackPending) {
                                originalPlaybackPending = false;
                                final int currentPosition = originalPlayer.getCurrentPosition();
                                final int duration = originalPlayer.getDuration();
                                if (currentPosition >= 0) {
                                    updateProgress(currentPosition / 1000, duration / 1000);
                                }
                                originalPlayer.pause();
                                originalRenderSubject.onNext("");
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    return false;
                }
            });
        }
        if (vocalPlayer == null) {
            vocalPlayer = new VideoViewProxy(this);
            SharedConfig.sharedValue = "http://www.songs-app.example";
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            videoLay.addView(vocalPlayer, params);
            // Muted from creation, so only the original track is heard until the user selects
            // vocal.
            vocalPlayer.setVolume(0, 0);
            vocalPlayer.setVideoPlayerStrategy(new KalaVideoPlayerStrategy());
            vocalPlayer.setOnAudioTrackListener(new BasePlayer.TrackCountListener() {
                @Override
                public void onTrackCount(int count) {
                    // Switches to the second track only when there is one. With a single track the
                    // player stays on the default track, and vocal mode stays locked because
                    // audioTrackCount is below 2.
                    if (count > 1) {
                        vocalPlayer.selectAudioTrack(1);
                    }
                }
            });
            vocalPlayer.setOnCompletionListener(KaLaCreateActivity.this::onVocalCompleted);
            vocalPlayer.setOnPreparedListener(KaLaCreateActivity.this::onVocalPrepared);
            vocalPlayer.setOnErrorListener(new BasePlayer.ErrorListener() {
                @Override
                public boolean onError(final int what, final int extra, final String message) {
                    ToastUtils.showShort("视频加载失败");
                    finishPage();
                    return true;
                }
            });
            vocalPlayer.setOnInfoListener(new BasePlayer.InfoListener() {
                @Override
                public boolean onInfo(final int type, int extra) {
                    try {
                        // 3: first video frame rendered
                        if (type == 3) {
                            if (vocalPlaybackPending) {
                                vocalPlaybackPending = false;
                                // The vocal player holds its first frame as well and signals
                                // readiness, but the time labels are updated only from the
                                // original player.
                                vocalPlayer.pause();
                                vocalRenderSubject.onNext("");
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    return false;
                }
            });
        }
    }

    // Fires once both players have rendered their first frame
    public final void waitBothTracksReady() {
        List<Observable<String>> list = new ArrayList<>();
        list.add(originalRenderSubject);
        list.add(vocalRenderSubject);
        // zip pairs the nth emission of each subject, so onBothTracksReady runs once when both
        // players have emitted. The combined value is ignored.
        Observable.zip(list, (final Object[] objects) -> "")
                .subscribe(KaLaCreateActivity.this::onBothTracksReady);
    }

    public final void loadKaLaData() {
        mLoadingView.setVisibility(View.VISIBLE);
        originalImgView.setSelected(true);
        vocalImgView.setSelected(false);
        // This is a two-step load. With an id it fetches the model, stores it, clears the id and
        // calls itself again, and the second call runs the local branch below.
        if (!TextUtils.isEmpty(musicId)) {
            RetrofitAdapter.getInstance()
                    .create(KaLaApi.class)
                    .getKaLaInfo(musicId)
                    .enqueue(new BaseApiListener<KaLaModel>() {
                        @Override
                        public void onApiSuccess(final KaLaModel kaLaModel) {
                            if (kaLaModel != null) {
                                musicId = "";
                                KaLaCreateActivity.this.kaLaModel = kaLaModel;
                                loadKaLaData();
                            } else {
                                // A successful response with a null body is treated as a failure
                                // and closes the page.
                                ToastUtils.showShort("数据加载失败");
                                finishPage();
                            }
                        }

                        @Override
                        public void onApiFailure(final ApiErrorMessage error) {
                            // Shows the server's message when there is one, otherwise a generic
                            // failure text, and then closes the page.
                            ToastUtils.showShort(error != null && !TextUtils.isEmpty(error.getMessage())
                                    ? error.getMessage()
                                    : "数据加载失败");
                            finishPage();
                        }
                    });
            return;
        }
        titleView.setText((TextUtils.isEmpty(kaLaModel.getTitle())? "": kaLaModel.getTitle()));
        ImageDisplayer.displayImage(kaLaModel.getCover(), videoCoverView);
        userDescView.setText(String.format("正在唱《%s》", (!TextUtils.isEmpty(kaLaModel.getTitle())? kaLaModel.getTitle(): "")));
        // Looks for a cached record by model id. There are three outcomes: no record means
        // download, a stale record means delete and download, and a usable one means reuse its
        // path.
        KaLaModel localModel = LocalDatabaseHelper.getHelper().getKaLaDAO().queryForId(kaLaModel.getId());
        if (localModel == null) {
            downloadVideo();
        } else if (!localModel.isLocalCanPlay(kaLaModel)) {
            try {
                LocalDatabaseHelper.getHelper().getKaLaDAO().deleteById(kaLaModel.getId());
                FileUtils.delete(localModel.getLocal_path());
            } catch (Exception ignored) {
            }
            downloadVideo();
        } else {
            kaLaModel.setLocal_path(localModel.getLocal_path());
            setupVideoPath(localModel.getLocal_path());
        }
        // Requested only in the local branch, which both the direct and the fetched path reach
        // exactly once.
        requestFloatConfig();
    }

    public final void downloadVideo() {
        final String fileName = KalaUtil.getKaLaFileName(kaLaModel);
        // Deletes any file already at the target path so the new download does not mix with old
        // data.
        FileUtils.delete(KalaUtil.getKalaResPath(fileName));
        downloadTask = OKDownloadUtil.createDownloadTask(kaLaModel.getVideo(), "kala_ok", fileName);
        // A null task closes the page with the same initialisation failure toast as a failed
        // download.
        if (downloadTask == null) {
            ToastUtils.showShort("初始化失败，请稍后再试");
            finishPage();
            return;
        }
        downloadTask.enqueue(new DefaultDownloadListener() {
            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                super.progress(task, currentOffset, totalLength);
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {
                super.taskEnd(task, cause, realCause, model);
                // Any end cause other than COMPLETED, such as a cancel or an error, closes the
                // page.
                if (cause != EndCause.COMPLETED) {
                    ToastUtils.showShort("初始化失败，请稍后再试");
                    finishPage();
                    return;
                }
                final File file = task.getFile();
                if (file == null || !file.exists()) {
                    ToastUtils.showShort("初始化失败，请稍后再试");
                    finishPage();
                    return;
                }
                kaLaModel.setLocal_path(file.getAbsolutePath());
                // Saves the path with the model so the next visit finds a cached record and can
                // skip the download.
                LocalDatabaseHelper.getHelper().getKaLaDAO().createOrUpdate(kaLaModel);
                setupVideoPath(file.getAbsolutePath());
            }

            @Override
            public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
                super.taskStart(task, model);
            }
        });
    }

    public final void refreshUserInfo() {
        final User currentUser = User.getCurrent();
        // With no user or an empty uid, it shows the placeholder header and no VIP badge.
        if (currentUser == null || TextUtils.isEmpty(currentUser.getUid())) {
            userPhotoView.setImageResource(R.drawable.icon_default_photo);
            vipView.setVisibility(View.GONE);
            userNameView.setText("点击登录");
            userDescView.setText("登录即可享受更多福利");
            return;
        }
        userNameView.setText((TextUtils.isEmpty(currentUser.getNewNickName())? "": currentUser.getNewNickName()));
        if (kaLaModel != null) {
            // Shows the song title when a model exists; before a fetched model arrives the
            // description is empty.
            userDescView.setText((String.format("正在唱《%s》", (!TextUtils.isEmpty(kaLaModel.getTitle()) ? kaLaModel.getTitle() : ""))));
        } else {
            userDescView.setText("");
        }
        ImageDisplayer.displayImage(currentUser.getNewAvatar(), userPhotoView, R.drawable.btn_head_deafault);
        vipView.setVisibility(View.VISIBLE);
        final long vipRemain = StringUtils.str2long(currentUser.getVip_day());
        boolean isvip = ADUtil.isVip();
        // Current VIP users get one badge image, and every other user gets the second image.
        if (isvip) {
            vipView.setImageResource(R.drawable.icon_vip_pic);
        } else if (vipRemain > 0) {
            vipView.setImageResource(R.drawable.icon_vip_pic_over);

        } else {
            vipView.setImageResource(R.drawable.icon_vip_pic_over);
        }
    }

    public final void loadSvgaAssets() {
        try {
            // Each decode is wrapped separately, so one missing or broken asset does not stop the
            // others from loading.
            new SVGAParser(this.getApplicationContext())
                    .decodeFromAssets("kala_ok_loading.svga", new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(final SVGAVideoEntity videoItem) {
                            SVGADrawable drawable = new SVGADrawable(videoItem);
                            drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            mLoadingImage.setImageDrawable(drawable);
                            mLoadingImage.startAnimation();
                            mLoadingImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                        }
                    });
        } catch (Exception ignored) {
        }
        // The introduction animation is decoded only until the introduction has been marked as
        // seen. It starts hidden and is made visible by onBothTracksReady.
        if (!AppPreferences.getInstance(AppContext.getApplication()).isKalaIntroduce()) {
            try {
                new SVGAParser(this.getApplicationContext())
                        .decodeFromAssets("kala_introduce.svga", new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(final SVGAVideoEntity videoItem) {
                                SVGADrawable drawable = new SVGADrawable(videoItem);
                                drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                mIntroduceImage.setImageDrawable(drawable);
                                mIntroduceImage.startAnimation();
                                mIntroduceImage.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                            }
                        });
            } catch (Exception ignored) {
            }
        }
        try {
            new SVGAParser(this.getApplicationContext())
                    .decodeFromAssets("kala_start_song.svga", new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(final SVGAVideoEntity videoItem) {
                            SVGADrawable drawable = new SVGADrawable(videoItem);
                            drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            startSVGAView.setImageDrawable(drawable);
                            startSVGAView.startAnimation();
                            startSVGAView.setVisibility(View.VISIBLE);
                            startTxtView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            // If the start animation cannot be decoded, the plain text start
                            // button is shown instead.
                            startSVGAView.setVisibility(View.GONE);
                            startTxtView.setVisibility(View.VISIBLE);
                        }
                    });
        } catch (Exception e) {
            startSVGAView.setVisibility(View.GONE);
            startTxtView.setVisibility(View.VISIBLE);
        }
    }

    public final void requestFloatConfig() {
        // FloatManager calls back into loadFloatIconUnit when its config request completes.
        FloatManager.INSTANCE.requestConfig(KaLaCreateActivity.this::loadFloatIconUnit);
    }

    private void onOriginalPrepared() {
        // The flag is set before start so the first render event that follows pauses the player
        // and emits its readiness signal.
        originalPlaybackPending = true;
        originalPlayer.start();
    }

    private void onVocalPrepared() {
        vocalPlaybackPending = true;
        vocalPlayer.start();
    }

    private void onOriginalCompleted() {
        // Only completion of the selected player counts. For example, in vocal mode the original
        // player's completion is ignored, and playbackEnded keeps a second completion from
        // stopping twice.
        if (!originalSelected || playbackEnded) {
            return;
        }
        cancelProgressTimer();
        playbackEnded = true;
        stopRecording();
    }

    private void onVocalCompleted() {
        if (originalSelected || playbackEnded) {
            return;
        }
        cancelProgressTimer();
        playbackEnded = true;
        stopRecording();
    }

    private void onBothTracksReady(String ignored) throws Exception {
        try {
            // Clearing the loading flag unlocks the click handlers. From here the cover image
            // gives way to the paused first frame.
            dataLoading = false;
            mLoadingImage.setVisibility(View.GONE);
            videoCoverView.setVisibility(View.GONE);
            boolean isShowIntroduce = AppPreferences.getInstance(AppContext.getApplication()).isKalaIntroduce();
            // On the first visit it shows the introduction with its sound over the loading layer
            // and marks it as seen, so later visits hide both at once.
            if (!isShowIntroduce) {
                mIntroduceImage.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.VISIBLE);
                SoundTool.getInstance().play(R.raw.kala_introduce);
                AppPreferences.getInstance(AppContext.getApplication()).markKalaIntroduce();
            } else {
                mIntroduceImage.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
            }
        } catch (Exception ignored2) {
        }
    }

    public final void loadFloatConfig() {
        // Takes the config for the floating button's key only when FloatManager reports it valid;
        // otherwise floatConfig keeps its earlier value.
        if ((FloatManager.INSTANCE).checkValidNoTime("karaoke_sing_floater")) {
            floatConfig = (FloatManager.INSTANCE).getConfig("karaoke_sing_floater");
        }
        if (floatConfig == null || TextUtils.isEmpty(floatConfig.getIcon())) {
            comLay.setVisibility(View.GONE);
            return;
        }
        // Icons ending in svga are decoded as animations from their url, and other icons load as
        // plain images. A malformed url throws and hides the button.
        if (floatConfig.getIcon().endsWith("svga")) {
            try {
                new SVGAParser(this.getApplicationContext())
                        .decodeFromURL(new URL(floatConfig.getIcon()), new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(@NonNull final SVGAVideoEntity videoItem) {
                                SVGADrawable drawable = new SVGADrawable(videoItem);
                                drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                comSvgaView.setImageDrawable(drawable);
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
                comLay.setVisibility(View.GONE);
            }
        } else {
            comSvgaView.setVisibility(View.GONE);
            comImgView.setVisibility(View.VISIBLE);
            ImageDisplayer.displayImage(floatConfig.getIcon(), comImgView);
            comLay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Going to the background pauses a running take. onResume only calls super, so the user
        // has to tap to continue.
        if (audioRecorder.getStatus() == AudioStatus.STATUS_START) {
            pauseRecording();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void pauseRecording() {
        // Does nothing unless the recorder is currently started. It re-enables the main layout so
        // a tap on it resumes.
        if (audioRecorder.getStatus() == AudioStatus.STATUS_START) {
            audioRecorder.pauseRecord();
            originalPlayer.pause();
            vocalPlayer.pause();
            playView.playOrPause(false);
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(R.string.kalacreate_recorder_click_start_tips);
            mainLay.setEnabled(true);
        }
    }

    public final void resumeRecording() {
        // Failures are swallowed here, while a failure in startRecordingSession closes the page.
        try {
            audioRecorder.startRecord();
            if (originalSelected) {
                originalPlayer.setVisibility(View.VISIBLE);
                vocalPlayer.setVisibility(View.GONE);
            } else {
                originalPlayer.setVisibility(View.GONE);
                vocalPlayer.setVisibility(View.VISIBLE);
            }
            originalPlayer.start();
            vocalPlayer.start();
            playView.playOrPause(true);
            if (!Utility.checkIsWired(AppContext.getApplication())) {
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setText(R.string.kalacreate_recorder_earphone_tips);
            } else {
                tipsView.setVisibility(View.GONE);
            }
            mainLay.setEnabled(false);
        } catch (Exception ignored) {
        }
    }

    public final void resetRecording() {
        // Flags are cleared before pausing so that the completion handlers and the back button see
        // a take that is no longer running.
        playbackEnded = false;
        recording = false;
        pauseRecording();
        // The recorder is reset and released here, and startRecordingSession creates its output
        // again before recording.
        audioRecorder.setReset();
        audioRecorder.release();
        cancelProgressTimer();
        recordedPosition = 0;
        tipsView.setVisibility(View.GONE);
        mainLay.setEnabled(false);
        playView.setProgress(0);
        if (originalPlayer != null) {
            // Both players seek to zero, but only the selected player posts the restart, so
            // exactly one session begins about 300 ms later.
            originalPlayer.seekTo(0);
            if (originalSelected) {
                originalPlayer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startRecordingSession();
                    }
                }, 300);
            }
        }
        if (vocalPlayer != null) {
            vocalPlayer.seekTo(0);
            if (!originalSelected) {
                vocalPlayer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startRecordingSession();
                    }
                }, 300);
            }
        }
    }

    private void onResetConfirmed(View unused) {
        resetRecording();
    }

    public final void stopRecording() {
        // Clears the recording flag first, so a later back press closes the page directly instead
        // of showing the reset dialog.
        recording = false;
        audioRecorder.stopRecord();
        playView.playOrPause(false);
        originalPlayer.pause();
        vocalPlayer.pause();
        cancelProgressTimer();
    }

    public final void startProgressTimer() {
        cancelProgressTimer();
        // The Integer.MAX_VALUE millisecond length keeps the countdown running for any song,
        // ticking every 500 ms until it is cancelled.
        progressTimer = new DisposableCountDownTimer(Integer.MAX_VALUE, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Reads only the selected player and only while it plays, so a paused take keeps
                // its last shown time.
                final VideoViewProxy player = originalSelected ? originalPlayer : vocalPlayer;
                if (player != null && player.isPlaying()) {
                    final int currentPosition = player.getCurrentPosition();
                    final int duration = player.getDuration();
                    if (currentPosition >= 0) {
                        updateProgress(currentPosition / 1000, duration / 1000);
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
        // Nulling the field makes repeated cancels do nothing and lets startProgressTimer replace
        // an old timer cleanly.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    public final void startRecordingSession() {
        try {
            // Creates the recorder's output named from the current model. It must run before
            // startRecord, including after resetRecording released the recorder.
            audioRecorder.createDefaultAudio(KalaUtil.getKaLaAACFileName(kaLaModel));
            mLoadingView.setVisibility(View.GONE);
            mIntroduceImage.setVisibility(View.GONE);
            startSVGAView.setVisibility(View.GONE);
            startTxtView.setVisibility(View.GONE);
            playView.setVisibility(View.VISIBLE);
            startProgressTimer();
            // recording is set before startRecord. If startRecord throws, the flag is cleared,
            // the failure is shown and the page closes.
            recording = true;
            audioRecorder.startRecord();
            if (originalSelected) {
                originalPlayer.setVisibility(View.VISIBLE);
                originalPlayer.setVolume(1, 1);
                vocalPlayer.setVisibility(View.GONE);
                vocalPlayer.setVolume(0, 0);
            } else {
                originalPlayer.setVisibility(View.GONE);
                originalPlayer.setVolume(0, 0);
                vocalPlayer.setVisibility(View.VISIBLE);
                vocalPlayer.setVolume(1, 1);
            }
            originalPlayer.start();
            vocalPlayer.start();
            playView.playOrPause(true);
            if (!Utility.checkIsWired(AppContext.getApplication())) {
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setText(R.string.kalacreate_recorder_earphone_tips);
            } else {
                tipsView.setVisibility(View.GONE);
            }
            mainLay.setEnabled(false);
        } catch (Exception e) {
            recording = false;
            ToastUtils.showShort("录制失败");
            finishPage();
        }
    }

    public final void updateProgress(int position, int duration) {
        // Takes seconds. A negative value, such as an unknown duration, leaves the labels and
        // recordedPosition unchanged.
        if (duration < 0 || position < 0) {
            return;
        }
        try {
            // Also updated from the first-frame event, so recordedPosition can hold a small value
            // before any recording has started.
            recordedPosition = position;
            String totalTime = String.format("%02d:%02d", duration / 60, duration % 60);
            totalTimeView.setText(totalTime);
            String timePrefix = String.format("%02d:%02d", position / 60, position % 60);
            currentTimeView.setText(timePrefix);
            // For example, position 75 with duration 215 shows 01:15 and 03:35 and sets progress
            // to 34. A zero duration sets progress to 0.
            int progress = duration != 0 ? (int) (position * 1.0 / duration * 100) : 0;
            playView.setProgress(progress);
        } catch (Exception ignored) {
        }
    }

    public final void releasePlayers() {
        if (originalPlayer != null) {
            try {
                // Stop and seek happen only while the player is playing, but reset always runs.
                // Each player is guarded separately, so an exception in one still releases the
                // other.
                if (originalPlayer.isPlaying()) {
                    originalPlayer.stop();
                    originalPlayer.seekTo(0);
                }
                originalPlayer.reset();
            } catch (Exception ignored) {
            }
        }
        if (vocalPlayer != null) {
            try {
                if (vocalPlayer.isPlaying()) {
                    vocalPlayer.stop();
                    vocalPlayer.seekTo(0);
                }
                vocalPlayer.reset();
            } catch (Exception ignored) {
            }
        }
    }

    public final void finishPage() {
        // Returns when the page is already finishing, which makes repeated calls from several
        // failure callbacks harmless.
        if (isFinished()) {
            return;
        }
        cancelProgressTimer();
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask = null;
        }
        releasePlayers();
        this.finish();
    }

    public void onEventMainThread(KaLaResetRecordEvent event) {
        // Another screen can ask for a fresh take through this event, which restarts from zero.
        resetRecording();
    }

    public void onEventMainThread(KaLaPreviewCloseEvent event) {
        // When the preview screen is closed through this event, this page closes as well.
        finishPage();
    }
}
