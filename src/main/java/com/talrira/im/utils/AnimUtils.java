package com.talrira.im.utils;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimUtils {

    /** Shakes the view sideways the given number of times (to point at a field to fill in). */
    public static void startShakeAnimation(View view, int times) {
        TranslateAnimation shake = new TranslateAnimation(0, 10 * view.getResources().getDisplayMetrics().density, 0, 0);
        shake.setInterpolator(new CycleInterpolator(times));
        shake.setDuration(100L * times);
        view.startAnimation(shake);
    }
}
