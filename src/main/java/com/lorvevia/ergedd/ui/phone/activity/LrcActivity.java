/*
 * Runs the full-screen audio player page: it reads the cached AudioPlayerState on creation, shows
 * a disc fragment or a lyric fragment in one container, and loads lyrics for the current audio.
 * Lyrics come from the old Hawk key, then the local database, then the audio's lyric URL over
 * OkHttp, and otherwise from the audio API, which reloads the audio with its playlist. Playback,
 * seek, download and mode changes arrive as EventBus onEventMainThread calls, while button clicks
 * post AudioChangeEvent2 codes or call AudioPlayerService directly. A scheduled task pushes the
 * player position to both fragments every 100 ms while progressRunning is set. The audioModel
 * field is the shared current audio, and asynchronous results are dropped when it has moved on.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.GsonBuilder;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.AudioAPI;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.AudioPlayerState;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.Share;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.audio.AudioDownloadInfo;
import com.lorvevia.ergedd.data.audio.AudioLrcModel;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.data.cache.CacheHelper;
import com.lorvevia.ergedd.download.DownloadQueue;
import com.lorvevia.ergedd.download.DownloadTask;
import com.lorvevia.ergedd.event.ActivityCloseEvent;
import com.lorvevia.ergedd.event.AdapterRefreshEvent;
import com.lorvevia.ergedd.event.AudioChangeEvent;
import com.lorvevia.ergedd.event.AudioChangeEvent2;
import com.lorvevia.ergedd.event.DownloadProgressEvent2;
import com.lorvevia.ergedd.event.ExitEvent;
import com.lorvevia.ergedd.event.IndexEvent;
import com.lorvevia.ergedd.event.PlaybackActionEvent;
import com.lorvevia.ergedd.event.PlayModeChangedEvent;
import com.lorvevia.ergedd.event.SecondaryProgressEvent;
import com.lorvevia.ergedd.event.SeekProgressEvent;
import com.lorvevia.ergedd.event.SimpleEvent;
import com.lorvevia.ergedd.helper.CountdownTimeLimiter;
import com.lorvevia.ergedd.helper.NoOpTimeLimiter;
import com.lorvevia.ergedd.helper.TimeLimiter;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.statistics.AVSourceReport;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.statistics.ThreadManager;
import com.lorvevia.ergedd.track.TrackState;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.fragment.AudioDiscFragment;
import com.lorvevia.ergedd.ui.phone.fragment.AudioLrcFragment;
import com.lorvevia.ergedd.util.AudioPlayUtil;
import com.lorvevia.ergedd.util.DownloadHelper;
import com.lorvevia.ergedd.util.FavoriteActionUtil;
import com.lorvevia.ergedd.util.LocalTrackUtil;
import com.lorvevia.ergedd.util.ThreadPoolUtil;
import com.lorvevia.ergedd.util.ToastUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.AudioPlayListControlView;
import com.lorvevia.ergedd.view.AudioRecommendView;
import com.lorvevia.ergedd.view.ShareBottomPop;
import com.lorvevia.ergedd.view.ShieldAlbumDialog;
import com.lorvevia.ergedd.view.ads.PasterAudioAdDialog;
import com.lorvevia.ergedd.view.TimerSettingTipsDialog;
import com.lorvevia.ergedd.view.audio.IndicatorSeekBar;
import com.lorvevia.ergedd.view.lrc.AudioProgressBar;
import com.lorvevia.ergedd.view.lrc.DefaultLrcBuilder;
import com.lorvevia.ergedd.view.lrc.LrcRow;
import com.lorvevia.ergedd.view.style.LrcStyle;
import com.lorvevia.ergedd.view.style.StyleUtil;
import com.lorvevia.track.TrackSdk;
import com.orhanobut.hawk.Hawk;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Passes itself to ShareBottomPop as the share click listener when the share dialog is built.
 */
public class LrcActivity extends UIBaseActivity implements ShareBottomPop.IShareClickListener {

    // Intent extras
    public static final String EXTRA_SHOW_LRC = "extra_show_lrc";
    /**
     * When non-empty, this name replaces the audio name in the title, but only during
     * initFromIntent; the next AudioChangeEvent that carries an audio writes the audio's own name
     * back.
     */
    public static final String EXTRA_SHOW_NAME = "extra_show_name";

    // UI strings
    private static final String TIME_FORMAT = "%02d:%02d";

    // Progress
    private static final int PROGRESS_INTERVAL_MS = 100;

    // Timer progress percentages
    private static final int TIMER_15_MIN = 25;
    /**
     * Seek bar positions on alarmSeekBar, 25 apart, so each quarter hour sits on a step and the
     * snap thresholds fall halfway between steps, such as 12.5 and 37.5 around 25.
     */
    private static final int TIMER_30_MIN = 50;
    private static final int TIMER_45_MIN = 75;
    private static final int TIMER_60_MIN = 100;

    // 定时关闭策略：不限时 / 按时间
    private static final int TIMER_STRATEGY_INFINITY = 21;
    /**
     * Stored through AppPreferences as the control strategy and read back by showTimeControl; only
     * TIMER_STRATEGY_TIME selects a CountdownTimeLimiter, and any other value gets the no-op
     * limiter.
     */
    private static final int TIMER_STRATEGY_TIME = 23;

    // 播放模式：顺序 / 单曲循环 / 随机
    private static final int PLAY_MODE_ORDER = 12;
    /**
     * The mode button cycles single, random, order, then single again; refreshPlayMode copies the
     * service's mode into playMode, so the service must use these same values for
     * updatePlayModeIcon to pick an icon.
     */
    private static final int PLAY_MODE_SINGLE = 13;
    private static final int PLAY_MODE_RANDOM = 14;


    // Views
    @BindView(R.id.lrc_bg)
    ImageView bg;
    @BindView(R.id.lrc_activity_view)
    View lrcAcView;
    /**
     * Play/pause toggle; its icon is set from AudioChangeEvent, AudioChangeEvent2 and
     * AdapterRefreshEvent rather than from its own click.
     */
    @BindView(R.id.audio_player_play)
    ImageView mAudioPlayerStop;
    @BindView(R.id.audio_player_prev)
    ImageView mAudioPlayerPrev;
    @BindView(R.id.audio_player_next)
    ImageView mAudioPlayerNext;
    @BindView(R.id.audio_player_mode)
    ImageView mAudioPlayerModeImage;
    @BindView(R.id.audio_play_list)
    ImageView mPlayList;
    /**
     * The three download indicators (icon, spinner, progress bar) are switched together, and every
     * branch in this class leaves at most one of them visible.
     */
    @BindView(R.id.ivDownload)
    ImageView ivDownload;
    @BindView(R.id.pbDownload)
    ProgressBar pbDownload;
    @BindView(R.id.progressDownload)
    AudioProgressBar progressDownload;
    @BindView(R.id.audio_player_limit)
    ImageView mAudioPlayerTimeControlImage;
    /**
     * Timer panel; it is shown directly by showTimeControl and hidden only through the fade
     * animator.
     */
    @BindView(R.id.rlayout_audio_time_controll)
    RelativeLayout mTimeControlLayout;
    @BindView(R.id.add_favorite_iv)
    ImageView mFavoriteIv;
    @BindView(R.id.topbar)
    RelativeLayout mTopView;
    @BindView(R.id.audio_player_progress)
    SeekBar seekBar;
    @BindView(R.id.audio_btn_confirm)
    TextView audioConfirmBtn;
    @BindView(R.id.alarm_seek_bar)
    IndicatorSeekBar alarmSeekBar;
    @BindView(R.id.progress_current)
    TextView currentTextView;
    @BindView(R.id.progress_total)
    TextView totalTextView;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.share)
    ImageView share;
    /**
     * Hidden once lyrics are displayed, fail to load, or there is no current audio to load.
     */
    @BindView(R.id.loading_view)
    View loading;
    @BindView(R.id.recommend_container)
    AudioRecommendView mRecommenView;

    //播放模式，全局变量
    private int playMode;
    //音频数据模型
    private AudioModel audioModel;
    // 碟片专辑和歌词的fragment
    private AudioDiscFragment discFragment;
    private AudioLrcFragment lrcFragment;
    /**
     * The fragment shown in the vp_lrc container; switchFragment hides it before adding or showing
     * the next one.
     */
    private Fragment currentFragment;

    private final List<UIBaseFragment> openedFragments = new ArrayList<>(2);

    //播放列表弹窗
    private AudioPlayListControlView playListView;
    /**
     * Decides whether the favorite button adds or removes; it is set by the query and by the add
     * and remove callbacks.
     */
    private boolean favorite; //是否收藏
    /**
     * True between touch start and touch stop on the progress bar; while it is set,
     * AudioChangeEvent updates stop lyric sync and leave the bar alone, so they don't fight the
     * drag.
     */
    private boolean seekTouching = false;

    //定时设置提示弹窗
    private TimerSettingTipsDialog timerDialog = null;
    /**
     * The last ad audio a paster dialog was shown for; repeated AudioChangeEvents for the same ad
     * item then open no second dialog.
     */
    private AudioModel pasterAd;
    /**
     * Fades the timer panel's alpha from 1 to 0 over 500 ms; the listener added in bindListeners
     * hides the layout at the end, and onDestroy cancels and clears it.
     */
    private Animator timeControlAnimator;

    /**
     * Latest download progress event whose audioId matched the current audio; updateDownloadState
     * applies it only while its url equals the audio's resource.
     */
    private DownloadProgressEvent2 downloadEvent;

    /**
     * The close event goes out before the new page starts, so a page already open finishes in its
     * ActivityCloseEvent handler; this overload adds no FLAG_ACTIVITY_NEW_TASK, unlike the one
     * below.
     */
    public static void start(Context context) {
        if (context != null) {
            // 关闭已打开的歌词页
            EventBus.getDefault().post(new ActivityCloseEvent());
            context.startActivity(new Intent(context, LrcActivity.class));
        }
    }

    /**
     * Sets FLAG_ACTIVITY_NEW_TASK so the page can be started from a non-activity context, and
     * passes the lyric and title choices as extras.
     */
    public static void start(Context context, boolean showLrc, String showName) {
        if (context != null) {
            // 关闭已打开的歌词页
            EventBus.getDefault().post(new ActivityCloseEvent());
            Intent intent = new Intent(context, LrcActivity.class);
            intent.putExtra(EXTRA_SHOW_LRC, showLrc);
            intent.putExtra(EXTRA_SHOW_NAME, showName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lrc);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Views must be bound before initFromIntent touches them, and initFromIntent must run
        // before bindListeners, because it creates the timeControlAnimator that bindListeners
        // attaches a listener to.
        ButterKnife.bind(this);
        initFromIntent();
        // Runs after initFromIntent so discFragment already exists and receives the style.
        applyLrcStyle();
        bindListeners();
        // An empty play queue means no lyrics will ever load, so the spinner is hidden right away.
        if (0 == AudioPlayerService.getQueueSize()) {
            // 无有效的音乐
            loading.setVisibility(View.GONE);
        }
        applyImmersionBar();
    }


    /**
     * Builds the fragments and the panel animator, then fills the progress, times and title from
     * the cached player state and starts loading lyrics, recommendations and tracking for the
     * current audio.
     */
    private void initFromIntent() {
        // 是否展示歌词
        boolean showLrc = getIntent().getBooleanExtra(EXTRA_SHOW_LRC, false);
        String showName = getIntent().getStringExtra(EXTRA_SHOW_NAME);

        // Fragments restored after a recreation are removed, so the new pair isn't added over them.
        FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
        for (Fragment restoredFragment : getSupportFragmentManager().getFragments()) {
            if (restoredFragment.getId() == R.id.vp_lrc) {
                restored.remove(restoredFragment);
            }
        }
        // commitNow runs the removal at once, so the fragment added by switchFragment below never
        // sits beside a restored copy in the same container.
        restored.commitNow();
        // 初始化fragment
        discFragment = AudioDiscFragment.newInstance();
        lrcFragment = AudioLrcFragment.newInstance();
        openedFragments.add(discFragment);
        openedFragments.add(lrcFragment);
        // Only the chosen fragment is added here; the other is added the first time an IndexEvent
        // switches to it.
        if (showLrc) {
            switchFragment(lrcFragment);
        } else {
            switchFragment(discFragment);
        }

        // 初始化定时面板的隐藏动画
        timeControlAnimator = ObjectAnimator
                .ofFloat(mTimeControlLayout, "alpha", new float[]{1.0f, 0.0f});
        timeControlAnimator.setDuration(500);


        // 从缓存获取播放的 audio 信息
        AudioPlayerState audioPlayerState = AudioPlayerState.getCurrent();
        if (audioPlayerState == null) {
            loading.setVisibility(View.GONE);
            return;
        }
        if (audioPlayerState.getAudios() == null) {
            loading.setVisibility(View.GONE);
            return;
        } else if (audioPlayerState.getIndex() >= audioPlayerState.getAudios().size()) {
            loading.setVisibility(View.GONE);
            return;
        }
        audioModel = audioPlayerState.getAudios().get(audioPlayerState.getIndex());

        // Millisecond values become whole seconds and the position is clamped to the duration.
        // Example: duration 200000 ms and position 50000 ms give 200 s and 50 s, progress 25,
        // total "03:20" and current "00:50".
        int duration = (int) (audioPlayerState.getSongDuration() / 1000);
        int currentPosition = (int) (audioPlayerState.getCurrentPlayPosition() / 1000);
        currentPosition = currentPosition > duration ? duration : currentPosition;

        int progress = 0;
        // A zero duration leaves progress at 0 instead of dividing by zero.
        if (duration != 0) {
            progress = (int) ((currentPosition * 1.0d / duration) * 100);
        }
        seekBar.setProgress(progress);

        int minute = duration / 60;
        int second = duration % 60;
        String total = String.format(TIME_FORMAT, minute, second);

        int currentMinute = currentPosition / 60;
        int currentSecond = currentPosition % 60;
        String current = String.format(TIME_FORMAT, currentMinute, currentSecond);

        currentTextView.setText(current);
        totalTextView.setText(total);

        if (TextUtils.isEmpty(showName)) {
            title.setText(audioPlayerState.getAudios().get(audioPlayerState.getIndex()).getName());
        } else {
            title.setText(showName);
        }

        loadAudio(audioModel);

        mRecommenView.requestRecommend(audioModel);

        // Sends the show event only on the path where a current audio was found.
        trackPlayerShow(audioPlayerState);
    }

    /**
     * The third argument is "album_" plus the playlist id and the truncated playlist name, or null
     * without state; the fourth is "learn" when TrackState's duration is 2 and "watch" otherwise;
     * the fifth joins position and truncated source with "_".
     */
    @SuppressLint("TrackEvent")
    public void trackPlayerShow(AudioPlayerState audioPlayerState) {
        String optional2 = null;
        if (audioPlayerState != null) {
            optional2 = "album_" + audioPlayerState.getPlaylistId() +
                    "_" + TrackState.INSTANCE.truncate(audioPlayerState.getPlayListName());

        }
        TrackSdk.onEvent("player_show", "audioplayer_show",
                optional2, TrackState.INSTANCE.getDuration() == 2 ? "learn" : "watch",
                TrackState.INSTANCE.getPosition() + "_" +
                        TrackState.INSTANCE.truncate(TrackState.INSTANCE.getSource()));
    }

    @Override
    public void onShareClick() {

    }

    @OnClick(R.id.back)
    public void backClicked() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * While the timer panel is visible, back fades it out instead of closing the page; the
     * animator's end listener hides it, so the next back closes the page.
     */
    @Override
    public void onBackPressed() {
        if (mTimeControlLayout != null && mTimeControlLayout.getVisibility() == View.VISIBLE) {
            revealTimeControl(false);
            return;
        }
        super.onBackPressed();
    }

    // 分享
    private void showShareDialog() {
        if (audioModel == null) {
            return;
        }
        List<ShareBottomPop.Target> list = new ArrayList<>();
        list.add(ShareBottomPop.Target.WECHAT);
        list.add(ShareBottomPop.Target.MOMNET);

        final StringBuilder trackBuilder = new StringBuilder();
        trackBuilder.append("babylisten_");

        ShareBottomPop shareDialog = new ShareBottomPop(false, mActivity, buildShare(), list, "audio.lyrics", this) {

            @Override
            public void shareToMoment(View v) {
                super.shareToMoment(v);
                trackBuilder.append("moment").append("_")
                        .append("audioplayer");
            }

            @Override
            public void shareToWechat(View v) {
                super.shareToWechat(v);
                trackBuilder.append("wechat").append("_")
                        .append("audioplayer");
            }
        };
        shareDialog.setOnCancelListener(new ShareBottomPop.OnCancelListener() {
            @Override
            public void onDialogCancel() {

            }
        });
        // An outside tap re-applies the immersive bar settings, the same call the page makes when
        // it starts.
        shareDialog.setOnOutSideListener(new ShareBottomPop.OnOutSideListener() {
            @Override
            public void onDialogOutSide() {
                applyImmersionBar();
            }
        });
        shareDialog.show();
    }

    //点击屏蔽按钮
    @OnClick(R.id.shield_btn)
    public void shieldBtnClick() {
        if (!Utility.getUserStatus()) {
            LoginDialogActivity.startLogin(this, (code, user) -> onLoginSucceeded(code, user), (code, message) -> onLoginFailed(code, message), null, null, "18", true);
        } else {
            showShieldDialog(false);
        }
    }

    // 弹出屏蔽弹框
    private ShieldAlbumDialog shieldDialog = null;

    /**
     * The show flag picks dialog TYPE 2 when true and 1 when false. commitAllowingStateLoss avoids
     * an exception after state is saved, and executePendingTransactions makes isAdded true at
     * once, so a quick second call stops at the guard above.
     */
    private void showShieldDialog(final boolean show) {
        if (audioModel == null || audioModel.getPlaylists() == null) {
            return;
        }
        if (shieldDialog != null && shieldDialog.isAdded()) {
            return;
        }
        String albumId = audioModel.getPlaylists().getId() + "";
        String audioId = "";
        if (AudioPlayerService.getCurrentAudio() != null) {
            audioId = AudioPlayerService.getCurrentAudio().getId() + "";
        }
        shieldDialog = new ShieldAlbumDialog();
        shieldDialog.setiCallback(new ShieldAlbumDialog.ICallback() {
            @Override
            public void sure() {
                //整集屏蔽
                try {
                    // Shielding the whole album stops the service, clears the queue, posts
                    // PlaybackActionEvent(1) and closes the page once the shield manager reports
                    // completion.
                    ShieldManager.sharedInstance().shieldAudioAlbum(mActivity, audioModel.getPlaylists().getId(), new ShieldManager.AddListener() {
                        @Override
                        public void onComplete() {
                            AudioPlayerService.sendServiceAction(mActivity, "ACTION_STOP");
                            AudioPlayerService.clearPlayQueue();
                            EventBus.getDefault().post(new PlaybackActionEvent(1));
                            finish();
                            ToastUtil.showMessage(AppContext.getApplication(), getResources().getString(R.string.playlist_shield_succ));
                        }
                    });
                }catch (Exception e){

                }
            }

            @Override
            public void addVideo() {
                //单一屏蔽
                try {
                    // Shielding a single audio saves the queue state first; an empty queue then
                    // ends playback like the album case, while a non-empty one asks the service to
                    // play and posts PlaybackActionEvent(2).
                    ShieldManager.sharedInstance().shieldAudio(mActivity, AudioPlayerService.getCurrentAudio().getId(), new ShieldManager.AddListener() {
                        @Override
                        public void onComplete() {
                            ToastUtil.showMessage(AppContext.getApplication(), getResources().getString(R.string.audio_shield_succ));
                            AudioPlayerService.saveQueueToState();
                            if (AudioPlayerService.getQueueSize() < 1) {
                                AudioPlayerService.sendServiceAction(mActivity, "ACTION_STOP");
                                AudioPlayerService.clearPlayQueue();
                                EventBus.getDefault().post(new PlaybackActionEvent(1));
                                finish();
                            } else {
                                AudioPlayerService.sendServiceAction(mActivity, "ACTION_PLAY");
                                EventBus.getDefault().post(new PlaybackActionEvent(2));
                            }
                        }
                    });

                }catch (Exception e){
                }
            }

            @Override
            public void cancel() {
            }

            @Override
            public void exit() {
                finish();
            }
        });

        Bundle args = new Bundle();
        args.putInt(ShieldAlbumDialog.TYPE, show ? 2 : 1);
        args.putInt(ShieldAlbumDialog.ENTER_TYPE, 2);
        shieldDialog.setArguments(args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(shieldDialog, ShieldAlbumDialog.class.getSimpleName()).commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();

    }

    /**
     * Wires every control; it must run after initFromIntent because it uses timeControlAnimator.
     */
    private void bindListeners() {
        //播放进度监听
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags post SeekProgressEvent, so setProgress calls from the event
                // handlers don't loop back through here; a drag also turns lyric sync back on.
                if (fromUser) {
                    EventBus.getDefault().post(new SeekProgressEvent(progress, seekTouching));
                    setProgressRunning(true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekTouching = true;
            }

            // The final post carries seekTouching as false, which ends the drag for the receivers.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekTouching = false;
                EventBus.getDefault().post(new SeekProgressEvent(seekBar.getProgress(), seekTouching));
            }
        });

        // 下一首
        mAudioPlayerNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops rapid repeat taps so one burst doesn't skip several tracks.
                if (Utility.isFastClick()) {
                    return;
                }
                // Posts code 4 with the next index, even past the last item; this handler does no
                // wrapping, and a negative index (nothing playing) posts nothing.
                int index = AudioPlayerService.getCurrentIndex();
                if (index >= 0) {
                    index++;
                    EventBus.getDefault().post(new AudioChangeEvent2(4, index, 0, 0));
                }
            }
        });

        // 上一首，第一首时跳到最后一首
        mAudioPlayerPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isFastClick()) {
                    return;
                }
                // Posts code 3. From index 0 it jumps to queue size minus one, so a queue of 5
                // goes to index 4.
                int index = AudioPlayerService.getCurrentIndex();
                if (index > 0) {
                    index--;
                    EventBus.getDefault().post(new AudioChangeEvent2(3, index, 0, 0));
                } else if (index == 0) {
                    int last = AudioPlayerService.getQueueSize() - 1;
                    EventBus.getDefault().post(new AudioChangeEvent2(3, last, 0, 0));
                }
            }
        });

        // 播放/暂停
        mAudioPlayerStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While audio is active it posts code 2, which the AudioChangeEvent2 handler turns
                // into the play icon and stopped sync; a running service with a valid index but no
                // active audio gets code 6; without a running service the tap does nothing.
                int index = AudioPlayerService.getCurrentIndex();
                if (AudioPlayerService.isServiceRunning() && AudioPlayerService.isAudioActive()) {
                    EventBus.getDefault().post(new AudioChangeEvent2(2, index, 0, 0));
                } else if (AudioPlayerService.isServiceRunning() && index >= 0) {
                    EventBus.getDefault().post(new AudioChangeEvent2(6, index, 0, 0));
                }
            }
        });

        // 切换播放模式：单曲循环 -> 随机 -> 顺序 -> 单曲循环
        mAudioPlayerModeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than single or random, including the initial 0 before
                // refreshPlayMode runs, moves to single. The icon is updated first, then the
                // choice is stored in preferences and handed to the service.
                String tip;
                if (playMode == PLAY_MODE_SINGLE) {
                    playMode = PLAY_MODE_RANDOM;
                    tip = getString(R.string.mode_random_play);
                } else if (playMode == PLAY_MODE_RANDOM) {
                    playMode = PLAY_MODE_ORDER;
                    tip = getString(R.string.mode_order_play);
                } else {
                    playMode = PLAY_MODE_SINGLE;
                    tip = getString(R.string.mode_single_circle);
                }
                if (!TextUtils.isEmpty(tip)) {
                    ToastUtils.show(mActivity, tip, R.layout.disagree_login_treaty_toast_layout, Toast.LENGTH_SHORT);
                }
                updatePlayModeIcon();
                AppPreferences.getInstance(mActivity).setAudioPlayModeOption(playMode);
                AudioPlayerService.setPlayMode(playMode);
            }
        });

        mAudioPlayerTimeControlImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeControl();
            }
        });

        // End and cancel both hide the layout, so cancelling in onDestroy still leaves it gone;
        // alpha stays at 0 afterwards, which is why showTimeControl sets it back to 1.
        timeControlAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mTimeControlLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mTimeControlLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        mPlayList.setOnClickListener(v -> showPlayList());

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        // Tapping the panel background hides it without applying the selected time.
        mTimeControlLayout.setOnClickListener(v -> revealTimeControl(false));

        // 松手时吸附到最近的档位
        alarmSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {

            }

            // Snaps the released position to the nearest step of 25. Example: 40 lies between 37.5
            // and 62.5 and becomes TIMER_30_MIN; 10 becomes 0; anything above 87.5 becomes
            // TIMER_60_MIN.
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                int progress = bar.getProgress();
                if (progress >= 0 && progress <= 12.5) {
                    setSeekProgressCompat(bar, 0);
                } else if (progress > 12.5 && progress <= 37.5) {
                    setSeekProgressCompat(bar, TIMER_15_MIN);
                } else if (progress > 37.5 && progress <= 62.5) {
                    setSeekProgressCompat(bar, TIMER_30_MIN);
                } else if (progress > 62.5 && progress <= 87.5) {
                    setSeekProgressCompat(bar, TIMER_45_MIN);
                } else {
                    setSeekProgressCompat(bar, TIMER_60_MIN);
                }
            }
        });

        audioConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 stores the unlimited strategy with a one-hour value and just hides
                // the panel; each timed step stores its minutes in ms, hides the panel and shows
                // the tips dialog. A position off the steps applies nothing.
                int progress = alarmSeekBar.getProgress();
                if (progress == 0) {
                    applyTimerSelection(TIMER_STRATEGY_INFINITY, 60 * 60 * 1000L);
                    revealTimeControl(false);
                } else if (progress == TIMER_15_MIN) {
                    applyTimerSelection(TIMER_STRATEGY_TIME, 15 * 60 * 1000L);
                    revealTimeControl(true);
                } else if (progress == TIMER_30_MIN) {
                    applyTimerSelection(TIMER_STRATEGY_TIME, 30 * 60 * 1000L);
                    revealTimeControl(true);
                } else if (progress == TIMER_45_MIN) {
                    applyTimerSelection(TIMER_STRATEGY_TIME, 45 * 60 * 1000L);
                    revealTimeControl(true);
                } else if (progress == TIMER_60_MIN) {
                    applyTimerSelection(TIMER_STRATEGY_TIME, 60 * 60 * 1000L);
                    revealTimeControl(true);
                }
            }
        });

        // When the service reports an intercepted play, the timer falls back to unlimited;
        // onDestroy clears this callback so the service no longer holds the destroyed page.
        AudioPlayerService.setInterceptCallback(new AudioPlayerService.PlayInterceptCallback() {
            @Override
            public void onPlayIntercepted() {
                applyTimerSelection(TIMER_STRATEGY_INFINITY, 60 * 60 * 1000L);
            }
        });

        mFavoriteIv.setOnClickListener(v -> addFavorite());
        ivDownload.setOnClickListener(v -> downloadAudio());
    }

    /**
     * A new list dialog is created only when none exists or the last one is not visible, so
     * repeated taps don't stack copies.
     */
    private void showPlayList() {
        if (playListView == null || !playListView.isVisible()) {
            playListView = new AudioPlayListControlView();
            getSupportFragmentManager().beginTransaction().add(playListView, AudioPlayListControlView.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Audio with download_type 2 only shows the disabled hint. Otherwise the task is handed to
     * AudioPlayUtil.preAudioDownload together with a flag that is true when the local record is
     * finished and its file exists.
     */
    private void downloadAudio() {
        if (audioModel == null) {
            return;
        }
        if (audioModel.getDownload_type() == 2) {
            ToastUtils.showShort(R.string.download_disable_hint);
            return;
        }
        Runnable downloadTask = new Runnable() {
            @Override
            public void run() {
                int id = audioModel.getId();
                LocalTrackUtil.trackEvent("download", "audio", "click");
                LocalDatabaseHelper.getHelper();
                HashMap<String, Object> map = new HashMap<>();
                map.put("id", id);
                map.put("is_finished", Boolean.TRUE);
                AudioDownloadInfo downloadInfo = CacheHelper.getDownloadInfo(audioModel);
                // An existing cached download record is updated through DownloadHelper instead of
                // queuing a new task.
                if (downloadInfo != null) {
                    DownloadHelper.changeAudioDownloadInfo(downloadInfo, DownloadHelper.AUDIO_PAGE_TYPE_player);
                    return;
                }
                // The first request records the id and queues a task. Later taps start the queued
                // task by resource.
                if (!DownloadHelper.containsAudioRecord(id)) {
                    DownloadHelper.addAudioRecord(id);
                    DownloadTask task = DownloadHelper.downloadAudio(audioModel, DownloadHelper.AUDIO_PAGE_TYPE_player);
                    // The spinner replaces the icon only when a task was created and the queue
                    // accepted it.
                    if (task != null && DownloadQueue.getDefault().addTask(task)) {
                        progressDownload.setVisibility(View.GONE);
                        ivDownload.setVisibility(View.GONE);
                        pbDownload.setVisibility(View.VISIBLE);
                    }
                } else {
                    DownloadQueue.getDefault().startTask(audioModel.getResource());
                }
            }
        };
        // The database lookup runs here on the calling thread, before the task is handed over.
        AudioDownloadInfo info = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForId(audioModel.getId());
        AudioPlayUtil.preAudioDownload(downloadTask, info != null && info.is_finished() && info.isExist(), mActivity);
    }

    /**
     * The type and time are stored before the limiter is applied, so showTimeControl can restore
     * the seek bar later; the NoOp default covers any type outside the switch. Example:
     * (TIMER_STRATEGY_TIME, 900000) builds a CountdownTimeLimiter.
     */
    private void applyTimerSelection(int type, long time) {

        TimeLimiter timeLimiter = new NoOpTimeLimiter();
        AppPreferences.getInstance(mActivity).setAudioPlayControlStrategy(type);
        AppPreferences.getInstance(mActivity).setAudioControlTimeLong(time);

        switch (type) {
            case TIMER_STRATEGY_INFINITY:
                timeLimiter = new NoOpTimeLimiter();
                break;
            case TIMER_STRATEGY_TIME:
                timeLimiter = new CountdownTimeLimiter();
                break;
        }

        applyTimerHelper(timeLimiter, time, type);
    }

    /**
     * The limiter gets its remaining time first, then the seek bar is synced, and last the service
     * receives the limiter together with the strategy.
     */
    public void applyTimerHelper(TimeLimiter timeLimiter, long time, int type) {
        timeLimiter.setRemaining(mActivity, time);

        applyTimerProgress(type, time);

        AudioPlayerService.setPlayReporter(timeLimiter, type);
    }


    /**
     * The millisecond value is cast to int for the switch; 60 minutes is 3600000, well within int
     * range. A timed value not in the list leaves the seek bar where it is, and any other strategy
     * resets it to 0.
     */
    private void applyTimerProgress(int type, long time) {
        if (type == TIMER_STRATEGY_TIME) {
            switch ((int) time) {
                case 15 * 60 * 1000:
                    alarmSeekBar.setProgress(TIMER_15_MIN);
                    break;
                case 30 * 60 * 1000:
                    alarmSeekBar.setProgress(TIMER_30_MIN);
                    break;
                case 45 * 60 * 1000:
                    alarmSeekBar.setProgress(TIMER_45_MIN);
                    break;
                case 60 * 60 * 1000:
                    alarmSeekBar.setProgress(TIMER_60_MIN);
                    break;
                default:
                    break;
            }
        } else {
            alarmSeekBar.setProgress(0);
        }
    }

    private void showTimerDialog() {
        if (timerDialog == null) {
            timerDialog = new TimerSettingTipsDialog(this);
            timerDialog.setOnDismissListener((DialogInterface di) -> {
                onTimerDialogDismissed(di);
            });
        }
        timerDialog.show();
    }

    /**
     * Alpha is reset because the fade-out leaves it at 0; the seek bar is then moved to the stored
     * strategy and time.
     */
    private void showTimeControl() {
        mTimeControlLayout.setVisibility(View.VISIBLE);
        mTimeControlLayout.setAlpha(1);
        int aptime = AppPreferences.getInstance(mActivity).getAudioPlayControlStrategy();
        long time = AppPreferences.getInstance(mActivity).getAudioControlTimeLong();
        applyTimerProgress(aptime, time);
    }

    /**
     * Starts the fade-out unless it is already running, and shows the timer tips dialog when
     * asked.
     */
    private void revealTimeControl(boolean dialog) {
        if (timeControlAnimator != null && !timeControlAnimator.isRunning()) {
            timeControlAnimator.start();
        }
        if (dialog) {
            showTimerDialog();
        }
    }


    /**
     * Cancelling the animator fires its cancel listener, which hides the panel, before the
     * listeners are removed. Stopping the progress task ends the scheduled runnable that calls
     * into the fragments.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            if (timeControlAnimator != null) {
                timeControlAnimator.cancel();
                timeControlAnimator.removeAllListeners();
                timeControlAnimator = null;
            }
            AudioPlayerService.setInterceptCallback(null);
            stopProgressTask();

        } catch (Exception e) {

        }

    }


    /**
     * Previews times while dragging. Here audioModel.getDuration() is used as seconds: a duration
     * of 240 and event time 50 give cur 120, shown as "02:00" of "04:00", and cur is clamped to
     * the duration.
     */
    public void onEventMainThread(SeekProgressEvent event) {
        if (event != null && event.isFlag() && audioModel != null) {

            // 拖动滚动条时预览时间
            int empty = (int) (audioModel.getDuration());
            int cur = (int) (event.getTime() * 1.0f / 100 * empty);
            if (cur > empty) {
                cur = empty;
            }

            int minute = empty / 60;
            int second = empty % 60;

            int curMinute = cur / 60;
            int curSecond = cur % 60;
            String total = String.format(TIME_FORMAT, minute, second);
            String current = String.format(TIME_FORMAT, curMinute, curSecond);

            totalTextView.setText(total);
            currentTextView.setText(current);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The service reports its status back, and the resulting events refresh the play controls;
        // the play mode is then re-read in case it changed elsewhere.
        AudioPlayerService.notifyPlaybackStatus(this);

        refreshPlayMode();
    }


    /**
     * Refreshes the favorite, download and shield state, then finds lyrics: the old Hawk key, the
     * database, the lyric URL, and finally the audio API. A null audio only hides the spinner.
     */
    private void loadAudio(final AudioModel audio) {
        if (audio == null) {
            loading.setVisibility(View.GONE);
            return;
        }
        queryFavoriteState(audio);
        discFragment.setAudioModel(audio);

        updateDownloadState(audio);

        checkPlaylistShield(true);

        try {
            // Lyrics stored under "lrc_" plus the id are moved into the database and the key is
            // deleted, so the next load takes the database path.
            String hawkLrc = Hawk.get("lrc_" + audio.getId());
            if (!TextUtils.isEmpty(hawkLrc)) {
                // 旧版本存在 Hawk 中的歌词迁移到数据库
                AudioLrcModel lrcModel = new AudioLrcModel();
                lrcModel.setId(audio.getId());
                lrcModel.setLrc(hawkLrc);
                LocalDatabaseHelper.getHelper().getAudioLrcDao().createOrUpdate(lrcModel);
                Hawk.delete("lrc_" + audio.getId());
                displayLrc(hawkLrc);
                return;
            } else {
                // 优先从本地缓存加载lrc
                AudioLrcModel lrcModel = LocalDatabaseHelper.getHelper().getAudioLrcDao().queryForId(audio.getId());
                if (lrcModel != null && !TextUtils.isEmpty(lrcModel.getLrc()) && audio.getPlaylists() != null) {
                    String lrc = lrcModel.getLrc();
                    displayLrc(lrc);
                    return;
                }
            }
        } catch (Exception exp) {
        }


        // Both fragments are cleared before any network load so the previous audio's lyrics don't
        // stay on screen.
        if (lrcFragment != null) {
            lrcFragment.clearLrc();
        }
        if (discFragment != null) {
            discFragment.clearLrc();
        }

        //如果有 歌词地址，优先加载歌词url
        if (!TextUtils.isEmpty(audio.getLrc_file_url()) && audio.getPlaylists() != null) {
            OkHttpClient client = new OkHttpClient();
            Request.Builder builder= new Request.Builder();
            builder.url(audio.getLrc_file_url());
            if (!TextUtils.isEmpty("http://www.kids-audio.example")) {
                builder.header("Referer", "http://www.kids-audio.example");
            }
            // OkHttp runs these callbacks on a background thread, so every view change goes
            // through runOnUiThread while the database write happens directly.
            client.newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Drops the failure when the page has moved to another audio; with no current
                    // audio the empty state is still shown.
                    if (audioModel != null && !audioModel.equals(audio)) {
                        return;
                    }
                    runOnUiThread(() -> {
                        showEmptyLrc();
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (audio != null && audioModel != null && !audioModel.equals(audio)) {
                        response.close();
                        return;
                    }
                    // Only a 2xx response is read; string() consumes the body. An empty body and
                    // any other status both end in the empty lyric state, and the other-status
                    // branch closes the response.
                    if (response.code() >= 200 && response.code() < 300) {
                        String lrc = response.body().string();
                        if (!TextUtils.isEmpty(lrc)) {
                            try {
                                AudioLrcModel lrcModel = new AudioLrcModel();
                                lrcModel.setId(audio.getId());
                                lrcModel.setLrc(lrc);
                                LocalDatabaseHelper.getHelper().getAudioLrcDao().createOrUpdate(lrcModel);
                            } catch (Exception ex) {

                            }
                            runOnUiThread(() -> {
                                displayLrcText(lrc);
                            });
                        } else {
                            runOnUiThread(() -> {
                                showEmptyLrc();
                            });
                        }
                    } else {
                        response.close();
                        runOnUiThread(() -> {
                            showEmptyLrc();
                        });
                    }
                }

                // The empty state hides the spinner and shows the lyric fragment's title, which
                // displayLrc hides again when lyrics arrive.
                private void showEmptyLrc() {
                    loading.setVisibility(View.GONE);
                    if (null != lrcFragment) {
                        lrcFragment.setTitleVisible(true);
                    }
                }

                private void displayLrcText(String lrc) {
                    displayLrc(lrc);
                }

            });
            return;
        }


        // 请求服务端
        if (audio.isFromDownload() || audio.getPlaylists() == null) {
            AudioAPI audioAPI = RetrofitAdapter.getInstance().create(AudioAPI.class);
            audioAPI.audio(audio.getId()).enqueue(new BaseApiListener<AudioModel>() {

                @Override
                public void onApiSuccess(AudioModel json) {
                    if (json.getPlaylists() != null) {
                        if (json.equals(audioModel)) {
                            audioModel = json;
                        }
                        loadAudio(json);
                        persistAudioRelations(json);
                    }
                }

                @Override
                public void onApiFailure(ApiErrorMessage error) {
                    loading.setVisibility(View.GONE);
                }
            });
        } else {

            // No lyric URL, a playlist and not from a download means no lyrics exist, so the empty
            // state is shown.
            loading.setVisibility(View.GONE);
            if (null != lrcFragment) {
                lrcFragment.setTitleVisible(true);
            }
        }
    }


    /**
     * On a pool thread, copies the server audio into local rows that lack playlist data: download
     * records whose model has no playlists, favorites without playlists, and history playlists
     * without a new image URL.
     */
    private void persistAudioRelations(final AudioModel json) {
        if (json == null) {
            return;
        }
        final int id = json.getId();
        ThreadPoolUtil.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                List<AudioDownloadInfo> downloads = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForEq("id", id);
                if (null != downloads && !downloads.isEmpty()) {
                    for (AudioDownloadInfo download : downloads) {
                        if (download == null) {
                            continue;
                        }
                        if (download.getAudioModel() == null || download.getAudioModel().getPlaylists() == null) {
                            download.setAudioModel(json);
                            LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().createOrUpdate(download);
                        }
                    }
                }

                List<AudioModel> favorites = LocalDatabaseHelper.getHelper().getFavoriteAudioDao().queryForEq("id", id);
                if (null != favorites && !favorites.isEmpty()) {
                    for (AudioModel favoriteAudio : favorites) {
                        if (favoriteAudio == null) {
                            continue;
                        }
                        if (favoriteAudio.getPlaylists() == null) {
                            favoriteAudio.setPlaylists(json.getPlaylists());
                            LocalDatabaseHelper.getHelper().getFavoriteAudioDao().createOrUpdate(favoriteAudio);
                        }
                    }
                }

                // A playlist id of 0 means no playlist, and the history update is skipped.
                int playlist_id = 0;
                if (json.getPlaylists() != null) {
                    playlist_id = json.getPlaylists().getId();
                }
                if (playlist_id != 0) {
                    List<AudioPlaylistModel> historyPlaylists = LocalDatabaseHelper.getHelper().getAudioHistoryDAO().queryForEq("id", playlist_id);
                    if (null != historyPlaylists && !historyPlaylists.isEmpty()) {
                        for (AudioPlaylistModel playlist : historyPlaylists) {
                            if (playlist == null) {
                                continue;
                            }
                            if (TextUtils.isEmpty(playlist.getNewImageUrl())) {
                                // The server playlist replaces the history row but keeps that
                                // row's update time, and stores the whole audio as JSON in
                                // last_audio.
                                AudioPlaylistModel model = json.getPlaylists();
                                model.setUpdateTime(playlist.getUpdateTime());
                                model.setLast_audio(new GsonBuilder().create().toJson(json));
                                LocalDatabaseHelper.getHelper().getAudioHistoryDAO().createOrUpdate(model);
                            }
                        }
                    }
                }
            }
        });
    }

    private void refreshPlayMode() {
        playMode = AudioPlayerService.getPlayMode();
        updatePlayModeIcon();
    }

    // 根据当前播放模式更新播放按钮UI
    private void updatePlayModeIcon() {
        if (mAudioPlayerModeImage == null) {
            return;
        }
        switch (playMode) {
            case PLAY_MODE_ORDER:
                mAudioPlayerModeImage.setImageResource(R.drawable.icon_lrc_repeat_order);

                break;
            case PLAY_MODE_SINGLE:
                mAudioPlayerModeImage.setImageResource(R.drawable.icon_lrc_repeat_single);
                break;
            case PLAY_MODE_RANDOM:
                mAudioPlayerModeImage.setImageResource(R.drawable.icon_lrc_repeat_random);
                break;
        }
    }


    /**
     * 检查是否屏蔽专辑
     *
     * @param needStop
     */
    private void checkPlaylistShield(boolean needStop) {
        if (audioModel == null || audioModel.getPlaylists() == null) {
            return;
        }
        if (Utility.getUserStatus()) {
            ShieldManager.sharedInstance().checkShielded(mActivity, audioModel.getPlaylists().getId(), "4", new ShieldManager.CheckListener() {
                @Override
                public void onResult(boolean shieldStatus) {
                    if (needStop && !shieldStatus) {
                        return;
                    }
                    if (needStop) {
                        //停止播放
                        AudioPlayerService.sendServiceAction(mActivity, "ACTION_STOP");
                        AudioPlayerService.clearPlayQueue();
                        EventBus.getDefault().post(new PlaybackActionEvent(1));

                    }
                    showShieldDialog(shieldStatus);
                }
            });
        }
    }


    /**
     * 音频收藏，已收藏时取消收藏
     */
    private void addFavorite() {
        if (audioModel == null) {
            return;
        }
        if (favorite) {
            removeFavorite();
            return;
        }
        FavoriteActionUtil.addFavoriteAudio(audioModel, new FavoriteActionUtil.OnActionDone() {
            @Override
            public void onActionSuc() {
                favorite = true;
                mFavoriteIv.setImageResource(R.drawable.collection_orange_h_s28);

                ToastUtils.showCenter(LrcActivity.this, getString(R.string.add_favorite_audio_tip), Toast.LENGTH_SHORT);
            }

            @Override
            public void onActionFail() {
                ToastUtil.showMessage(LrcActivity.this, getString(R.string.net_fail_tip));
            }
        });
    }

    /**
     * 音频取消收藏
     */
    private void removeFavorite() {
        if (audioModel == null) {
            return;
        }
        FavoriteActionUtil.removeFavoriteAudio(audioModel, new FavoriteActionUtil.OnActionDone() {
            @Override
            public void onActionSuc() {
                favorite = false;
                mFavoriteIv.setImageResource(R.drawable.icon_favorite_audio);
                EventBus.getDefault().post(new SimpleEvent());

                ToastUtils.show(LrcActivity.this, getString(R.string.remove_favorite_audio_tip), Toast.LENGTH_SHORT);
            }

            @Override
            public void onActionFail() {
                ToastUtil.showMessage(LrcActivity.this, getString(R.string.net_fail_tip));
            }
        });
    }

    /**
     * The URL joins the share base with mark, audio_id and album_id, for example audio 12 in album
     * 7 gives "?mark=" plus levelOne, "&audio_id=12&album_id=7"; without playlists no URL is set.
     */
    public Share buildShare() {
        Share entity = new Share();
        entity.setTitle("邀请你一起听《" + audioModel.getName() + "》");
        entity.setContent("海量儿歌故事动画,哄娃启蒙好帮手！");
        entity.setImageUrl(audioModel.getImage());

        if (audioModel != null && audioModel.getPlaylists() != null) {
            String shareUrl = AppUrls.shareUrl + "?mark=" + AppUrls.levelOne + "&audio_id=" + audioModel.getId() + "&album_id=" + audioModel.getPlaylists().getId();
            entity.setUrl(shareUrl);
        }

        return entity;
    }


    /**
     * The callback sets both the flag and the icon, so the button matches the stored state after
     * each loadAudio.
     */
    private void queryFavoriteState(AudioModel audio) {
        if (audio == null) {
            return;
        }
        FavoriteActionUtil.queryFavoriteAudioState(audio.getId(), new FavoriteActionUtil.OnQueryDone() {
            @Override
            public void onQuerySuc(boolean fav) {
                favorite = fav;
                if (favorite) {
                    mFavoriteIv.setImageResource(R.drawable.collection_orange_h_s28);
                } else {
                    mFavoriteIv.setImageResource(R.drawable.collection_white_n_s28);
                }
            }
        });
    }


    /**
     * Runs on the scheduled pool every 100 ms. The first run consumes resumePending and turns sync
     * on; while progressRunning is false the ticks do nothing. Exceptions are swallowed because a
     * periodic ScheduledExecutorService task that throws is never run again.
     */
    private final Runnable progressRunnable=new Runnable() {
        @Override
        public void run() {
            if(resumePending){
                setProgressRunning(true);
                resumePending=false;
            }
            if(!progressRunning){
                return;
            }
            try {
                if(lrcFragment!=null){
                    lrcFragment.seekLrc(AudioPlayerService.getPlayerPosition());
                }
                if(discFragment!=null){
                    discFragment.seekLrc(AudioPlayerService.getPlayerPosition());
                }
            }catch (Exception e){

            }
        }
    };
    /**
     * Toggled by drags, ads and playback events; the scheduled task keeps ticking and only checks
     * this flag.
     */
    private boolean progressRunning;
    /**
     * Starts true and is cleared by the first tick, which turns sync on once after the task
     * starts.
     */
    private boolean resumePending=true;

    /**
     * 定时同步歌词进度
     */
    public synchronized void startProgressTask() {
        if (progressTask != null) {
            stopProgressTask();
        }
        if (progressTask == null) {
            progressTask = ThreadManager.getScheduledThreadPool().scheduleAtFixedRate(progressRunnable, 0, PROGRESS_INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
        setProgressRunning(true);
    }
    private void setProgressRunning(boolean b) {
        progressRunning=b;
    }

    /**
     * The first visit to a fragment adds it and later visits only show it, so each fragment keeps
     * its state. currentFragment changes even when the page is finishing and nothing is committed;
     * executePendingTransactions keeps isAdded accurate for the next call.
     */
    private void switchFragment(UIBaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) { // 先判断是否被add过
            if (currentFragment != null) {
                transaction.hide(currentFragment).add(R.id.vp_lrc, fragment); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.add(R.id.vp_lrc, fragment);
            }
        } else {
            if (currentFragment != null) {
                transaction.hide(currentFragment).show(fragment); // 隐藏当前的fragment，显示下一个
            } else {
                transaction.show(fragment);
            }
        }
        currentFragment = fragment;
        if (!isFinished()) {
            transaction.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Converts ms to whole seconds. Example: duration 180000 and position 45000 give 180 and 45,
     * progress 25, "03:00" and "00:45"; a duration of 0 gives 0.0/0, a NaN that the int cast turns
     * into 0.
     */
    public void onEventMainThread(AudioChangeEvent event) {

        // 拖动进度条或播放广告时停止歌词同步
        if (seekTouching || (event.audio != null && event.audio.isAd())) {
            setProgressRunning(false);
            // The paster ad over the disc, once for each ad item that plays.
            if (event.audio != null && event.audio.isAd() && !event.audio.equals(pasterAd)) {
                pasterAd = event.audio;
                PasterAudioAdDialog.newInstance(event.audio.getAd(), mRecommenView.getVisibility() == View.VISIBLE).show(getSupportFragmentManager(), "paster_ad");
            }
            return;
        }
        int duration = (int) (event.duration) / 1000;
        int currentTime = (int) (event.position) / 1000;
        currentTime = currentTime > duration ? duration : currentTime;
        int progress = (int) (currentTime * 1.0d / duration * 100);
        seekBar.setProgress(progress);
        int minute = duration / 60;
        int second = duration % 60;

        int currentMinute = currentTime / 60;
        int currentSecond = currentTime % 60;
        String total = String.format(TIME_FORMAT, minute, second);
        String current = String.format(TIME_FORMAT, currentMinute, currentSecond);
        totalTextView.setText(total);
        currentTextView.setText(current);
        seekBar.invalidate();


        if (event.audio != null) {
            title.setText(event.audio.getName());
        }
        // Only a different non-ad audio replaces audioModel and reloads everything; the same
        // audio, a null audio or an ad keeps the current state.
        if (event.audio == null || event.audio.equals(audioModel) || event.audio.isAd()) {

        } else {
            // 主动刷新界面
            audioModel = event.audio;
            loadAudio(audioModel);
        }

        boolean active = AudioPlayerService.isAudioActive();
        if (active) {
            mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_pause);
        } else {
            mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_play);
        }
    }

    /**
     * Negative buffered values are clamped to 0.
     */
    public void onEventMainThread(SecondaryProgressEvent event) {
        int progress = event.value < 0 ? 0 : event.value;
        seekBar.setSecondaryProgress(progress);
    }

    /**
     * Index 1 shows the disc and index 2 the lyrics; other values are ignored.
     */
    public void onEventMainThread(IndexEvent event) {
        int index = event.getIndex();
        switch (index) {
            case 1:
                switchFragment(discFragment);
                break;
            case 2:
                switchFragment(lrcFragment);
                break;
        }
    }


    /**
     * Keeps only events for the current audio's id, then redraws the indicators from the stored
     * event.
     */
    public void onEventMainThread(DownloadProgressEvent2 event) {
        if (audioModel == null) {
            return;
        }

        if (event.audioId == audioModel.getId()) {
            // 进度
            downloadEvent = event;
            updateDownloadState(audioModel);
        }
    }

    public void onEventMainThread(ExitEvent event) {
        finish();
    }

    /**
     * Only value 3 resets the whole player area, including the timer seek bar.
     */
    public void onEventMainThread(AdapterRefreshEvent event) {
        if (event.getValue() == 1) {
            // 播放
            mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_pause);
        } else if (event.getValue() == 2) {
            // 暂停
            mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_play);
        } else if (event.getValue() == 3) {
            // 停止
            resetPlayerUi();
        }
    }

    /**
     * Handles the same codes the click handlers post: 3 from previous, 4 from next, 6 from resume,
     * which show the pause icon and resume sync, and 2, which shows the play icon and pauses sync.
     * Code 7 also zeroes the progress and times.
     */
    public void onEventMainThread(AudioChangeEvent2 event) {
        switch (event.first) {
            case 1:
            case 3:
            case 4:
            case 6:
                mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_pause);
                setProgressRunning(true);
                break;
            case 2:
                mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_play);
                setProgressRunning(false);
                break;
            case 7:
                seekBar.setProgress(0);
                mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_play);
                currentTextView.setText("00:00");
                totalTextView.setText("00:00");
                //停止同步歌词
                setProgressRunning(false);
                break;
        }
    }

    /**
     * Clears the controls, title and timer seek bar, but leaves audioModel, the lyrics and the
     * fragments untouched.
     */
    private void resetPlayerUi() {
        mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_play);
        seekBar.setProgress(0);
        currentTextView.setText("00:00");
        totalTextView.setText("00:00");
        title.setText("");
        alarmSeekBar.setProgress(0);
    }

    public void onEventMainThread(PlayModeChangedEvent event) {
        refreshPlayMode();
    }

    /**
     * The post from start() arrives before the new page exists, so only pages already open close.
     */
    public void onEventMainThread(ActivityCloseEvent event) {
        finish();
    }

    /**
     * Download_type 2 hides all three indicators. A cached record with source 0 shows the complete
     * icon; an audio in the record list shows the progress bar; otherwise the icon shows paused or
     * idle.
     */
    private void updateDownloadState(AudioModel audio) {
        if (audio.getDownload_type() == 2) {
            ivDownload.setVisibility(View.GONE);
            progressDownload.setVisibility(View.GONE);
            pbDownload.setVisibility(View.GONE);
            return;
        }
        AudioDownloadInfo downloadedModel = CacheHelper.getDownloadInfo(audio);
        if (downloadedModel != null && downloadedModel.getSource() == 0) {
            ivDownload.setVisibility(View.VISIBLE);
            ivDownload.setImageResource(R.drawable.icon_lrc_download_complete);
            progressDownload.setVisibility(View.GONE);
            pbDownload.setVisibility(View.GONE);
        } else {
            // 在下载队列里，显示进度
            if (DownloadHelper.containsAudioRecord(audio.getId())) {
                progressDownload.setVisibility(View.VISIBLE);
                ivDownload.setVisibility(View.GONE);
                pbDownload.setVisibility(View.GONE);
            } else {
                // 不在队列里，显示下载的本地状态
                ivDownload.setVisibility(View.VISIBLE);
                ivDownload.setImageResource(DownloadHelper.isPauseAudio(audio.getId()) ? R.drawable.icon_lrc_download_pause : R.drawable.icon_lrc_download);
                progressDownload.setVisibility(View.GONE);
                pbDownload.setVisibility(View.GONE);
            }
            // A matching progress event overrides the above. Example: 30 of 120 bytes shows the
            // progress bar at 25; downloaded at or above total shows the complete icon; a negative
            // size shows the plain download icon with 0 progress.
            if (downloadEvent != null && TextUtils.equals(audioModel.getResource(), downloadEvent.url)) {
                int r = downloadEvent.downloadedSize < downloadEvent.totalSize ? downloadEvent.downloadedSize >= 0 ? R.drawable.icon_lrc_download_progress : R.drawable.icon_lrc_download : R.drawable.icon_lrc_download_complete;
                ivDownload.setImageResource(r);
                progressDownload.setMaxProgress(100);
                progressDownload.setProgress(downloadEvent.downloadedSize < downloadEvent.totalSize && downloadEvent.downloadedSize >= 0 ? (int) (downloadEvent.downloadedSize * 100.0 / downloadEvent.totalSize) : 0);
                if (downloadEvent.downloadedSize >= 0 && downloadEvent.downloadedSize < downloadEvent.totalSize) {
                    progressDownload.setVisibility(View.VISIBLE);
                    ivDownload.setVisibility(View.GONE);
                    pbDownload.setVisibility(View.GONE);
                }else{
                    ivDownload.setVisibility(View.VISIBLE);
                    progressDownload.setVisibility(View.GONE);
                    pbDownload.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * reset() clears earlier settings so repeated calls after dialogs start from the same base;
     * the top bar gets a top margin so it sits below the transparent status bar, and the
     * navigation bar is hidden.
     */
    private void applyImmersionBar() {
        ImmersionBar.with(this)
                .reset()
                .transparentStatusBar()
                .titleBarMarginTop(mTopView)
                .transparentNavigationBar()
                .statusBarDarkFont(false)
                .flymeOSStatusBarFontColor(R.color.white)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init();
    }

    /**
     * Only the disc fragment receives the style here, so this must run after the fragments are
     * created.
     */
    private void applyLrcStyle() {
        LrcStyle style = StyleUtil.INSTANCE.createLrcStyle();
        bg.setImageResource(style.getResBg());
        lrcAcView.setBackgroundResource(style.getResBottomColor());
        mRecommenView.setBackgroundResource(style.getResViewBg32());

        if(null != discFragment){
            discFragment.setLrcStyle(style);
        }
    }

    /**
     * Text that DefaultLrcBuilder cannot parse becomes one row per line, all at time 0, and no
     * sync task is started for it. Parsed rows get blank padding rows at both ends.
     */
    private void displayLrc(String lrc) {
        // 将歌词传递给fragment，让它自己显示
        List<LrcRow> lrcRows = new DefaultLrcBuilder().getLrcRows(lrc);
        if (lrcRows == null || lrcRows.size() == 0) {
            // 非LRC格式，按行显示纯文本
            lrcRows = new ArrayList<>();
            String[] array = lrc.split("\n");
            for (String item : array) {
                LrcRow lrcRow = new LrcRow("00:00.00", 0, item);
                lrcRows.add(lrcRow);
            }
            if (null != lrcFragment) {
                lrcFragment.setLrcRows(lrcRows);
            }
            if (null != discFragment) {
                discFragment.setLrcRows(lrcRows);
            }

        } else {
            // 首尾补空行，使首句和末句能滚动到中间位置
            int height = 30; // dp
            // Padding rows are half of getHeight() minus 204 dp, divided by 30 dp. Example: if
            // getHeight() is 1920, dp2px(204) is 612 and dp2px(30) is 90, then (1920 - 612) / 2 =
            // 654 and 654 / 90 = 7 rows on each side.
            int lrcPadding = (Utility.getHeight() - Utility.dp2px(204)) / 2;
            int minVersionHeight = Utility.dp2px(height);
            int padding = lrcPadding / minVersionHeight;
            // 上面添加padding行
            for (int i = 0; i < padding; i++) {
                LrcRow lrcRow = new LrcRow("00:00.00", 0, "");
                lrcRows.add(0, lrcRow);
            }

            // 下面添加padding行
            for (int i = 0; i < padding; i++) {
                // The end rows use Integer.MAX_VALUE as their time, so they sort after every real
                // line and the position never reaches them.
                LrcRow lrcRow = new LrcRow("99:99.99", Integer.MAX_VALUE, "");
                lrcRows.add(lrcRow);
            }
            if (null != lrcFragment) {
                lrcFragment.setLrcRows(lrcRows);
            }
            if (null != discFragment) {
                discFragment.setLrcRows(lrcRows);
            }

            try {
                startProgressTask();
            } catch (Exception ignored) {
            }
        }
        // Both branches end by hiding the spinner and the lyric fragment's title.
        loading.setVisibility(View.GONE);
        if (null != lrcFragment) {
            lrcFragment.setTitleVisible(false);
        }

    }
    private ScheduledFuture progressTask;

    /**
     * The flag is cleared first, so a tick already running returns early; cancel(true) may
     * interrupt that tick, and the field is cleared so startProgressTask schedules afresh.
     */
    public void stopProgressTask() {
        setProgressRunning(false);
        if(progressTask==null){
            return;
        }
        progressTask.cancel(true);
        progressTask=null;
    }


    /**
     * 定时弹窗关闭后恢复沉浸式状态栏
     */
    private void onTimerDialogDismissed(DialogInterface dialog) {
        applyImmersionBar();
    }

    @Override
    public String pageName() {
        // Page BBX gets its own name; BBK and every other page get the default name.
        AVSourceReport.PAGE page = SourceManager.getInstance().getReport().getPage();
        if (page == AVSourceReport.PAGE.BBK) {
            return "音频详情页";
        } else if (page == AVSourceReport.PAGE.BBX) {
            return "课程详情页";
        }
        return "音频详情页";
    }

    /**
     * From Android N (API 24) the two-argument setProgress animates the snap; older versions jump
     * straight to the value.
     */
    private void setSeekProgressCompat(SeekBar progress, int value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progress.setProgress(value, true);
        } else {
            progress.setProgress(value);
        }
    }

    /**
     * After login from the shield button, the check runs without stopping playback, so the dialog
     * appears with the album's actual status.
     */
    private void onLoginSucceeded(int type, User u) {
        checkPlaylistShield(false);
    }

    private void onLoginFailed(final int type, final String msg) {
        ToastUtil.showMessage(getApplicationContext(), "登录失败");
    }

}
