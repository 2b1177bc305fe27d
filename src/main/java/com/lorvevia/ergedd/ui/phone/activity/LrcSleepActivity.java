/*
 * Runs a full-screen sleep-scene player. It loads a scene by id, paints the scene's background and
 * title, fills a grid of recommended albums and starts the first album that passes the shield
 * check, then mirrors the playback service through EventBus handlers. The player buttons and the
 * progress bar post AudioChangeEvent2 and SeekProgressEvent codes rather than calling the service
 * directly, and the handlers update the icons, the time labels and the shared playing flag. A disc
 * page and a lyrics page share one container and are swapped by hide and show, and once timed
 * lyrics are shown a 100 ms scheduled task keeps the lyric view at the player position. A fading
 * panel with a five-step bar picks a sleep-timer strategy, saves it in preferences and hands it to
 * the service.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.statistics.ThreadManager;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.AudioAPI;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.OldAPI;
import com.lorvevia.ergedd.api.RecordListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.api.RetrofitAdapterForOldAPI;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.AudioPlayerState;
import com.lorvevia.ergedd.data.AudioRecord;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.audio.AudioLrcModel;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.AudioSceneBean;
import com.lorvevia.ergedd.event.AudioChangeEvent;
import com.lorvevia.ergedd.event.AudioChangeEvent2;
import com.lorvevia.ergedd.event.ExitEvent;
import com.lorvevia.ergedd.event.IndexEvent;
import com.lorvevia.ergedd.event.PlayModeChangedEvent;
import com.lorvevia.ergedd.event.SeekProgressEvent;
import com.lorvevia.ergedd.event.SecondaryProgressEvent;
import com.lorvevia.ergedd.helper.CountdownTimeLimiter;
import com.lorvevia.ergedd.helper.NoOpTimeLimiter;
import com.lorvevia.ergedd.helper.TimeLimiter;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.RecommendAlbumAdapter;
import com.lorvevia.ergedd.ui.phone.fragment.AudioDiscSleepFragment;
import com.lorvevia.ergedd.ui.phone.fragment.AudioLrcFragment;
import com.lorvevia.ergedd.util.AudioPlayUtil;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.ToastUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.AudioSleepListControlView;
import com.lorvevia.ergedd.view.TimerSettingTipsDialog;
import com.lorvevia.ergedd.view.audio.IndicatorSeekBar;
import com.lorvevia.ergedd.view.lrc.DefaultLrcBuilder;
import com.lorvevia.ergedd.view.lrc.LrcRow;
import com.orhanobut.hawk.Hawk;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 助眠场景播放页，展示唱片或歌词
 */
public class LrcSleepActivity extends UIBaseActivity {

    /** 系统顶部栏 */
    @BindView (R.id.topbar)
    public RelativeLayout mTopView;

    /** 根视图 */
    @BindView (R.id.rl_root)
    public RelativeLayout mRlRoot;

    /** 歌词页视图 */
    @BindView (R.id.lrc_activity_view)
    public View lrcAcView;

    /** 加载视图 */
    @BindView (R.id.loading_view)
    public View loading;

    /** 歌词模式时的背景图 */
    @BindView (R.id.lrc_bg)
    public ImageView bg;

    @BindView (R.id.audio_player_prev)
    public ImageView mAudioPlayerPrev;

    @BindView (R.id.audio_player_play)
    public ImageView mAudioPlayerStop;

    @BindView (R.id.audio_player_next)
    public ImageView mAudioPlayerNext;

    /** 播放模式切换 */
    @BindView (R.id.audio_player_mode)
    public ImageView mAudioPlayerModeImage;

    /** 播放时间控制，闹钟 */
    @BindView (R.id.audio_player_limit)
    public ImageView mAudioPlayerTimeControlImage;

    @BindView (R.id.audio_player_progress)
    public SeekBar seekBar;

    @BindView (R.id.progress_current)
    public TextView currentTextView;

    @BindView (R.id.progress_total)
    public TextView totalTextView;

    /**
     * Built fresh in initState after any restored copies are removed; showLyrics gives it rows and
     * progressUpdater moves it to the player position.
     */
    public AudioLrcFragment lrcFragment;

    /**
     * The disc page, which receives the scene background image and the current song name.
     */
    public AudioDiscSleepFragment discFragment;

    /**
     * Holds the disc and lyrics fragments in that order; the visible page is chosen through
     * switchFragment.
     */
    public final List<UIBaseFragment> fragments = new ArrayList<>(2);

    /**
     * Mode code shared with AudioPlayerService; it is read back from the service on resume and on
     * each PlayModeChangedEvent.
     */
    public int playMode;

    /**
     * Fades mTimeControlLayout from alpha 1 to 0 over 500 ms; it is created in initState and set
     * to null in onDestroy.
     */
    public Animator timeControlAnimator;

    /**
     * True until the first run of progressUpdater, which uses it to force playing on once.
     */
    public boolean autoScroll = true;

    /**
     * Gate for lyric scrolling: progressUpdater returns at once while this is false.
     */
    public boolean playing;

    /**
     * True only between touch start and touch stop on the progress bar; AudioChangeEvent position
     * updates are dropped during that time.
     */
    public boolean userSeeking = false;

    /**
     * The fragment now shown in vp_lrc, which the next switchFragment call hides.
     */
    public Fragment currentFragment;

    /**
     * Set by any successful album request; until then the player buttons, the seek release and the
     * timer icon ignore input.
     */
    public boolean albumLoaded;

    /**
     * Created on first use by showTimerTipsDialog and reused after that.
     */
    public TimerSettingTipsDialog tipsDialog = null;

    @BindView (R.id.audio_btn_confirm)
    public TextView audioConfirmBtn;

    @BindView (R.id.alarm_seek_bar)
    public IndicatorSeekBar alarmSeekBar;

    @BindView (R.id.rlayout_audio_time_controll)
    public RelativeLayout mTimeControlLayout;

    /**
     * Handle to the scheduled progressUpdater; resumePlayback replaces it and cancelCountdown
     * clears it.
     */
    public ScheduledFuture countdownFuture;

    /** 标题 */
    @BindView (R.id.title)
    public TextView mTitle;

    @BindView (R.id.rlv_recommend_album)
    public RecyclerView mRlvRecommendAlbum;

    /**
     * Set once loadAlbums runs out of unshielded albums; the controls then show the forbidden
     * toast instead of acting.
     */
    public boolean albumForbidden;

    public String tag = LrcSleepActivity.class.getSimpleName();

    /**
     * Next position in the scene's album list for loadAlbums; it only grows in this class.
     */
    public int albumIndex = 0;

    /**
     * The song whose lyrics are shown or being fetched; the asynchronous lyric callbacks compare
     * against it to drop results for a song that has since changed.
     */
    public AudioModel currentAudio;

    /**
     * Scene id from the launching intent, passed as-is to the scene request, so it may be null
     * when the extra is missing.
     */
    public String sceneId;

    public RecommendAlbumAdapter recommendAdapter;

    /**
     * Runs every 100 ms on the shared scheduled pool once resumePlayback starts it. Its first run
     * sets playing to true and clears autoScroll, which nothing sets again, so that forcing
     * happens once per activity instance. After that it returns while playing is false and
     * otherwise seeks the lyrics to the player position; exceptions are dropped so they cannot
     * stop the repeating task.
     */
    public final Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            if (autoScroll) {
                setPlaying(true);
                autoScroll = false;
            }

            if (!playing) {
                return;
            }

            try {
                if (lrcFragment != null) {
                    lrcFragment.seekLrc(AudioPlayerService.getPlayerPosition());
                }
            } catch (Exception ignored) {

            }
        }
    };

    /**
     * The order matters: ButterKnife must bind the views before initState uses mTimeControlLayout
     * and the recycler, and initState must create timeControlAnimator before bindListeners adds a
     * listener to it. The scene request starts before the listeners exist, but its result comes
     * back through its listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sleep_lrc);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.bind(this);
        initState();

        loadSceneInfo();
        bindListeners();
        setupImmersionBar();
    }

    public final void initState() {

        // extra_show_lrc defaults to false, so the disc page is shown unless the caller asks for
        // lyrics.
        boolean showLrc = getIntent().getBooleanExtra("extra_show_lrc", false);
        sceneId = getIntent().getStringExtra("sceneId");
        // Fragments restored after a recreation are removed, so the new pair isn't added over them.
        FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
        for (Fragment restoredFragment : getSupportFragmentManager().getFragments()) {
            if (restoredFragment.getId() == R.id.vp_lrc) {
                restored.remove(restoredFragment);
            }
        }
        // commitNow applies the removals synchronously, so the switchFragment call below adds its
        // fragment to an emptied container rather than behind a pending transaction.
        restored.commitNow();
        discFragment = AudioDiscSleepFragment.newInstance();
        lrcFragment = AudioLrcFragment.newInstanceWithTitle(true);

        fragments.add(discFragment);
        fragments.add(lrcFragment);

        // Posts code 2 for the current queue index: the code the play button sends while audio is
        // active, and the one this class's own handler shows as the play icon with playing set to
        // false.
        int pos = AudioPlayerService.getCurrentIndex();
        EventBus.getDefault().post(new AudioChangeEvent2(2, pos, 0, 0));

        if (showLrc) {
            switchFragment(lrcFragment);
        } else {
            switchFragment(discFragment);
        }

        // 隐藏时间控制
        timeControlAnimator = ObjectAnimator.ofFloat(mTimeControlLayout, "alpha", 1f, 0f);
        timeControlAnimator.setDuration(500);

        // Both flags start false, so the player buttons and the timer icon do nothing until
        // playAlbum succeeds or loadAlbums marks the scene forbidden.
        albumForbidden = false;
        albumLoaded = false;

        setupRecommendList();
    }

    public final void bindListeners() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags are forwarded; setProgress calls made by the event handlers arrive
                // with fromUser false and so do not loop back as new SeekProgressEvents. During a
                // drag userSeeking is already true, so each of these events carries true.
                if (fromUser) {
                    EventBus.getDefault().post(new SeekProgressEvent(progress, userSeeking));
                    setPlaying(true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // userSeeking is cleared before the final event is posted, so that event carries
                // false and AudioChangeEvent updates resume. The forbidden and not-loaded checks
                // come after the reset, so a blocked drag still leaves userSeeking false.
                userSeeking = false;
                if (albumForbidden) {
                    ToastUtil.showMessage(LrcSleepActivity.this, "本专辑已被禁听");
                    return;
                }

                if (!albumLoaded) return;

                EventBus.getDefault().post(new SeekProgressEvent(seekBar.getProgress(), userSeeking));
            }

        });

        mAudioPlayerNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isFastClick()) return;
                if (albumForbidden) {
                    ToastUtil.showMessage(LrcSleepActivity.this, "本专辑已被禁听");
                    return;
                }

                if (!albumLoaded) return;

                // A negative index means there is no current item and nothing is posted; otherwise
                // pos + 1 is posted without being compared with getQueueSize().
                int pos = AudioPlayerService.getCurrentIndex();
                if (pos >= 0) {
                    EventBus.getDefault().post(new AudioChangeEvent2(4, pos + 1, 0, 0));
                }
            }
        });
        mAudioPlayerPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isFastClick()) return;
                if (albumForbidden) {
                    ToastUtil.showMessage(LrcSleepActivity.this, "本专辑已被禁听");
                    return;
                }

                if (!albumLoaded) return;

                // Previous wraps at the start: with a queue of 5 at index 0, code 3 is posted with
                // index 4. A negative index posts nothing.
                int pos = AudioPlayerService.getCurrentIndex();
                if (pos > 0) {
                    EventBus.getDefault().post(new AudioChangeEvent2(3, pos - 1, 0, 0));
                } else if (pos == 0) {
                    EventBus.getDefault().post(new AudioChangeEvent2(3, AudioPlayerService.getQueueSize() - 1, 0, 0));
                }
            }
        });

        mAudioPlayerStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isFastClick()) return;
                if (albumForbidden) {
                    ToastUtil.showMessage(LrcSleepActivity.this, "本专辑已被禁听");
                    return;
                }

                if (!albumLoaded) return;

                int pos = AudioPlayerService.getCurrentIndex();

                // Active audio posts code 2 for the current index, and a running but inactive
                // service posts code 6 when the index is not negative. When the service is not
                // running nothing is posted, so the button has no effect.
                if (AudioPlayerService.isServiceRunning() && AudioPlayerService.isAudioActive()) {
                    EventBus.getDefault().post(new AudioChangeEvent2(2, pos, 0, 0));
                } else if (AudioPlayerService.isServiceRunning() && pos >= 0) {
                    EventBus.getDefault().post(new AudioChangeEvent2(6, pos, 0, 0));
                }
            }
        });

        mAudioPlayerModeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isFastClick()) return;
                if (albumForbidden) {
                    ToastUtil.showMessage(LrcSleepActivity.this, "本专辑已被禁听");
                    return;
                }

                if (!albumLoaded) return;

                // 12 顺序播放，13 单曲循环，14 随机播放
                String toast = "";
                // The cycle runs 13 to 14 to 12 to 13; any value other than 13 or 14, including 12
                // or an unset mode, becomes 13, and the toast names the new mode.
                switch (playMode) {
                    case 13:
                        toast = getString(R.string.mode_random_play);
                        playMode = 14;
                        break;
                    case 14:
                        toast = getString(R.string.mode_order_play);
                        playMode = 12;
                        break;
                    default:
                        toast = getString(R.string.mode_single_circle);
                        playMode = 13;
                        break;
                }

                if (!TextUtils.isEmpty(toast)) {
                    ToastUtils.show(mActivity, toast, R.layout.disagree_login_treaty_toast_layout, Toast.LENGTH_SHORT);
                }

                // The icon is updated first, then the choice is stored in preferences, then the
                // service is told; syncPlayMode later reads the mode back from the service, not
                // from preferences.
                updateModeIcon();
                // 保存用户选中的播放模式
                AppPreferences.getInstance(mActivity).setAudioPlayModeOption(playMode);
                // 更新播放服务的播放模式
                AudioPlayerService.setPlayMode(playMode);
            }
        });

        /** 时间控制 */
        mAudioPlayerTimeControlImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isFastClick()) return;
                if (albumForbidden) {
                    ToastUtil.showMessage(LrcSleepActivity.this, "本专辑已被禁听");
                    return;
                }

                if (!albumLoaded) return;

                showTimeControlPanel();
            }
        });

        // Both end and cancel hide the panel, so it is GONE after the fade whether the fade
        // finishes or is cut short; showTimeControlPanel restores visibility and alpha before each
        // showing.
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

        // Tapping the panel itself only fades it out and leaves the timer unchanged.
        mTimeControlLayout.setOnClickListener(this::onTimeControlClick);

        alarmSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 吸附到最近的档位
                int step = seekBar.getProgress();
                // Snaps to the nearest of 0, 25, 50, 75 and 100; because progress is an int it
                // never equals a half-way point. For example 12 snaps to 0, 13 to 25 and 40 to 50,
                // and anything above 87.5 becomes 100.
                if (step >= 0 && step <= 12.5) {
                    setSeekProgress(seekBar, 0);
                } else if (step > 12.5 && step <= 37.5) {
                    setSeekProgress(seekBar, 25);
                } else if (step > 37.5 && step <= 62.5) {
                    setSeekProgress(seekBar, 50);
                } else if (step > 62.5 && step <= 87.5) {
                    setSeekProgress(seekBar, 75);
                } else {
                    setSeekProgress(seekBar, 100);
                }
            }
        });

        audioConfirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the five snapped values are matched. Step 0 picks strategy 21 with one hour
                // and fades the panel without the tips dialog; the other steps pick strategy 23
                // with 15, 30, 45 or 60 minutes and also open the tips dialog. Any other value
                // leaves the panel open and the timer unchanged.
                int step = alarmSeekBar.getProgress();
                switch (step) {
                    case 0:
                        startTimer(21, 3600000L);
                        fadeOutTimeControl(false);
                        break;
                    case 25:
                        // 播放15min后暂停
                        startTimer(23, 15 * 60 * 1000L);
                        fadeOutTimeControl(true);
                        break;
                    case 50:
                        // 播放30min后暂停
                        startTimer(23, 30 * 60 * 1000L);
                        fadeOutTimeControl(true);
                        break;
                    case 75:
                        // 播放45min后暂停
                        startTimer(23, 45 * 60 * 1000L);
                        fadeOutTimeControl(true);
                        break;
                    case 100:
                        // 播放60min后暂停
                        startTimer(23, 60 * 60 * 1000L);
                        fadeOutTimeControl(true);
                        break;
                }
            }
        });

        // Whenever the service invokes this callback the timer is reset to strategy 21 with one
        // hour, the same values the 0 step saves. onDestroy clears the callback again.
        AudioPlayerService.setInterceptCallback(() -> {
            startTimer(21, 3600000L);
        });
    }

    private void onTimeControlClick(View view) {
        fadeOutTimeControl(false);
    }

    /**
     * The result of checkAlbumAccess may arrive synchronously or later from ShieldManager's
     * listener. An open album is shown in an AudioSleepListControlView through the support
     * fragment manager, with the album in its arguments under param_album.
     */
    private void onAlbumClicked(View view, int position, final AudioSceneBean.AlbumsBean album) {

        if (album == null) {
            return;
        }

        checkAlbumAccess(album.getPlaylist_id(), new AlbumAccessCallback() {
            @Override
            public void onAccessResult(boolean shielded) {
                /** 未被禁听的专辑可点击进入小夜灯播放 */
                if (!shielded) {
                    AudioSleepListControlView controlView = new AudioSleepListControlView();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("param_album", album);
                    controlView.setArguments(bundle);
                    controlView.show(getSupportFragmentManager(), "");
                } else {
                    ToastUtil.showMessage(LrcSleepActivity.this, "本专辑已被禁听");
                }
            }
        });
    }

    /**
     * The fade starts only when it is not already running, so repeated taps do not restart it, and
     * the listener set in bindListeners hides the panel when it ends. tips is true only for the
     * timed steps.
     */
    public final void fadeOutTimeControl(boolean tips) {
        if (null != timeControlAnimator && !timeControlAnimator.isRunning()) {
            timeControlAnimator.start();
        }

        if (tips) {
            showTimerTipsDialog();
        }
    }

    /**
     * 设置沉浸式状态栏
     */
    public final void setupImmersionBar() {
        // reset drops any earlier ImmersionBar settings before the bars are made transparent with
        // light status icons and the navigation bar is hidden; titleBarMarginTop pushes mTopView
        // below the status bar. The tips dialog's dismiss listener calls this again.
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

    @OnClick(R.id.btn_back)
    public void backClicked() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the service's notifyPlaybackStatus is called with this activity, and the
        // play mode is reread from the service, so a mode change made elsewhere shows up here.
        AudioPlayerService.notifyPlaybackStatus(this);
        syncPlayMode();
    }

    public final void refreshPlayback() {
        // Re-enabled here because loadAlbums disables the bar once every album turns out to be
        // shielded.
        seekBar.setEnabled(true);
        AudioPlayerState state = AudioPlayerState.getCurrent();
        // A null state, a null list or an index past the end only hides the loading view and
        // leaves the labels and lyrics as they are.
        if (state == null) {
            loading.setVisibility(View.GONE);
            return;
        }
        if (state.getAudios() == null) {
            loading.setVisibility(View.GONE);
            return;
        }

        if (state.getIndex() >= state.getAudios().size()) {
            loading.setVisibility(View.GONE);
            return;
        }

        currentAudio = state.getAudios().get(state.getIndex());

        // Times are cut to whole seconds and the position is capped at the duration. For example,
        // 185000 ms and 92500 ms give total 185, pos 92, progress (92 / 185) × 100 = 49.7 cut to
        // 49, and the labels 03:05 and 01:32. A zero duration gives progress 0 instead of
        // dividing.
        int total = (int) (state.getSongDuration() / 1000);
        int pos = (int) (state.getCurrentPlayPosition() / 1000);
        if (pos > total) pos = total;
        int finalPos = pos;
        int progress = total != 0
                ? (int) ((finalPos * 1.0 / total) * 100) : 0;
        seekBar.setProgress(progress);
        String totalText = String.format("%02d:%02d", total / 60, total % 60);
        String currentText = String.format("%02d:%02d", pos / 60, pos % 60);
        currentTextView.setText(currentText);
        totalTextView.setText(totalText);

        if (discFragment != null) {
            discFragment.setAudioName(state.getAudios().get(state.getIndex()).getName());
        }

        if (lrcFragment != null) {
            lrcFragment.setAudioName(state.getAudios().get(state.getIndex()).getName());
        }

        // 加载歌词
        loadLyrics(currentAudio);
    }

    public final void setupRecommendList() {
        // Two columns are only a starting layout; applyScene swaps in one column per album once
        // the scene has loaded.
        mRlvRecommendAlbum.setLayoutManager(new GridLayoutManager(this, 2));
        recommendAdapter = new RecommendAlbumAdapter(this);
        mRlvRecommendAlbum.setAdapter(recommendAdapter);

        recommendAdapter.setClickListener((view, position, album) -> onAlbumClicked(view, position, album));
    }

    /**
     * Lyrics are looked up in order: a legacy Hawk entry, the local lyrics table, the audio's
     * lyrics URL and finally a refetch of the audio. The two cache steps share one try, so a Hawk
     * or database failure falls through to the network steps. A null audio only hides the loading
     * view.
     */
    public final void loadLyrics(final AudioModel audio) {
        if (audio == null) {
            loading.setVisibility(View.GONE);
            return;
        }

        try {
            // Lyrics left under the Hawk key "lrc_<id>" are moved into the database, the key is
            // deleted, and they are shown.
            String lrc = Hawk.get("lrc_" + audio.getId());
            if (!TextUtils.isEmpty(lrc)) {
                AudioLrcModel lrcModel = new AudioLrcModel();
                lrcModel.setId(audio.getId());
                lrcModel.setLrc(lrc);
                LocalDatabaseHelper.getHelper().getAudioLrcDao().createOrUpdate(lrcModel);
                Hawk.delete("lrc_" + audio.getId());
                showLyrics(lrc);
                return;
            }
            AudioLrcModel lrcModel = LocalDatabaseHelper.getHelper()
                    .getAudioLrcDao().queryForId(audio.getId());
            // Cached lyrics are used only when the audio has playlists; otherwise control falls
            // through to the refetch branch below, which loads an audio that has playlists and
            // calls this method again.
            if (lrcModel != null && !TextUtils.isEmpty(lrcModel.getLrc())
                    && audio.getPlaylists() != null) {
                showLyrics(lrcModel.getLrc());
                return;
            }
        } catch (Exception ignored) {

        }

        // The previous lyrics are cleared before any request, so a slow or failed download never
        // leaves the last song's text on screen.
        if (lrcFragment != null) {
            lrcFragment.clearLrc();
        }

        // The URL is used only when the audio also has playlists; a Referer header is added to the
        // request.
        if (!TextUtils.isEmpty(audio.getLrc_file_url()) && audio.getPlaylists() != null) {

            OkHttpClient okHttpClient = new OkHttpClient();
            Request.Builder requestBuilder = new Request.Builder().url(audio.getLrc_file_url());
            if (!TextUtils.isEmpty("http://www.referer.example")) {
                requestBuilder.header("Referer", "http://www.referer.example");
            }
            Request request = requestBuilder.build();
            okHttpClient.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // A failure for an audio that is no longer current is ignored. Otherwise the
                    // UI work is posted to the main thread, since OkHttp runs this callback on its
                    // own thread.
                    if (null != currentAudio && !currentAudio.equals(audio)) {
                        return;
                    }
                    runOnUiThread(() -> finishLoading());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // 如果异步回调歌词数据时，播放的歌曲已经切换，则不做歌词UI处理
                    if (null != audio && null != currentAudio && !currentAudio.equals(audio)) {
                        // The response is closed on this early return; on the 2xx path reading the
                        // body with string() consumes it, and the other path closes it below.
                        response.close();
                        return;
                    }

                    // 状态码在200-300之间才处理
                    if (response.code() >= 200 && response.code() < 300) {
                        // The body is read and saved to the database on the worker thread. Only
                        // the UI work is posted to the main thread. Non-2xx responses and failures
                        // end the loading as an empty body does.
                        final String lrcText = response.body().string();
                        if (!TextUtils.isEmpty(lrcText)) {
                            try {
                                AudioLrcModel lrcModel = new AudioLrcModel();
                                lrcModel.setId(audio.getId());
                                lrcModel.setLrc(lrcText);
                                LocalDatabaseHelper.getHelper().getAudioLrcDao().createOrUpdate(lrcModel);
                            } catch (Exception ignored) {
                            }
                            runOnUiThread(() -> showLrcText(lrcText));
                        } else {
                            runOnUiThread(() -> finishLoading());
                        }
                    } else {
                        response.close();
                        runOnUiThread(() -> finishLoading());
                    }
                }

                private void showLrcText(String lrcText) {
                    showLyrics(lrcText);
                }

                // Used when no lyrics were obtained: it hides the loading view and shows the
                // fragment's title, the reverse of what showLyrics does after setting rows.
                private void finishLoading() {
                    loading.setVisibility(View.GONE);
                    if (lrcFragment != null) {
                        lrcFragment.setTitleVisible(true);
                    }
                }
            });
        } else if (audio.isFromDownload() || audio.getPlaylists() == null) {
            // Downloaded audios, and audios without playlists, are refetched by id. Only a result
            // that has playlists is used: it replaces currentAudio when equal to it and re-enters
            // loadLyrics, where the cache or URL steps can now match. A result without playlists
            // leaves the loading view up, and a failure hides it.
            RetrofitAdapter.getInstance().create(AudioAPI.class).audio(audio.getId())
                    .enqueue(new BaseApiListener<AudioModel>() {

                        @Override
                        public void onApiFailure(ApiErrorMessage errorMessage) {
                            loading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onApiSuccess(AudioModel model) {
                            if (model.getPlaylists() != null) {
                                if (model.equals(currentAudio)) {
                                    currentAudio = model;
                                }

                                loadLyrics(model);
                            }
                        }
                    });
        } else {
            // No usable URL and nothing to refetch: the lyrics stay cleared and the title is shown
            // instead.
            loading.setVisibility(View.GONE);
            if (lrcFragment != null) {
                lrcFragment.setTitleVisible(true);
            }
        }
    }

    public void onEventMainThread(SeekProgressEvent event) {
        if (event != null && event.isFlag() && currentAudio != null) {
            int total = (int) (currentAudio.getDuration());
            // The event time is read as a percent (0–100) of currentAudio's duration, which is
            // formatted directly as seconds. For example, 50 of 240 gives 120, shown as "02:00".
            // Nothing is shown until currentAudio is set.
            int pos = (int) (event.getTime() / 100f * total);
            if (pos > total) pos = total;
            String totalText = String.format("%02d:%02d", total / 60, total % 60);
            String currentText = String.format("%02d:%02d", pos / 60, pos % 60);
            totalTextView.setText(totalText);
            currentTextView.setText(currentText);
        }
    }

    /**
     * Codes 1, 3, 4 and 6 show the pause icon and set playing; 2 shows the play icon and clears
     * it; 7 also resets the bar and both labels to 00:00. The grid is refreshed for every code,
     * including unknown ones, so it can redraw against the new playback state.
     */
    public void onEventMainThread(AudioChangeEvent2 event) {
        if (event.first == 1 || event.first == 3 || event.first == 4 || event.first == 6) {
            mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_pause);
            setPlaying(true);
        } else if (event.first == 2) {
            mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_play);
            setPlaying(false);
        } else if (event.first == 7) {
            seekBar.setProgress(0);
            mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_play);
            String total = "00:00";
            String current = "00:00";
            currentTextView.setText(current);
            totalTextView.setText(total);
            setPlaying(false);
        }

        if (recommendAdapter != null) {
            recommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Index 1 shows the disc page and 2 the lyrics page; other values are ignored.
     */
    public void onEventMainThread(IndexEvent event) {
        switch (event.getIndex()) {
            case 1:
                switchFragment(discFragment);
                break;
            case 2:
                switchFragment(lrcFragment);
                break;
        }
    }

    public void onEventMainThread(AudioChangeEvent event) {

        // While the user drags, or while an ad plays, position updates are dropped and playing is
        // cleared, which stops lyric scrolling, and the bar keeps the position under the finger.
        if (userSeeking
                || (null != event.audio && event.audio.isAd())) {
            setPlaying(false);
        } else {
            // For example, duration 240000 and position 60000 give total 240, pos 60, progress 25
            // and the labels 04:00 and 01:00.
            int total = (int) event.duration / 1000;
            int pos = (int) event.position / 1000;
            if (pos > total) pos = total;
            int finalPos = pos;
            int progress = (int) ((finalPos * 1.0 / total) * 100);
            seekBar.setProgress(progress);
            String totalText = String.format("%02d:%02d", total / 60, total % 60);
            String currentText = String.format("%02d:%02d", pos / 60, pos % 60);
            totalTextView.setText(totalText);
            currentTextView.setText(currentText);
            seekBar.invalidate();

            if (event.audio != null) {
                if (discFragment != null) {
                    discFragment.setAudioName(event.audio.getName());
                }

                if (lrcFragment != null) {
                    lrcFragment.setAudioName(event.audio.getName());
                }

                // 加载歌词
                if (!event.audio.equals(currentAudio) && !event.audio.isAd()) {
                    // Lyrics reload only when the reported audio differs from currentAudio, so the
                    // regular position events of one song do not start new lookups.
                    currentAudio = event.audio;
                    loadLyrics(currentAudio);
                }
            }

            // The play button icon follows the service's active state on each update, apart from
            // the playing flag.
            if (AudioPlayerService.isAudioActive()) {
                mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_pause);
            } else {
                mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_play);
            }
        }

    }

    public void onEventMainThread(SecondaryProgressEvent event) {
        int progress = event.value;
        // Negative values are clamped to 0 before they reach the bar.
        if (progress < 0) progress = 0;
        seekBar.setSecondaryProgress(progress);
    }

    public void onEventMainThread(ExitEvent event) {
        finish();
    }

    public void onEventMainThread(PlayModeChangedEvent event) {
        syncPlayMode();
    }

    /**
     * Reads the mode from the service rather than from preferences, so the icon shows the mode the
     * service holds.
     */
    public final void syncPlayMode() {
        playMode = AudioPlayerService.getPlayMode();
        updateModeIcon();
    }

    /**
     * Shared with progressUpdater, which reads it on the pool thread; the event handlers and the
     * seek bar set it on the main thread.
     */
    public final void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public final void showLyrics(String lrcText) {
        DefaultLrcBuilder builder = new DefaultLrcBuilder();
        List<LrcRow> rows = builder.getLrcRows(lrcText);
        // When the builder returns no rows the text is shown line by line at time 00:00.00, and
        // this branch does not start the progress updater, so untimed lyrics never scroll.
        if (rows == null || rows.size() == 0) {
            // 无时间轴的纯文本歌词，按行显示
            List<LrcRow> plainRows = new ArrayList<>();
            String[] parts = lrcText.split("\n");
            for (String part : parts) {
                LrcRow lrcRow = new LrcRow("00:00.00", 0, part);
                plainRows.add(lrcRow);
            }
            if (lrcFragment != null) {
                lrcFragment.setLrcRows(plainRows);
            }
        } else {
            // 首尾补空行，使首句和末句能滚动到中间
            int compensation = (Utility.getHeight() - Utility.dp2px(92 * 2 + 20)) / 2 / Utility.dp2px(30);
            for (int i = 0; i < compensation; i++) {
                rows.add(0, new LrcRow("00:00.00", 0, ""));
            }
            for (int i = 0; i < compensation; i++) {
                rows.add(new LrcRow("99:99.99", Integer.MAX_VALUE, ""));
            }
            if (lrcFragment != null) {
                lrcFragment.setLrcRows(rows);
            }
            // Only timed lyrics start the 100 ms updater; an exception from scheduling is dropped
            // so the rows still show.
            try {
                resumePlayback();
            } catch (Exception ignored) {
            }
        }
        // Both branches end loading and hide the title, since lyrics now fill the page.
        loading.setVisibility(View.GONE);
        if (lrcFragment != null) {
            lrcFragment.setTitleVisible(false);
        }
    }

    /**
     * Requests the album's audios, passing 0 and 20 with the sensitivity status and the default
     * area. Any success sets albumLoaded, even with a null record, which unlocks the controls.
     * With audios present, shielded ones are removed, playback starts at index 0 of the filtered
     * list, the grid is refreshed 500 ms later and refreshPlayback is called at once. Failures are
     * ignored, so the controls stay locked.
     */
    public final void playAlbum(int playListId, String title, int count) {
        RetrofitAdapterForOldAPI.getInstance().create(OldAPI.class)
                .requestAllAudioByPlayListId(playListId, 0, 20,
                        com.lorvevia.ergedd.util.Utility.getSensitiveStatus(), AppUrls.defaultArea)
                .enqueue(new RecordListener<AudioRecord>() {
                    @Override
                    public void getMessage(String message) {
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage errorMessage) {
                    }

                    @Override
                    public void onApiSuccess(AudioRecord record) {
                        albumLoaded = true;
                        if (record != null && record.getAudios() != null) {
                            List<AudioModel> audios = new ArrayList<>(Arrays.asList(record.getAudios()));
                            List<AudioModel> audioModelLi = ShieldManager.sharedInstance().filterShieldedAudios(audios);
                            AudioPlayUtil.play(LrcSleepActivity.this, audioModelLi, 0, title, playListId, count, false, mAudioPathModel);
                            if (recommendAdapter != null && mRlvRecommendAlbum != null) {
                                mRlvRecommendAlbum.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        recommendAdapter.notifyDataSetChanged();
                                    }
                                }, 500);
                            }
                            refreshPlayback();
                        }
                    }
                });
    }

    /**
     * Message code 317 refreshes the album grid; other codes are ignored.
     */
    public void onEventMainThread(Message msg) {
        switch (msg.what) {
            case 317:
                if (recommendAdapter != null) {
                    recommendAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * 设置播放调控策略
     *
     * @param duration 时长，单位毫秒
     */
    public void scheduleSleep(TimeLimiter listener, long duration, int strategy) {
        // The limiter is given the duration before the service receives it together with the
        // strategy.
        listener.setRemaining(mActivity, duration);
        AudioPlayerService.setPlayReporter(listener, strategy);
    }

    /**
     * On success with a scene, the disc gets the background image, the root gets bg_color when it
     * is non-empty, applyScene fills the grid, the album search starts and the title is set. A
     * failure only logs the message.
     */
    public final void loadSceneInfo() {
        RetrofitAdapter.getInstance().create(AudioAPI.class)
                .audioScene(sceneId)
                .enqueue(new BaseApiListener<AudioSceneBean>() {
                    @Override
                    public void onApiSuccess(AudioSceneBean audioSceneBean) {
                        if (null != audioSceneBean) {
                            if (null != discFragment) {
                                discFragment.setBackgroundImage(audioSceneBean.getBg_image());
                            }

                            if (null != mRlRoot && !TextUtils.isEmpty(audioSceneBean.getBg_color())) {
                                mRlRoot.setBackgroundColor(Color.parseColor(audioSceneBean.getBg_color()));
                            }

                            applyScene(audioSceneBean);

                            if (null != audioSceneBean.getAlbums() && audioSceneBean.getAlbums().size() > 0) {
                                loadAlbums(audioSceneBean.getAlbums());
                            }

                            mTitle.setText(audioSceneBean.getTitle());
                        }
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage errorMessage) {
                        Log.i(tag, errorMessage.getMessage());
                    }
                });
    }

    /**
     * 依次查找第一个未被禁听的专辑并播放
     */
    public final void loadAlbums(final List<AudioSceneBean.AlbumsBean> albums) {

        if (null == albums || albums.size() == 0) {
            return;
        }

        // albumIndex persists between calls, so each call takes the next album. Running past the
        // end means every album was shielded: loading is hidden, the bar is disabled and
        // albumForbidden is set. For example, two shielded albums lead to calls at index 0, 1 and
        // then 2, which ends here.
        if (albumIndex >= albums.size()) {
            loading.setVisibility(View.GONE);
            seekBar.setEnabled(false);
            ToastUtil.showMessage(LrcSleepActivity.this, "本专辑已被禁听");
            albumForbidden = true;
            return;
        }

        // Without user status no shield check is made: the first non-null album plays and
        // albumIndex does not advance.
        if (!Utility.getUserStatus()) {
            for (AudioSceneBean.AlbumsBean album : albums) {
                if (null != album) {
                    playAlbum(album.getPlaylist_id(), album.getTitle(), album.getCount());
                    break;
                }
            }
            return;
        }

        final AudioSceneBean.AlbumsBean album = albums.get(albumIndex);
        // The index advances before the asynchronous check, so a recursive call from the callback
        // moves on to the following album.
        albumIndex += 1;

        // A null entry ends the search here, with neither playback nor the forbidden state.
        if (album == null) {
            return;
        }

        checkAlbumAccess(album.getPlaylist_id(), new AlbumAccessCallback() {
            @Override
            public void onAccessResult(boolean shielded) {
                /** 被禁听则尝试下一个专辑 */
                if (shielded) {
                    loadAlbums(albums);
                } else {
                    playAlbum(album.getPlaylist_id(), album.getTitle(), album.getCount());
                }
            }
        });
    }

    /**
     * The callback may run synchronously or later. Without user status every album counts as open.
     * When ShieldManager has no shielded list and has not loaded, a check is requested with type
     * "4"; otherwise the stored isAudioShielded answer is used. A null callback is accepted in
     * every branch.
     */
    public final void checkAlbumAccess(int playlistId, AlbumAccessCallback cb) {
        if (!Utility.getUserStatus()) {
            if (null != cb) {
                cb.onAccessResult(false);
            }
            return;
        }

        if (!ShieldManager.sharedInstance().hasShieldedAudios() && !ShieldManager.sharedInstance().isLoaded()) {
            ShieldManager.sharedInstance().checkShielded(mActivity, playlistId, "4", new ShieldManager.CheckListener() {
                @Override
                public void onResult(boolean shield) {
                    if (null != cb) {
                        cb.onAccessResult(shield);
                    }
                }
            });
        } else {
            if (null != cb) {
                cb.onAccessResult(ShieldManager.sharedInstance().isAudioShielded(playlistId));
            }
        }
    }

    /**
     * Runs only with a non-empty album list: the grid gets one column per album, so all albums sit
     * in a single row, and the adapter takes the scene's default, selected and playing colours
     * before the albums are added.
     */
    public final void applyScene(AudioSceneBean audioSceneBean) {
        if (recommendAdapter != null && audioSceneBean.getAlbums() != null && audioSceneBean.getAlbums().size() > 0) {
            GridLayoutManager manager = new GridLayoutManager(this, audioSceneBean.getAlbums().size());
            mRlvRecommendAlbum.setLayoutManager(manager);
            recommendAdapter.setColors(audioSceneBean.getBg_color_album_default(), audioSceneBean.getBg_color_album_selected(), audioSceneBean.getBg_color_album_playing());
            recommendAdapter.addDataList(audioSceneBean.getAlbums());

            List<AudioSceneBean.AlbumsBean> playlist = audioSceneBean.getAlbums();
            buildPlaylistKey(playlist);
        }
    }

    /**
     * Joins "audiolite" with "_" and the playlist ids of at most the first three entries; ids 5, 9
     * and 12 give audiolite_5_9_12, and a null entry still adds its separator.
     */
    public void buildPlaylistKey(List<AudioSceneBean.AlbumsBean> playLists) {

        if (null == playLists || playLists.size() == 0) {
            return;
        }

        // 用前三个专辑的 id 拼接
        StringBuilder albumBuilder = new StringBuilder();
        String prefix = "_";
        albumBuilder.append("audiolite");
        int index = 0;
        for (AudioSceneBean.AlbumsBean playList : playLists) {
            if (index == 3) {
                break;
            }
            albumBuilder.append(prefix);
            if (playList != null) {
                albumBuilder.append(playList.getPlaylist_id());
            }
            index++;
        }
    }

    /**
     * Receives true when the playlist is shielded; checkAlbumAccess may call it before returning.
     */
    public interface AlbumAccessCallback {
        void onAccessResult(boolean shielded);
    }

    /**
     * Modes other than 12, 13 and 14 leave the current icon in place; a null view, before binding,
     * is skipped.
     */
    public final void updateModeIcon() {
        if (mAudioPlayerModeImage == null) {
            return;
        }

        switch (playMode) {
            case 12:
                mAudioPlayerModeImage.setImageResource(R.drawable.icon_lrc_repeat_order);
                break;
            case 14:
                mAudioPlayerModeImage.setImageResource(R.drawable.icon_lrc_repeat_random);
                break;
            case 13:
                mAudioPlayerModeImage.setImageResource(R.drawable.icon_lrc_repeat_single);
                break;
        }
    }

    /**
     * synchronized so that two callers do not both schedule a task; a running updater is cancelled
     * first, so each call replaces the last one. cancelCountdown clears playing, which is why
     * playing is set to true after the new task is scheduled.
     */
    public synchronized void resumePlayback() {
        if (countdownFuture != null) {
            cancelCountdown();
        }
        countdownFuture = ThreadManager.getScheduledThreadPool().scheduleAtFixedRate(progressUpdater, 0, 100, TimeUnit.MILLISECONDS);
        setPlaying(true);
    }

    /**
     * Both pages live in R.id.vp_lrc and are hidden and shown rather than replaced, so each keeps
     * its views. currentFragment is updated even when the activity is finishing and nothing is
     * committed; executePendingTransactions makes the commit take effect before this method
     * returns.
     */
    public final void switchFragment(UIBaseFragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            if (currentFragment != null) {
                ft.hide(currentFragment).add(R.id.vp_lrc, fragment);
            } else {
                ft.add(R.id.vp_lrc, fragment);
            }
        } else {
            if (currentFragment != null) {
                ft.hide(currentFragment).show(fragment);
            } else {
                ft.show(fragment);
            }
        }
        currentFragment = fragment;
        if (!isFinished()) {
            ft.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }

        // Each time the lyrics page is shown, its other lines are set to white at alpha 0x66, that
        // is 102 of 255.
        if (fragment instanceof AudioLrcFragment) {
            ((AudioLrcFragment) fragment).setOtherLrcColor(0x66ffffff);
        }
    }

    /**
     * cancel runs the listener's cancel and end callbacks, which hide the panel, before the
     * listeners are removed. The intercept callback is cleared so the service no longer holds this
     * activity, and cancelCountdown stops the lyric updater. Exceptions are swallowed so teardown
     * does not throw.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (null != timeControlAnimator) {
                timeControlAnimator.cancel();
                timeControlAnimator.removeAllListeners();
                timeControlAnimator = null;
            }

            AudioPlayerService.setInterceptCallback(null);

            cancelCountdown();
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 显示小夜灯，定时器设置窗口
     */
    public final void showTimeControlPanel() {
        // Visibility and alpha are restored because the fade leaves the panel GONE at alpha 0.
        mTimeControlLayout.setVisibility(View.VISIBLE);
        mTimeControlLayout.setAlpha(1.0f);

        // 获取上次播放时间控制策略
        int strategy = AppPreferences.getInstance(mActivity).getAudioPlayControlStrategy();
        long time = AppPreferences.getInstance(mActivity).getAudioControlTimeLong();

        // The saved strategy and time put the bar at the matching step before the user moves it.
        syncTimeControlProgress(strategy, time);
    }

    public final void showTimerTipsDialog() {
        // The dismiss listener is attached once with the dialog and reapplies the immersion
        // settings after each close.
        if (tipsDialog == null) {
            tipsDialog = new TimerSettingTipsDialog(this);
            tipsDialog.setOnDismissListener(this::onTipsDismissed);
        }
        tipsDialog.show();
    }

    private void onTipsDismissed(DialogInterface dialogInterface) {
        setupImmersionBar();
    }

    /**
     * Strategy 23 maps the saved time to a step: 900000 ms to 25, 1800000 to 50, 2700000 to 75 and
     * 3600000 to 100. A 23 with any other time leaves the bar where it was.
     */
    public final void syncTimeControlProgress(int strategy, long time) {
        if (strategy == 23) {
            int intTime = (int) time;
            switch (intTime) {
                case 15 * 60 * 1000:
                    alarmSeekBar.setProgress(25);
                    break;
                case 30 * 60 * 1000:
                    alarmSeekBar.setProgress(50);
                    break;
                case 45 * 60 * 1000:
                    alarmSeekBar.setProgress(75);
                    break;
                case 60 * 60 * 1000:
                    alarmSeekBar.setProgress(100);
                    break;
            }
        } else {
            // 不限时
            alarmSeekBar.setProgress(0);
        }
    }

    /**
     * 启动播放策略设置
     *
     * @param strategy 21 表示不限时, 23 表示定时暂停
     * @param time     单位毫秒
     */
    public final void startTimer(int strategy, long time) {
        // Strategy and time are saved first, so showTimeControlPanel reopens at this step. Only 23
        // gets a CountdownTimeLimiter; 21 and any other value keep a NoOpTimeLimiter, and either
        // way scheduleSleep hands the limiter, time and strategy to the service.
        TimeLimiter reporter = new NoOpTimeLimiter();

        // 记录每次用户选择的播放时间控制方式，设置策略和时间
        AppPreferences.getInstance(mActivity).setAudioPlayControlStrategy(strategy);
        AppPreferences.getInstance(mActivity).setAudioControlTimeLong(time);

        if (strategy == 21) {
            reporter = new NoOpTimeLimiter();
        }
        reporter = (strategy == 23) ? new CountdownTimeLimiter() : reporter;
        //  设置音频服务音频播放时间控制策略
        scheduleSleep(reporter, time, strategy);
    }

    public final void setSeekProgress(SeekBar seekBar, int progress) {
        // The animated overload exists from API 24 (N); older versions jump straight to the
        // snapped step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            seekBar.setProgress(progress, true);
        } else {
            seekBar.setProgress(progress);
        }
    }

    /**
     * Clears playing first, even when no task is scheduled, so any later updater run fails its
     * playing check; cancel(true) may also interrupt a run in progress.
     */
    public void cancelCountdown() {
        playing = false;
        if (countdownFuture == null) {
            return;
        }
        countdownFuture.cancel(true);
        countdownFuture = null;
    }

}
