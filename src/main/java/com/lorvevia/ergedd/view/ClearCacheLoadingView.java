/*
 * A loading panel built in code: a fixed-size centred background holding a spinning icon above a
 * caption. Its setVisibility override turns switches between VISIBLE and GONE into 300 ms fades,
 * starting the spin after a fade-in and stopping it before the view goes GONE. setComVisibility
 * skips all of that.
 */
package com.lorvevia.ergedd.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.UiUtils;

public class ClearCacheLoadingView extends RelativeLayout {

    /**
     * Shared by the show and hide paths; rotateAnim is null whenever no spin has been built since
     * the last hide.
     */
    private ImageView loadingImg;
    private RotateAnimation rotateAnim;
    private UiUtils resolution;

    public ClearCacheLoadingView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        resolution = UiUtils.getInstance(getContext());
        // 432 by 230 design units converted by UiUtils, centred by a parent rule.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(resolution.convertValue(432), resolution.convertValue(230));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.setLayoutParams(params);

        RelativeLayout backgroundView = new RelativeLayout(getContext());
        backgroundView.setBackgroundResource(R.drawable.cache_clear_loading_bg);
        backgroundView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.addView(backgroundView);

        // A vertical LinearLayout stacks the icon over the caption and is itself centred in the
        // background.
        LinearLayout contentView = new LinearLayout(getContext());
        contentView.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentView.setLayoutParams(contentParams);
        backgroundView.addView(contentView);


        loadingImg = new ImageView(getContext());
        loadingImg.setBackgroundResource(R.drawable.icon_clear_cache_loading_bg);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(resolution.convertValue(50), resolution.convertValue(50));
        imgParams.gravity = Gravity.CENTER_HORIZONTAL;
        loadingImg.setLayoutParams(imgParams);
        contentView.addView(loadingImg);


        TextView loadingTxt = new TextView(getContext());
        loadingTxt.setTextColor(Color.parseColor("#FFFFFF"));
        loadingTxt.setTextSize(resolution.convertSpValue(43));
        loadingTxt.setText(getContext().getString(R.string.clear_cache_dialog_loading_title));
        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txtParams.topMargin = resolution.convertValue(35);
        txtParams.gravity = Gravity.CENTER_HORIZONTAL;
        loadingTxt.setLayoutParams(txtParams);
        contentView.addView(loadingTxt);

    }

    /**
     * Starts the spin on loadingImg, building it first if a hide has discarded it.
     */
    private void addLoadingAnim() {
        if (rotateAnim == null) {
            // The rotation is built lazily and reused. It pivots on the centre, takes 1000 ms per
            // turn, runs linearly and repeats forever.
            rotateAnim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnim.setDuration(1000);
            rotateAnim.setInterpolator(new LinearInterpolator());
            rotateAnim.setRepeatCount(Animation.INFINITE);
            rotateAnim.setFillAfter(true);
        }
        loadingImg.startAnimation(rotateAnim);
    }

    /**
     * Clears the running animation and drops rotateAnim, so the next show builds a fresh one.
     */
    private void removeLoadAnim() {
        loadingImg.clearAnimation();
        loadingImg.setAnimation(null);
        if (rotateAnim != null) {
            rotateAnim.cancel();
            rotateAnim = null;
        }
    }

    private void showAnim() {
        // The parent's setVisibility is called so this does not re-enter the override; alpha
        // starts at 0 so the fade begins from invisible.
        super.setVisibility(VISIBLE);
        setAlpha(0);
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The spin starts only once the fade-in has ended.
                addLoadingAnim();
            }
        });
        animator.start();
    }

    private void hideAnim() {
        // Visibility stays VISIBLE during the 300 ms fade, so another GONE request meanwhile
        // starts a second fade.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeLoadAnim();
                // The qualified super call reaches RelativeLayout's setVisibility; the override
                // would still see VISIBLE and start another fade-out.
                ClearCacheLoadingView.super.setVisibility(GONE);
            }
        });
        animator.start();
    }

    @Override
    public void setVisibility(int visibility) {
        // Only VISIBLE to GONE and GONE to VISIBLE animate; e.g. INVISIBLE from either state, or
        // GONE while INVISIBLE, is applied at once without starting or stopping the spin.
        if (visibility == GONE && getVisibility() == VISIBLE) {
            hideAnim();
        } else if (visibility == VISIBLE && getVisibility() == GONE) {
            showAnim();
        } else {
            super.setVisibility(visibility);
        }
    }

    /**
     * Changes visibility at once, bypassing the fades and leaving the spin as it is.
     */
    public void setComVisibility(int visibility) {
        super.setVisibility(visibility);
    }

}
