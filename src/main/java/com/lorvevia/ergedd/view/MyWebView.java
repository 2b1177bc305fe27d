/*
 * A WebView that decides, per gesture, whether its parent may take over touch events: horizontal
 * drags stay with the WebView, and vertical drags are left to the parent.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 父view解决和 webview滑动冲突问题
 */
public class MyWebView extends WebView {
    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Recorded on ACTION_DOWN; each move measures its distance from this point.
     */
    private float startx ;
    private float starty ;
    private float offsetx ;
    private float offsety ;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_MOVE:
                offsetx = Math.abs(ev.getX() - startx);
                offsety = Math.abs(ev.getY() - starty);
                // Compares total drift since the press, not per-move deltas. Moving 30 px across
                // and 10 px down keeps the parent from intercepting, while 10 across and 30 down,
                // or an exact tie, lets it intercept.
                if(offsetx>offsety){
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                else{
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;

            case MotionEvent.ACTION_DOWN:
                // Blocks the parent from the start, so the first moves reach this view before the
                // drag direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                startx = ev.getX();
                starty = ev.getY();
                break;

            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
