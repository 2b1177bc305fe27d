package com.lorvevia.ergedd.util.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical centre line from one angle to another, in perspective. With
 * reverse true the view also moves away from the viewer as it turns (the first half of a flip);
 * with reverse false it comes back from that depth (the second half).
 */
public class Rotate3dAnimation extends Animation {
    private static final float DEPTH_Z = 310.0f;

    private final float mFromDegrees;
    private final float mToDegrees;
    private final boolean mReverse;
    private float mCenterX;
    private float mCenterY;
    private Camera mCamera;

    public Rotate3dAnimation(float fromDegrees, float toDegrees, boolean reverse) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mReverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCenterX = width / 2f;
        mCenterY = height / 2f;
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
        Matrix matrix = t.getMatrix();
        mCamera.save();
        if (mReverse) {
            mCamera.translate(0.0f, 0.0f, DEPTH_Z * interpolatedTime);
        } else {
            mCamera.translate(0.0f, 0.0f, DEPTH_Z * (1.0f - interpolatedTime));
        }
        mCamera.rotateY(degrees);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
