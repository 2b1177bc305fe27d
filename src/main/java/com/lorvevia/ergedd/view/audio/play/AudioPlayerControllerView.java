/*
 * Draws a square play/pause button: one of two bitmaps filling the view, a full ring, and a
 * progress arc for 0 to 100 that sweeps clockwise from the top. The constructor reads colors,
 * starting progress and the two drawables from XML attributes, then builds the paints and bitmaps
 * once. onMeasure squares the view and clears the cached drawing rectangles, so the next onDraw
 * rebuilds them for the new size. A tap flips isPlay and asks the ControllerListener to confirm
 * it, while playOrPause sets the state from outside and only notifies the listener.
 */
package com.lorvevia.ergedd.view.audio.play;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.Utility;

/**
 * 音乐播放/暂停控制View
 */
public class AudioPlayerControllerView extends View {

    /**
     * Receives play/pause changes. The return value matters only for taps, where false makes the
     * view undo its flip; hasOtherVoice is true for taps and false for playOrPause calls.
     */
    public interface ControllerListener {
        boolean audioPlayOrPause(boolean isPlay, boolean hasOtherVoice);
    }

    @DrawableRes
    private int mediaPlay = R.drawable.icon_media_audio_bbk_play;
    @DrawableRes
    private int mediaPause = R.drawable.icon_media_audio_bbk_pause;

    /**
     * Decoded in the constructor and again in setMediaResource; onDraw shows playBitmap while
     * isPlay is true and pauseBitmap otherwise.
     */
    private Bitmap playBitmap;
    private Bitmap pauseBitmap;

    private RectF bitmapRectF;

    /**
     * Stroke widths of the full ring and of the progress arc; initBorder copies them into the
     * paints on every measure pass.
     */
    private float borderWidth = ScreenUtils.dp2px(3.5f);
    private float paddingBorderWidth = ScreenUtils.dp2px(3.5f);

    /**
     * Both defaults are the same orange, opaque for the ring and at alpha 178 of 255 for the
     * progress arc; XML attributes or setProgressTheme can replace them.
     */
    private int borderColor = Color.argb(255, 255, 179, 55);
    private int paddingBorderColor = Color.argb(178, 255, 179, 55);

    /**
     * Gap between the view edge and the rings. With the default widths both arc rectangles are
     * inset by the same 3.5dp plus 5dp on every side, so the ring and the progress arc lie on the
     * same circle.
     */
    private int paddingWidth = ScreenUtils.dp2px(5.0f);
    private RectF borderRectF;
    private RectF paddingBorderRectF;

    private Paint borderPaint;
    private Paint paddingPaint;

    /**
     * Side length set in onMeasure; after measuring both fields hold the same value, and before it
     * both are 0.
     */
    private int width;
    private int height;

    // 进度[0-100]
    private int progress = 0;

    // 是否播放中
    private boolean isPlay = false;

    /**
     * When null, a tap still flips isPlay but requests no redraw, while playOrPause still redraws.
     */
    private ControllerListener mListener;

    public AudioPlayerControllerView(Context context) {
        this(context, null);
    }

    public AudioPlayerControllerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayerControllerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each attribute falls back to its field initializer when absent, and recycle hands the
        // TypedArray back once all values are read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayerControllerView);
        borderColor = ta.getColor(R.styleable.AudioPlayerControllerView_controllerBorderColor, borderColor);
        paddingBorderColor = ta.getColor(R.styleable.AudioPlayerControllerView_controllerPaddingBorderColor, paddingBorderColor);
        progress = ta.getInteger(R.styleable.AudioPlayerControllerView_controllerProgress, progress);
        mediaPlay = ta.getResourceId(R.styleable.AudioPlayerControllerView_controllerMediaPlay, mediaPlay);
        mediaPause = ta.getResourceId(R.styleable.AudioPlayerControllerView_controllerMediaPause, mediaPause);
        ta.recycle();
        // initPaint must run after the attributes are read because it copies borderColor and
        // paddingBorderColor into the paints; stroke widths are only set later, in onMeasure.
        initPaint();
        initMediaResource();

        setOnClickListener(v -> {
            Utility.disableFor500m(v);
            // 标志位置反
            isPlay = !isPlay;
            // The flip happens before the listener is asked, so the listener sees the new state;
            // if it returns false the flag is flipped back. Example: paused (false), a tap makes
            // it true, the listener refuses, and it returns to false with no redraw.
            boolean willPlay = isPlay;
            if (mListener != null) {
                if (mListener.audioPlayOrPause(willPlay, true)) {
                    postInvalidate();
                } else {
                    // 操作未被接受，恢复标志位
                    isPlay = !isPlay;
                }
            }
        });
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    private void initBorder() {
        borderPaint.setStrokeWidth(borderWidth);
        paddingPaint.setStrokeWidth(paddingBorderWidth);
    }

    private void initMediaResource() {
        playBitmap = BitmapFactory.decodeResource(getResources(), mediaPlay);
        pauseBitmap = BitmapFactory.decodeResource(getResources(), mediaPause);
    }

    private void initPaint() {
        borderPaint = new Paint();
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);

        paddingPaint = new Paint();
        paddingPaint.setStrokeCap(Paint.Cap.ROUND);
        paddingPaint.setStyle(Paint.Style.STROKE);
        paddingPaint.setAntiAlias(true);
        paddingPaint.setColor(paddingBorderColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The three rectangles are cached and rebuilt only after onMeasure nulls them. The ring is
        // inset by its stroke width plus the padding; e.g. a 100px view with border 10 and padding
        // 14 gives a box from 24 to 76.
        if (borderRectF == null) {
            // 完整圆环
            borderRectF = new RectF();
            borderRectF.left = borderWidth + paddingWidth;
            borderRectF.top = borderWidth + paddingWidth;
            borderRectF.right = width - borderWidth - paddingWidth;
            borderRectF.bottom = height - borderWidth - paddingWidth;
        }

        if (paddingBorderRectF == null) {
            // 进度圆弧
            paddingBorderRectF = new RectF();
            paddingBorderRectF.left = paddingWidth + paddingBorderWidth;
            paddingBorderRectF.top = paddingWidth + paddingBorderWidth;
            paddingBorderRectF.right = width - paddingBorderWidth - paddingWidth;
            paddingBorderRectF.bottom = height - paddingBorderWidth - paddingWidth;
        }

        // The bitmap box uses width for both sides, which equals height because onMeasure squares
        // the view, so the icon fills the whole view behind the rings.
        if (bitmapRectF == null) {
            // 图片
            bitmapRectF = new RectF(0, 0, width, width);
        }

        // Drawn first so the ring and the arc are painted over the icon; a null source rect scales
        // the whole bitmap into bitmapRectF.
        canvas.drawBitmap(isPlay ? playBitmap : pauseBitmap, null, bitmapRectF, null);

        canvas.drawArc(borderRectF, 0, 360, false, borderPaint);

        // Maps progress 0..100 to 0..360 degrees; e.g. 25 gives 90. Values outside that range are
        // passed on unchanged.
        float angle = progress * 3.6f;

        // A start angle of 270 is the top of the circle and a positive sweep runs clockwise, so 25
        // draws a quarter arc from 12 to 3 o'clock.
        canvas.drawArc(paddingBorderRectF, 270, angle, false, paddingPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever their mode and uses the larger one for both sides, so a
        // 120x80 spec yields a 120x120 view.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        int maxSize = Math.max(width, height);
        width = maxSize;
        height = maxSize;

        // Nulling the cached rectangles makes onDraw recompute them from the new width and height.
        borderRectF = null;
        paddingBorderRectF = null;
        bitmapRectF = null;

        // The paints carry no stroke width until this first measure pass.
        initBorder();
        setMeasuredDimension(width, height);
    }

    /**
     * 播放暂停音频
     *
     * @param isPlay 是否播放状态
     */
    public void playOrPause(boolean isPlay) {
        // Returns early when the state is unchanged, so repeated calls neither redraw nor notify
        // the listener.
        if (this.isPlay == isPlay) {
            return;
        }
        this.isPlay = isPlay;
        postInvalidate();
        if (mListener != null) {
            // Unlike a tap, this ignores the listener's return value and keeps the new state.
            mListener.audioPlayOrPause(this.isPlay, false);
        }
    }

    /**
     * 控制LISTENER
     */
    public void setControllerListener(ControllerListener listenerImpl) {
        mListener = listenerImpl;
    }

    /**
     * 设置播放暂停图片
     *
     * @param play  播放时显示图片
     * @param pause 暂停时显示图片
     */
    public void setMediaResource(@DrawableRes int play, @DrawableRes int pause) {
        mediaPlay = play;
        mediaPause = pause;
        // Decodes both bitmaps right away; they don't depend on size, so the new images show on
        // the next draw without a relayout.
        playBitmap = BitmapFactory.decodeResource(getResources(), mediaPlay);
        pauseBitmap = BitmapFactory.decodeResource(getResources(), mediaPause);
        postInvalidate();
    }

    /**
     * 进度修改[0-100]
     */
    public void setProgress(int value) {
        // Stored as given; onDraw multiplies it by 3.6 to get the sweep angle.
        this.progress = value;
        postInvalidate();
    }

    /**
     * 圆环颜色及进度条颜色修改
     *
     * @param borderColor        圆环颜色
     * @param paddingBorderColor 进度条颜色
     */
    public void setProgressTheme(int borderColor, int paddingBorderColor) {
        this.borderColor = borderColor;
        this.paddingBorderColor = paddingBorderColor;
        // The paints were built in the constructor, so the new colors must be copied into them
        // before onDraw can use them.
        borderPaint.setColor(this.borderColor);
        paddingPaint.setColor(this.paddingBorderColor);
        postInvalidate();
    }

}
