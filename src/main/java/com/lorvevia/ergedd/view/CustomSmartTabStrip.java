/*
 * Tab strip that draws a bitmap indicator for the selected tab and slides it toward the next tab
 * as the pager scrolls. setSmartTabLayout supplies tab views and counts. onViewPagerPageChanged
 * stores the position and offset, then invalidates to trigger a redraw. The indicator is a fixed
 * 16×8 dp box centred between the interpolated start and end edges of the tab, and right-to-left
 * layout swaps those edges.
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

public class CustomSmartTabStrip extends LinearLayout {

    // indicator
    private int indicatorWidth;
    private int indicatorHeight;

    private final RectF indicatorRectF = new RectF();
    /**
     * Decoded once per instance from a drawable resource, then scaled into indicatorRectF on each
     * draw.
     */
    private Bitmap mBitmap =BitmapFactory.decodeResource(getResources(), R.drawable.btn_navbar_sel);
    private Paint mPaint = new Paint();

    private int selectedPosition;
    private int lastPosition;
    private float selectionOffset;
    private CustomSmartTabLayout mSmartTabLayout;

    public CustomSmartTabStrip(Context context) {
        this(context, null);
    }

    public CustomSmartTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSmartTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        indicatorWidth=Utility.dp2px(16);
        indicatorHeight=Utility.dp2px(8);
        // LinearLayout skips onDraw by default; this call enables it.
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawDecoration(canvas);
    }

    private void drawDecoration(Canvas canvas) {
        // Nothing is drawn until a tab layout is set and its pager reports pages.
        if(mSmartTabLayout ==null || mSmartTabLayout.getTabCount()<=0){
            return;
        }

        final boolean rtl = isLayoutRtl(this);
        View selectedChild = mSmartTabLayout.getTabAt(selectedPosition);
        int start = getStart(selectedChild);
        int end = getEnd(selectedChild);
        int left, right;
        if (rtl) {
            left = end;
            right = start;
        } else {
            left = start;
            right = end;
        }

        // Interpolation runs only mid-scroll and only when a next tab exists.
        if (selectionOffset > 0f && selectedPosition < (mSmartTabLayout.getTabCount() - 1)) {
            View nextChild = mSmartTabLayout.getTabAt(selectedPosition+1);
            start = getStart(nextChild);
            end = getEnd(nextChild);
            if (rtl) {
                left = (int) ((float) end * selectionOffset + (1f - selectionOffset) * (float) left);
                right = (int) ((float) start * selectionOffset + (1f - selectionOffset) * (float) right);
            } else {
                // Example: current tab spans 0–100, next tab 100–220, offset 0.5 gives left 50 and
                // right 160.
                left = (int) ((float) start * selectionOffset + (1f - selectionOffset) * (float) left);
                right = (int) ((float) end * selectionOffset + (1f - selectionOffset) * (float) right);
            }
        }

        drawIndicator(canvas,left,right,indicatorHeight);
    }

    private void drawIndicator(Canvas canvas, int left, int right, int height) {
        final float paddingLeft = getPaddingStart(this);
        // Centres the fixed-width box: left 50, right 160 and a 48 px width give offsetX 31, so
        // the box spans 81–129 before padding is added.
        float offsetX = (Math.abs(left-right) - indicatorWidth)/2f;
        // The box spans y 0 to height, placing the bitmap at the strip's top edge.
        indicatorRectF.set(left+offsetX+ paddingLeft, 0, right-offsetX + paddingLeft, height);
        canvas.drawBitmap(mBitmap,null,indicatorRectF,mPaint);
    }

    /**
     * Both padding helpers return 0 for a null view.
     */
    public static int getPaddingStart(View v) {
        if (v == null) {
            return 0;
        }
        return ViewCompat.getPaddingStart(v);
    }

    public static int getPaddingEnd(View v) {
        if (v == null) {
            return 0;
        }
        return ViewCompat.getPaddingEnd(v);
    }

    private boolean isLayoutRtl(View view) {
        int layoutDirection = ViewCompat.getLayoutDirection(view);
        return layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Start and end edges follow each view's own layout direction.
     */
    private int getStart(View view) {
        if (view == null) {
            return 0;
        }
        if (isLayoutRtl(view)) {
            return view.getRight();
        } else {
            return view.getLeft();
        }
    }

    private int getEnd(View view) {
        if (view == null) {
            return 0;
        }
        if (isLayoutRtl(view)) {
            return view.getLeft();
        } else {
            return view.getRight();
        }
    }

    public void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        // lastPosition changes only once the pager rests on a different page.
        if (positionOffset == 0f && lastPosition != position) {
            lastPosition = position;
        }
        invalidate();
    }

    /**
     * Must be called before drawing; without it drawDecoration returns early.
     */
    public void setSmartTabLayout(CustomSmartTabLayout smartTabLayout){
        this.mSmartTabLayout=smartTabLayout;
    }
}
