/*
 * Shows a music-player screen over the keyguard. onCreate binds the views, fills the clock and the
 * current track from AudioPlayerState, and registers a minute-tick receiver that keeps the clock
 * current. The mode, previous, next and play buttons read the index and mode from
 * AudioPlayerService and post AudioChangeEvent2 events tagged "ACTION_FROM_LOCK" on the default
 * EventBus. The onEventMainThread handlers update the title, cover and play/pause icon from events
 * delivered by the bus. The loaded cover also becomes a blurred background, drawn once layout is
 * known. The user leaves by sliding the root layout, since the back key is ignored, and onDestroy
 * unregisters the receiver.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.AudioPlayerState;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.event.AdapterRefreshEvent;
import com.lorvevia.ergedd.event.AudioChangeEvent;
import com.lorvevia.ergedd.event.AudioChangeEvent2;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.BitmapUtil;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.view.lock.SlidingFinishLayout;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Registers itself as the sliding layout's listener, so a completed slide gesture ends up in
 * onSlidingFinish.
 */
public class LockActivity extends UIBaseActivity implements SlidingFinishLayout.OnSlidingFinishListener {

    @BindView(R.id.lock_time)
    public TextView tvLockTime;
    @BindView(R.id.lock_date)
    public TextView tvLockDate;
    @BindView(R.id.lock_root)
    public SlidingFinishLayout vLockRoot;

    @BindView(R.id.audio_player_mode)
    public ImageView mAudioPlayerModeImage;
    @BindView(R.id.audio_player_next)
    public ImageView mAudioPlayerNext;
    @BindView(R.id.audio_player_prev)
    public ImageView mAudioPlayerPrev;
    @BindView(R.id.audio_player_play)
    public ImageView mAudioPlayerStop;
    @BindView(R.id.iv_audio)
    public RoundedImageView mAudioImg;
    @BindView(R.id.tv_audio_name)
    public TextView mAudioPlayerName;
    @BindView(R.id.blur)
    public ImageView mBlurBg;

    /**
     * Id of the track whose cover is shown. It is set after the first cover load and compared in
     * the AudioChangeEvent handler, so the same cover is not loaded twice.
     */
    public int currentAudioId;
    /**
     * Play mode code: 12 order, 13 single loop, 14 random, as mapped in updatePlayModeIcon. It is
     * read from the service in loadPlayMode and cycled by the mode button.
     */
    public int playMode;

    /**
     * Recycled and set back to null in onDestroy when it holds an unrecycled bitmap.
     */
    public Bitmap blurBitmap = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window appear on top of the lock screen and asks the system to dismiss the
        // keyguard, so the player is visible without unlocking.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setImmersionBar(this);
        setContentView(R.layout.activity_lock);
        ButterKnife.bind(this);
        // Each of these calls writes to bound fields, so they must come after ButterKnife.bind.
        // updateCurrentAudio may call finish, but the clock and receiver are still set up, which
        // gives onDestroy a receiver to unregister.
        initSlidingFinish();
        initClick();
        updateCurrentAudio();
        updateTime();
        registerTimeReceiver();
    }

    public final void updateTime(){
        // Formats time and date in one string split on "-". For example, at 09:05 the first part
        // is "09:05" and the second part is the month, day and weekday.
        String time = new SimpleDateFormat("HH:mm-M月dd日 E").format(new Date());
        String[] split = time.split("-");
        tvLockTime.setText(split[0]);
        tvLockDate.setText(split[1]);
    }

    public final void initSlidingFinish(){
        vLockRoot.setOnSlidingFinishListener(this);
    }

    /**
     * Left empty so the back key cannot dismiss the screen; only the slide gesture closes it.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onSlidingFinish() {
        finish();
    }

    public DataTimeReceiver timeReceiver;
    /**
     * The system broadcasts TIME_TICK once a minute, and only to receivers registered at runtime,
     * as in registerTimeReceiver.
     */
    public  final  String timeTickAction = "android.intent.action.TIME_TICK";
    public final void registerTimeReceiver(){
        timeReceiver = new DataTimeReceiver();
        IntentFilter timeFilter = new IntentFilter();
        timeFilter.addAction(timeTickAction);
        // With no permission and no handler, the broadcast is accepted from any sender and
        // onReceive runs on the main thread, so it can touch the TextViews directly.
        registerReceiver(timeReceiver,timeFilter,null,null);
    }
    public final void unregisterTimeReceiver(){
        // The guard skips unregistering when registerTimeReceiver never ran.
        if (timeReceiver != null) {
            unregisterReceiver(timeReceiver);
        }
    }
    public class DataTimeReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action even though the filter only holds TIME_TICK.
            if (timeTickAction.equals(intent.getAction())) {
                updateTime();
            }
        }
    }
    public void updateCurrentAudio(){
        final AudioPlayerState audioPlayerState = AudioPlayerState.getCurrent();
        // Finishes when there is no state, no list, or the index is past the end. For example, a
        // list of 3 with index 3 finishes the screen.
        if (audioPlayerState == null || audioPlayerState.getAudios() == null || !(audioPlayerState.getIndex() < audioPlayerState.getAudios().size()))
        {
            finish();
            return;
        }
        mAudioPlayerName.setText(audioPlayerState.getAudios().get(audioPlayerState.getIndex()).getName());
        loadPlayMode();
        // Loads the current track's cover as an ARGB_8888 bitmap through the application context.
        // The result arrives later in onResourceReady.
        ImageDisplayer.displayImage(getApplicationContext(),
                audioPlayerState.getAudios().get(audioPlayerState.getIndex()).getImage(),
                DecodeFormat.PREFER_ARGB_8888, false,
                new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull final Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        // Returns without touching the views when no bitmap was delivered.
                        if (bitmap == null)
                        {
                            return;
                        }
                        mAudioImg.setImageBitmap(bitmap);
                        // Records the shown track's id so a later AudioChangeEvent for the same
                        // track does not reload the cover.
                        setCurrentAudioId(LockActivity.this, audioPlayerState.getAudios().get(audioPlayerState.getIndex()).getId());
                        // mBlurBg may not be measured yet when the image arrives, so the blur
                        // waits for the next pre-draw pass, when its width and height are known.
                        vLockRoot.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // Removing the listener first makes the blur run only once, not on
                                // every frame.
                                vLockRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                                setBlurBackground(bitmap);
                                // Returning true lets the current frame draw.
                                return true;
                            }
                        });

                    }
                });
    }
    public final void setBlurBackground(Bitmap bitmap)
    {
        // Height cut from the blurred image so it fits the area below the status bar.
        final int top = getStatusBarHeight();
        Bitmap blur = BitmapUtil.blur(getApplicationContext() ,bitmap,50,50,20);
        try
        {
            // Builds an RGB_565 bitmap sized to the view minus the top offset and stretches the
            // blur over it. If the view has no height left, for example a height of 60 with a top
            // of 60, Bitmap.createBitmap throws and the catch shows the raw blur instead.
            Bitmap sImage = Bitmap.createBitmap(mBlurBg.getWidth(), mBlurBg.getHeight() - top, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(sImage);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawBitmap(blur, new Rect(0, 0, blur.getWidth(), blur.getHeight()),
                    new Rect(0, 0, sImage.getWidth(), sImage.getHeight()), paint);
            mBlurBg.setImageBitmap(sImage);
        }catch (Exception e)
        {
            // Falls back to the unscaled blurred bitmap when creating or drawing the sized copy
            // fails.
            mBlurBg.setImageBitmap(blur);
        }
    }
    /**
     * 获得状态栏的高度
     */
    public final int getStatusBarHeight()
    {

        Rect frame = new Rect();
        // frame.top is where the visible window area starts, which is below the status bar.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        int contentTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        int titleBarHeight = contentTop - statusBarHeight;

        // This sum equals contentTop, the top of the content view. For example, with a frame top
        // of 60 and a content top of 60, the method returns 60.
        return statusBarHeight + titleBarHeight;
    }
    /**
     * Wires the four player buttons. Each one posts an AudioChangeEvent2 whose first value is 4
     * for next, 3 for previous, and 2 or 6 for the play button.
     */
    public final void initClick(){
        mAudioPlayerModeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // single loop -> random -> order -> single loop
                switch (getPlayMode(LockActivity.this)){
                    // Mode 13 goes to 14 and mode 14 goes to 12. Any other value, including 12,
                    // goes to 13.
                    case    13:
                        setPlayMode(LockActivity.this, 14);
                        break;
                    case    14:
                        setPlayMode(LockActivity.this, 12);
                        break;
                    default:
                        setPlayMode(LockActivity.this, 13);
                        break;

                }
                refreshPlayModeIcon(LockActivity.this);
                // After the icon is refreshed, the new mode is saved in preferences through the
                // inherited host activity and pushed to the service, so both keep the same value.
                AppPreferences.getInstance(getHostActivity(LockActivity.this)).setAudioPlayModeOption(getPlayMode(LockActivity.this));
                AudioPlayerService.setPlayMode(getPlayMode(LockActivity.this));

            }
        });
        mAudioPlayerNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int playPosition = AudioPlayerService.getCurrentIndex();
                // Asks for current+1 with no wrap, so index 4 becomes 5. Handling past the end is
                // left to whoever receives the event. A negative index posts nothing.
                if (playPosition >= 0) {
                    final  int nextPosition = (playPosition +1);

                    AudioChangeEvent2 event = new AudioChangeEvent2(4, nextPosition, 0, 0);
                    event.text = "ACTION_FROM_LOCK";
                    EventBus.getDefault().post(event);
                }
            }
        });
        mAudioPlayerPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int playPosition = AudioPlayerService.getCurrentIndex();
                // Previous steps back by one, and from the first track it wraps to the last.
                if (playPosition > 0){

                    int prePosition = (playPosition -1);

                    AudioChangeEvent2 event = new AudioChangeEvent2(3, prePosition, 0, 0);
                    event.text = "ACTION_FROM_LOCK";
                    EventBus.getDefault().post(event);

                }else if (  playPosition  == 0){
                    // For example, with a queue of 5 tracks, index 0 becomes 4.
                    int prePosition = (AudioPlayerService.getQueueSize() -1);

                    AudioChangeEvent2 event = new AudioChangeEvent2(3, prePosition, 0, 0);
                    event.text = "ACTION_FROM_LOCK";
                    EventBus.getDefault().post(event);
                }
            }
        });
        mAudioPlayerStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int playPosition = AudioPlayerService.getCurrentIndex();

                // If the service is playing, it posts code 2. If it is running with a valid index,
                // it posts code 6. If the service is stopped, it starts the service and posts code
                // 6 later. Otherwise nothing is posted.
                if (AudioPlayerService.isServiceRunning() && AudioPlayerService.isPlayingNow()) {
                    AudioChangeEvent2 event = new AudioChangeEvent2(2, playPosition, 0, 0);
                    event.text = "ACTION_FROM_LOCK";
                    EventBus.getDefault().post(event);
                } else if (AudioPlayerService.isServiceRunning() && playPosition >= 0) {
                    AudioChangeEvent2 event = new AudioChangeEvent2(6, playPosition, 0, 0);
                    event.text = "ACTION_FROM_LOCK";
                    EventBus.getDefault().post(event);
                } else {
                    if (!AudioPlayerService.isServiceRunning()) {
                        AudioPlayerService.startAudioService(LockActivity.this.getApplicationContext());
                        // Waits 1000 ms after starting the service before posting, using the index
                        // captured at the click.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AudioChangeEvent2 event = new AudioChangeEvent2(6, playPosition, 0, 0);
                                event.text = "ACTION_FROM_LOCK";
                                EventBus.getDefault().post(event);
                            }
                        }, 1000);
                    }
                }

            }
        });
    }
    public final void loadPlayMode(){
        // Takes the mode from the service rather than from preferences and shows its icon.
        playMode =AudioPlayerService.getPlayMode();
        updatePlayModeIcon();
    }
    /**
     * Called by EventBus on the main thread for AudioChangeEvent posts once this activity is
     * registered with the bus. It updates the title and picks the play or pause icon from the
     * service's live state.
     */
    public void onEventMainThread(AudioChangeEvent audioChangeEvent) {
        mAudioPlayerName.setText(audioChangeEvent.name);
        if (AudioPlayerService.isServiceRunning() && AudioPlayerService.isPlayingNow()) {
            mAudioPlayerStop.setImageResource(R.drawable.icon_pause_lock);
        } else {
            mAudioPlayerStop.setImageResource(R.drawable.icon_play_lock);
        }
        AudioModel audio = audioChangeEvent.audio;

        // Reloads the cover only when the track id changes, and remembers the new id.
        if (audio != null && audio.getId() != currentAudioId) {
            currentAudioId = audio.getId();
            ImageDisplayer.displayImage(audio.getImage(), mAudioImg, true);
        }
    }

    public void onEventMainThread(AdapterRefreshEvent event) {
        // Value 1 shows the pause icon and value 2 the play icon. Other values leave the icon
        // unchanged.
        if (event.getValue() == 1) {
            mAudioPlayerStop.setImageResource(R.drawable.icon_pause_lock);
        } else if (event.getValue() == 2) {
            mAudioPlayerStop.setImageResource(R.drawable.icon_play_lock);
        }
    }
    public void onEventMainThread(AudioChangeEvent2 event) {
        // Codes 1, 3, 4 and 6 show the pause icon, codes 2 and 7 show the play icon, and code 5 or
        // an unlisted code changes nothing.
        switch (event.first) {
            case 1:
                mAudioPlayerStop.setImageResource(R.drawable.icon_pause_lock);
                break;
            case 2:
                mAudioPlayerStop.setImageResource(R.drawable.icon_play_lock);
                break;
            case 3:
                mAudioPlayerStop.setImageResource(R.drawable.icon_pause_lock);
                break;
            case 4:
                mAudioPlayerStop.setImageResource(R.drawable.icon_pause_lock);
                break;
            case 5:
                break;
            case 6:
                mAudioPlayerStop.setImageResource(R.drawable.icon_pause_lock);
                break;
            case 7:
                mAudioPlayerStop.setImageResource(R.drawable.icon_play_lock);
                break;
        }
    }
    /**
     * 刷新播放模式UI
     */
    public final void updatePlayModeIcon() {
        // Returns early when views are not bound.
        if (mAudioPlayerModeImage == null) {
            return;
        }
        switch (playMode) {
            case 12:
                mAudioPlayerModeImage.setImageResource(R.drawable.icon_lrc_repeat_order);
                break;
            case 13:
                mAudioPlayerModeImage.setImageResource(R.drawable.icon_lrc_repeat_single);
                break;
            case 14:
                mAudioPlayerModeImage.setImageResource(R.drawable.icon_lrc_repeat_random);
                break;
        }
    }

    /**
     * Returns the mActivity field inherited from the base class. The mode button passes it to
     * AppPreferences.
     */
    public static Activity getHostActivity(LockActivity lockActivity) {
        return lockActivity.mActivity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRecycled check keeps recycle from being called twice on the same bitmap.
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
        unregisterTimeReceiver();
    }

    // getting & setting
    public static int getPlayMode(LockActivity lockActivity) {
        return lockActivity.playMode;
    }

    /**
     * Returns the value it stored, so a caller can chain it.
     */
    public static int setPlayMode(LockActivity lockActivity, int playMode) {
        lockActivity.playMode = playMode;
        return playMode;
    }

    public static void refreshPlayModeIcon(LockActivity lockActivity) {
        lockActivity.updatePlayModeIcon();
    }

    /**
     * Also returns the stored id.
     */
    public static int setCurrentAudioId(LockActivity lockActivity, int currentAudioId) {
        lockActivity.currentAudioId = currentAudioId;
        return currentAudioId;
    }

    /**
     * Static wrapper that runs the blur on the given activity.
     */
    public static void applyBlurBackground(LockActivity lockActivity, Bitmap bitmap) {
        lockActivity.setBlurBackground(bitmap);
    }

    public static void refreshTimeDisplay(LockActivity lockActivity) {
        lockActivity.updateTime();
    }

    /**
     * Draws the layout under a transparent status bar with light icons, and sets a white status
     * bar font where the Flyme option applies.
     */
    public static void setImmersionBar(Activity activity) {
        ImmersionBar.with(activity)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(false)
                .flymeOSStatusBarFontColor(R.color.white)
                .init();
    }
}
