/*
 * Builds the icon animations: an endless spin and one-shot scale pulses, all about the view's
 * centre.
 */
package com.lannoria.fitsleep_nurse_gold.utils;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * The real-time screen's icon animations.
 */
public class AnimUtils {

    public static RotateAnimation getRotateAnimation() {
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        // Linear, so the speed stays even and each 1000 ms turn runs into the next without a
        // pause.
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    /** One heartbeat: a quick swell and back. */
    public static void addAnimation(ImageView view) {
        view.startAnimation(scale(1.25f, 200));
    }

    /** One breath: a slow swell and back. */
    public static void breatheAnimation(ImageView view) {
        view.startAnimation(scale(1.15f, 900));
    }

    private static ScaleAnimation scale(float to, long duration) {
        ScaleAnimation animation = new ScaleAnimation(1f, to, 1f, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        // One repeat in REVERSE mode plays the swell back down, so a pulse lasts twice its
        // duration and ends at normal size: 400 ms for a heartbeat, 1800 ms for a breath.
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }
}
