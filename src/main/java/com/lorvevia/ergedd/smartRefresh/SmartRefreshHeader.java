/*
 * Refresh header for the SmartRefreshLayout library that shows an SVGA animation. The animation is
 * inflated from smart_refresh_header and decoded from an asset when the view is built. The layout
 * drives it through the RefreshHeader callbacks: onStateChanged starts the animation when the
 * state becomes None or PullDownToRefresh, and onFinish stops it. Most other callbacks are left
 * empty, and the header stays fixed behind the content instead of moving with it.
 */
package com.lorvevia.ergedd.smartRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.Log;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class SmartRefreshHeader extends FrameLayout implements RefreshHeader {
    /**
     * Set in initView. onStateChanged and onFinish both call it, so both rely on the inflated
     * layout holding iv_ptr_bg.
     */
    public SVGAImageView svgaView;
    public SmartRefreshHeader(@NonNull Context context) {
        this(context, null);
    }

    public SmartRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public String tag = "smartRefresh_Header";

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {

    }

    /**
     * Returning 0 tells the layout not to wait before closing the header once the refresh ends;
     * success is not read.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        Log.i(tag,"onFinish");
        svgaView.stopAnimation();
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // FixedBehind keeps the header in place while the content slides down to reveal it.
        return SpinnerStyle.FixedBehind;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // None falls through to PullDownToRefresh, so a return to None also calls startAnimation.
        // Refreshing and ReleaseToRefresh only log, and states not listed do nothing.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                svgaView.startAnimation();
                Log.i(tag,"开始下拉刷新");
                break;
            case Refreshing:
                Log.i(tag,"下拉刷新过程中。。");
                break;
            case ReleaseToRefresh:
                Log.i(tag,"停止下拉刷新");
                break;
        }
    }

    /**
     * Final because the constructor calls it. The asset is decoded through a callback, so the
     * drawable is set only once onComplete runs. Until then, and for good if decoding fails or
     * throws, svgaView keeps what the layout gave it.
     */
    public final void initView() {
        inflate(getContext(), R.layout.smart_refresh_header, this);
        svgaView=findViewById(R.id.iv_ptr_bg);
        try {
            SVGAParser svgaParser = new SVGAParser(AppContext.getApplication());
            svgaParser.decodeFromAssets("anim_refresh_header.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                    SVGADrawable svgaDrawable = new SVGADrawable(videoItem);
                    // CENTER_CROP fills the whole view and trims whatever overflows.
                    svgaDrawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    svgaView.setImageDrawable(svgaDrawable);
                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception e) {

        }


    }
}
