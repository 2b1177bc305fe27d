package com.lorvevia.ergedd.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.NetworkUtils;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorvevia.ergedd.ActivityLifecycleTracker;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.AudioAPI;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.data.AudioPlayerState;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.OrderResult;
import com.lorvevia.ergedd.data.PayType;
import com.lorvevia.ergedd.data.PlayReportAudio;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.audio.AudioDownloadInfo;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.data.cache.CacheHelper;
import com.lorvevia.ergedd.event.AudioOrVideoOpenVipSuccessEvent;
import com.lorvevia.ergedd.event.PayAudioStatusEvent;
import com.lorvevia.ergedd.event.AdapterRefreshEvent;
import com.lorvevia.ergedd.event.HistoryRefreshEvent;
import com.lorvevia.ergedd.event.AudioPausedEvent;
import com.lorvevia.ergedd.event.PlayListUpdateEvent;
import com.lorvevia.ergedd.event.SeekProgressEvent;
import com.lorvevia.ergedd.event.DataChangedEvent;
import com.lorvevia.ergedd.event.PayFailEvent;
import com.lorvevia.ergedd.event.AudioStateSavedEvent;
import com.lorvevia.ergedd.event.PaySuccessEvent;
import com.lorvevia.ergedd.event.PlaylistPurchaseEvent;
import com.lorvevia.ergedd.event.SecondaryProgressEvent;
import com.lorvevia.ergedd.event.PlayModeChangedEvent;
import com.lorvevia.ergedd.event.AudioChangeEvent;
import com.lorvevia.ergedd.event.AudioChangeEvent2;
import com.lorvevia.ergedd.event.PlayPositionEvent;
import com.lorvevia.ergedd.event.RefreshEvent3;
import com.lorvevia.ergedd.event.ExitEvent;
import com.lorvevia.ergedd.helper.MediaNotificationHelper;
import com.lorvevia.ergedd.helper.NoOpTimeLimiter;
import com.lorvevia.ergedd.helper.TimeLimiter;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.pay.PayManager;
import com.lorvevia.ergedd.pay.PayRecordManager;
import com.lorvevia.ergedd.track.TrackState;
import com.lorvevia.ergedd.track.bean.PayTrackInfo;
import com.lorvevia.ergedd.ui.phone.activity.LockActivity;
import com.lorvevia.ergedd.ui.phone.activity.LoginDialogActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.OrderDetailActivity;
import com.lorvevia.ergedd.ui.phone.player.AdaptivePlayerStrategy;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.util.AppManager;
import com.lorvevia.ergedd.util.AppUtils;
import com.lorvevia.ergedd.util.DeleteUtil;
import com.lorvevia.ergedd.util.FavoriteActionUtil;
import com.lorvevia.ergedd.util.FileUtil;
import com.lorvevia.ergedd.util.LoginUtil;
import com.lorvevia.ergedd.util.PlayerListHelper;
import com.lorvevia.ergedd.util.ProxyCacheUtils;
import com.lorvevia.ergedd.util.SdkInitManagerUtil;
import com.lorvevia.ergedd.util.SoundTool;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.ToastUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.focus.AudioFocusManager;
import com.lorvevia.ergedd.view.PayFailureDialog;
import com.lorvevia.ergedd.view.PayRequireDialog;
import com.lorvevia.ergedd.view.PurchaseChooseDialog;
import com.lorvevia.ergedd.view.ZZOkCancelDialog;
import com.lorvevia.library.player.BasePlayer;
import com.lorvevia.library.player.IjkPlayer;
import com.lorvevia.library.player.SystemMediaPlayer;
import com.lorvevia.library.player.VideoPlayerStrategy;
import com.lorvevia.track.TrackSdk;
import com.dalnotra.attribution.AttributionSdk;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implements AudioListener so audio focus changes pause and resume playback, and OrderCallback so
 * PayManager reports purchase progress back here as flag changes and PayAudioStatusEvent posts.
 */
public class AudioPlayerService extends Service implements AudioFocusManager.AudioListener, PayManager.OrderCallback {
    public static final Log log = LogFactory.getLog(AudioPlayerService.class);
    /**
     * Set true by onStart and cleared by onOrderResult, onError2, onPollFailed and PayFailEvent;
     * other code reads it through isPayWaiting.
     */
    public static boolean payWaiting;
    /**
     * Mode stored with the limiter; with 22, skipToNext and playAtIndex charge zero time to
     * playReporter, and playNextAudio charges zero for manual skips but real elapsed time for
     * automatic advance.
     */
    public static int playReportMode;
    /**
     * Wall-clock time of the last limiter charge; each track switch charges now minus this value
     * and then resets it.
     */
    public static long lastMarkTime;
    /**
     * When set, preparePlayback calls it once playReporter is exhausted instead of resetting the
     * limiter to no limit.
     */
    public static PlayInterceptCallback interceptCallback;
    /**
     * Set in onCreate and playAudio and cleared in onDestroy; volatile because other components
     * read it through the static getters.
     */
    public static volatile boolean serviceRunning = false;
    /**
     * Marks that playback is meant to be going: set when a track starts and cleared on pause,
     * release, a stream with no network and saveStateAndNotifyEnd.
     */
    public static volatile boolean audioActive = false;
    /**
     * The only player instance; each new track releases it and builds a fresh one in
     * startMediaPlayback, so a reference held across a track change ends up pointing at a released
     * player.
     */
    public static BasePlayer videoPlayer;
    /**
     * Index into playQueue, -1 before anything is chosen; track selection leaves it one short of
     * the target because findNextPlayableAudio advances it before reading.
     */
    public static int currentIndex = -1;
    /**
     * Loaded from preferences in onCreate; 13 sets playStep to 0, 14 makes playNextAudio pick a
     * random index, and any other value steps by one.
     */
    public static int playMode = 12;
    /**
     * Distance an automatic advance (playNextAudio(true)) moves in findNextPlayableAudio; 0 makes
     * the finished item play again, while manual moves always step by 1.
     */
    public static int playStep = 1;
    /**
     * Total supplied to startPlaylist; updatePlayQueue lowers it by the number of items dropped,
     * never below 0.
     */
    public static int playlistCount;
    public static String playListName;
    public static int playlistId;
    /**
     * Attached to each new play report; handleSourceAction replaces it with an empty instance when
     * a command comes from the mini player, notification bar or lock screen.
     */
    public static AudioPathModel audioPathModel;
    /**
     * Play-time limiter: preparePlayback stops a track when isExhausted is true, and each track
     * switch charges it with elapsed time.
     */
    public static TimeLimiter playReporter;
    /**
     * Stops loadMoreAudios once a page came back empty or shorter than 20; reset by startPlaylist.
     */
    public static boolean playlistExhausted = false;
    /**
     * Millisecond position to seek to once the next player is prepared; filled from the saved
     * state in loadStateFromCurrent and cleared after the seek or when the saved state is
     * unusable.
     */
    public static long resumePosition = 0L;
    public static boolean flag = false;
    /**
     * Cover bitmap for the media notification, replaced by event code 9.
     */
    public static Bitmap albumCover;
    public static boolean searchStatus = false;
    public static final Gson gson = new GsonBuilder().create();
    public static String playSourceTag = "";
    /**
     * Number of playlist items fetched so far; used as the offset of the next page in
     * loadMoreAudios and grown by each page received.
     */
    public static int audioCount;
    /**
     * Set when a PaySuccessEvent or PayFailEvent arrives and cleared by every pay callback.
     */
    public static boolean payReturned;
    public static boolean payStarted;
    /**
     * These dialogs are static so a later call can close one still on screen; preparePlayback
     * closes the last three before a playable track starts.
     */
    public static PayFailureDialog payFailureDialog;
    public static PayRequireDialog payRequireDialog = null;
    public static PurchaseChooseDialog purchaseChooseDialog = null;
    public static ZZOkCancelDialog okCancelDialog = null;
    /**
     * Limits the mobile-data hint toast in startMediaPlayback to once per startPlaylist call.
     */
    public static boolean netHintShown;
    /** Set by the settings switch for playback on mobile data (true when allowed). */
    public static boolean needOptimize;
    /**
     * The shared queue read and mutated by the static helpers and the service; it is final and
     * always cleared and refilled in place, so references to it stay valid across startPlaylist
     * and clearPlayQueue.
     */
    public static final List<AudioModel> playQueue = new ArrayList<>();

    /**
     * Ticks once a second while a track is loaded; releasePlayer and the error listener cancel and
     * null it.
     */
    public CountDownTimer progressTimer;
    /**
     * Report for the current track; reportPlayDuration sends it on track change, completion, a
     * pause longer than three minutes, or destroy.
     */
    public PlayReportAudio playReport;
    /**
     * Set from the last PlaylistPurchaseEvent and copied into PayTrackInfo by goToPay, together
     * with trackAlbumTag.
     */
    public String trackSource;
    public String trackAlbumTag;
    public MediaNotificationHelper playerHelper;
    public AudioModel currentAudio;
    /**
     * Caching proxy from ProxyCacheUtils; also passed to IjkPlayer by address and used to delete a
     * broken cache file in the error listener.
     */
    public HttpProxyCacheServer proxyServer;
    /**
     * Created in onCreate, so it posts to the service's main thread; used for event handling and
     * for deferred retries.
     */
    public Handler handler;
    /**
     * Records whether the last pick in findNextPlayableAudio was an automatic advance;
     * showRequireDialog passes it to PayRequireDialog.
     */
    public boolean reverseOrder;
    /**
     * Choice from the purchase chooser's goPay; onLoginResult branches on it, and it is passed on
     * to OrderDetailActivity and PayManager.
     */
    public boolean purchaseConfirmed;
    /**
     * Charge flag from the last PlaylistPurchaseEvent; decides whether showRequireDialog shows a
     * dialog and which login argument checkLoginAndPlay sends.
     */
    public boolean isCharged;
    /**
     * Playlist of the last purchase prompt; the pay methods read its id and pay type, and
     * getAudioAt reads its free count.
     */
    public AudioPlaylistModel currentPlaylist;
    /**
     * Keeps loadMoreAudios to one page request in flight; cleared when the page arrives.
     */
    public boolean isLoadingMore = false;
    public AudioFocusManager audioFocusManager;
    public PowerManager.WakeLock wakeLock = null;
    public PhoneCallListener phoneListener;
    public TelephonyManager telephonyManager;
    public int bufferPercent;
    /**
     * Set when a focus loss or a call paused a playing track, so onAudioPlay undoes only that
     * pause.
     */
    public boolean pausedByFocus;
    /**
     * Time of the last accepted start command, for the one-second debounce in onStartCommand.
     */
    public long lastCommandTime = -1L;
    public long lastPlayTime = -1L;
    /**
     * Last audio saved by saveAudioRecord; a downloaded track equal to it is not saved again.
     */
    public AudioModel lastSavedAudio = null;
    /**
     * Maps playlist id to whether the server reported that playlist offline for the current track;
     * cleared per track in playAudio and read by onPrepared.
     */
    public HashMap<Integer, Boolean> offlineStatusMap = new HashMap<>();
    /**
     * When the current report was opened; startPlayReport drops a report opened less than 100 ms
     * ago.
     */
    public long reportStartTime = 0L;
    /**
     * Remembers that a ring arrived while playback was active, so the end of the call can resume
     * it.
     */
    public boolean pausedByCall = false;

    /**
     * Replaces the queue with audios and rewrites the current AudioPlayerState; playlistCount
     * shrinks by the size difference, so a state holding 10 audios replaced by 7 with
     * playlistCount 30 gives 27. Does nothing without a current state, and any exception is
     * swallowed.
     */
    public static void updatePlayQueue(List<AudioModel> audios, int index, AudioPathModel pathModel) {
        try {
            AudioPlayerState current = AudioPlayerState.getCurrent();
            if (current == null) {
                return;
            }
            int removedCount;
            if (current.getAudios() != null) {
                removedCount = current.getAudios().size() - (audios != null ? audios.size() : 0);
            } else {
                removedCount = 0;
            }
            // A longer new list counts as zero removed, so playlistCount never grows here.
            if (removedCount < 0) {
                removedCount = 0;
            }
            playlistCount -= removedCount;
            if (playlistCount < 0) {
                playlistCount = 0;
            }
            playQueue.clear();
            playQueue.addAll(audios);
            currentIndex = index;
            if (pathModel != null) {
                audioPathModel = pathModel;
            }
            AudioModel audio = null;
            // index must be valid for audios; getDuration() is multiplied by 1000, so it is taken
            // as seconds and stored as milliseconds.
            if (audios != null && audios.size() > 0) {
                audio = audios.get(index);
            }
            long songDuration = audio != null ? (long) audio.getDuration() * 1000L : 0L;
            current.setAudios(playQueue);
            current.setIndex(currentIndex);
            current.setPlayListName(playListName);
            current.setPlaylistId(playlistId);
            // The saved position restarts at 0 for the new current item.
            current.setCurrentPlayPosition(0L);
            current.setSongDuration(songDuration);
            current.setSearchStatus(searchStatus);
            current.setPlaylistCount(playlistCount);
            AudioPlayerState.setCurrent(current);
            // Posts a Message with what 317 on EventBus for queue listeners.
            notifyQueueChanged();
        } catch (Exception ignore) {
        }
    }

    /**
     * True only while the service exists and a track is meant to be playing.
     */
    public static boolean isActiveAndRunning() {
        return audioActive && serviceRunning;
    }

    /**
     * Loads a new playlist into the static queue and the saved state without touching the player;
     * sound starts only when a command such as ACTION_PLAY or an index jump arrives. Also resets
     * the hint, paging and resume values that belong to one playlist.
     */
    public static void startPlaylist(List<AudioModel> audios, int index, String playListName, int playlistId, int playlistCount, boolean searchStatus, String playSource, AudioPathModel audioPathModel) {
        netHintShown = false;
        playlistExhausted = false;
        AudioPlayerService.playQueue.clear();
        // index points into the list as given: the shielded audios before it are filtered out below.
        int shieldedBefore = 0;
        // Example: audios [A, B, C, D] with B shielded and index 3 gives shieldedBefore 1, so
        // currentIndex becomes 2 and still points at D in [A, C, D].
        for (int i = 0; i < index && i < audios.size(); i++) {
            if (ShieldManager.sharedInstance().isAudioAlbumShielded(audios.get(i).getId())) {
                shieldedBefore++;
            }
        }
        List<AudioModel> filteredAudios = ShieldManager.sharedInstance().filterShieldedAudios(audios);
        playQueue.addAll(filteredAudios);
        currentIndex = index - shieldedBefore;
        AudioPlayerService.playListName = playListName;
        AudioPlayerService.playlistId = playlistId;
        AudioPlayerService.playlistCount = playlistCount;
        AudioPlayerService.searchStatus = searchStatus;
        resumePosition = 0;
        playSourceTag = playSource;
        // Starts at the filtered queue size and becomes the offset of the first page
        // loadMoreAudios fetches.
        audioCount = playQueue.size();
        AudioPlayerService.audioPathModel = audioPathModel;
        AudioModel currentAudio = null;
        // An index outside the filtered list leaves currentAudio null and the stored duration 0.
        if (filteredAudios != null && !filteredAudios.isEmpty() && filteredAudios.size() > currentIndex) {
            currentAudio = filteredAudios.get(currentIndex);
        }
        long songDuration = 0;
        if (currentAudio != null) {
            songDuration = (long) currentAudio.getDuration() * 1000L;
        }
        // A fresh state object replaces the old one, so the previous queue and position are
        // dropped.
        AudioPlayerState audioPlayerState = new AudioPlayerState();
        audioPlayerState.setAudios(playQueue);
        audioPlayerState.setIndex(currentIndex);
        audioPlayerState.setPlayListName(AudioPlayerService.playListName);
        audioPlayerState.setPlaylistId(AudioPlayerService.playlistId);
        audioPlayerState.setCurrentPlayPosition(0);
        audioPlayerState.setSongDuration(songDuration);
        audioPlayerState.setSearchStatus(AudioPlayerService.searchStatus);
        audioPlayerState.setPlaylistCount(AudioPlayerService.playlistCount);
        AudioPlayerState.setCurrent(audioPlayerState);
        notifyQueueChanged();
    }

    /**
     * Empties the queue and removes the saved state; currentIndex and the player are left as they
     * are.
     */
    public static void clearPlayQueue() {
        playQueue.clear();
        AudioPlayerState.setCurrent(null);
        //清空之后，暂时使用推荐数据，进行请求新的数据
        SdkInitManagerUtil.getInstance().requestRecommondAudio();
    }

    public static void setInterceptCallback(PlayInterceptCallback cb) {
        interceptCallback = cb;
    }

    public static int getCurrentIndex() {
        return currentIndex;
    }

    public static BasePlayer getVideoPlayer() {
        return videoPlayer;
    }

    /**
     * Starts the service without an action, which onStartCommand treats as a request to restore
     * the notification; exceptions from startService, such as background start restrictions, are
     * ignored.
     */
    public static void startAudioService(@NonNull Context context) {
        try {
            Intent intent = new Intent(context, AudioPlayerService.class);
            context.startService(intent);
        } catch (Exception ignore) {
        }
    }

    /**
     * Every command intent passes the one-second debounce in onStartCommand, so a second action
     * within a second of the last accepted one is dropped.
     */
    public static void sendServiceAction(@NonNull Context context, String action) {
        try {
            Intent intent = new Intent(context, AudioPlayerService.class);
            intent.setAction(action);
            context.startService(intent);
        } catch (Exception ignore) {
        }
    }

    /**
     * Picks the command from the static flags: running and active sends ACTION_PAUSE, running but
     * idle sends ACTION_STOP, and a service that is not running is just stopped.
     */
    public static void stopOrPauseService(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, AudioPlayerService.class);
            if (AudioPlayerService.isServiceRunning()) {
                if (AudioPlayerService.isAudioActive()) {
                    intent.setAction("ACTION_PAUSE");
                } else {
                    intent.setAction("ACTION_STOP");
                }
                context.startService(intent);
            } else {
                context.stopService(intent);
            }
        }
    }

    public static void stopAudioService(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, AudioPlayerService.class);
            context.stopService(intent);
        }
    }

    /**
     * Needs the service flags and a live player that reports playing.
     */
    public static boolean isPlayingNow() {
        return isActiveAndRunning()
                && videoPlayer != null
                && videoPlayer.isPlaying();
    }

    public static boolean isAudioActive() {
        return audioActive;
    }

    public static boolean isServiceRunning() {
        return serviceRunning;
    }

    public static int getQueueSize() {
        return playQueue == null ? 0 : playQueue.size();
    }

    /**
     * Returns null for an empty queue or an index at or beyond its size.
     */
    public static AudioModel getCurrentAudio() {
        if (playQueue == null || playQueue.size() == 0) {
            return null;
        } else {
            if (playQueue.size() > currentIndex) {
                return playQueue.get(currentIndex);
            } else {
                return null;
            }
        }
    }

    public static int getPlayMode() {
        return playMode;
    }

    /**
     * Updates the static mode at once and posts event code 10 with it; onEventBackgroundThread
     * then persists it through applyPlayMode, whereas a mode of 0 or less would make it cycle to
     * the next mode instead.
     */
    public static void setPlayMode(int mode) {
        playMode = mode;
        playStep = mode != 13 ? 1 : 0;
        EventBus.getDefault().post(new AudioChangeEvent2(10, mode));
    }

    public static void notifyQueueChanged() {
        Message message = Message.obtain();
        message.what = 317;
        EventBus.getDefault().post(message);
    }

    /**
     * Acts only when the given playlist is the loaded one: posts Message 318, queues ACTION_STOP
     * (subject to the debounce) and clears the queue and saved state.
     */
    public static void stopIfPlaylistMatches(Context context, int playlistId) {
        if (AudioPlayerService.playlistId == playlistId) {
            Message message = Message.obtain();
            message.what = 318;
            EventBus.getDefault().post(message);
            sendServiceAction(context, "ACTION_STOP");
            clearPlayQueue();
        }
    }

    /**
     * Writes the queue into the existing saved state; with no saved state nothing is stored.
     */
    public static void saveQueueToState() {
        ShieldManager.sharedInstance().filterShieldedAudios(playQueue);
        AudioPlayerState audioPlayerState = AudioPlayerState.getCurrent();
        if (audioPlayerState != null) {
            audioPlayerState.setAudios(playQueue);
            AudioPlayerState.setCurrent(audioPlayerState);
        }
    }

    public static void setAlbumCover(Bitmap album_cover) {
        albumCover = album_cover;
    }

    /**
     * Installs a new limiter and restarts its clock, so time played before this call is not
     * charged to it.
     */
    public static void setPlayReporter(TimeLimiter playReporter, int mode) {
        AudioPlayerService.playReporter = playReporter;
        AudioPlayerService.playReportMode = mode;
        lastMarkTime = System.currentTimeMillis();
    }

    public static long getPlayerPosition() {
        if (videoPlayer != null) {
            return videoPlayer.getCurrentPosition();
        }
        return 0;
    }

    public static AudioPathModel getAudioPathModel() {
        return audioPathModel;
    }

    public static void setPayStarted(boolean started) {
        payStarted = started;
    }

    public static boolean isPayStarted() {
        return payStarted;
    }

    public static boolean isPayReturned() {
        return payReturned;
    }

    public static void setPayWaiting(boolean flag) {
        payWaiting = flag;
    }

    public static boolean isPayWaiting() {
        return payWaiting;
    }

    public static void resetResumePosition() {
        AudioPlayerService.resumePosition = 0;
    }

    /**
     * SoundTool failures are ignored here and in the two methods below.
     */
    public static void stopPromptSound() {
        try {
            SoundTool.getInstance().stop();
        } catch (Exception e1) {

        }
    }

    public void releasePromptSound() {
        try {
            SoundTool.getInstance().releaseResource();
        } catch (Exception e) {

        }
    }

    /**
     * Maps prompt types 1 to 6 onto raw sound resources and plays the one chosen.
     */
    public static void playPromptSound(int type) {
        int rawId = 0;
        switch (type) {
            case 1:
                rawId = R.raw.purchase;
                break;
            case 2:
                rawId = R.raw.free_end;
                break;
            case 3:
                rawId = R.raw.ban_album;
                break;
            case 4:
                rawId = R.raw.buy_video;
                break;
            case 5:
                rawId = R.raw.pay_vip_video;
                break;
            case 6:
                rawId = R.raw.pay_vip_audio;
                break;

        }
        try {
            SoundTool.getInstance().play(rawId);
        } catch (Exception e) {

        }
    }

    /**
     * With the service running, event code 8 makes onEventBackgroundThread post
     * AdapterRefreshEvent 1 or 2 from the live player state; otherwise AdapterRefreshEvent 3 is
     * posted directly.
     */
    public static void notifyPlaybackStatus(Context context) {
        if (isServiceRunning()) {
            EventBus.getDefault().post(new AudioChangeEvent2(8, 0, 0, 0));
        } else {
            EventBus.getDefault().post(new AdapterRefreshEvent(3));
        }
    }

    @Override
    public void onCreate() {
        // Registers for EventBus before anything can post to this instance and marks the service
        // running; the handler is bound to the main thread here, which onEventBackgroundThread
        // relies on.
        super.onCreate();
        EventBus.getDefault().register(this);
        handler = new Handler();
        playerHelper = MediaNotificationHelper.getInstance();
        serviceRunning = true;
        // Restores the persisted play mode and derives playStep from it the same way applyPlayMode
        // does.
        playMode = AppPreferences.getInstance(this).getAudioPlayModeOption();
        playStep = playMode != 13 ? 1 : 0;
        // The partial wake lock is taken for the whole life of the service and released only in
        // onDestroy.
        acquireWakeLock();

        // Any Throwable while registering for call state is dropped, and the service then runs
        // without call handling.
        try {
            this.phoneListener = new PhoneCallListener();
            this.telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Throwable e) {
        }
    }

    public final boolean checkAudioActive() {
        return isAudioActive();
    }

    /**
     * Tears down in order: stop call listening, release the player (which stores the end position
     * into playReport), unregister from EventBus, clear flags, focus and wake lock, then send the
     * last play report.
     */
    @Override
    public void onDestroy() {
        try {
            if (telephonyManager == null)
                telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            phoneListener = null;
        } catch (Throwable e) {

        }
        releasePlayer();
        releasePromptSound();

        EventBus.getDefault().unregister(this);
        playerHelper.resetNotification();

        serviceRunning = false;

        if (audioFocusManager != null) {
            audioFocusManager.releaseAudioFocus();
        }
        releaseWakeLock();
        if (playReport != null) {
            // Fills in the end time when no pause or completion set it.
            if (playReport.getEnd_time() == 0) {
                playReport.setEnd_time(System.currentTimeMillis() / 1000);
            }
            reportPlayDuration();
        }
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Not bindable; clients reach the service only through start intents, EventBus and the static
     * members.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns START_STICKY on every path, including dropped commands, so the system restarts the
     * service after it is killed.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            String source = intent.getStringExtra("ACTION_FROM");
            // Debounce: a command within one second of the last accepted one is dropped. Example:
            // commands at 0 ms, 600 ms and 1100 ms run the first and third, since only accepted
            // commands update lastCommandTime.
            if ((System.currentTimeMillis() - lastCommandTime) < 1000) {
                return START_STICKY;
            }
            lastCommandTime = System.currentTimeMillis();
            if (action != null) {
                switch (action) {
                    /**
                     * 上一首
                     * */
                    case "ACTION_PREV":
                        EventBus.getDefault().post(new AdapterRefreshEvent(1));
                        skipToPrevious();
                        // Only a command sent from the bar resets audioPathModel on this path.
                        if ("ACTION_FROM_BAR".equals(source)) {
                            handleSourceAction(source);
                        }
                        break;

                    /**
                     * 下一首
                     * */
                    case "ACTION_NEXT":
                        EventBus.getDefault().post(new AdapterRefreshEvent(1));
                        playNextAudio(false);
                        if ("ACTION_FROM_BAR".equals(source)) {
                            handleSourceAction(source);
                        }
                        break;
                    /**
                     * 暂停
                     * */
                    case "ACTION_PAUSE":
                        if ("ACTION_FROM_BAR".equals(source)) {
                            handleSourceAction(source);
                        }
                        // Code 2 ends in handleSourceAction and pausePlayback on the main thread.
                        EventBus.getDefault().post(new AudioChangeEvent2(2, 0, 0, 0));
                        break;
                    /**
                     * 更新播放模式
                     * */
                    case "ACTION_UPDATE_MODE":
                        // Code 10 with mode 0 cycles to the next play mode.
                        EventBus.getDefault().post(new AudioChangeEvent2(10, 0, 0, 0));
                        break;
                    /**
                     * 继续播放
                     * */
                    case "ACTION_RESUME":
                        if ("ACTION_FROM_BAR".equals(source)) {
                            handleSourceAction(source);
                        }
                        // Code 6 ends in resumePlayback(false).
                        EventBus.getDefault().post(new AudioChangeEvent2(6, 0, 0, 0));
                        break;
                    case "ACTION_STOP":
                        // Code 7 releases the player and resets the notification; the service and
                        // queue stay.
                        EventBus.getDefault().post(new AudioChangeEvent2(7, 0, 0, 0));
                        break;
                    /**
                     * 退出播放
                     * */
                    case "ACTION_EXIT":
                        // When AppUtils.isActivityStackEmpty returns true for MainNewActivity,
                        // playback is torn down and the service stops; otherwise playback only
                        // pauses, the notification is marked as stopping, and it is removed
                        // outright when no track is loaded.
                        if (AppUtils.isActivityStackEmpty(AudioPlayerService.this, MainNewActivity.class)) {
                            pausePlayback();
                            releasePlayer();
                            stopSelf();
                        } else {
                            MediaNotificationHelper.getInstance().setStopping(true);
                            EventBus.getDefault().post(new AudioChangeEvent2(2, 0, 0, 0));
                            if (currentAudio == null) {
                                stopForeground(true);
                                MediaNotificationHelper.getInstance().resetNotification();
                            }
                        }
                        break;
                    case "ACTION_PLAY":
                        // Replays from currentIndex: skipToNext moves back one and
                        // findNextPlayableAudio moves forward one again.
                        skipToNext();
                        break;
                    default:
                        break;
                }
            } else {
                // An intent without an action comes from startAudioService.
                resumeOrRequestState();
            }
        }
        return START_STICKY;
    }

    public final void releasePlayer() {
        // Stores the player position into playReport before the player goes; focus is released
        // only when the player was still playing.
        audioActive = false;
        if (playReport != null && videoPlayer != null) {
            playReport.setEnd_position(videoPlayer.getCurrentPosition());
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (videoPlayer != null) {
            if (videoPlayer.isPlaying()) {
                videoPlayer.stop();
                if (audioFocusManager != null) {
                    audioFocusManager.releaseAudioFocus();
                }
            }
            videoPlayer.reset();
            videoPlayer.release();
            // Nulling the static field lets getVideoPlayer, the tick callback and the static
            // getters see that no track is loaded.
            videoPlayer = null;
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    public final void acquireWakeLock() {
        try {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");

                wakeLock.acquire();
            }
        } catch (Exception e) {
            //不处理
        }
    }

    /**
     * Checks isHeld so a lock never acquired, or already released, is not released again.
     */
    public final void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * For commands from the mini player, notification bar or lock screen, replaces the static path
     * model with an empty one, then attaches the path model to the running report; other sources
     * keep the existing model.
     */
    public final void handleSourceAction(String source) {
        try {
            if (!TextUtils.isEmpty(source)) {
                if ("ACTION_FROM_MINI".equals(source) || "ACTION_FROM_BAR".equals(source) || "ACTION_FROM_LOCK".equals(source)) {
                    audioPathModel = new AudioPathModel();

                }
            }
            if (playReport != null && audioPathModel != null) {
                playReport.setAudioPathModel(audioPathModel);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Skipped with no current activity; otherwise saves the queue state, posts a pause and shows a
     * network error toast.
     */
    public final void showPlayNetError() {
        if (AppManager.getInstance().currentActivity() == null) {
            return;
        }
        saveStateAndNotifyEnd();
        ToastUtils.showShort(R.string.play_net_error);
    }

    /**
     * Starts a chosen track: refreshes the notification, checks online status in the background
     * for unpaid tracks, then plays either the downloaded file or the stream; audio is
     * dereferenced on both branches below, so it must not be null.
     */
    public final void playAudio(final AudioModel audio) {
        lastPlayTime = System.currentTimeMillis();
        ///通知锁屏刷新
        playerHelper.updateNotification(this, audio, albumCover, audio == null || audio.isCanPlay(), getPlayMode());
        serviceRunning = true;
        audioActive = true;
        // A download whose file name differs from the last segment of the current resource URL is
        // treated as absent, and the track is streamed.
        AudioDownloadInfo downloadInfo = CacheHelper.getDownloadInfo(audio);
        //已下载，但是链接变了
        if (isResourceChanged(downloadInfo, audio)) {
            downloadInfo = null;
        }
        // Cleared per track so a flag from the previous track cannot stop onPrepared.
        offlineStatusMap.clear();
        // Tracks already paid for skip the server status check.
        if (audio != null && !audio.isHasPay()) {
            RetrofitAdapter.getInstance()
                    .create(AudioAPI.class)
                    .audio(audio.getId())
                    .enqueue(
                            new BaseApiListener<AudioModel>() {
                                @Override
                                public void onApiSuccess(AudioModel data) {
                                    // onPrepared reads this entry; when this response has not
                                    // arrived by then, there is no entry and playback starts.
                                    if (data.getPlaylists() != null) {
                                        offlineStatusMap.put(data.getPlaylistId(), data.getPlaylists().getStatus() == 2);
                                    }
                                    // Playlist status 2 shows the off_line_album toast, removes
                                    // favourites and downloads of that playlist and drops all its
                                    // items from the queue.
                                    if (data.getPlaylists() != null && data.getPlaylists().getStatus() == 2) {
                                        ToastUtils.show(AppContext.getApplication(), R.string.off_line_album, 0);
                                        FavoriteActionUtil.deleteFavoriteAudioByPlayListId(data.getPlaylists().getId());
                                        DeleteUtil.deleteAudiosByPlayListId(data.getPlaylists().getId());
                                        // Removes while walking: i steps back after each removal
                                        // so the next item is not skipped, and currentIndex drops
                                        // for each removal before it so it keeps the same item.
                                        // Example: [A, B, C, D] playing D at 3, removing B at 1
                                        // leaves currentIndex 2, still D.
                                        for (int i = 0; i < playQueue.size(); i++) {
                                            AudioModel audioModel = playQueue.get(i);
                                            if (data.getPlaylists().getId() == audioModel.getPlaylistId() || (audioModel.getPlaylists() != null && data.getPlaylists().getId() == audioModel.getPlaylists().getId())) {
                                                playQueue.remove(audioModel);
                                                if (i < currentIndex) {
                                                    currentIndex--;
                                                }
                                                // Each removal posts Message 316 with the removed
                                                // item and its former index.
                                                Message message = Message.obtain();
                                                message.what = 316;
                                                message.obj = audioModel;
                                                message.arg1 = i;
                                                EventBus.getDefault().post(message);
                                                i--;
                                            }
                                        }

                                        EventBus.getDefault().post(new ExitEvent());
                                        // currentIndex is clamped into the shrunken queue and
                                        // skipToNext plays from there; an emptied queue instead
                                        // pauses, posts Message 318 and clears everything.
                                        if (playQueue.size() > 0) {
                                            if (currentIndex > (playQueue.size() - 1)) {
                                                currentIndex = playQueue.size() - 1;
                                            }
                                            if (currentIndex < 0) {
                                                currentIndex = 0;
                                            }
                                            skipToNext();
                                        } else {
                                            EventBus.getDefault().post(new AudioChangeEvent2(2, 0, 0, 0));
                                            Message message = Message.obtain();
                                            message.what = 318;
                                            EventBus.getDefault().post(message);
                                            clearPlayQueue();
                                        }
                                    } else if (data.getStatus() == 2) {
                                        // Audio status 2 alone: the local file, download record
                                        // and favourite for this track are deleted and the track
                                        // leaves the queue.
                                        ToastUtils.show(AppContext.getApplication(), R.string.off_line_audio, 0);
                                        AudioDownloadInfo model = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForId(data.getId());
                                        if (model != null) {
                                            model.deleteFile();
                                            LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().delete(model);
                                        }
                                        LocalDatabaseHelper.getHelper().getFavoriteAudioDao().deleteById(data.getId());

                                        Message message = Message.obtain();
                                        message.what = 316;
                                        message.obj = audio;
                                        message.arg1 = currentIndex;
                                        EventBus.getDefault().post(message);
                                        // currentIndex is unchanged, so skipToNext now plays the
                                        // item that followed the removed one, wrapping to 0 when
                                        // it was last.
                                        playQueue.remove(audio);
                                        EventBus.getDefault().post(new DataChangedEvent());
                                        if (playQueue.size() > 0) {
                                            skipToNext();
                                        } else {
                                            EventBus.getDefault().post(new AudioChangeEvent2(2, 0, 0, 0));
                                            EventBus.getDefault().post(new ExitEvent());
                                            Message messageExit = Message.obtain();
                                            messageExit.what = 318;
                                            EventBus.getDefault().post(messageExit);
                                            clearPlayQueue();
                                        }
                                    }
                                }

                                @Override
                                public void onApiFailure(ApiErrorMessage errorMessage) {

                                }
                            }
                    );
        }

        // Streaming path: a new play report starts, then the stream goes through the caching proxy
        // when the cache preference is on, or to the player directly.
        if (downloadInfo == null) {
            String audioUrl = audio.getResource();
            String audioName = audio.getName();
            int audioId = audio.getId();
            startPlayReport(audio);
            boolean cacheControl = AppPreferences.getInstance(AppContext.getApplication()).isCacheControl();
            if (cacheControl) {
                playViaProxyCache(audio, downloadInfo, audioId, audioName, audioUrl);
            } else {
                preparePlayback(downloadInfo, audioId, audioName, audioUrl, false);
            }
        } else {
            // Downloaded path: history is saved before the local file is prepared; any exception
            // abandons the track without advancing.
            String localPath = downloadInfo.getAudio_local_path();
            String name = downloadInfo.getName();
            int id = downloadInfo.getId();
            startPlayReport(audio);
            try {
                saveAudioRecord(downloadInfo, audio, null);
                preparePlayback(downloadInfo, id, name, localPath, true);
            } catch (Exception ignore) {

            }
        }
    }

    /**
     * Closes and sends the previous report before opening one for audio, unless the previous one
     * was opened less than 100 ms ago; then it is replaced unsent. Example: two switches 50 ms
     * apart leave only the second track's report.
     */
    public final void startPlayReport(AudioModel audio) {
        if (playReport != null) {
            // skip reporting when called again within 100 ms
            if (System.currentTimeMillis() - reportStartTime > 100) {
                playReport.setEnd_time(System.currentTimeMillis() / 1000);
                reportPlayDuration();
            }
        }

        playReport = new PlayReportAudio();
        if (audioPathModel != null) {
            playReport.setAudioPathModel(audioPathModel);
        }
        playReport.setStart_time(System.currentTimeMillis() / 1000);
        playReport.setAudio_id(String.valueOf(audio.getId()));
        playReport.setAudio_name(String.valueOf(audio.getName()));
        String playlist_id = "";
        if (audio.getPlaylistId() > 0) {
            playlist_id = String.valueOf(audio.getPlaylistId());
        }
        // The playlist object's id wins over the plain playlistId field when both are positive.
        if (audio.getPlaylists() != null && audio.getPlaylists().getId() > 0) {
            playlist_id = String.valueOf(audio.getPlaylists().getId());
        }
        playReport.setPlaylist_id(playlist_id);
        reportStartTime = System.currentTimeMillis();
    }

    /**
     * Compares only the text after the last slash of both URLs, so a changed host or directory
     * with the same file name counts as unchanged. Example: .../a/x.mp3 against .../b/x.mp3 gives
     * false; an empty value on either side also gives false.
     */
    public final boolean isResourceChanged(AudioDownloadInfo audioDownloadInfo, AudioModel audio) {
        String downloadedResource = "";
        if (audioDownloadInfo != null) {
            downloadedResource = audioDownloadInfo.getResource();
        }
        String audioResource = "";
        if (audio != null) {
            audioResource = audio.getResource();
        }
        if (TextUtils.isEmpty(downloadedResource)) {
            return false;
        }
        if (TextUtils.isEmpty(audioResource)) {
            return false;
        }
        downloadedResource = downloadedResource.substring((downloadedResource.lastIndexOf("/") + 1));
        audioResource = audioResource.substring((audioResource.lastIndexOf("/") + 1));
        return !downloadedResource.equals(audioResource);

    }

    /**
     * Plays a stream through the local caching proxy and, once the whole file is cached, moves it
     * into the Musics directory and records it as a download, so a later play of this track finds
     * the local file.
     */
    public final void playViaProxyCache(final AudioModel audio, AudioDownloadInfo downloadInfo, int audioId, String audioName, String audioUrl) {
        // An empty URL goes straight on to the next track.
        if (TextUtils.isEmpty(audioUrl)) {
            playNextAudio(false);
            return;
        }
        try {
            String fileDirectory = StorageUtils.getFileDirectory(this, "video-cache");
            proxyServer = ProxyCacheUtils.getProxy(AppContext.getApplication(), fileDirectory);
            proxyServer.registerCacheListener(new CacheListener() {
                @Override
                public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
                    com.lorvevia.ergedd.util.Log.d("MEDIA_INFO_Buffer", "" + percentsAvailable);
                    bufferPercent = percentsAvailable;
                    EventBus.getDefault().post(new SecondaryProgressEvent(bufferPercent));
                    // Only a complete cache is kept; a path still ending in .download is an
                    // unfinished cache file and is left alone.
                    if (bufferPercent == 100) {
                        //检查本地已经缓存
                        if (cacheFile.getAbsolutePath().endsWith(".download")) {
                            return;
                        }
                        if (audio != null && audio.getResource() != null) {
                            // The file is adopted only when the cached URL equals this track's
                            // resource.
                            boolean canSave = audio.getResource().equals(url);
                            if (canSave) {
                                // localPath is where moveFile puts the file; if the move failed,
                                // the file does not exist and nothing is recorded.
                                String localPath = StorageUtils.getFileDirectory(AppContext.getApplication(), "Musics") + File.separator + cacheFile.getName();
                                FileUtil.moveFile(cacheFile.getAbsolutePath(), StorageUtils.getFileDirectory(AppContext.getApplication(), "Musics"));
                                File file = new File(localPath);
                                if (!file.exists()) {
                                    return;
                                }
                                AudioDownloadInfo oldDownloadInfo = CacheHelper.getDownloadInfo(audio);
                                //如果是新资源，需要删除老的资源

                                boolean resourceChanged = isResourceChanged(oldDownloadInfo, audio);
                                // An older download with a different file name is deleted before
                                // the new record points at the moved file.
                                if (resourceChanged) {
                                    try {
                                        FileUtil.deleteFile(oldDownloadInfo.getAudio_local_path());
                                    } catch (Exception ignore) {

                                    }

                                }
                                try {
                                    saveAudioRecord(oldDownloadInfo, audio, file.getAbsolutePath());
                                } catch (Exception ignore) {
                                }
                            }
                        }
                        StorageUtils.clearMediaCacheThread();
                    }

                }
            }, audioUrl);

            proxyServer.setErrorListener(new HttpProxyCacheServer.ErrorListener() {
                @Override
                public void onError(Throwable th) {
                }
            });
            // The player gets the proxy URL, so the proxy both serves and caches the bytes.
            preparePlayback(downloadInfo, audioId, audioName, proxyServer.getProxyUrl(audioUrl), false);

        } catch (Exception e) {
            // Advancing is posted to the handler, so it runs after this call has returned.
            handler.post(() -> playNextAudio(false));
        }
    }

    /**
     * Gate before playback: tears down the previous player and takes focus, then stops when the
     * limiter is exhausted, a source-2 download has no network, the track is not playable, or a
     * stream has no network; only when all pass does startMediaPlayback run.
     */
    public final void preparePlayback(final AudioDownloadInfo downloadInfo, final int audioId, final String audioName, final String path, boolean isLocalAudio) {
        // A null path means nothing to play, so the queue advances.
        if (null == path) {
            playNextAudio(false);
            return;
        }

        if (videoPlayer != null) {
            if (videoPlayer.isPlaying()) {
                videoPlayer.stop();
            }
            videoPlayer.reset();
            videoPlayer.release();
            videoPlayer = null;
        }
        if (audioFocusManager == null) {
            audioFocusManager = new AudioFocusManager(getApplicationContext());
        }
        audioFocusManager.requestAudioFocus(this);
        // Announces the new track with position 0 and the model's duration in milliseconds before
        // it is prepared.
        if (currentAudio != null) {
            EventBus.getDefault().post(new AudioChangeEvent(audioId, audioName, 0L, 1000L * (long) currentAudio.getDuration(), currentAudio, false));
            EventBus.getDefault().post(new AdapterRefreshEvent(2));
        }
        if (playReporter != null && (playReporter.isExhausted(this))) {
            playerHelper.resetNotification();
            if (interceptCallback != null) {
                interceptCallback.onPlayIntercepted();
                EventBus.getDefault().post(new AudioChangeEvent2(2, 0, 0, 0));
            } else {
                // No player page to reset the timer: back to no limit, so later plays are not blocked.
                AppPreferences.getInstance(this).setAudioPlayControlStrategy(21);
                setPlayReporter(new NoOpTimeLimiter(), 21);
            }
            return;
        }
        // Downloads saved with source 2 (download_type 2 in saveAudioRecord) need a connection
        // even though the file is local.
        if (!NetworkUtils.isConnected() && downloadInfo != null && downloadInfo.getSource() == 2) {
            handler.post(() -> showNoCopyrightToast());
            EventBus.getDefault().post(new AdapterRefreshEvent(2));
            return;
        }


        //首要条件，能不能播放
        if (currentAudio != null && !currentAudio.isCanPlay()) {
            // The track image is copied onto a playlist that has none, so the purchase prompt has
            // a cover; onEventMainThread for PlaylistPurchaseEvent handles the post.
            if (currentAudio.getPlaylists() != null && TextUtils.isEmpty(currentAudio.getPlaylists().getImage())) {
                currentAudio.getPlaylists().setImage(currentAudio.getImage());
            }
            EventBus.getDefault().post(new PlaylistPurchaseEvent(currentAudio.getPlaylists(), true, true, "vip.audio_dialog"));
            saveStateAndNotifyEnd();
            return;
        }

        // Payment dialogs left from an earlier blocked track are closed now that a playable one
        // starts.
        if (payRequireDialog != null && payRequireDialog.isShowing()) {
            payRequireDialog.dismiss();
            payRequireDialog = null;
        }

        if (purchaseChooseDialog != null && purchaseChooseDialog.isVisible()) {
            purchaseChooseDialog.dismiss();
            purchaseChooseDialog = null;
        }

        if (okCancelDialog != null && okCancelDialog.isShowing()) {
            okCancelDialog.dismiss();
            okCancelDialog = null;
        }

        //如果没有网络，报错; 但是本地已下载的资源允许播放
        if (Utility.isNetWorkOk(AppContext.getApplication()) || downloadInfo != null) {
            startMediaPlayback(downloadInfo, audioId, audioName, path, isLocalAudio);
        } else {
            // A stream without network stops here; downloaded tracks passed the check above.
            audioActive = false;
            showPlayNetError();
        }
    }

    /**
     * Uses a plain Toast while the app is in the background and ToastUtils otherwise.
     */
    private void showNoCopyrightToast() {
        if (ActivityLifecycleTracker.getInstance(AppContext.getApplication()).isInBackground()) {
            Toast.makeText(AudioPlayerService.this, R.string.no_copyright_need_net, Toast.LENGTH_LONG).show();
        } else {
            ToastUtils.showLong(R.string.no_copyright_need_net);
        }
    }

    /**
     * Builds a new player for path and wires its listeners; the player prepares asynchronously and
     * starts itself in onPrepared. The listeners read currentAudio when they fire, so they see the
     * service's track at that moment.
     */
    public final void startMediaPlayback(final AudioDownloadInfo downloadInfo, final int audioId, final String audioName, final String path, boolean isLocalAudio) {
        audioActive = true;
        EventBus.getDefault().post(new AdapterRefreshEvent(1));
        //只有第一次播放，非localAudio时，才进行提示
        if (!isLocalAudio && !netHintShown) {
            //播放提示，仅提示一次
            try {
                // The hint needs a current activity other than the lock screen, a foreground app
                // and mobile data without Wi-Fi; the flag is set only when it is shown.
                if (AppManager.getInstance().currentActivity() != null && !(AppManager.getInstance().currentActivity() instanceof LockActivity)) {
                    if (com.blankj.utilcode.util.AppUtils.isAppForeground() && Utility.isCellOk(AppContext.getApplication()) && !Utility.isWifiOk(AppContext.getApplication())) {
                        ToastUtils.showShort(R.string.play_video_by_net_hint);
                        netHintShown = true;
                    }
                }
            } catch (Exception ignore) {
            }
        }
        //如果是非离线播放，则保存播放记录
        if (downloadInfo == null) {
            // Streams save history here; downloads were saved in playAudio.
            saveAudioRecord(downloadInfo, currentAudio, null);
        }

        videoPlayer = createVideoPlayer();
        try {
            Map<String, String> headerMap = new HashMap<>();
            if (!TextUtils.isEmpty("http://www.kids-player.example")) {
                headerMap.put("Referer", "http://www.kids-player.example");
            }

            videoPlayer.setDataSource(this.getApplicationContext(), Uri.parse(path), headerMap);
            // A 10,000,000 ms countdown at 1000 ms gives about 10,000 ticks, close to 2.8 hours of
            // progress updates; it starts in onPrepared and is cancelled on release or error.
            progressTimer = new CountDownTimer(10000000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Ticks post nothing while paused.
                    if (getVideoPlayer() == null || !getVideoPlayer().isPlaying()) {
                        return;
                    }
                    long current = getVideoPlayer().getCurrentPosition();
                    // The model's seconds times 1000 win, so 185 gives 185000 ms; the player's own
                    // duration is used when the model has none.
                    long duration = (currentAudio != null && currentAudio.getDuration() > 0) ? (long) currentAudio.getDuration() * 1000L : getVideoPlayer().getDuration();
                    EventBus.getDefault().post(new AudioChangeEvent(audioId, audioName, current, duration, currentAudio, true));

                    if (playReport != null) {
                        playReport.setDuration(duration);
                        playReport.setEnd_position(current);
                    }
                }

                @Override
                public void onFinish() {
                }
            };
            videoPlayer.setCompletionListener(new BasePlayer.CompletionListener() {
                @Override
                public void onCompletion() {
                    // The report is closed with the full duration as end position, sent and
                    // dropped, so startPlayReport for the next track does not send it again; the
                    // advance then uses playNextAudio(true) and the play-mode step.
                    if (playReport != null) {
                        playReport.setEnd_time(System.currentTimeMillis() / 1000);
                        playReport.setEnd_position(getVideoPlayer().getDuration());
                        reportPlayDuration();
                        playReport = null;
                    }

                    if (!currentAudio.isAd() && !ADUtil.isVip() && !currentAudio.isHasPay()) {
                        playNextAudio(true);
                    } else {
                        playNextAudio(true);
                    }
                }
            });
            videoPlayer.setPreparedListener(new BasePlayer.PreparedListener() {
                @Override
                public void onPrepared() {
                    com.lorvevia.ergedd.util.Log.d("MEDIA_INFO_Buffer", "onPrepared" + currentAudio.getId() + currentAudio.getName());
                    AttributionSdk.getAttributionManger().trackOnce("play_callback");
                    // 记录播放次数
                    long localAudioPlayCount = AppPreferences.getInstance(getApplicationContext()).getLocalAudioPlayCount();
                    AppPreferences.getInstance(getApplicationContext()).setLocalAudioPlayCount(localAudioPlayCount + 1);
                    // A saved position applies only if the saved state's current item is this
                    // track; missing state, track or index clears resumePosition and returns
                    // before start(), leaving the track prepared but not playing.
                    if (resumePosition > 0) {
                        AudioPlayerState current = AudioPlayerState.getCurrent();
                        if (current == null) {
                            resumePosition = 0;
                            return;
                        }
                        if (currentAudio == null) {
                            resumePosition = 0;
                            return;
                        }
                        if (current.getAudios() == null || current.getIndex() >= current.getAudios().size()) {
                            resumePosition = 0;
                            return;
                        }
                        AudioModel mediaItem = current.getAudios().get(current.getIndex());
                        // When the ids differ, resumePosition stays set for a later prepare and
                        // this track starts from 0.
                        if (mediaItem.getId() == currentAudio.getId()) {
                            getVideoPlayer().seekTo((int) resumePosition);
                            //跳转后重置
                            resumePosition = 0;
                        }
                    }
                    if (progressTimer != null) {
                        progressTimer.start();
                    }
                    if (getVideoPlayer() != null) {
                        // The player's duration is posted only when the model has none, since the
                        // earlier announcement already carried the model's value.
                        long videoDuration = currentAudio != null && currentAudio.getDuration() > 0 ? (long) currentAudio.getDuration() * 1000L : getVideoPlayer().getDuration();
                        if (videoDuration > 0 && currentAudio.getDuration() == 0) {
                            EventBus.getDefault().post(new AudioChangeEvent(audioId, audioName, 0L, videoDuration, currentAudio, true));
                        }

                        if (playReport != null) {
                            playReport.setDuration(videoDuration);
                        }
                    }
                    // A track whose playlist was reported offline stays prepared but is not
                    // started.
                    if (currentAudio != null && Boolean.TRUE.equals(offlineStatusMap.get(currentAudio.getPlaylistId()))) {
                        return;
                    }
                    if (getVideoPlayer() != null) {
                        getVideoPlayer().start();
                    }
                }
            });

            videoPlayer.setInfoListener(new BasePlayer.InfoListener() {
                @Override
                public boolean onInfo(int what, int extra) {
                    com.lorvevia.ergedd.util.Log.d("MEDIA_INFO_Buffer", "what->" + what);
                    if (what == 701) {
                        //播放开始阻塞
                        com.lorvevia.ergedd.util.Log.d("MEDIA_INFO_Buffer", "buffer_start" + what);
                    } else if (what == 702) {
                        //播放结束阻塞
                        com.lorvevia.ergedd.util.Log.d("MEDIA_INFO_Buffer", "buffer_end" + what);
                    }
                    // Returning false leaves info events unconsumed.
                    return false;
                }
            });
            videoPlayer.setErrorListener(new BasePlayer.ErrorListener() {
                @Override
                public boolean onError(int what, int extra, String msg) {
                    // On error the timer stops, the player is reset and the proxy cache file for
                    // the resource, with its .download partial, is deleted so the next attempt
                    // fetches again; returning true marks the error handled.
                    if (progressTimer != null) {
                        progressTimer.cancel();
                        progressTimer = null;
                    }
                    if (getVideoPlayer() != null) {
                        getVideoPlayer().reset();
                    }
                    if (proxyServer != null && currentAudio != null) {
                        try {
                            //播放失败，删除缓存文件
                            File cacheFile = proxyServer.getCacheFile(currentAudio.getResource());
                            File fileWithExtension = new File(cacheFile.getAbsoluteFile() + ".download");
                            fileWithExtension.delete();
                            cacheFile.delete();
                        } catch (Exception e1) {

                        }
                    }
                    //当前播放源地址有错误时，播放下一首
                    playNextAudio(false);
                    return true;
                }
            });
            // Returns at once; onPrepared or onError continues the flow.
            videoPlayer.prepareAsync();
        } catch (IOException e) {
            // A setDataSource failure moves to the next track from the handler.
            handler.post(() -> playNextAudio(false));
        }
    }

    /**
     * AdaptivePlayerStrategy picks the implementation; IjkPlayer gets the proxy address when a
     * proxy exists, and any other choice falls back to SystemMediaPlayer.
     */
    public final BasePlayer createVideoPlayer() {
        AdaptivePlayerStrategy playerStrategy = new AdaptivePlayerStrategy();
        VideoPlayerStrategy.Player playerType = playerStrategy.getPlayerType(false);
        BasePlayer ijkPlayer = null;
        switch (playerType) {
            case IJK:
                ijkPlayer = IjkPlayer.create((proxyServer != null ? proxyServer.getProxyAddress() : null));
                break;
            case ORIGINAL:
                ijkPlayer = new SystemMediaPlayer();
                break;
            default:
                ijkPlayer = new SystemMediaPlayer();
                break;
        }
        com.lorvevia.ergedd.util.Log.e("VideoViewProxy", "current video player: " + ijkPlayer.getPlayerName());
        return ijkPlayer;
    }

    /**
     * flag true suppresses AdapterRefreshEvent 4, as seeking does; an empty queue or negative
     * index skips the playback part.
     */
    public final void resumePlayback(boolean flag) {
        if (!playQueue.isEmpty() && currentIndex >= 0) {
            // A paused player is restarted; with no player, or one that reports playing,
            // skipToNext rebuilds playback at currentIndex.
            if (videoPlayer != null && !videoPlayer.isPlaying()) {
                videoPlayer.start();
                audioActive = true;
                if (!flag) {
                    EventBus.getDefault().post(new AdapterRefreshEvent(4));
                }
                if (audioFocusManager != null) {
                    audioFocusManager.requestAudioFocus(this);
                }

            } else {
                skipToNext();
            }
        }
        // A report whose end time is more than three minutes old is sent and a fresh one started.
        // Example: end time 1000 s and now 1200 s gives 200 s, past the 180 s limit.
        if (playReport != null && (System.currentTimeMillis() - playReport.getEnd_time() * 1000) > 3 * 60 * 1000 && playReport.getEnd_time() > 0) {
            reportPlayDuration();
            playReport = new PlayReportAudio();
            if (audioPathModel != null) {
                playReport.setAudioPathModel(audioPathModel);
            }
        }
        if (currentAudio != null) {
            MediaNotificationHelper.getInstance().updateNotification(this, currentAudio, albumCover, currentAudio == null || currentAudio.isCanPlay(), getPlayMode());
        }
    }

    /**
     * Plays the first playable item at or after currentIndex: the index moves back one and
     * findNextPlayableAudio steps forward one. The limiter is charged with the time since the last
     * mark, or 0 in report mode 22.
     */
    public final void skipToNext() {
        releasePlayer();
        if (playReporter != null) {
            playReporter.consume(this, playReportMode == 22 ? 0 : (System.currentTimeMillis() - lastMarkTime));
        }
        lastMarkTime = System.currentTimeMillis();
        --currentIndex;
        currentAudio = findNextPlayableAudio(false);
        if (currentAudio != null) {
            playAudio(currentAudio);
        }
    }

    public void pausePlayback() {
        audioActive = false;
        // Position and duration go into the saved state only for a loaded playlist, that is
        // playlistId above 0.
        if (!playQueue.isEmpty() && videoPlayer != null && playlistId > 0) {
            long currentPosition = 0, duration = 0;
            try {
                currentPosition = videoPlayer.getCurrentPosition();
                duration = videoPlayer.getDuration();
            } catch (Exception ignore) {

            }

            AudioPlayerState current = AudioPlayerState.getCurrent();
            if (current != null) {
                current.setCurrentPlayPosition(currentPosition);
                current.setSongDuration(duration);
                AudioPlayerState.setCurrent(current);
            }

        }
        if (videoPlayer != null) {
            //暂停播放
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
                EventBus.getDefault().post(new AdapterRefreshEvent(2));
                if (audioFocusManager != null) {
                    audioFocusManager.releaseAudioFocus();
                }

            } else {
                releasePlayer();
            }
        }
        // Runs only when the player survived above; after a release the report keeps what
        // releasePlayer stored.
        if (playReport != null && videoPlayer != null) {
            playReport.setEnd_time(System.currentTimeMillis() / 1000);
            playReport.setEnd_position(videoPlayer.getCurrentPosition());
            playReport.setDuration(videoPlayer.getDuration());
        }
        //更新通知栏布局
        if (currentAudio != null) {
            MediaNotificationHelper.getInstance().updateNotification(this, currentAudio, albumCover, false, getPlayMode());
        }
        EventBus.getDefault().post(new AudioPausedEvent());
    }

    /**
     * Moves back two and lets findNextPlayableAudio step forward one, landing on the previous
     * item; from index 0 in a queue of 5 it wraps to 4. The limiter is not charged here.
     */
    public final void skipToPrevious() {
        releasePlayer();
        serviceRunning = true;
        --currentIndex;
        --currentIndex;
        currentAudio = findNextPlayableAudio(false);
        if (currentAudio != null) {
            playAudio(currentAudio);
        }
    }

    /**
     * Targets index by setting currentIndex one short; if that item has no source the search
     * continues forward with wrap-around, and a null result shows play_error.
     */
    public final void playAtIndex(int index) {
        releasePlayer();
        currentIndex = index - 1;
        currentAudio = findNextPlayableAudio(false);
        if (playReporter != null) {
            playReporter.consume(this, playReportMode == 22 ? 0 : (System.currentTimeMillis() - lastMarkTime));
        }
        lastMarkTime = System.currentTimeMillis();
        if (currentAudio != null) {
            playAudio(currentAudio);
        } else {
            ToastUtils.showShort(R.string.play_error);
        }
    }

    /**
     * play is true for the automatic advance after completion, which uses playStep; false for user
     * skips and error recovery, which always step by one.
     */
    public final void playNextAudio(boolean play) {
        releasePlayer();
        if (playReporter != null) {
            if (playReportMode == 22 && !play) {
                playReporter.consume(this, 0);
            } else {
                playReporter.consume(this, (System.currentTimeMillis() - lastMarkTime));
            }
        }
        lastMarkTime = System.currentTimeMillis();
        // Prefetches the next page when fewer than five items remain from currentIndex on.
        // Example: 20 items at index 16 gives 4, so loading starts.
        if (playQueue.size() - currentIndex < 5) {
            loadMoreAudios();
        }
        // 随机模式
        currentIndex = playMode == 14 ? (int) (Math.random() * playQueue.size()) : currentIndex;

        currentAudio = findNextPlayableAudio(play);
        // The chosen index goes into the saved state so a restore returns here.
        AudioPlayerState current = AudioPlayerState.getCurrent();
        if (current != null) {
            current.setIndex(currentIndex);
        }
        if (currentAudio == null) {
            ToastUtils.showShort(R.string.play_error);
        } else {
            playAudio(currentAudio);
        }
    }

    /**
     * Fetches the next page of 20 at offset audioCount for a loaded playlist.
     */
    public final void loadMoreAudios() {
        if (playlistId > 0 && !playlistExhausted && !isLoadingMore) {
            isLoadingMore = true;
            PlayerListHelper.getInstance().loadAudioDatas(audioCount, 20, playlistId, this::onAudioListLoaded);
        }
    }

    /**
     * Example: audioCount 40 and a page of 12 gives audioCount 52 and marks the playlist
     * exhausted, because a short page is taken as the last.
     */
    private void onAudioListLoaded(List audioPlaylistModelList) {
        isLoadingMore = false;
        if (audioPlaylistModelList == null || audioPlaylistModelList.isEmpty()) {
            //没有更多数据
            playlistExhausted = true;
            return;
        }
        audioCount += audioPlaylistModelList.size();
        if (audioPlaylistModelList.size() < 20) {
            playlistExhausted = true;
        }

        // Items already in the queue by AudioModel.equals are not added twice.
        for (Object target : audioPlaylistModelList) {
            AudioModel audioModel = (AudioModel) target;
            if (!playQueue.contains(audioModel)) {
                playQueue.add(audioModel);
            }
        }
        AudioPlayerState audioPlayerState = AudioPlayerState.getCurrent();
        if (audioPlayerState == null) {
            return;
        }
        audioPlayerState.setAudios(playQueue);
        AudioPlayerState.setCurrent(audioPlayerState);
        EventBus.getDefault().post(new PlayListUpdateEvent());
    }

    /**
     * Steps currentIndex forward (playStep for automatic advance, else 1) with wrap-around, trying
     * at most queue-size positions, and returns the first item with a stream URL or a download
     * with a local path; returns null when none has one, leaving currentIndex on the last position
     * tried.
     */
    public final AudioModel findNextPlayableAudio(boolean play) {
        if (playQueue == null || playQueue.size() == 0) {
            return null;
        }
        reverseOrder = play;
        for (int i = 0, max = playQueue.size(); i < max; i++) {
            currentIndex += play ? playStep : 1;
            // Adding the size before the modulo keeps negative indexes in range. Example: size 5
            // and index -1 gives 4.
            currentIndex = (currentIndex + playQueue.size()) % playQueue.size();
            // getAudioAt can return an item whose isCanPlay is false; preparePlayback catches that
            // case and raises the purchase prompt.
            AudioModel audioModel = getAudioAt(currentIndex, play);
            if (audioModel == null) {
                continue;
            }
            AudioDownloadInfo downloadInfo = CacheHelper.getDownloadInfo(audioModel);
            if (downloadInfo == null) {
                if (!TextUtils.isEmpty(audioModel.getResource())) {
                    return audioModel;
                }
            } else {
                if (!TextUtils.isEmpty(downloadInfo.getAudio_local_path())) {
                    return audioModel;
                }
            }
        }
        return null;
    }

    /**
     * Returns null only for an index outside the queue.
     */
    public final AudioModel getAudioAt(int index, boolean play) {
        if (playQueue == null || playQueue.size() <= index || index < 0) {
            return null;
        }
        AudioModel audioModel = playQueue.get(index);
        if (audioModel != null && audioModel.isCanPlay()) {
            return audioModel;
        }
        // For an automatic advance outside random mode, a non-playable item in a playlist with
        // free items sends playback back to index 0.
        if (play && playMode != 14) {
            if (currentPlaylist != null && currentPlaylist.getFree() > 0) {
                currentIndex = 0;
                index = 0;
            }
        }
        return playQueue.get(index);
    }

    /**
     * Writes a play-history entry: the download record for the track and the playlist's last
     * played audio. Ads are never recorded.
     */
    public final void saveAudioRecord(AudioDownloadInfo downloadInfo, AudioModel audioModel, String localPath) {


        if (audioModel != null && audioModel.isAd()) {
            return;
        }


        if (downloadInfo != null) {

            // An existing download is not saved again when it is the same audio as the last save.
            if (lastSavedAudio != null && lastSavedAudio.equals(audioModel)) {
                return;
            }
            downloadInfo.setIs_auto(true);
            downloadInfo.setUpdateTime(System.currentTimeMillis());
            if (audioModel != null && audioModel.getDuration() > 0) {
                downloadInfo.setDuration(audioModel.getDuration());
            }
        } else {
            // A new record is finished only when a local path is given, as from the proxy-cache
            // path; source 2 follows download_type 2, which preparePlayback later treats as
            // needing network.
            downloadInfo = AudioDownloadInfo.createAudioDownloadInfo(audioModel);
            downloadInfo.setIs_finished((!TextUtils.isEmpty(localPath) ? true : false));
            downloadInfo.setIs_auto(true);
            if (audioModel.getDownload_type() == 2) {
                downloadInfo.setSource(2);
            } else {
                downloadInfo.setSource(1);
            }
            downloadInfo.setUpdateTime(System.currentTimeMillis());

        }
        if (!TextUtils.isEmpty(localPath)) {
            downloadInfo.setAudio_local_path(localPath);
        }
        // Database errors are swallowed; the history refresh below is posted either way.
        try {
            lastSavedAudio = audioModel;
            // The playlist id comes from the playlist object first, then the model's own field,
            // and is written back into the model.
            int playlistId = audioModel.getPlaylists() != null ? audioModel.getPlaylists().getId() : 0;
            if (playlistId == 0) {
                playlistId = audioModel.getPlaylistId();
            }
            audioModel.setPlaylistId(playlistId);
            downloadInfo.setPlayListId(playlistId);
            LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().createOrUpdate(downloadInfo);
            AudioPlaylistModel audioPlaylistModel = audioModel.getPlaylists();
            // Without a playlist object on the model, the stored history entry for that id is
            // loaded; if none exists, a bare entry with only the id is written.
            if (playlistId != 0 && audioPlaylistModel == null) {
                audioPlaylistModel = LocalDatabaseHelper.getHelper().getAudioHistoryDAO().queryForId(playlistId);
            }
            if (audioPlaylistModel != null) {
                audioPlaylistModel.setUpdateTime(System.currentTimeMillis());
                // last_audio holds the whole model as Gson JSON.
                audioPlaylistModel.setLast_audio(gson.toJson(audioModel));
                LocalDatabaseHelper.getHelper().getAudioHistoryDAO().createOrUpdate(audioPlaylistModel);
            } else {
                AudioPlaylistModel audioUpdatePlayListModel = new AudioPlaylistModel();
                audioUpdatePlayListModel.setId(playlistId);
                audioUpdatePlayListModel.setUpdateTime(System.currentTimeMillis());
                audioUpdatePlayListModel.setLast_audio(gson.toJson(audioModel));
                LocalDatabaseHelper.getHelper().getAudioHistoryDAO().createOrUpdate(audioUpdatePlayListModel);
            }
        } catch (Exception e) {
        }
        //通知历史记录更新
        EventBus.getDefault().post(new HistoryRefreshEvent());
    }

    /**
     * Handles an action-less start: nothing happens while the notification is in the foreground;
     * with a known track the notification shows it paused; otherwise the saved state is read on an
     * io thread and applied on the main thread.
     */
    public void resumeOrRequestState() {
        if (MediaNotificationHelper.getInstance().isForeground()) {
            // 已经显示通知，避免触发通知刷新
            return;
        }
        if (currentAudio != null) {
            MediaNotificationHelper.getInstance().updateNotification(AudioPlayerService.this, currentAudio, null, false, getPlayMode());
        } else {
            Observable
                    .<AudioPlayerState>create(emitter -> {
                        emitter.onNext(AudioPlayerState.getCurrentByAsync());
                        emitter.onComplete();
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(throwable -> onRestoreError(throwable))
                    .doOnNext(state -> restorePlayerState(state))
                    .subscribe(state -> { }, throwable -> { });
        }
    }

    /**
     * Only a NullPointerException during loading shows an empty notification; other errors leave
     * it as it is.
     */
    private void onRestoreError(Throwable throwable) throws Exception {
        if (throwable instanceof NullPointerException) {
            MediaNotificationHelper.getInstance().updateNotification(AudioPlayerService.this, null, null, false, getPlayMode());
        }
    }

    /**
     * An unusable state shows an empty notification. A valid one sets index and track, copies the
     * in-memory current state into the static fields through loadStateFromCurrent, and posts event
     * code 2, whose pausePlayback shows the notification as paused.
     */
    private void restorePlayerState(AudioPlayerState state) throws Exception {
        if (state == null
                || state.getAudios() == null
                || state.getIndex() >= state.getAudios().size()
                || state.getIndex() < 0) {
            MediaNotificationHelper.getInstance().updateNotification(AudioPlayerService.this, null, null, false, getPlayMode());
        } else {
            currentIndex = state.getIndex();
            currentAudio = state.getAudios().get(currentIndex);
            loadStateFromCurrent();
            EventBus.getDefault().post(new AudioChangeEvent2(2, currentIndex, 0, 0));
        }
    }

    /**
     * Reads AudioPlayerState.getCurrent(), and also restores resumePosition, which the next
     * onPrepared seeks to when the track matches.
     */
    public void loadStateFromCurrent() {
        AudioPlayerState audioPlayerState = AudioPlayerState.getCurrent();
        if (audioPlayerState == null) {
            return;
        }
        playQueue.clear();
        playQueue.addAll(audioPlayerState.getAudios());
        currentIndex = audioPlayerState.getIndex();
        playListName = audioPlayerState.getPlayListName();
        playlistId = audioPlayerState.getPlaylistId();
        resumePosition = audioPlayerState.getCurrentPlayPosition();
        searchStatus = audioPlayerState.isSearchStatus();
    }

    /**
     * EventBus delivers this on a background thread; every command is re-posted to the main-thread
     * handler before touching the player. Codes: 1 replay from current, 2 pause, 3 previous, 4
     * next, 5 play index third, 6 resume, 7 release, 8 report playing state, 9 cover, 10 play
     * mode, 11 stop.
     */
    public void onEventBackgroundThread(final AudioChangeEvent2 data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    switch (data.first) {
                        case 1:
                            skipToNext();
                            break;
                        case 2:
                            // The source is applied before pausing, so the running report carries
                            // it.
                            handleSourceAction(data.text);
                            pausePlayback();
                            break;
                        case 3:
                            skipToPrevious();
                            // Here the source is applied after the switch, so it lands on the new
                            // track's report.
                            handleSourceAction(data.text);
                            break;
                        case 4:
                            EventBus.getDefault().post(new AdapterRefreshEvent(1));
                            playNextAudio(false);
                            handleSourceAction(data.text);
                            break;

                        case 5:
                            //play pos
                            playAtIndex(data.third);
                            break;
                        case 6:
                            //播放状态
                            handleSourceAction(data.text);
                            resumePlayback(false);
                            break;
                        case 7:
                            // Releases the player but leaves the service and queue in place.
                            releasePlayer();
                            playerHelper.resetNotification();
                            break;
                        case 8:
                            if (getVideoPlayer() == null) {
                                EventBus.getDefault().post(new AdapterRefreshEvent(2));
                            } else {
                                if (getVideoPlayer().isPlaying()) {
                                    EventBus.getDefault().post(new AdapterRefreshEvent(1));
                                } else {
                                    EventBus.getDefault().post(new AdapterRefreshEvent(2));
                                }
                            }
                            break;

                        case 9:
                            // cover
                            albumCover = data.bitmap;
                            //更新通知栏布局
                            if (currentAudio != null) {
                                playerHelper.updateNotification(AudioPlayerService.this, currentAudio, albumCover, currentAudio == null || currentAudio.isCanPlay(), getPlayMode());
                            }
                            break;

                        case 10:
                            // A positive second value sets that mode directly.
                            int mode = data.second;
                            // 未指定模式时按 12 -> 13 -> 14 -> 12 轮换
                            if (mode <= 0) {
                                if (getPlayMode() == 12) {
                                    mode = 13;
                                } else if (getPlayMode() == 13) {
                                    mode = 14;
                                } else {
                                    mode = 12;
                                }
                            }
                            applyPlayMode(mode);
                            break;
                        case 11:
                            // Releases the player and stops the service; onDestroy finishes the
                            // cleanup.
                            releasePlayer();
                            stopSelf();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Persists the mode so onCreate restores it, and refreshes the notification with whether the
     * player is playing right now.
     */
    public void applyPlayMode(int mode) {
        playMode = mode;
        playStep = mode != 13 ? 1 : 0;
        AppPreferences.getInstance(getApplicationContext()).setAudioPlayModeOption(playMode);
        //收听页面做更新处理
        EventBus.getDefault().post(new PlayModeChangedEvent());
        boolean playing = false;
        try {
            if (videoPlayer != null && videoPlayer.isPlaying()) {
                playing = true;
            }
        } catch (Exception ignore) {

        }
        if (currentAudio != null) {
            MediaNotificationHelper.getInstance().updateNotification(AudioPlayerService.this, currentAudio, albumCover, playing, getPlayMode());
        }
    }

    /**
     * Acts only with a foreground app and a current activity that is not the lock screen; stores
     * the playlist and tracking data the pay methods read, closes old dialogs, then opens the
     * purchase chooser for PAY and PAY_VIPF or the VIP prompt for VIP.
     */
    public void onEventMainThread(final PlaylistPurchaseEvent event) {
        if (AppManager.getInstance().currentActivity() != null && !(AppManager.getInstance().currentActivity() instanceof LockActivity)) {
            if (!com.blankj.utilcode.util.AppUtils.isAppForeground() || event == null || event.getPlaylist() == null) {
                return;
            }
            currentPlaylist = event.getPlaylist();
            isCharged = event.isCharged();
            trackSource = event.getSource();
            if (currentPlaylist != null) {
                trackAlbumTag = "album_" + currentPlaylist.getId() + "_" + TrackState.INSTANCE.truncate(currentPlaylist.getName());
            } else {
                trackAlbumTag = "";
            }
            Activity context = AppManager.getInstance().currentActivity();
            if (context == null) {
                return;
            }

            if (payRequireDialog != null && payRequireDialog.isShowing()) {
                payRequireDialog.dismiss();
                payRequireDialog = null;
            }
            if (purchaseChooseDialog != null && purchaseChooseDialog.isVisible()) {
                purchaseChooseDialog.dismiss();
                purchaseChooseDialog = null;
            }
            PayType payType = event.getPlaylist().getPayType();
            switch (payType) {
                case PAY:
                case PAY_VIPF: {
                    showPurchaseDialog(true);
                }
                break;
                case VIP: {
                    //需要开通VIP
                    showRequireDialog(context);
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds PurchaseChooseDialog to the current activity, which must be a FragmentActivity; running
     * pending transactions at once makes isAdded true, so a second call does not add another.
     */
    public final void showPurchaseDialog(final boolean autoPlay) {
        final Context context = AppManager.getInstance().currentActivity();
        if (AppManager.getInstance().currentActivity() == null || AppManager.getInstance().currentActivity() instanceof LockActivity) {
            return;
        }
        if (!com.blankj.utilcode.util.AppUtils.isAppForeground()) {
            return;
        }

        if (purchaseChooseDialog == null || !purchaseChooseDialog.isAdded()) {
            purchaseChooseDialog = new PurchaseChooseDialog();
            purchaseChooseDialog.setiCallback(new PurchaseChooseDialog.ICallback() {
                @Override
                public void show() {

                }

                @Override
                public void close() {

                }

                @Override
                public void openVIP() {
                    // Opening VIP from the chooser runs the VIP flow with autoPlay false.
                    startVipPayFlow(false, true, context);
                }

                @Override
                public void goPay(boolean flag) {
                    purchaseConfirmed = flag;
                    startPayment(PayType.PAY, autoPlay, true, context);
                }

            });
            Bundle args = new Bundle();
            // The chooser gets currentPlaylist as its ALBUM argument.
            args.putSerializable(PurchaseChooseDialog.ALBUM, currentPlaylist);
            purchaseChooseDialog.setArguments(args);
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(purchaseChooseDialog, PurchaseChooseDialog.class.getSimpleName()).commitAllowingStateLoss();
            ((FragmentActivity) context).getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * PAY goes through login and order detail; VIP goes straight to the pay page; other types do
     * nothing.
     */
    public void startPayment(PayType payType, boolean autoPlay, boolean guideVip, Context context) {
        if (payType == PayType.PAY) {
            showPayDialogIfNeeded(autoPlay);
        } else if (payType == PayType.VIP) {
            startVipPayFlow(true, guideVip, context);
        }
    }

    /**
     * For a charged playlist, shows the VIP requirement dialog when none is showing, and its
     * button leads to payVipFromDialog; if not charged, or a dialog already shows, the VIP pay
     * flow starts at once.
     */
    public final void showRequireDialog(Context context) {
        if (isCharged) {
            if (payRequireDialog == null || !payRequireDialog.isShowing()) {
                // The extra flag is true only outside search, for a playlist with free items, when
                // the last pick was an automatic advance.
                payRequireDialog = new PayRequireDialog(context, currentPlaylist, null, (!searchStatus && currentPlaylist.getFree() > 0) && reverseOrder, () -> payVipFromDialog(context));
                payRequireDialog.show();
                return;
            }
        }
        startPayment(PayType.VIP, true, true, context);
    }

    private void payVipFromDialog(Context context) {
        startPayment(PayType.VIP, true, false, context);
    }

    /**
     * Ignored unless a purchase was started here; then the purchase status is queried.
     */
    public void onEventMainThread(PaySuccessEvent event) {
        payReturned = true;
        if (payStarted) {
            PayManager.getInstance().queryPurchaseStatus(true);
        }
    }

    /**
     * Value 2 ends the purchase with FAIL directly; any other failure goes through onPollFailed,
     * which also offers a retry dialog.
     */
    public void onEventMainThread(PayFailEvent event) {
        payReturned = true;
        payWaiting = false;
        if (payStarted) {
            if (event != null && event.getValue() == 2) {
                payStarted = false;
                EventBus.getDefault().post(new PayAudioStatusEvent(PayAudioStatusEvent.Status.FAIL));
            } else {
                onPollFailed();
            }
        }
    }

    /**
     * After an audio VIP purchase, a VIP user whose current playlist still has pay type PAY sees
     * the purchase chooser again without auto play.
     */
    public void onEventMainThread(AudioOrVideoOpenVipSuccessEvent event) {
        if (currentPlaylist == null) {
            return;
        }
        if (event.getType() == AudioOrVideoOpenVipSuccessEvent.Type.AUDIO) {
            User user = event.getUser();
            if ("1".equals(user != null ? user.getIs_vip() : "0") && currentPlaylist.getPayType() == PayType.PAY) {
                showPurchaseDialog(false);
            }
        }
    }

    /**
     * Every path past the activity check ends in checkLoginAndPlay.
     */
    public final void showPayDialogIfNeeded(boolean autoPlay) {
        if (AppManager.getInstance().currentActivity() == null) {
            return;
        }
        if (!autoPlay) {
            checkLoginAndPlay();
            return;
        }
        if (currentPlaylist != null && currentPlaylist.getPayType() == PayType.PAY_VIPF) {
            if (purchaseConfirmed) {
                if (isCharged) {
                    if ("0".equals(playSourceTag)) {
                    } else if ("1".equals(playSourceTag)) {
                    }
                }
            } else {
                if (isCharged) {
                    if ("0".equals(playSourceTag)) {
                    } else if ("1".equals(playSourceTag)) {
                    }
                }
            }
        } else {
            if (purchaseConfirmed) {
                if (isCharged) {
                    if ("0".equals(playSourceTag)) {
                    }
                }
            } else if (isCharged) {
                if ("0".equals(playSourceTag)) {
                }
            }
        }

        checkLoginAndPlay();

    }


    /**
     * A logged-in user, or no activity to host a login, goes to the order detail; otherwise the
     * login dialog opens with argument 8 for charged playlists and 7 otherwise, and continues in
     * onLoginResult.
     */
    public final void checkLoginAndPlay() {
        Context context = AppManager.getInstance().currentActivity();
        if (Utility.getUserStatus() || context == null) {
            showOrderDetail(User.getCurrent());
        } else {
            LoginDialogActivity.startLogin(context, (loginMethod, user) -> onLoginResult(context, loginMethod, user), null, null, null, (isCharged ? "8" : "7"), true);
        }
    }

    /**
     * Without a confirmed choice the order detail opens. With one, a VIP succeeds at once when the
     * playlist is paid, VIP or PAY_VIPF and otherwise sees the chooser again; anyone else succeeds
     * only when already paid and is otherwise sent to the pay page.
     */
    private void onLoginResult(final Context context, int loginMethod, User user) {
        if (!purchaseConfirmed) {
            showOrderDetail(user);
            return;
        }
        if (Utility.getUserStatus() && User.getCurrent().isVip()) {
            if (PayRecordManager.getInstance().isPaid(String.valueOf(currentPlaylist.getId()), PayRecordManager.Type.AUDIO)) {
                onOrderResult(null);
            } else if (isVipPayType()) {
                onOrderResult(null);
            } else if (isPayType() && PayRecordManager.getInstance().isPaid(String.valueOf(currentPlaylist.getId()), PayRecordManager.Type.AUDIO)) {
                onOrderResult(null);
            } else if (isPayVipFirst()) {
                onOrderResult(null);
            } else {
                showPurchaseDialog(false);
            }
        } else {
            if (PayRecordManager.getInstance().isPaid(String.valueOf(currentPlaylist.getId()), PayRecordManager.Type.AUDIO)) {
                onOrderResult(null);
            } else {
                goToPay(true, context);
            }
        }
    }

    /**
     * Opens the pay page for currentPlaylist with the tracking source and album tag.
     */
    public void goToPay(boolean flag, Context context) {
        PayTrackInfo trackInfo = new PayTrackInfo();
        trackInfo.setSource(trackSource);
        trackInfo.setAlbumTag(trackAlbumTag);
        Utility.goToPay(context, trackInfo, "", 0, "", 0, "", currentPlaylist.getId(), false, false, false, false);
    }

    /**
     * Both branches end in goToPay.
     */
    public final void startVipPayFlow(boolean autoPlay, boolean guideVip, Context context) {
        if (autoPlay) {
            if (isCharged) {
                if ("0".equals(playSourceTag)) {
                }
            }
        } else {
            if (isCharged) {
                if ("0".equals(playSourceTag)) {
                } else if ("1".equals(playSourceTag)) {
                }
            }
        }
        goToPay(autoPlay, context);
    }

    /**
     * This and the two checks below test currentPlaylist's pay type and are false without a
     * playlist.
     */
    public final boolean isVipPayType() {
        return this.currentPlaylist != null && currentPlaylist.getPayType() == PayType.VIP;
    }


    public final boolean isPayType() {
        return currentPlaylist != null && currentPlaylist.getPayType() == PayType.PAY;
    }

    public final boolean isPayVipFirst() {
        return currentPlaylist != null && currentPlaylist.getPayType() == PayType.PAY_VIPF;
    }

    /**
     * 唤起订单详情
     */
    public final void showOrderDetail(final User user) {
        // Shortcuts to success for a logged-in VIP on VIP, already paid PAY or PAY_VIPF playlists,
        // and for any paid playlist; otherwise opens OrderDetailActivity, whose pay button calls
        // payForPlaylist.
        if (Utility.getUserStatus() && User.getCurrent().isVip()) {
            if (isVipPayType()) {
                onOrderResult(null);
                return;
            } else if (isPayType() && PayRecordManager.getInstance().isPaid(String.valueOf(currentPlaylist.getId()), PayRecordManager.Type.AUDIO)) {
                onOrderResult(null);
                return;
            } else if (isPayVipFirst()) {
                onOrderResult(null);
                return;
            }
        }

        if (PayRecordManager.getInstance().isPaid(String.valueOf(currentPlaylist.getId()), PayRecordManager.Type.AUDIO)) {
            onOrderResult(null);
            return;
        }

        final Activity context = AppManager.getInstance().currentActivity();
        if (context == null)
            return;
        OrderDetailActivity.start(context, currentPlaylist, purchaseConfirmed, new OrderDetailActivity.PayCallback() {
            @Override
            public void onPay() {
                payForPlaylist(user);
            }
        });
    }

    /**
     * Re-checks paid status and network, then starts the PayManager purchase with this service as
     * callback; when Utility.getUserStatus is true the user info is refreshed first through
     * LoginUtil.
     */
    public final void payForPlaylist(final User user) {
        final Context context = AppManager.getInstance().currentActivity();
        if (context == null) {
            return;
        }

        if (PayRecordManager.getInstance().isPaid(String.valueOf(currentPlaylist.getId()), PayRecordManager.Type.AUDIO)) {
            onOrderResult(null);
            return;
        }

        if (!Utility.isNetWorkOk(context)) {
            ToastUtil.showMessage(context, context.getResources().getString(R.string.net_work_share_button_error_title));
            return;
        }

        if (!Utility.getUserStatus()) {
            PayManager.getInstance().startPurchase(context, user, currentPlaylist, purchaseConfirmed, "playlists", this);
        } else {
            LoginUtil.requestUserInfo(context, new LoginUtil.LoginResult() {
                @Override
                public void onSuccess(User result) {
                    PayManager.getInstance().startPurchase(context, result, currentPlaylist, purchaseConfirmed, "playlists", AudioPlayerService.this);
                }

                @Override
                public void onFailed(ApiErrorMessage error) {
                    // On refresh failure the error is shown and an open order detail page is
                    // closed.
                    ToastUtils.show(context, error.getMessage(), Toast.LENGTH_SHORT);
                    Activity currentActivity = AppManager.getInstance().getActivityRemoveSplash();
                    if (currentActivity instanceof OrderDetailActivity) {
                        ((OrderDetailActivity) currentActivity).finish();
                    }
                }
            });
        }
    }

    /**
     * Sets pausedByFocus only when something was playing, so onAudioPlay resumes only a pause this
     * listener caused.
     */
    @Override
    public void onAudioPause() {
        BasePlayer player = videoPlayer;
        if (player != null && player.isPlaying()) {
            pausedByFocus = true;
            if (serviceRunning) {
                EventBus.getDefault().post(new AudioChangeEvent2(2, 0, 0, 0));
            }
        }
    }

    @Override
    public void onAudioPlay() {
        if (pausedByFocus) {
            resumePlayback(false);
            pausedByFocus = false;
        }
    }

    /**
     * Pauses without setting pausedByFocus, so later focus gain does not resume.
     */
    @Override
    public void onAudioStop() {
        BasePlayer player = videoPlayer;
        if (player != null && player.isPlaying()) {
            if (AudioPlayerService.isServiceRunning()) {
                EventBus.getDefault().post(new AudioChangeEvent2(2, 0, 0, 0));
            }
        }
    }

    /**
     * Shared success path; shortcut callers pass null, which goes on to addOrderResult and shows
     * no toast.
     */
    @Override
    public void onOrderResult(OrderResult orderResult) {
        payStarted = false;
        payReturned = false;
        payWaiting = false;
        PayRecordManager.getInstance().addOrderResult(orderResult);
        EventBus.getDefault().post(new PayAudioStatusEvent(PayAudioStatusEvent.Status.SUCC));
        if (orderResult != null)
            ToastUtils.showLong(getResources().getString(R.string.pay_audio_success));
    }

    /**
     * Code 401 stores an order result with status 1 for the current playlist and user and posts
     * REPEAT; any other code posts FAIL.
     */
    @Override
    public void onError2(int code) {
        payStarted = false;
        payReturned = false;
        payWaiting = false;
        if (code == 401) {
            OrderResult orderResult = new OrderResult();
            orderResult.setData_id(String.valueOf(currentPlaylist.getId()));
            orderResult.setData_type("playlists");
            orderResult.setStatus(String.valueOf(1));
            orderResult.setUid(String.valueOf(Utility.getUserId()));
            PayRecordManager.getInstance().addOrderResult(orderResult);
            EventBus.getDefault().post(new PayAudioStatusEvent(PayAudioStatusEvent.Status.REPEAT));
        } else {
            EventBus.getDefault().post(new PayAudioStatusEvent(PayAudioStatusEvent.Status.FAIL));
        }
    }

    /**
     * Called when a purchase begins; payStarted then lets PaySuccessEvent and PayFailEvent act.
     */
    @Override
    public void onStart() {
        payStarted = true;
        payReturned = false;
        payWaiting = true;
        EventBus.getDefault().post(new PayAudioStatusEvent(PayAudioStatusEvent.Status.START));
    }

    /**
     * Resets pay flags, posts FAIL and replaces any open failure dialog with a new one on the top
     * activity; retry calls payForPlaylist when that activity is the order detail page, otherwise
     * reopens it via showOrderDetail.
     */
    @Override
    public void onPollFailed() {
        payStarted = false;
        payReturned = false;
        payWaiting = false;
        EventBus.getDefault().post(new PayAudioStatusEvent(PayAudioStatusEvent.Status.FAIL));
        if (payFailureDialog != null && payFailureDialog.isShowing()) {
            payFailureDialog.dismiss();
        }
        Activity context = AppManager.getInstance().getActivityRemoveSplash();
        if (context == null || context.isFinishing()) {
            return;
        }
        payFailureDialog = new PayFailureDialog(context, new PayFailureDialog.IRetryListener() {
            @Override
            public void retryPay() {
                if (context instanceof OrderDetailActivity) {
                    payForPlaylist(User.getCurrent());
                } else {
                    showOrderDetail(User.getCurrent());
                }
            }
        });
        payFailureDialog.show();
    }

    /**
     * Loads the next page when asked, under the same guards as the prefetch.
     */
    public void onEventMainThread(RefreshEvent3 event) {
        loadMoreAudios();
    }

    /**
     * Jumps to the given queue index.
     */
    public void onEventMainThread(PlayPositionEvent event) {
        playAtIndex(event.getValue());
    }

    /**
     * The event time is a percentage of the duration. Example: duration 200000 ms and 25 seeks to
     * 50000 ms; the flag true case does nothing.
     */
    public void onEventMainThread(final SeekProgressEvent event) {
        if (videoPlayer == null) {
            return;
        }
        if (event == null) {
            return;
        }
        if (!event.isFlag()) {
            try {
                long duration = videoPlayer.getDuration();
                int time = (int) (duration * (((float) event.getTime()) / 100.0f));
                videoPlayer.seekTo(time);
                // Seeking to the end does not resume; otherwise a paused player resumes with flag
                // true.
                if (time >= videoPlayer.getDuration()) {
                    return;
                }
                if (!videoPlayer.isPlaying()) {
                    resumePlayback(true);
                }
            } catch (Exception ignore) {

            }
        }
    }

    /**
     * Sends one duration event from playReport: played time is end_position in whole seconds
     * (95400 ms gives 95) and total_time is the duration in seconds; the album tag uses the static
     * playlist fields. Errors are ignored.
     */
    public void reportPlayDuration() {
        try {
            String albumId = "album_" + playlistId + "_" + TrackState.INSTANCE.truncate(playListName);
            if (playReport != null) {
                long playTime = playReport.getEnd_position() / 1000;
                String audioId = "audio_" + playReport.getAudio_id() + "_" + TrackState.INSTANCE.truncate(playReport.getAudio_name());
                Map<String, String> extra = new HashMap<>();
                extra.put("total_time", (playReport.getDuration() / 1000) + "");
                TrackSdk.onEvent("duration", "audioplaydur", albumId, null, null, audioId, String.valueOf(playTime), extra);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Posts a pause, clears audioActive, saves the queue with position 0 and the current track's
     * duration, then posts AudioStateSavedEvent; currentAudio must be set.
     */
    public final void saveStateAndNotifyEnd() {
        if (serviceRunning) {
            EventBus.getDefault().post(new AudioChangeEvent2(2, 0, 0, 0));
        }
        audioActive = false;
        AudioPlayerState audioPlayerState = new AudioPlayerState();
        audioPlayerState.setAudios(playQueue);
        audioPlayerState.setIndex(currentIndex);
        audioPlayerState.setPlayListName(playListName);
        audioPlayerState.setPlaylistId(playlistId);
        audioPlayerState.setCurrentPlayPosition(0);
        audioPlayerState.setSongDuration((long) currentAudio.getDuration() * 1000L);
        audioPlayerState.setSearchStatus(searchStatus);
        audioPlayerState.setPlaylistCount(playlistCount);
        AudioPlayerState.setCurrent(audioPlayerState);
        EventBus.getDefault().post(new AudioStateSavedEvent());
    }

    /**
     * Pauses for ringing and active calls, and resumes after the call only if playback was active
     * when the ringing began.
     */
    public class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                // 如果正在播放，则暂停播放
                AudioManager audioManager = (AudioManager) AudioPlayerService.this.getSystemService(Context.AUDIO_SERVICE);
                audioManager.getStreamVolume(AudioManager.STREAM_RING);
                // The OR keeps the flag once set, so a second ring after playback stopped does not
                // clear it.
                pausedByCall = checkAudioActive() || pausedByCall;
                onAudioPause();
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                onAudioPause();
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                // onAudioPlay resumes only if onAudioPause set pausedByFocus, that is, only if a
                // track was playing at the ring.
                if (pausedByCall) {
                    onAudioPlay();
                    pausedByCall = false;
                }
                // With the app in the background, the end of a call is recorded in preferences.
                if (ActivityLifecycleTracker.getInstance(AppContext.getApplication()).isInBackground()) {
                    AppPreferences.getInstance(AppContext.getApplication()).setPhoneCallStateIdleFromOffhook(true);
                }
            }
        }
    }

    /**
     * preparePlayback calls this when the play-time limiter is exhausted; without one set, it
     * resets the limiter to strategy 21 with NoOpTimeLimiter.
     */
    public interface PlayInterceptCallback {
        void onPlayIntercepted();
    }
}
