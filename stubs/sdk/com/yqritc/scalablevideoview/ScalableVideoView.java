// Stand-in for ScalableVideoView (com.yqritc.scalablevideoview, not served by any registry): a
// TextureView that fits the video into itself by the ScalableType, through the texture transform.
// The subclass supplies the player (video size, playing state).
package com.yqritc.scalablevideoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

public abstract class ScalableVideoView extends TextureView {
    private ScalableType scalableType = ScalableType.FIT_CENTER;

    public ScalableVideoView(Context context) {
        this(context, null);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOpaque(false); // until a frame arrives, the player's background shows through
    }

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract boolean isPlaying();

    public void setScalableType(ScalableType scalableType) {
        this.scalableType = scalableType;
        scaleVideoSize(getVideoWidth(), getVideoHeight());
    }

    /**
     * Sets the transform that maps the stretched texture back to the video fitted by the type.
     */
    protected void scaleVideoSize(int videoWidth, int videoHeight) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float sx = videoWidth / viewWidth;
        float sy = videoHeight / viewHeight;
        float fit;
        switch (scalableType) {
            case FIT_XY:
                fit = 0;
                break;
            case FIT_CENTER:
                fit = Math.min(viewWidth / videoWidth, viewHeight / videoHeight);
                break;
            case CENTER_CROP:
                fit = Math.max(viewWidth / videoWidth, viewHeight / videoHeight);
                break;
            case CENTER_INSIDE:
                fit = Math.min(1f, Math.min(viewWidth / videoWidth, viewHeight / videoHeight));
                break;
            default:
                fit = 1f;
                break;
        }
        Matrix matrix = new Matrix();
        if (fit > 0) {
            matrix.setScale(sx * fit, sy * fit, viewWidth / 2, viewHeight / 2);
        }
        setTransform(matrix);
    }
}
