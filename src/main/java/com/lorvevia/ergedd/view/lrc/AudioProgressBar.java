/*
 * Draws a circular progress ring: a full background circle, then a clockwise arc from twelve
 * o'clock covering progress/maxProgress of 360 degrees, plus an optional centred percent label.
 * Colours, stroke widths and cap style come from XML attributes in init and can be changed later
 * by setters. One Paint is reused for every drawing step, so each step sets the style, colour and
 * width it needs.
 */
package com.lorvevia.ergedd.view.lrc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.Utility;

public class AudioProgressBar extends View{
    private int maxProgress=100;
    private int circle_bg;
    private int circle_color;
    private int strokeWidth=4;
    private int bgStrokeWidth=4;
    private int progress;
    private boolean isTextVisible=false;
    private RectF oval;
    private RectF ovalBg;
    private Paint paint;

    private Paint.Cap strokeCap=Paint.Cap.BUTT;


    public AudioProgressBar(Context context) {
        this(context,null);
    }

    public AudioProgressBar(Context context,@Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AudioProgressBar(Context context,@Nullable AttributeSet attrs,int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        oval=new RectF();
        ovalBg=new RectF();
        paint=new Paint();
        if(attrs!=null){
            // Attributes are read by index into progress_circle_bar: 0 is the background stroke
            // width, 1 the background colour, 2 the progress colour, 3 the progress stroke width
            // and 4 the cap; colours fall back to the two resource colours and widths to 4dp and
            // 2dp.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.progress_circle_bar);
            circle_bg = typedArray.getInt(1,getContext().getResources().getColor(R.color.color_FFEA98));
            circle_color = typedArray.getInt(2,getContext().getResources().getColor(R.color.color_FFD531));
            strokeWidth=typedArray.getDimensionPixelSize(3, Utility.dp2px(getContext(),4));
            bgStrokeWidth=typedArray.getDimensionPixelSize(0, Utility.dp2px(getContext(),2));
            // 0: BUTT, 1: ROUND, 2: SQUARE
            int cap=typedArray.getInt(4,0);
            typedArray.recycle();
            // Any cap value other than 1 or 2 leaves the default BUTT.
            if(cap==1){
                strokeCap=Paint.Cap.ROUND;
            }else if(cap==2){
                strokeCap=Paint.Cap.SQUARE;
            }
        }
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width=getWidth();
        int height=getHeight();
        // The ring is fitted into the largest square anchored at the top-left, so a 200x120 view
        // draws in a 120x120 area.
        if(width!=height){
            width=Math.min(width,height);
            height=width;
        }
        paint.setAntiAlias(true);
        canvas.drawColor(Color.TRANSPARENT);
        // Style is reset every frame because the text step below switches the shared paint to
        // FILL.
        paint.setStyle(Paint.Style.STROKE);
        // Insetting the bounds by half the stroke keeps the stroke inside the view: with width 100
        // and stroke 4 the oval spans 2 to 98.
        float strokeOffset = strokeWidth / 2.0F;
        float x = strokeOffset;
        float y = strokeOffset;
        float x1 = width - strokeOffset;
        float y1 = height - strokeOffset;
        oval.left=x;
        oval.top=y;
        oval.right=x1;
        oval.bottom=y1;

        float strokeOffsetBg = bgStrokeWidth / 2.0F;
        float xBg = strokeOffsetBg;
        float yBg = strokeOffsetBg;
        float x1Bg = width - strokeOffsetBg;
        float y1Bg = height - strokeOffsetBg;
        ovalBg.left=xBg;
        ovalBg.top=yBg;
        ovalBg.right=x1Bg;
        ovalBg.bottom=y1Bg;
        paint.setColor(circle_bg);
        paint.setStrokeWidth(bgStrokeWidth);
        canvas.drawArc(ovalBg, -90.0F, 360.0F, false, paint);


        paint.setColor(circle_color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(strokeCap);
        // Start angle -90 is twelve o'clock; progress 25 of 100 sweeps 90 degrees clockwise to
        // three o'clock.
        canvas.drawArc(oval, -90.0F, (float)this.progress / (float)this.maxProgress * 360.0F, false, paint);
        if (this.isTextVisible) {
            paint.setStrokeWidth(5.0F);
            String text = this.progress + "%";
            // Text size is a quarter of the square; with side 100 the size is 25, the text is
            // centred by its measured width, and its baseline sits at 50 + 12 = 62.
            int textHeight = height / 4;
            paint.setTextSize(textHeight);
            int textWidth = (int)paint.measureText(text, 0, text.length());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(text, width / 2 - textWidth / 2, height / 2 + textHeight / 2, this.paint);
        }
    }

    public void setCircle_bg(int circle_bg) {
        this.circle_bg = circle_bg;
        invalidate();
    }

    public void setCircle_color(int circle_color) {
        this.circle_color = circle_color;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Uses postInvalidate so it can be called off the UI thread, unlike setProgress, whose
     * invalidate must run on it.
     */
    public void setProgressNotInUiThread(int progress){
        this.progress=progress;
        postInvalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setTextVisible(boolean isTextVisible){
        this.isTextVisible=isTextVisible;
    }
}
