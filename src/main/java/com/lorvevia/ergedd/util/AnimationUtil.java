/*
 * Picks an SVGA animation file name from the device's local hour and weekday. It also runs a short
 * centred scale animation on a view and reports the animation's end through a small callback
 * interface.
 */
package com.lorvevia.ergedd.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.Date;

public class AnimationUtil {


    /**
     * Hours are local 0 to 23 from the deprecated Date API, and 22:00 through 05:59 fall through
     * to the sleep animation. Weekends swap the 9 to 11 and 13 to 17 slots to the game file; for
     * example, hour 14 on a Saturday yields the game animation.
     */
    public static String getAnimationName() {
        Date date = new Date();
        int h = date.getHours();
        if (h >= 6 && h < 9) {
            return "anim_monkey_eat_banana.svga";
        } else if (h >= 9 && h < 11) {
            if (isWeekend()) {
                return "anim_monkey_game.svga";
            }
            return "anim_monkey_walk.svga";
        } else if (h >= 11 && h < 13) {
            return "anim_monkey_run_after_banana.svga";
        } else if (h >= 13 && h < 17) {
            if (isWeekend()) {
                return "anim_monkey_game.svga";
            }
            return "anim_monkey_sing.svga";
        } else if (h >= 17 && h < 19) {
            return "anim_monkey_eat_banana.svga";
        } else if (h >= 19 && h < 22) {
            return "anim_monkey_floor.svga";
        }
        return "anim_monkey_sleep.svga";
    }

    private static boolean isWeekend() {
        Date date = new Date();
        // Date.getDay returns 0 for Sunday and 6 for Saturday.
        int w = date.getDay();
        return w == 6 || w == 0;
    }

    public static void scale(View view, float from, float to, AnimationListener listener) {
        try {
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            // The pivot is the measured centre in pixels; an unmeasured view has size 0 and scales
            // around its top-left corner.
            ScaleAnimation animation = new ScaleAnimation(from, to, from, to, w / 2, h / 2);
            animation.setDuration(100);
            // fillAfter keeps the view at the final scale after the 100 ms run.
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (listener != null) listener.onAnimationEnd();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(animation);
        } catch (Exception e) {
            // Reports the end even when setup throws, so a caller waiting on the callback still
            // gets it.
            if (listener != null) listener.onAnimationEnd();
        }
    }

    public interface AnimationListener {
        void onAnimationEnd();
    }

}
