/*
 * Lays children out left to right and wraps to a new row when the next child would pass the right
 * padding. onMeasure computes each child's rectangle and stores it in viewLayoutMap, and onLayout
 * then places the children from that map, so measure must precede layout. In single-line mode the
 * reported height stops at the first row, and getExpanable reports whether anything wrapped. The
 * spacing setters take effect on the next measure.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;

public class ReflowContainerView extends LinearLayout {

    private boolean mSingleLineMode=false;

    /**
     * Requests a layout because the mode changes the measured height.
     */
    public void setSingleLineMode(boolean singleLineMode) {
        mSingleLineMode = singleLineMode;
        this.requestLayout();
    }

    public boolean getmSingleLineMode() {
        return mSingleLineMode;
    }

    /**
     * Reset at the start of every measure and set when a wrap happens in single-line mode.
     */
    private boolean mExpanable=false;

    private int mHorizonalSpace = 0;
    private int mVerticalSpace = 0;
    private int mTouchPosition = -1;

    /**
     * The private constructor restricts creation to this class; the fields are pixel coordinates
     * relative to this view.
     */
    public class Position {
        public int top;
        public int left;
        public int bottom;
        public int right;

        private Position() {}
    }

    /**
     * Keyed by child and rebuilt on each measure, so removed children drop out.
     */
    private HashMap <View,Position> viewLayoutMap=new HashMap<View, Position>();

    public ReflowContainerView(Context context) {
        super(context);
    }

    public ReflowContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReflowContainerView(Context context, int defStyleAttr, int defStyleRes) {
        super(context);
    }

    public boolean getExpanable(){
        // Always false outside single-line mode, whatever the last measure recorded.
        if(!mSingleLineMode) return false;
        return mExpanable;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The l/t/r/b arguments are ignored; a child with no stored rectangle is skipped and keeps
        // its previous placement.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            Position position=viewLayoutMap.get(child);
            if(position!=null){
                child.layout(position.left,position.top,position.right,position.bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Only the width spec's size is used; its mode and the whole height spec are ignored.
        int parentWidth= MeasureSpec.getSize(widthMeasureSpec);
        int parentMaxHeight= 0;
        parentMaxHeight += (this.getPaddingTop() + this.getPaddingBottom());

        int count=getChildCount();
        int x=this.getPaddingLeft();
        int y=this.getPaddingTop();
        int rowH=0;
        boolean isAddRow=false;
        mExpanable=false;
        viewLayoutMap.clear();
        for (int i=0;i<count;i++){
            View view=getChildAt(i);
            // Children are measured without limits, so they report their natural size.
            view.measure(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED);
            int w=view.getMeasuredWidth();
            //单个宽度大于整个空间的宽度
            if(w >= parentWidth - this.getPaddingRight() - this.getPaddingLeft()){
                w=parentWidth - this.getPaddingRight() - this.getPaddingLeft() - 1;
            }
            int h=view.getMeasuredHeight();
            // A child at the row start never wraps, so an oversized child gets its own row instead
            // of looping. Example: width 400, no padding, x 250, spacing 10 and child 150 gives
            // 410 > 400, so it wraps.
            if(!(x<= this.getPaddingLeft()) && x + mHorizonalSpace+view.getMeasuredWidth()+ this.getPaddingRight()>parentWidth){
                //超出父控件宽度,回车
                x= this.getPaddingLeft();
                y+=rowH+mVerticalSpace;
                rowH=0;
                // isAddRow is never cleared within the loop, so after the first wrap the height
                // stops growing while later children still get rectangles below the first row.
                if(mSingleLineMode){
                    mExpanable=true;
                                        isAddRow=true;
                }
            }
            // A row is as tall as its tallest child; the next wrap advances y by that height plus
            // the vertical spacing.
            if(rowH<h){
                rowH=h;
            }
            Position position=new Position();
            position.left=x;
            position.top=y;
            position.right=x+w;
            position.bottom=y+h;
            // The spacing follows every child, including the last one in a row.
            x=position.right + mHorizonalSpace;
            viewLayoutMap.put(view,position);
            if (parentMaxHeight<(position.bottom+this.getPaddingBottom()) && !isAddRow){
                parentMaxHeight=position.bottom+this.getPaddingBottom();
            }
        }
        // The height always comes from the rows, even when the parent asked for an exact height.
        setMeasuredDimension(parentWidth, parentMaxHeight);
    }

    /**
     * No requestLayout here; set the spacing before the view is measured, or request a layout
     * afterwards.
     */
    public void setHorizonalSpace(int mHorizonalSpace) {
        this.mHorizonalSpace = mHorizonalSpace;
    }

    public void setVerticalSpace(int mVerticalSpace) {
        this.mVerticalSpace = mVerticalSpace;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without layout params get a 1×1 size, which onMeasure ignores when it
        // remeasures them.
        return new LayoutParams(1, 1);
    }

}
