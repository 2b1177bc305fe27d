/*
 * Exit animation that shrinks the target from 90% to 10% scale while it rises by up to 400 px and
 * drops back.
 */
package com.lorvevia.ergedd.view.commerce;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class ZoomOutDownAnim extends BaseViewAnimator {

    @Override
    public void prepare(View target) {

        ViewGroup parent = (ViewGroup)target.getParent();

        int distance = parent.getHeight() - target.getTop();

        // Seven opaque keyframes before zero keep the view fully visible until the last seventh of
        // the run.
        final float[] alphaKeyframes = new float[]{1f, 1f,1f,1f,1f,1f,1f,0f};
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", alphaKeyframes),
                ObjectAnimator.ofFloat(target, "scaleX", 0.9f, 0.7f, 0.5f, 0.3f, 0.10f),
                ObjectAnimator.ofFloat(target, "scaleY", 0.9f, 0.7f, 0.5f, 0.3f, 0.10f),
                ObjectAnimator.ofFloat(target, "translationY", 0, -100, -300, -400, -200, 0)
        );
    }
}
