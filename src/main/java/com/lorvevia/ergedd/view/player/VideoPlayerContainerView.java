/*
 * Turns the container around a video player into a gesture surface. Taps and double taps go
 * through a GestureDetector to the SingleTap and DoubleTap listeners. A horizontal drag past a
 * pixel threshold is mapped across the screen width to a seek position within the video duration.
 * During the drag, an overlay created in onFinishInflate shows a preview frame and the target
 * time, and on release the clamped position goes to SeekTouchCallback.touchSeek. setPrePhototInfo
 * points the preview at a directory of preview images, downloading them first when absent, and a
 * lazily inflated indicator plays a forward or rewind animation after a double tap.
 */
package com.lorvevia.ergedd.view.player;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.cache.CacheHelper;
import com.lorvevia.ergedd.data.video.PreInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.util.FileUtil;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.filedownload.FileDownLoaderUtil;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class VideoPlayerContainerView extends RelativeLayout implements View.OnTouchListener {

    /**
     * Horizontal distance in pixels from the touch-down point that a drag must exceed before it
     * becomes a seek; vertical movement is not checked.
     */
    public static final int THRESHOLD = 80;
    /**
     * Read once at construction; a drag across this whole width moves the seek position by the
     * full duration.
     */
    private int mScreenWidth;
    private float mTouchX;
    private float mTouchY;


    private RelativeLayout seekTouchLayout;
    private MediaPreView mMediaPreView;
    private TouchTimeView mTouchTimeView;
    private GestureDetector mGestureDetector;
    private SeekTouchCallback mSeekTouchCallback;
    /**
     * Target position computed on the latest move, already clamped to the duration; sent to
     * touchSeek when the overlay is hidden.
     */
    private int mSeekTimePosition;
    /**
     * Playback position captured when the drag first crosses the threshold; every later move
     * offsets from it, not from the previous move.
     */
    private long mGestureDownPosition;
    private float mDownX;
    private float mDownY;
    /**
     * Becomes true once the drag crosses THRESHOLD in the current gesture and stays true until the
     * next ACTION_DOWN.
     */
    private boolean mChangePosition;

    /**
     * True only while hideSeekBarPreAction runs, so that hideSeekProgress hides the overlay
     * without issuing a seek.
     */
    private boolean onSeekBarTouch = false;
    /**
     * Set by compleAction; while true, move and up events of the current gesture are consumed
     * without seeking, and ACTION_DOWN clears it.
     */
    private boolean compleState = false;
    /**
     * The model most recently passed to setPrePhototInfo; a finished download applies its
     * directory only if its model is still this one.
     */
    private VideoModel mPreModel;


    private ViewStub mViewStub;
    /**
     * Stays null until initDoubleView inflates the stub, which is how that method knows inflation
     * has already happened.
     */
    private LinearLayout lyDoubleFast;


    private SVGAImageView ivDoubleFast;
    private TextView tvDoubleFast;
    private Space spaceLf;
    private Space spaceRt;
    /**
     * Decoded once from assets and reused on later double taps; cleared in onDetachedFromWindow.
     */
    private SVGADrawable drawableForward;
    private SVGADrawable drawableRewind;
    private SingleTap mSingleTap;
    private DoubleTap mDoubleTap;


    public VideoPlayerContainerView(Context context) {
        this(context, null);
    }

    public VideoPlayerContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Hides the overlay and resets its times to zero, then reports mSeekTimePosition to touchSeek
     * unless the call came through hideSeekBarPreAction.
     */
    private void hideSeekProgress() {
        showTouchView(false);
        mTouchTimeView.setTotalTimer(0L);
        mTouchTimeView.setCurrentTimer(0L);
        if (onSeekBarTouch) {
            return;
        }
        if (mSeekTouchCallback != null) {
            mSeekTouchCallback.touchSeek(mSeekTimePosition);
        }
    }

    /**
     * A ViewStub can be inflated only once, so the null check on lyDoubleFast stops repeated calls
     * from inflating it again; the indicator starts hidden.
     */
    private void initDoubleView() {
        if (lyDoubleFast == null) {
            mViewStub = findViewById(R.id.ly_double_fast_stub);
            mViewStub.inflate();
            lyDoubleFast = findViewById(R.id.ly_double_fast);
            ivDoubleFast = findViewById(R.id.iv_double_fast);
            tvDoubleFast = findViewById(R.id.tv_double_fast);
            spaceLf = findViewById(R.id.space_lf);
            spaceRt = findViewById(R.id.space_rt);
            lyDoubleFast.setVisibility(View.GONE);
        }
    }

    // 初始化播放器的相关视图
    private void initView() {
        setClickable(true);
        // Screen width rather than view width is the seek scale, so the mapping does not depend on
        // the container's own size.
        mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // The listener field is already set here because field initialisers run right after
        // super() returns, before the constructor body calls initView.
        mGestureDetector = new GestureDetector(getContext(), simpleOnGestureListener);
    }

    /**
     * Updates both the time text and the preview frame to currentTimer; totalTimer only reaches
     * the time view.
     */
    private void showSeekProgress(long currentTimer, long totalTimer) {
        showTouchView(true);
        mTouchTimeView.setCurrentTimer(currentTimer);
        mTouchTimeView.setTotalTimer(totalTimer);
        mMediaPreView.setCurrentTimer(currentTimer);
    }

    /**
     * Hidden means INVISIBLE rather than GONE, so the overlay keeps its layout while not shown.
     */
    private void showTouchView(boolean isShow) {
        if (isShow) {
            if (seekTouchLayout.getVisibility() != View.VISIBLE) {
                seekTouchLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (seekTouchLayout.getVisibility() != View.INVISIBLE) {
                seekTouchLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Ends a drag in progress without seeking: the overlay is hidden now and the rest of the
     * gesture is ignored until the next touch-down.
     */
    public void compleAction() {
        compleState = true;
        showTouchView(false);
    }

    public DoubleTap getDoubleTap() {
        return mDoubleTap;
    }

    public SingleTap getSingleTap() {
        return mSingleTap;
    }

    /**
     * Hides the seek-bar preview without seeking, since the flag makes hideSeekProgress return
     * before touchSeek; the flag is cleared again afterwards.
     */
    public void hideSeekBarPreAction() {
        onSeekBarTouch = true;
        hideSeekProgress();
        onSeekBarTouch = false;
    }

    @Override
    public void onDetachedFromWindow() {
        // Releases the SVGA image view and both cached drawables; any exception thrown while
        // clearing is discarded.
        super.onDetachedFromWindow();
        try {
            if (ivDoubleFast != null) {
                ivDoubleFast.clear();
            }
            if (drawableForward != null) {
                drawableForward.clear();
            }
            if (drawableRewind != null) {
                drawableRewind.clear();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The seek overlay is built in code: a half-transparent black layer filling the container,
        // with a centred group holding the 200x114 dp preview above the time view.
        seekTouchLayout = new RelativeLayout(getContext());
        seekTouchLayout.setBackgroundColor(Color.argb(127, 0, 0, 0));
        RelativeLayout.LayoutParams seekTouchLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        seekTouchLayout.setLayoutParams(seekTouchLayoutParams);
        addView(seekTouchLayout);

        RelativeLayout seekContentView = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams seekContentViewLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        seekContentViewLayoutParams.addRule(CENTER_IN_PARENT);
        seekContentView.setLayoutParams(seekContentViewLayoutParams);
        seekTouchLayout.addView(seekContentView);

        mMediaPreView = new MediaPreView(getContext());
        mMediaPreView.setId(R.id.media_pre_view);
        RelativeLayout.LayoutParams mediaPreViewLayoutPrams = new RelativeLayout.LayoutParams(
                ScreenUtils.dp2px(200f), ScreenUtils.dp2px(114f));
        mediaPreViewLayoutPrams.addRule(CENTER_HORIZONTAL);
        mediaPreViewLayoutPrams.bottomMargin = ScreenUtils.dp2px(4f);
        mMediaPreView.setLayoutParams(mediaPreViewLayoutPrams);
        seekContentView.addView(mMediaPreView);

        mTouchTimeView = new TouchTimeView(getContext());
        mTouchTimeView.setId(R.id.media_seek_touch_time_view);
        RelativeLayout.LayoutParams seekTouchTimeViewParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // BELOW relies on the preview's id set above, which is why both child views receive ids.
        seekTouchTimeViewParams.addRule(BELOW, R.id.media_pre_view);
        seekTouchTimeViewParams.addRule(CENTER_HORIZONTAL);
        mTouchTimeView.setLayoutParams(seekTouchTimeViewParams);
        seekContentView.addView(mTouchTimeView);

        seekTouchLayout.setVisibility(INVISIBLE);
        // The container listens to its own touches; onTouch feeds both the tap detector and the
        // drag-to-seek logic.
        setOnTouchListener(this);
    }

    private final GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mDoubleTap != null) {
                mDoubleTap.onDoubleTap(e);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Returning false leaves scroll movement unconsumed, so onTouch's own drag handling
            // still runs.
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mSingleTap != null) {
                mSingleTap.onSingleTap(e);
            }
            return true;
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Events the detector consumes skip seek handling entirely.
        if (mGestureDetector.onTouchEvent(event))
            return true;

        // Without a callback, or when it disables seeking, the event is left unconsumed.
        if (mSeekTouchCallback == null) {
            return false;
        }
        if (!mSeekTouchCallback.seekEnable()) {
            return false;
        }
        mTouchX = event.getX();
        mTouchY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mTouchX;
                mDownY = mTouchY;
                mChangePosition = false;
                compleState = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // After compleAction the rest of the gesture is consumed here so no seek overlay
                // appears.
                if (compleState) {
                    return true;
                }
                float deltaX = mTouchX - mDownX;
                float deltaY = mTouchY - mDownY;
                float absDeltaX = Math.abs(deltaX);
                float absDeltaY = Math.abs(deltaY);

                // The start position is taken once, at the move that crosses the threshold: from
                // getPlayerCurrentPosition while playing, otherwise from getCurrentPosition.
                if (!mChangePosition && absDeltaX > THRESHOLD) {
                    mChangePosition = true;
                    if (mSeekTouchCallback.isPlaying()) {
                        mGestureDownPosition = mSeekTouchCallback.getPlayerCurrentPosition();
                    } else {
                        if (mSeekTouchCallback != null) {
                            mGestureDownPosition = mSeekTouchCallback.getCurrentPosition();
                        }
                    }
                }
                if (mChangePosition) {
                    int duration = (int) mSeekTouchCallback.getPlayerDuration();
                    // Example: with mScreenWidth 1080, duration 600000 and a start of 100000, a
                    // drag of deltaX 270 gives 100000 + 270 * 600000 / 1080 = 250000; a leftward
                    // drag gives a negative offset.
                    mSeekTimePosition = (int) (mGestureDownPosition + deltaX * duration / mScreenWidth);
                    // Clamps the target to the range 0 to duration, so drags past either end stop
                    // at the start or end of the video.
                    if (mSeekTimePosition > duration) {
                        mSeekTimePosition = duration;
                    }
                    if (mSeekTimePosition < 0) {
                        mSeekTimePosition = 0;
                    }
                    showSeekProgress(mSeekTimePosition, duration);
                }
                // Move events are not consumed, so the view's own touch handling still receives
                // them.
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (compleState) {
                    return true;
                }
                // Only a gesture that became a seek hides the overlay and sends touchSeek; a short
                // movement falls through unconsumed.
                if (mChangePosition) {
                    hideSeekProgress();
                    return true;
                }
                break;
        }
        return false;
    }

    public void setDoubleTap(DoubleTap doubleTap) {
        mDoubleTap = doubleTap;
    }

    /**
     * Null clears the preview decoder; exceptions anywhere in this method are caught and
     * discarded.
     */
    public void setPrePhototInfo(VideoModel model) {
        mPreModel = model;
        final VideoModel requestModel = model;
        try {
            if (model == null) {
                mMediaPreView.recyclerDecode();
            } else {
                PreInfo preInfo = model.getVsample();
                if (preInfo == null) {
                    // When the model carries no preview info, a cached copy is looked up by id and
                    // stored back on the model so later calls find it directly.
                    preInfo = CacheHelper.updateVideoModelPreInfo(model.getId());
                    if (preInfo != null) {
                        model.setVsample(preInfo);
                    }
                }
                // Preview images are used only when the status is 1 and the item list is
                // non-empty; anything else clears the decoder.
                if (preInfo != null && preInfo.getStatus() == 1 && preInfo.getItem() != null && preInfo.getItem().size() != 0) {
                    String fileDirPath = FileUtil.getPreFileDirPath(getContext(), model);
                    // Files already on disk are used at once; otherwise a download starts and the
                    // directory is set when it completes.
                    if (FileUtil.getPreFileExists(getContext(), model)) {
                        com.lorvevia.ergedd.util.Log.e("FileDownLoaderUtil", "已下载完了，设置文件目录");
                        mMediaPreView.setBitmapDecodeDirectory(fileDirPath);
                    } else {
                        com.lorvevia.ergedd.util.Log.e("FileDownLoaderUtil", "还没下载，等待下载完之后再设置目录");
                        FileDownLoaderUtil.preDownLoadAction(getContext().getApplicationContext(), model, new FileDownLoaderUtil.DownLoadListener() {
                            @Override
                            public void downLoadComplete(String path) {
                                // Drops the result when another model has been set meanwhile, so a
                                // slow download cannot replace a newer preview.
                                if (requestModel != mPreModel) {
                                    return;
                                }
                                mMediaPreView.setBitmapDecodeDirectory(path);
                            }
                        });
                    }
                    // These settings apply right away, even while the images are still
                    // downloading.
                    mMediaPreView.updateCropHeight(preInfo.getHeight());
                    mMediaPreView.updateSecondSpace(preInfo.getDistance());
                    mMediaPreView.updateMinuteTime(preInfo.getImage_duration());
                } else {
                    com.lorvevia.ergedd.util.Log.e("FileDownLoaderUtil", "该视频没有预览文件图片");
                    mMediaPreView.recyclerDecode();
                }
            }
        } catch (Exception e) {
        }
    }

    public void setSeekTouchListener(SeekTouchCallback seekTouchListener) {
        mSeekTouchCallback = seekTouchListener;
    }

    public void setSingleTap(SingleTap singleTap) {
        mSingleTap = singleTap;
    }

    /**
     * Stops the animation, hides the indicator and removes the drawable from the image view; the
     * cached drawables stay for reuse.
     */
    private final Runnable hideForWardView = new Runnable() {
        @Override
        public void run() {
            ivDoubleFast.stopAnimation();
            lyDoubleFast.setVisibility(View.GONE);
            ivDoubleFast.setImageDrawable(null);
        }
    };

    /**
     * Places the indicator on the right for forward or the left for rewind, restarting the
     * 1.5-second hide timer on each call so rapid taps keep it visible.
     */
    public void showForWard20SecondView(boolean isForward) {
        initDoubleView();
        lyDoubleFast.removeCallbacks(hideForWardView);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) lyDoubleFast.getLayoutParams();
        // Before the indicator is first laid out its width is 0, so it is sized to half of this
        // container's width.
        if (lyDoubleFast.getWidth() == 0) {
            layoutParams.width = getWidth() / 2;
            lyDoubleFast.setLayoutParams(layoutParams);
        }
        LinearLayout.LayoutParams lf = (LinearLayout.LayoutParams) spaceLf.getLayoutParams();
        if (lf == null) {
            // Fallback params of width 0 and height 1 let the weights alone share the row.
            lf = new LinearLayout.LayoutParams(0, 1);
        }
        LinearLayout.LayoutParams rt = (LinearLayout.LayoutParams) spaceRt.getLayoutParams();
        if (rt == null) {
            rt = new LinearLayout.LayoutParams(0, 1);
        }
        SpannableString forWardSpan;
        if (isForward) { //指快进
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lyDoubleFast.setBackgroundResource(R.drawable.bg_double_click_fast_right);
            // The left spacer takes 83 / 265 of the free space and the right 182 / 265; rewind
            // swaps the two weights.
            lf.weight = 83f;
            rt.weight = 182f;

            forWardSpan = new SpannableString(getResources().getString(R.string.forward_20s));
            // On first use the animation is decoded asynchronously and this call returns; the
            // completion callback calls the method again, now with the drawable cached, so text,
            // layout and hide timer are applied in that second pass. If decoding fails, nothing is
            // shown.
            if (drawableForward == null) {
                try {
                    SVGAParser parser = new SVGAParser(getContext());
                    parser.decodeFromAssets("anim_fast_forward.svga", new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoInfo) {
                            drawableForward = new SVGADrawable(videoInfo);
                            drawableForward.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            showForWard20SecondView(true);
                        }

                        @Override
                        public void onError() {
                        }
                    });
                } catch (Exception e) {
                }
                return;
            } else {
                ivDoubleFast.setImageDrawable(drawableForward);
                ivDoubleFast.startAnimation();
            }
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lyDoubleFast.setBackgroundResource(R.drawable.bg_double_click_fast_left);
            lf.weight = 182f;
            rt.weight = 83f;
            forWardSpan = new SpannableString(getResources().getString(R.string.rewind_20s));
            if (drawableRewind == null) {
                try {
                    SVGAParser parser = new SVGAParser(AppContext.getApplication());
                    parser.decodeFromAssets("anim_fast_rewind.svga", new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoInfo) {
                            drawableRewind = new SVGADrawable(videoInfo);
                            drawableRewind.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            showForWard20SecondView(false);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } catch (Exception e) {
                }
                return;
            } else {
                ivDoubleFast.setImageDrawable(drawableRewind);
                ivDoubleFast.startAnimation();
            }
        }
        //可以设置粗体
        forWardSpan.setSpan(new AbsoluteSizeSpan(SizeUtils.sp2px(16f)), 2, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The spans cover indices 2 to 4 of the label; the string resource must be at least five
        // characters long or setSpan throws.
        forWardSpan.setSpan(new ForegroundColorSpan(0xffff5e43), 2, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        forWardSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 2, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvDoubleFast.setText(forWardSpan);
        // Applies the alignment rule chosen above together with the new spacer weights.
        lyDoubleFast.setLayoutParams(layoutParams);
        spaceLf.setLayoutParams(lf);
        spaceRt.setLayoutParams(rt);

        lyDoubleFast.setVisibility(View.VISIBLE);
        // Hides the indicator 1500 ms after the latest call.
        lyDoubleFast.postDelayed(hideForWardView, 1500);
    }

    /**
     * Shows the overlay at the given time for an external seek bar unless seekBarEnable returns
     * false; with no callback it always shows.
     */
    public void showSeekBarPreAction(long currentTimer, long totalTimer) {
        if (mSeekTouchCallback != null && !mSeekTouchCallback.seekBarEnable()) {
            return;
        }
        showSeekProgress(currentTimer, totalTimer);
    }

    /**
     * Supplies player state to the drag logic and receives its result.
     */
    public interface SeekTouchCallback {
        /**
         * Checked on every touch not consumed by the tap detector; false leaves the event
         * unconsumed.
         */
        boolean seekEnable();

        boolean seekBarEnable();

        boolean isPlaying();

        int getCurrentPosition();

        VideoModel getCurrentVideo();

        long getPlayerCurrentPosition();

        long getPlayerDuration();

        /**
         * Receives the clamped target position, in the same units as getPlayerDuration.
         */
        void touchSeek(long time);
    }

    public interface SingleTap {
        void onSingleTap(MotionEvent event);
    }

    public interface DoubleTap {
        void onDoubleTap(MotionEvent event);
    }
}
