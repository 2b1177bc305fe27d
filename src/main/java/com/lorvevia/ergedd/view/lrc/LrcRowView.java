/*
 * One lyric line, inflated from a normal or small layout, whose alpha is recomputed on each draw
 * from its top position relative to half of parentHeight. Rows near that centre stay opaque and
 * rows further away fade in steps. Each draw schedules another one 100 ms later, so the fade
 * follows scrolling.
 */
package com.lorvevia.ergedd.view.lrc;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.Utility;

public class LrcRowView extends RelativeLayout {
    @BindView(R.id.lrc_textView)
    public TextView lrcTextView;

    private int parentHeight = 0;

    private boolean isSmall;

    public LrcRowView(Context context, boolean isSmall) {
        super(context);
        this.isSmall = isSmall;
        init();
    }

    public LrcRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LrcRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private float alphaMax = 1.0f;

    private float alphaMin = 0.5f;

    // Fades rows that are more than 100dp away from the vertical center
    private float calculateAlpha(int top, int height) {
        // Integer division makes the fade stepwise: taking dp2px(100)=100 and dp2px(30)=30, a
        // distance of 170 loses two steps of 0.2 for alpha 0.6, and from 250 on it reaches 0 once
        // clamped.
        int datLen = Math.abs(top - height / 2);
        float alpha = 1.0f;
        if (datLen >= Utility.dp2px(100)) {
            alpha -= ((datLen - Utility.dp2px(100)) / Utility.dp2px(30)) * 0.2f;
        }
        return alpha > 0 ? alpha : 0;
    }

    private void init() {
        // isSmall must already be set when init runs, so only the (Context, boolean) constructor
        // can pick the small layout; the XML constructors use the normal one.
        LayoutInflater.from(getContext()).inflate(isSmall ? R.layout.item_lrc_row_small : R.layout.item_lrc_row, this);
        ButterKnife.bind(this);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        canvas.save();
        int top = getTop();
        float alpha = calculateAlpha(top, parentHeight);
        setAlpha(alpha);
        super.dispatchDraw(canvas);
        postInvalidateDelayed(100);
    }


    public void setCurrent(boolean isCurrent) {
        if (isCurrent) {
            lrcTextView.setTextColor(getResources().getColor(R.color.color_blue_lrc));
        } else {
            lrcTextView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    public void setParentHeight(int height) {
        this.parentHeight = height;
    }

    public void setText(String text) {
        lrcTextView.setText(text);
    }
}
