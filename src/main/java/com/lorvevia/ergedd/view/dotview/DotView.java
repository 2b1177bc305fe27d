/*
 * A horizontal row of clickable indicator dots acting as a PagerIndicator. The constructor reads
 * optional size, spacing, color, drawable and style attributes, then derives each dot's cell
 * width. setNum rebuilds one LittleDot child per page, and setSelected moves the highlight by
 * recoloring, or swapping the bitmap of, only the old and the new dot. In color style each dot
 * draws a filled circle; in drawable style it draws a decoded bitmap at its origin. Taps are
 * reported by dot index through OnDotClickListener, and setSelected only works after setNum has
 * created the children.
 */
package com.lorvevia.ergedd.view.dotview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvevia.ergedd.R;

public class DotView extends LinearLayout implements PagerIndicator{

    /**
     * These values match the integers read from the DotView_style attribute.
     */
    private static final int STYLE_USE_DRAWABLE = 0;
    private static final int STYLE_USE_COLOR = 1;
    private int dotStyle = STYLE_USE_COLOR;
    /**
     * Pixel spacing; half of it is added to every dot cell's width.
     */
    private int mDotSpan = 36;
    /**
     * Read from the DotView_diameter attribute but used as the circle radius; dot height is twice
     * this value.
     */
    private float mDotRadius = 6;
    private int mSelectedColor = 0xff2ebd59;
    private int mUnSelectedColor = 0xfff4ae18;
    private int mSelectedRes = R.drawable.shape_dot_selected;
    private int mUnSelectedRes = R.drawable.shape_dot_unselected;
    private int mLittleDotSize = ViewGroup.LayoutParams.WRAP_CONTENT;

    private int mTotalCount = 0;
    /**
     * Highlighted index; it starts at 0 and setNum does not reset it, so a rebuild highlights
     * whatever index this still holds.
     */
    private int mCurrentIndex = 0;

    private OnDotClickListener mOnDotClickListener;

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER_HORIZONTAL);
        //TypeArray 获取属性
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DotView, 0, 0);
        if (array != null) {
            if (array.hasValue(R.styleable.DotView_diameter)) {
                mDotRadius = array.getDimension(R.styleable.DotView_diameter, mDotRadius);
            }
            if (array.hasValue(R.styleable.DotView_span)) {
                mDotSpan = (int) array.getDimension(R.styleable.DotView_span, (float) mDotSpan);
            }
            if (array.hasValue(R.styleable.DotView_selectedColor)) {
                mSelectedColor = array.getColor(R.styleable.DotView_selectedColor, mSelectedColor);
            }
            if (array.hasValue(R.styleable.DotView_unSelectedColor)) {
                mUnSelectedColor = array.getColor(R.styleable.DotView_unSelectedColor, mUnSelectedColor);
            }
            if (array.hasValue(R.styleable.DotView_selectedRes)) {
                mSelectedRes = array.getResourceId(R.styleable.DotView_selectedRes, mSelectedRes);
            }
            if (array.hasValue(R.styleable.DotView_unSelectedRes)) {
                mUnSelectedRes = array.getResourceId(R.styleable.DotView_unSelectedRes, mUnSelectedRes);
            }
            if (array.hasValue(R.styleable.DotView_style)) {
                dotStyle = array.getInt(R.styleable.DotView_style, STYLE_USE_COLOR);
            }
            array.recycle();
        }
        // Width of a color-style cell, with integer division on the span: the defaults give 6 * 2
        // + 36 / 2 = 12 + 18 = 30 pixels.
        mLittleDotSize = (int) (mDotRadius * 2 + mDotSpan / 2);
    }

    public void setOnDotClickListener(OnDotClickListener onDotClickListener) {
        mOnDotClickListener = onDotClickListener;
    }

    @Override
    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    @Override
    public int getTotal() {
        return mTotalCount;
    }

    @Override
    public void setNum(final int num) {
        // A negative count is ignored; zero removes every dot.
        if (num < 0) {
            return;
        }
        this.mTotalCount = num;
        //移除所有的视图
        removeAllViews();
        setOrientation(HORIZONTAL);
        for (int i = 0; i < mTotalCount; i++) {
            //生成一个指示器
            LittleDot littleDot = new LittleDot(getContext(), i);
            // The int cast applies to the radius before doubling, so a radius of 6.5 gives a
            // height of 12. Weight 1 lets cells share any extra width the parent gives this
            // layout.
            if (dotStyle == STYLE_USE_COLOR) {
                //设置颜色
                littleDot.setColor(i == mCurrentIndex ? mSelectedColor : mUnSelectedColor);
                //设置视图的大小
                littleDot.setLayoutParams(new LayoutParams(mLittleDotSize, (int) mDotRadius * 2, 1));

            } else if (dotStyle == STYLE_USE_DRAWABLE) {
                littleDot.setDrawableRes(i == mCurrentIndex ? mSelectedRes : mUnSelectedRes);
                // Each cell is sized from the selected drawable's bitmap, decoded once per dot,
                // plus half the span, whichever drawable the dot shows.
                Bitmap bm = BitmapFactory.decodeResource(getResources(), mSelectedRes);
                littleDot.setLayoutParams(new LinearLayout.LayoutParams(bm.getWidth() + mDotSpan / 2, bm.getHeight()));
            }
            littleDot.setClickable(true);
            // One shared listener serves all dots and tells them apart by their stored index.
            littleDot.setOnClickListener(dotClickListener);
            addView(littleDot);
        }
    }

    private OnClickListener dotClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The reported position is the index given to the dot when setNum created it.
            if (view instanceof LittleDot) {
                if (mOnDotClickListener != null) {
                    mOnDotClickListener.onDotClick(((LittleDot) view).getIndex());
                }
            }
        }
    };

    @Override
    public void setSelected(int pos) {
        // Bounds come from the actual child count, so calling this before setNum does nothing.
        if (pos >= getChildCount() || pos < 0) {
            return;
        }
        if (mCurrentIndex == pos) {
            return;
        }
        if (dotStyle == STYLE_USE_COLOR) {
            // Guards against a stale index left beyond the children after setNum built fewer dots.
            if (mCurrentIndex < getChildCount() && mCurrentIndex >= 0) {
                ((LittleDot) getChildAt(mCurrentIndex)).setColor(mUnSelectedColor);
            }
            ((LittleDot) getChildAt(pos)).setColor(mSelectedColor);
        } else if (dotStyle == STYLE_USE_DRAWABLE) {
            if (mCurrentIndex < getChildCount() && mCurrentIndex >= 0) {
                ((LittleDot) getChildAt(mCurrentIndex)).setDrawableRes(mUnSelectedRes);
            }
            ((LittleDot) getChildAt(pos)).setDrawableRes(mSelectedRes);
        }
        // Updated only after a valid change, so rejected calls keep the previous selection.
        mCurrentIndex = pos;
    }

    /**
     * 点选中和未选中时的颜色
     * @param selectColor
     * @param unSelectColor
     */
    public void setDotColor(int selectColor, int unSelectColor) {
        // invalidate redraws this layout only; existing dots keep their stored colors until setNum
        // rebuilds them or setSelected recolors the two affected dots.
        if (mSelectedColor != selectColor || mUnSelectedColor != unSelectColor) {
            mSelectedColor = selectColor;
            mUnSelectedColor = unSelectColor;
            invalidate();
        }
    }

    public void setSelectedColor(int selectedColor) {
        if (mSelectedColor != selectedColor) {
            mSelectedColor = selectedColor;
            invalidate();
        }
    }

    public void setUnSelectedColor(int unSelectedColor) {
        if (mUnSelectedColor != unSelectedColor) {
            mUnSelectedColor = unSelectedColor;
            invalidate();
        }
    }

    /**
     * 设置点选中和未选中时的样式
     * @param selectedRes
     * @param unSelectedRes
     */
    public void setDotRes(int selectedRes, int unSelectedRes) {
        // As with colors, existing dots keep their bitmaps until setNum or setSelected applies the
        // new resources.
        if (mSelectedRes != selectedRes || mUnSelectedRes != unSelectedRes) {
            mSelectedRes = selectedRes;
            mUnSelectedRes = unSelectedRes;
            invalidate();
        }
    }

    public void setSelectedRes(int selectedRes) {
        if (mSelectedRes != selectedRes) {
            mSelectedRes = selectedRes;
            invalidate();
        }
    }

    public void setUnSelectedRes(int unSelectedRes) {
        if (mUnSelectedRes != unSelectedRes) {
            mUnSelectedRes = unSelectedRes;
            invalidate();
        }
    }

    public interface OnDotClickListener {
        void onDotClick(int position);
    }

    /**
     * Inner class that reads the outer view's style, radius and cell width each time it draws.
     */
    public class LittleDot extends View {
        private int mColor;
        private int mResId;
        private Bitmap bitmap;
        private Paint mPaint = new Paint();
        private int mIndex;

        public int getIndex() {
            return mIndex;
        }

        public LittleDot(Context context, int index) {
            super(context);
            mPaint.setAntiAlias(true);
            mIndex = index;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (dotStyle == STYLE_USE_COLOR) {
                mPaint.setColor(mColor);
                // Centered in the cell at half its width and at one radius from the top: a
                // 30-pixel cell with radius 6 puts the center at (15, 6).
                canvas.drawCircle(mLittleDotSize / 2, mDotRadius, mDotRadius, mPaint);//画圆点
            } else if (dotStyle == STYLE_USE_DRAWABLE) {
                // Drawn at the top-left, so the extra half-span width lies to the bitmap's right.
                canvas.drawBitmap(bitmap, 0, 0, mPaint);//画背景图
            }
        }

        /**
         * 设置圆点的颜色
         * @param color
         */
        public void setColor(int color) {
            // Equal colors skip the redraw; the field starts at 0, so a first call with color 0
            // changes nothing.
            if (mColor == color) {
                return;
            }
            this.mColor = color;
            invalidate();
        }

        //设置圆点的样式（时状态改变时）
        public void setDrawableRes(int resId) {
            // The same check skips a repeat resource, and a first call with id 0 matches the
            // initial value.
            if (mResId == resId) {
                return;
            }
            this.mResId = resId;
            // The bitmap is decoded again on every real change of resource.
            bitmap = BitmapFactory.decodeResource(getResources(), mResId);
            invalidate();
        }
    }
}
