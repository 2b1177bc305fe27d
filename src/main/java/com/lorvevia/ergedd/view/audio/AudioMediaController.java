/*
 * Keeps one floating mini audio player view alive across activities by attaching it at full size
 * over each activity's content area and detaching it when that activity leaves. A
 * ControllerListener supplied by the host decides whether the player is enabled, its bottom
 * margin, its default visibility and whether it must stay fully shown. Playback events arrive on
 * the main thread through EventBus and update the title, icon, progress and play state, creating
 * and attaching the view on demand. When nothing is playing, a 30-second main-looper timer fades
 * the view to half alpha, and a second timer then fades it out, unless the listener demands it
 * stay shown.
 */
package com.lorvevia.ergedd.view.audio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lorvevia.ergedd.App;
import com.lorvevia.ergedd.data.AudioPlayerState;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.event.AdapterRefreshEvent;
import com.lorvevia.ergedd.event.AudioChangeEvent;
import com.lorvevia.ergedd.event.AudioChangeEvent2;
import com.lorvevia.ergedd.event.AudioListUpdateEvent;
import com.lorvevia.ergedd.event.PlayerVisibilityEvent;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.util.Log;

import de.greenrobot.event.EventBus;

public class AudioMediaController implements Handler.Callback, AudioMediaView.AudioMediaViewListener {

    /**
     * Singleton created lazily by getInstance with double-checked locking; volatile makes the
     * fully built instance visible to other threads.
     */
    private static volatile AudioMediaController instance = null;
    private static final int ANIM_DISMISS_TIMER_WHAT = 100;
    /**
     * Delay in milliseconds, 30 seconds, before each fade stage.
     */
    private static final int ANIM_DISMISS_TIMER = 30000;
    /**
     * Bound to the main looper with this class as callback, so delayed fade messages run on the UI
     * thread in handleMessage.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), this);
    private AudioMediaView mAudioMediaView;
    private ControllerListener mControllerListener;
    /**
     * Remembered even when the view is not attached, so the event handlers can attach the view
     * later to the current activity.
     */
    private Activity targetActivity = null;

    public interface ControllerListener {
        boolean audioMediaHasAllShow();

        boolean audioMediaEnable();

        int audioMarginBottom();

        int audioDefaultVisibility();
    }

    private AudioMediaController() {
        // Registration lets the onEventMainThread methods receive playback events on the main
        // thread.
        EventBus.getDefault().register(this);
    }

    public static AudioMediaController getInstance() {
        if (instance == null) {
            synchronized (AudioMediaController.class) {
                if (instance == null) {
                    instance = new AudioMediaController();
                }
            }
        }
        return instance;
    }

    private boolean isShowController() {
        if (mControllerListener != null) {
            return mControllerListener.audioMediaEnable();
        }
        return false;
    }

    /**
     * Records the activity first, even if null or if the player is disabled, so later events can
     * still attach to it.
     */
    public void addToActivity(Activity activity) {
        targetActivity = activity;
        if (activity == null)
            return;
        // A view can have only one parent, and addView would throw IllegalStateException if it
        // were still inside the previous activity.
        if (mAudioMediaView != null && mAudioMediaView.getParent() != null) {
            ((ViewGroup) mAudioMediaView.getParent()).removeView(mAudioMediaView);
        }
        // When disabled, the view stays detached after the step above.
        if (!isShowController())
            return;

        initAudioMediaView();
        ViewGroup groupView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (groupView != null) {
            groupView.removeView(mAudioMediaView);
            groupView.addView(mAudioMediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Clears the target only if it matches, so removing an older activity does not forget a newer
     * one that was already added.
     */
    public void removeToActivity(Activity activity) {
        if (targetActivity == activity)
            targetActivity = null;
        // Skipped when disabled because addToActivity never attached the view in that case.
        if (!isShowController())
            return;

        if (mAudioMediaView == null)
            return;
        ViewGroup groupView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (groupView != null) {
            groupView.removeView(mAudioMediaView);
        }
    }

    /**
     * Same as removeToActivity but detaches even when the listener reports the player disabled.
     */
    public void removeToActivityForce(Activity activity) {
        if (targetActivity == activity)
            targetActivity = null;
        if (mAudioMediaView == null)
            return;
        ViewGroup groupView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (groupView != null) {
            groupView.removeView(mAudioMediaView);
        }
    }

    public void setControllerListener(ControllerListener controllerListener) {
        mControllerListener = controllerListener;
    }

    /**
     * Builds the view once with the application context so the same instance can move between
     * activities, then reapplies theme, margin and visibility rules on every attach.
     */
    private void initAudioMediaView() {
        if (mAudioMediaView == null) {
            Log.i("AudioMediaView", "init");
            mAudioMediaView = new AudioMediaView(App.getInstance());
            mAudioMediaView.setAudioMediaViewListener(this);

            //同步初次显示列表相关的UI
            AudioPlayerState current = AudioPlayerState.getCurrent();
            // On first creation without a valid current track, this return also skips the theme,
            // margin and timer setup below; later calls do run them.
            if (current == null || current.getAudios() == null || current.getIndex() < 0 || current.getIndex() >= current.getAudios().size()) {
                return;
            } else {
                String name = current.getAudios().get(current.getIndex()).getName();
                // Milliseconds become whole seconds before the percentage, e.g. 95000 ms of 190000
                // ms gives 95 / 190 * 100 = 50; a duration under one second stays 0 and leaves
                // percent at 0.
                int duration = (int) (current.getSongDuration() / 1000);
                int progress = (int) (current.getCurrentPlayPosition() / 1000);
                int percent = 0;
                if (duration != 0) {
                    percent = (int) (progress * 1.0 / duration * 100);
                }
                mAudioMediaView.setAudioProgress(percent);
                mAudioMediaView.setAudioTitle(name);
                mAudioMediaView.setAudioIcon(current.getAudios().get(current.getIndex()));
                mAudioMediaView.setAudioPlayOrPause(AudioPlayerService.isPlayingNow());
                //无论是动画还是设置可见性之前，都要确保当前列表不能为空
                if ((AudioPlayerService.getQueueSize() > 0) && mControllerListener != null && mControllerListener.audioDefaultVisibility() == View.VISIBLE) {
                    mAudioMediaView.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new PlayerVisibilityEvent(true));
                } else {
                    mAudioMediaView.setVisibility(View.INVISIBLE);
                    EventBus.getDefault().post(new PlayerVisibilityEvent(false));
                }
            }
        } else
            EventBus.getDefault().post(new PlayerVisibilityEvent(false));
            
        mAudioMediaView.initTheme();
        mAudioMediaView.initAudioTitle();
        mAudioMediaView.initAudioIcon();
        if (mControllerListener != null) {
            mAudioMediaView.setMarginBottom(mControllerListener.audioMarginBottom());
            // A non-VISIBLE default cancels any pending fade and is applied directly.
            if (mControllerListener.audioDefaultVisibility() != View.VISIBLE) {
                mHandler.removeMessages(ANIM_DISMISS_TIMER_WHAT);
                mAudioMediaView.setVisibility(mControllerListener.audioDefaultVisibility());
                return;
            }
            //播放中直接显示播放器
            if (AudioPlayerService.isServiceRunning() && AudioPlayerService.isPlayingNow()) {
                mAudioMediaView.setAlpha(1f);
                mAudioMediaView.setVisibility(View.VISIBLE);
                return;
            }
            if (mControllerListener.audioMediaHasAllShow()) {
                if (animObject != null) {
                    animObject.cancel();
                }
                mAudioMediaView.setAlpha(1f);
                mAudioMediaView.setVisibility(View.VISIBLE);
                mHandler.removeMessages(ANIM_DISMISS_TIMER_WHAT);
            } else if (!mHandler.hasMessages(ANIM_DISMISS_TIMER_WHAT) && mAudioMediaView.getVisibility() == View.VISIBLE) {
                mHandler.sendEmptyMessageDelayed(ANIM_DISMISS_TIMER_WHAT, ANIM_DISMISS_TIMER);
            }
        }
    }

    /**
     * Last fade animator, kept so the show paths can cancel a fade in progress.
     */
    private ObjectAnimator animObject;

    /**
     * Runs when the timer fires. From full alpha it fades to 0.5 and rearms the timer if not
     * playing; from any other alpha it fades to 0, then hides the view and resets alpha to 1.
     */
    private void audioViewAnim() {
        mHandler.removeMessages(ANIM_DISMISS_TIMER_WHAT);
        if (mControllerListener.audioMediaHasAllShow()) {
            if (mAudioMediaView != null) {
                if (mAudioMediaView.getVisibility() == View.INVISIBLE)
                    mAudioMediaView.setVisibility(View.VISIBLE);
                mAudioMediaView.setAlpha(1f);
            }
            return;
        }
        if (mAudioMediaView == null || mAudioMediaView.getVisibility() == View.INVISIBLE)
            return;

        float currentAlpha = mAudioMediaView.getAlpha();
        // For example, alpha 1 goes to 0.5, while 0.5 or a value left by a cancelled fade goes to
        // 0.
        final float finalToAlpha = currentAlpha == 1f ? 0.5f : 0f;
        animObject = ObjectAnimator.ofFloat(mAudioMediaView, "alpha", currentAlpha, finalToAlpha);
        animObject.setDuration(1500);
        animObject.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (finalToAlpha == 0f) {
                    // Alpha is restored so the next time the view is shown it is opaque.
                    mAudioMediaView.setAlpha(1f);
                    mAudioMediaView.setVisibility(View.INVISIBLE);
                    EventBus.getDefault().post(new PlayerVisibilityEvent(false));
                }
                if (finalToAlpha == 0.5f) {
                    //播放状态不用再次结束延时动画
                    mHandler.removeMessages(ANIM_DISMISS_TIMER_WHAT);
                    if (AudioPlayerService.isServiceRunning() && AudioPlayerService.isPlayingNow()) {
                        mAudioMediaView.setAlpha(1f);
                        mAudioMediaView.setVisibility(View.VISIBLE);
                    } else {
                        mHandler.sendEmptyMessageDelayed(ANIM_DISMISS_TIMER_WHAT, ANIM_DISMISS_TIMER);
                    }
                }
            }
        });
        animObject.start();
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (msg.what == ANIM_DISMISS_TIMER_WHAT) {
            audioViewAnim();
        }
        // Returning true marks every message as handled.
        return true;
    }

    @Override
    public void viewClickAction() {
        // Taps while playing change nothing; otherwise the view is made opaque and the fade
        // countdown restarts.
        if (AudioPlayerService.isServiceRunning() && AudioPlayerService.isPlayingNow()) {
            //播放状态 不管
        } else {
            //暂停状态
            audioPlayAction();
            //其他状态时重新进行隐藏
            audioPauseAction();
        }
    }

    /**
     * Restarts the fade countdown from zero unless the listener requires the player to stay fully
     * shown.
     */
    private void audioPauseAction() {
        mHandler.removeMessages(ANIM_DISMISS_TIMER_WHAT);
        if (mControllerListener != null && !mControllerListener.audioMediaHasAllShow()) {
            mHandler.sendEmptyMessageDelayed(ANIM_DISMISS_TIMER_WHAT, ANIM_DISMISS_TIMER);
        }
    }

    private void audioPlayAction() {
        // cancel() also fires onAnimationEnd, so the listener may hide the view or rearm the
        // timer; the lines below run after it and override both.
        if (animObject != null) {
            animObject.cancel();
        }
        mHandler.removeMessages(ANIM_DISMISS_TIMER_WHAT);
        if (mAudioMediaView != null) {
            mAudioMediaView.setAlpha(1f);
            mAudioMediaView.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new PlayerVisibilityEvent(true));
        }
    }

    public void show() {
        // Unlike audioPlayAction, this posts no PlayerVisibilityEvent.
        mHandler.removeMessages(ANIM_DISMISS_TIMER_WHAT);
        if (mAudioMediaView != null) {
            mAudioMediaView.setAlpha(1f);
            mAudioMediaView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        mHandler.removeMessages(ANIM_DISMISS_TIMER_WHAT);
        // Hides only when the queue is empty; otherwise only the pending fade is cancelled.
        if (!(AudioPlayerService.getQueueSize() > 0)) {
            if (mAudioMediaView != null) {
                mAudioMediaView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void updateControllerUi() {
        if (mAudioMediaView == null)
            return;
        mAudioMediaView.updateControllerView();
    }

    public void setMarginBottom(int marginBottom) {
        if (mAudioMediaView != null) {
            mAudioMediaView.setMarginBottom(marginBottom);
        }
    }

    private String getAppTitle() {
        // Same literal AudioMediaView uses as its placeholder title; while the title equals it,
        // the view's play and pause requests do nothing.
        return "\u513f\u6b4c\u70b9\u70b9";
    }

    public void onEventMainThread(AudioListUpdateEvent event) {
        // Creates and attaches the view on demand to the remembered activity; if that still yields
        // no view, the event is ignored.
        if (mAudioMediaView == null)
            if (isShowController()) {
                addToActivity(targetActivity);
            }
        if (mAudioMediaView == null)
            return;
        // event.index must lie inside event.audioList, or get throws.
        AudioModel audioModel = event.audioList.get(event.index);
        if (audioModel != null) {
            mAudioMediaView.setAudioTitle(audioModel.getName());
            mAudioMediaView.setAudioIcon(audioModel);
        }
    }

    public void onEventMainThread(AudioChangeEvent event) {
        //非上一段广告时恢复初始弹窗流程
        AudioModel audioModel = event.audio;
        // Advertisement tracks leave the player untouched.
        if (audioModel != null && audioModel.isAd()) {
            return;
        }
        if (mAudioMediaView == null)
            if (isShowController()) {
                addToActivity(targetActivity);
            }

        if (mAudioMediaView == null)
            return;

        int duration = (int) (event.duration / 1000);
        int progress = (int) (event.position / 1000);
        int percent = 0;
        if (duration != 0) {
            percent = (int) (progress * 1.0 / duration * 100);
        }
        mAudioMediaView.setAudioProgress(percent);
        mAudioMediaView.setAudioTitle(event.name);
        mAudioMediaView.setAudioPlayOrPause(true);
        mAudioMediaView.setAudioIcon(event.audio);
        audioPlayAction();
    }

    public void onEventMainThread(AudioChangeEvent2 event) {
        if (mAudioMediaView == null)
            if (isShowController()) {
                addToActivity(targetActivity);
            }

        if (mAudioMediaView == null)
            return;

        // Codes handled here: 2 pauses, 3, 4 and 6 play, 7 pauses and resets progress to 0, and
        // any other value is ignored; AudioMediaView itself posts 6 and 2 from its controls.
        switch (event.first) {
            case 2: {
                mAudioMediaView.setAudioPlayOrPause(false);
                audioPauseAction();
            }
            break;
            case 3:
            case 4:
            case 6: {
                mAudioMediaView.setAudioPlayOrPause(true);
                audioPlayAction();
            }

            break;
            case 7: {
                mAudioMediaView.setAudioPlayOrPause(false);
                mAudioMediaView.setAudioProgress(0);
                audioPauseAction();
            }
            break;
        }
    }

    public void onEventMainThread(AdapterRefreshEvent event) {
        if (mAudioMediaView == null)
            if (isShowController()) {
                addToActivity(targetActivity);
            }

        if (mAudioMediaView == null)
            return;

        // Value 3 resets the player to the placeholder title, default icon and zero progress.
        switch (event.getValue()) {
            case 1:
                mAudioMediaView.setAudioPlayOrPause(true);
                audioPlayAction();
                break;
            case 2:
                mAudioMediaView.setAudioPlayOrPause(false);
                audioPauseAction();
                break;
            case 3:
                mAudioMediaView.setAudioPlayOrPause(false);
                mAudioMediaView.setAudioProgress(0);
                mAudioMediaView.setAudioTitle(getAppTitle());
                mAudioMediaView.setAudioIcon("");
                audioPauseAction();
                break;
        }
    }
}
