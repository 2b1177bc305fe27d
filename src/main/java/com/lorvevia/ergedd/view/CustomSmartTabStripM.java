/*
 * Draws a bitmap indicator under the tabs of a CustomSmartTabLayout and slides it toward the next
 * tab as a pager scrolls. Unlike a plain centred indicator, a fixed margin is reserved on the
 * start side of each tab span before the bitmap is centred. setSmartTabLayout must be called
 * first. onViewPagerPageChanged stores position and offset and invalidates, and onDraw blends the
 * selected and next tab edges to place the bitmap. Nothing is drawn without a tab layout or with
 * zero tabs.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.Utility;

public class CustomSmartTabStripM extends LinearLayout {
    /**
     * Reused on every draw; each call sets all four edges.
     */
    private final RectF indicatorRectF = new RectF();

    private int selectedPosition;
    private float selectionOffset;
    private int lastPosition;

    private CustomSmartTabLayout mSmartTabLayout;
    private Bitmap mBitmap;
    private Paint mPaint;
    private int indicatorHeight;
    private int indicatorWidth;
    private int mMarginL;


    public CustomSmartTabStripM(Context context) {
        this(context, null);
    }

    public CustomSmartTabStripM(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSmartTabStripM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Lets LinearLayout call onDraw even when it has no background, which this strip needs in
        // order to draw the indicator.
        setWillNotDraw(false);
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_tab_indicator);
        mPaint = new Paint();
        indicatorWidth = Utility.dp2px(28);
        indicatorHeight = Utility.dp2px(10);
        // Space cut from the start side of each tab span before the indicator is centred in what
        // remains.
        mMarginL = Utility.dp2px(36);
    }


    private void drawDecoration(Canvas canvas) {
        if (mSmartTabLayout != null && mSmartTabLayout.getTabCount() > 0) {

            final boolean isRtl = isLayoutRtl(this);
            View selectedTitle = mSmartTabLayout.getTabAt(selectedPosition);
            // In RTL, getStart returns the tab's right edge; the swap below restores physical left
            // and right when the tab and strip share a direction.
            int left = getStart(selectedTitle);
            int right = getEnd(selectedTitle);
            if(isRtl){
                int temp = left;
                left = right;
                right = temp;
            }
            // Moves toward the next tab only mid-scroll and only if a next tab exists; the last
            // tab keeps its own span.
            if (selectionOffset > 0f && selectedPosition < mSmartTabLayout.getTabCount() - 1) {
                View nextTitle = mSmartTabLayout.getTabAt(selectedPosition + 1);
                int nextStart = getStart(nextTitle);
                int nextEnd = getEnd(nextTitle);

                if(isRtl){
                    left = (int) (nextEnd * selectionOffset + (1 - selectionOffset) * left);
                    right = (int) (nextStart * selectionOffset + (1 - selectionOffset) * right);
                }else {
                    // Linear blend. For example, current 0..100, next 100..300, offset 0.25 gives
                    // left 25 and right 150.
                    left = (int) (nextStart * selectionOffset + (1 - selectionOffset) * left);
                    right = (int) (nextEnd * selectionOffset + (1 - selectionOffset) * right);
                }
            }
            drawIndicator(canvas, left, right, indicatorHeight);
        }
    }

    private void drawIndicator(Canvas canvas, int start, int end, int height) {
        float paddingStart = getPaddingStart(this);
        // The leftover after removing both mMarginL and the indicator is split in half, so the
        // rect width always equals indicatorWidth.
        float subMargin = (float) (Math.abs(start - end) - mMarginL - indicatorWidth) / 2;
        final boolean isRtl = isLayoutRtl(this);
        // In LTR the margin is added to the left edge; in RTL it is taken off the right edge, so
        // it always sits on the start side. For example, span 0..200, margin 72, width 56:
        // subMargin 36, rect 108..164 in LTR.
        indicatorRectF.set(start + (isRtl ? 0 : mMarginL) + subMargin + paddingStart, 0, end - (isRtl ? mMarginL : 0) - subMargin + paddingStart, height);
        canvas.drawBitmap(mBitmap, null, indicatorRectF, mPaint);
    }

    private int getStart(View view) {
        // A null tab view counts as position 0.
        if (view == null)
            return 0;
        boolean isRtl = isLayoutRtl(view);
        return isRtl ? view.getRight() : view.getLeft();
    }

    private int getEnd(View view) {
        if (view == null)
            return 0;
        boolean isRtl = isLayoutRtl(view);
        return isRtl ? view.getLeft() : view.getRight();
    }

    private boolean isLayoutRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * A null view gives 0 padding.
     */
    public static int getPaddingStart(View view) {
        if (view == null)
            return 0;
        return ViewCompat.getPaddingStart(view);
    }

    public static int getPaddingEnd(View view) {
        if (view == null)
            return 0;
        return ViewCompat.getPaddingEnd(view);
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawDecoration(canvas);
    }

    public void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;

        // Updated only when the scroll settles at offset 0 on a new page.
        if (positionOffset == 0f && lastPosition != position) {
            lastPosition = position;
        }
        // Schedules onDraw so the indicator follows the scroll.
        invalidate();
    }

    /**
     * No redraw here; the layout is picked up on the next draw.
     */
    public void setSmartTabLayout(CustomSmartTabLayout smartTabLayout) {
        this.mSmartTabLayout = smartTabLayout;
    }
}
