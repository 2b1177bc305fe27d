/*
 * Pulse animation that scales the target up by 10% on both axes at once and then back to its
 * normal size.
 */
package com.lorvevia.ergedd.view.commerce;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class ShopViewAnim extends BaseViewAnimator {

    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "scaleY", 1, 1.1f, 1F),
                ObjectAnimator.ofFloat(target, "scaleX", 1, 1.1f, 1f));
    }
}
