/*
 * A square play/pause button that draws one of two bitmaps and, while in the playing state, a full
 * ring plus a progress arc starting at the top. Colours, the starting progress and the two icon
 * resources come from XML attributes, and setters can change them later; each setter posts a
 * redraw. onMeasure forces a square size and discards the cached drawing rectangles so that onDraw
 * rebuilds them for the new size. A click flips the state and keeps it only if the
 * ControllerListener accepts the change, while playOrPause sets the state from code and tells the
 * listener without asking it.
 */
package com.lorvevia.ergedd.view.kala;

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

public class KalaControllerView extends View {

    /**
     * Drawable ids of the two icons; the constructor and setMediaResource decode them into
     * playBitmap and pauseBitmap, which are what onDraw actually uses.
     */
    private int mediaPlay = R.drawable.icon_kala_create_play;//可以随时变花
    private int mediaPause = R.drawable.icon_kala_create_pause;//可以随时变花

    /**
     * Stroke widths are also used as insets in onDraw, so that the stroked ring stays inside the
     * view bounds.
     */
    private float borderWidth = ScreenUtils.dp2px(3.5f);
    private float paddingBorderWidth = ScreenUtils.dp2px(3.5f);

    //进度颜色
    private int borderColor = Color.argb(255, 255, 179, 55);
    //填充色颜色
    private int paddingBorderColor = Color.argb(178, 255, 179, 55);

    private int paddingWidth = ScreenUtils.dp2px(0f);

    private Paint borderPaint, paddingPaint;
    private int progress = 0;


    private boolean isPlay = false;
    private RectF borderRectF, paddingBorderRectF;

    /**
     * Set in onMeasure to the same value, because the view is always square.
     */
    private int width, height;

    private Bitmap playBitmap;
    private Bitmap pauseBitmap;
    private RectF bitmapRectF;
    private ControllerListener mListener;

    public KalaControllerView(Context context) {
        this(context, null);
    }

    public KalaControllerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KalaControllerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by index within the AudioPlayerControllerView styleable: 0 is the
        // ring colour, 3 the arc colour, 4 the initial progress, 2 the play icon and 1 the pause
        // icon; each falls back to the field default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayerControllerView);
        borderColor = typedArray.getColor(0, borderColor);
        paddingBorderColor = typedArray.getColor(3, paddingBorderColor);
        progress = typedArray.getInteger(4, progress);
        mediaPlay = typedArray.getResourceId(2, mediaPlay);
        mediaPause = typedArray.getResourceId(1, mediaPause);
        // The array must be recycled once the values are copied out.
        typedArray.recycle();


        initPaint();

        initMediaResource();

        // The state is flipped first so that the listener receives the requested state; a false
        // return flips it back, so the view only shows states the listener accepted.
        setOnClickListener(v -> {
            // disableFor500m is called before the flip on every click.
            Utility.disableFor500m(v);
            isPlay = !isPlay;
            if(mListener != null){
                if(mListener.audioPlayOrPause(isPlay, true)){
                    postInvalidate();
                }else {
                    isPlay = !isPlay;
                }
            }

        });
    }

    private void initMediaResource() {
        playBitmap = BitmapFactory.decodeResource(getResources(), mediaPlay);
        pauseBitmap = BitmapFactory.decodeResource(getResources(), mediaPause);
    }


    private void initPaint() {
        borderPaint = new Paint();
        borderPaint.setStrokeCap(Paint.Cap.ROUND);//开启圆角
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);

        paddingPaint = new Paint();
        paddingPaint.setStrokeCap(Paint.Cap.ROUND);//开启圆角
        paddingPaint.setStyle(Paint.Style.STROKE);
        paddingPaint.setAntiAlias(true);
        paddingPaint.setColor(paddingBorderColor);

    }

    private float dp2px(float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getContext().getResources().getDisplayMetrics());
    }


    /**
     * Called from onMeasure, so stroke widths are applied before the first draw.
     */
    private void initBorder() {
        borderPaint.setStrokeWidth(borderWidth);
        paddingPaint.setStrokeWidth(paddingBorderWidth);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // The rectangles are built lazily because width and height are only known after onMeasure,
        // which nulls them on every pass. For example, at width 120 the left and right edges are
        // paddingWidth + borderWidth and 120 - borderWidth - paddingWidth.
        if (borderRectF == null) {
            borderRectF = new RectF();
            borderRectF.left = paddingWidth + borderWidth;
            borderRectF.top = paddingWidth + borderWidth;
            borderRectF.right = width - borderWidth - paddingWidth;
            borderRectF.bottom = height - borderWidth - paddingWidth;
        }

        if (paddingBorderRectF == null) {
            paddingBorderRectF = new RectF();
            paddingBorderRectF.left = paddingWidth + paddingBorderWidth;
            paddingBorderRectF.top = paddingWidth + paddingBorderWidth;
            paddingBorderRectF.right = width - paddingBorderWidth - paddingWidth;
            paddingBorderRectF.bottom = height - paddingBorderWidth - paddingWidth;
        }

        if (bitmapRectF == null) {
            // The height is taken from width as well, which relies on onMeasure making the view
            // square.
            bitmapRectF = new RectF(0, 0, width, width);
        }

        if (isPlay) {
            //播放按钮
            canvas.drawBitmap(playBitmap, null, bitmapRectF, null);

            //进度
            //底部的完整进度圈
            canvas.drawArc(borderRectF, 0, 360, false, borderPaint);

            //填充部分
            float sweep = progress * 3.6f;
            //注意 0的位置在中间右侧，顾需要将-90的角度转到上方 正方向是从上方往右侧为正方向
            canvas.drawArc(paddingBorderRectF, 270, sweep, false, paddingPaint);
        } else {
            //暂停按钮
            canvas.drawBitmap(pauseBitmap, null, bitmapRectF, null);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);


        // Uses the larger of the two spec sizes for both sides, so specs of 120 × 80 measure as
        // 120 × 120.
        width = Math.max(width, height);
        height = width;

        // Nulling the rectangles makes onDraw recompute them for the new size.
        borderRectF = null;
        paddingBorderRectF = null;
        bitmapRectF = null;

        initBorder();

        setMeasuredDimension(width, height);
    }

    public interface ControllerListener {
        boolean audioPlayOrPause(boolean play, boolean byClick);
    }

    /**
     * Returns early when the state is unchanged, so the listener is not called again for a
     * repeated state. The listener's return value is ignored here, unlike on click, and byClick is
     * false.
     */
    public void playOrPause(boolean play) {
        if(isPlay == play)return;
        isPlay = play;
        postInvalidate();
        if(mListener != null){
            mListener.audioPlayOrPause(isPlay, false);
        }
    }

    public void setControllerListener(ControllerListener mListener) {
        this.mListener = mListener;

    }

    /**
     * 设置 播放和暂停 媒体资源
     *
     * @param play  可以随时变花
     * @param pause 可以随时变花
     */
    public void setMediaResource(@DrawableRes int play, @DrawableRes int pause) {
        // Both bitmaps are decoded again at once, so either icon can be swapped while the view is
        // showing.
        mediaPlay = play;
        mediaPause = pause;

        playBitmap = BitmapFactory.decodeResource(getResources(), mediaPlay);
        pauseBitmap = BitmapFactory.decodeResource(getResources(), mediaPause);

        postInvalidate();
    }

    /**
     * Only stores the value and redraws; the arc appears only while isPlay is true.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    /**
     * The paints are updated directly because initPaint ran only in the constructor.
     */
    public void setProgressTheme(int processTheme, int bgThem) {
        borderColor = processTheme;
        paddingBorderColor = bgThem;

        borderPaint.setColor(borderColor);
        paddingPaint.setColor(paddingBorderColor);
        postInvalidate();
    }

}
