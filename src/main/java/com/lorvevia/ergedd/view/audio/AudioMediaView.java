/*
 * Compact player bar built from a layout, with a round cover icon that spins while playing, a
 * title, a list button and a play/pause progress controller. AudioMediaController calls the
 * setters, which post their UI work onto the child views' message queues. setAudioIcon loads
 * covers through ImageDisplayer and drops results that are no longer the latest request. Play and
 * pause taps on the controller become AudioChangeEvent2 posts marked ACTION_FROM_MINI, and taps on
 * the content area, icon, title or list button also notify the listener. The content group's
 * height is published through a static BehaviorSubject.
 */
package com.lorvevia.ergedd.view.audio;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.AudioModelImgInfo;
import com.lorvevia.ergedd.event.AudioChangeEvent2;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.phone.activity.LrcActivity;
import com.lorvevia.ergedd.util.AppManager;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.view.audio.dialog.AudioListDialog;
import com.lorvevia.ergedd.view.audio.play.AudioPlayerControllerView;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.subjects.BehaviorSubject;

public class AudioMediaView extends ConstraintLayout implements AudioPlayerControllerView.ControllerListener, View.OnClickListener {

    private CircleImageView audioMediaIcon;
    private TextView audioMediaTitle;
    private ImageView audioMediaList;
    private AudioPlayerControllerView audioMediaController;
    private ConstraintLayout contentGroup;

    /**
     * Created on first play and reused afterwards, so paused or cancelled spins restart on the
     * same animator.
     */
    private ObjectAnimator rotationAnim;

    /**
     * Path of the most recent icon request; asynchronous loads compare against it before showing
     * their result.
     */
    private String latestIconPath;

    /**
     * Static and shared by all instances; a BehaviorSubject replays the latest height to each new
     * subscriber.
     */
    public static BehaviorSubject<Integer> heightSubject = BehaviorSubject.create();

    public AudioMediaView(Context context) {
        this(context, null);
    }

    public AudioMediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true puts the layout inside this view, so initView can find
        // the children right away.
        LayoutInflater.from(context).inflate(R.layout.layout_audio_media, this, true);
        initView();
    }

    private void initView() {
        audioMediaIcon = findViewById(R.id.audio_media_icon);
        audioMediaTitle = findViewById(R.id.audio_media_title);
        audioMediaController = findViewById(R.id.audio_media_controller);
        audioMediaList = findViewById(R.id.audio_media_list);
        contentGroup = findViewById(R.id.clContent);
        audioMediaController.setControllerListener(this);
        audioMediaList.setOnClickListener(this);
        audioMediaIcon.setOnClickListener(this);
        audioMediaTitle.setOnClickListener(this);
        contentGroup.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.viewClickAction();
            }
        });
        initTheme();
        contentGroup.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // Publishes only positive heights that differ from the last value, so layout passes
            // with an unchanged height emit nothing.
            if (contentGroup.getHeight() > 0 && (heightSubject.getValue() == null || contentGroup.getHeight() != heightSubject.getValue())) {
                heightSubject.onNext(contentGroup.getHeight());
            }
        });
        // Starts hidden; AudioMediaController decides when it becomes visible.
        setVisibility(INVISIBLE);
    }

    @Override
    public boolean audioPlayOrPause(boolean start, boolean isTrigleByUser) {
        // With the placeholder title no track is loaded, so it returns false without posting
        // events or animating.
        if ("\u513f\u6b4c\u70b9\u70b9".equals(audioMediaTitle.getText().toString()))
            return false;
        int position = AudioPlayerService.getCurrentIndex();
        if (start) {
            //内部播放
            if (isTrigleByUser && AudioPlayerService.isServiceRunning() && position >= 0) {
                AudioChangeEvent2 audioEvent = new AudioChangeEvent2(6, position, 0, 0);
                audioEvent.text = "ACTION_FROM_MINI";
                EventBus.getDefault().post(audioEvent);
            }
            startPlayAnim();
        } else {
            //内部暂停
            if (isTrigleByUser && AudioPlayerService.isServiceRunning() && AudioPlayerService.isPlayingNow()) {
                AudioChangeEvent2 audioEvent = new AudioChangeEvent2(2, position, 0, 0);
                audioEvent.text = "ACTION_FROM_MINI";
                EventBus.getDefault().post(audioEvent);
            }
            stopPlayAnim();
        }
        return true;
    }

    private void showListDialog() {
        Activity activity = AppManager.getInstance().currentActivity();
        // Shown only when the current activity is a FragmentActivity, since the dialog needs its
        // fragment manager.
        if (activity != null && activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            AudioListDialog dialog = new AudioListDialog();
            dialog.show(fragmentActivity.getSupportFragmentManager(), "AudioListDialog");
        }
    }

    private void startPlayAnim() {
        if (rotationAnim == null) {
            rotationAnim = ObjectAnimator.ofFloat(audioMediaIcon, "rotation", 0f, 360f);
            // One full turn every 8 seconds at constant speed, repeating forever; the isRunning
            // check below keeps a running spin from jumping back to 0.
            rotationAnim.setDuration(8000);
            rotationAnim.setInterpolator(new LinearInterpolator());
            rotationAnim.setRepeatCount(ValueAnimator.INFINITE);
            rotationAnim.setRepeatMode(ValueAnimator.RESTART);
        }
        if (!rotationAnim.isRunning()) {
            rotationAnim.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the pause in onDetachedFromWindow, so moving to another activity continues
        // the spin from the same angle.
        if (rotationAnim != null && rotationAnim.isPaused()) {
            rotationAnim.resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (rotationAnim != null && rotationAnim.isRunning()) {
            rotationAnim.pause();
        }
        super.onDetachedFromWindow();
    }

    private void stopPlayAnim() {
        if (rotationAnim != null && rotationAnim.isRunning()) {
            rotationAnim.cancel();
        }
        // After cancelling, the icon eases back upright over 200 ms.
        audioMediaIcon.animate().rotation(0f).setDuration(200).start();
    }

    public void initAudioIcon() {
        // Posted so it runs after earlier queued work; with no successfully loaded URL in the tag
        // it shows the default icon, and by setting latestIconPath to empty it discards loads
        // still in flight.
        audioMediaIcon.post(() -> {
            String loadedUrl = (String) audioMediaIcon.getTag(R.id.audio_media_icon_tag);
            if (TextUtils.isEmpty(loadedUrl)) {
                setAudioIcon("");
            }
        });
    }

    public void initAudioTitle() {
        // Posted behind any earlier setAudioTitle on the same view, so it fills the placeholder
        // only if the title is still empty.
        audioMediaTitle.post(() -> {
            if (TextUtils.isEmpty(audioMediaTitle.getText().toString()))
                audioMediaTitle.setText("\u513f\u6b4c\u70b9\u70b9");
        });
    }

    public void initTheme() {
        audioMediaList.setImageResource(R.drawable.icon_audio_media_list_bbk);
        audioMediaController.setMediaResource(R.drawable.icon_media_audio_bbk_play, R.drawable.icon_media_audio_bbk_pause);
        audioMediaController.setProgressTheme(Color.parseColor("#FFEFB2"), Color.parseColor("#FFD531"));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.audio_media_icon) {
            String title = audioMediaTitle.getText().toString();
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            LrcActivity.start(getContext(), false, title);

        } else if (viewId == R.id.audio_media_title) {
            String title = audioMediaTitle.getText().toString();
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            LrcActivity.start(getContext(), false, title);

        } else if (viewId == R.id.audio_media_list) {
            showListDialog();
        }
        if (mListener != null) {
            mListener.viewClickAction();
        }
    }

    public void setAudioIcon(AudioModel audioModel) {
        if (audioModel == null) {
            setAudioIcon("");
            return;
        }
        String imgUrl = audioModel.getImage();
        // An empty image falls back to the horizontal image in the ext info; a null model shows
        // the default icon.
        if (TextUtils.isEmpty(imgUrl)) {
            AudioModelImgInfo imgInfo = audioModel.getExt();
            if (imgInfo != null) {
                imgUrl = imgInfo.getHor_image();
            }
        }
        setAudioIcon(imgUrl);
    }

    public void setAudioIcon(String path) {
        latestIconPath = path;
        if (TextUtils.isEmpty(path)) {
            audioMediaIcon.setImageResource(R.drawable.app_launcher_round);
            // Clearing the tag makes the next real path load even if it equals an earlier one.
            audioMediaIcon.setTag(R.id.audio_media_icon_tag, "");
            return;
        }
        //url没变，不需要再生成去加载图片
        String oldUrl = (String) audioMediaIcon.getTag(R.id.audio_media_icon_tag);
        // The tag is written only after a load succeeds, so a repeat request for a loaded URL is
        // skipped while a failed one is retried.
        if (!TextUtils.isEmpty(oldUrl) && oldUrl.equals(path)) {
            return;
        }
        // Requests a 48dp square bitmap, matching the icon's size in pixels on this screen.
        final int thumbWidth = ScreenUtils.dp2px(48f);
        final int thumbHeight = thumbWidth;
        final RequestOptions options = new RequestOptions();
        audioMediaIcon.post(() -> {
            ImageDisplayer.displayImage(getContext(), path, false, options, new SimpleTarget<Drawable>(thumbWidth, thumbHeight) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // A load finishing after a newer request is dropped, so a slow image never
                    // replaces a newer one.
                    if (!path.equals(latestIconPath)) {
                        return;
                    }
                    audioMediaIcon.setImageDrawable(resource);
                    //图标的显示状态判断
                    audioMediaIcon.setTag(R.id.audio_media_icon_tag, path);
                }
            });
        });
    }

    public interface AudioMediaViewListener {
        void viewClickAction();
    }

    private AudioMediaViewListener mListener;

    public void setAudioMediaViewListener(AudioMediaViewListener listener) {
        mListener = listener;
    }

    public void setAudioPlayOrPause(boolean status) {
        // The setters post their work, so calls made before layout or from event handlers run in
        // order on the view's queue.
        audioMediaController.post(() -> {
            audioMediaController.playOrPause(status);
        });
    }

    public void setAudioTitle(String title) {
        audioMediaTitle.post(() -> {
            audioMediaTitle.setText(title);
        });
    }

    public void setAudioProgress(int progress) {
        audioMediaController.post(() -> audioMediaController.setProgress(progress));
    }

    public void setMarginBottom(int marginBottom) {
        // Negative margins are ignored; contentGroup's layout params must be ConstraintLayout
        // params for the cast.
        if (marginBottom < 0)
            return;
        ConstraintLayout.LayoutParams params = (LayoutParams) contentGroup.getLayoutParams();
        params.bottomMargin = marginBottom;
        contentGroup.setLayoutParams(params);
    }

    public void updateControllerView() {
        // Posted so the relayout happens after the queued progress and state updates.
        audioMediaController.post(() -> audioMediaController.requestLayout());
    }
}
