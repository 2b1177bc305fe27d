// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by any registry): shows its
// drawable's one still frame, no animation. Starting one reports it finished right away (posted to
// the main thread, so a callback set just after starting still hears it).
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable finish = this::onAnimationFinished;
    private SVGACallback callback;
    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /** 0 repeats forever; the stand-in finishes at once either way. */
    public void setLoops(int loops) {
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        animating = true;
        mainHandler.removeCallbacks(finish);
        mainHandler.post(finish);
    }

    public void stopAnimation() {
        stopAnimation(false);
    }

    /**
     * With clear, the drawable is also taken away.
     */
    public void stopAnimation(boolean clear) {
        animating = false;
        mainHandler.removeCallbacks(finish);
        if (clear) {
            setImageDrawable(null);
        }
    }

    public void pauseAnimation() {
        stopAnimation(false);
    }

    public void clear() {
        stopAnimation(true);
    }

    /** The stand-in keeps its one frame after a stop either way. */
    public void setClearsAfterStop(boolean clearsAfterStop) {
    }

    /** The stand-in keeps its one frame on detach either way. */
    public void setClearsAfterDetached(boolean clearsAfterDetached) {
    }

    public void stepToFrame(int frame, boolean andPlay) {
        if (andPlay) {
            startAnimation();
        }
    }

    private void onAnimationFinished() {
        animating = false;
        if (callback != null) {
            callback.onFinished();
        }
    }
}
