/*
 * A listener that acts only when the animation ends, calling resetBackground on the given
 * XiuXiuFragment with the view it was built with; start and repeat do nothing.
 */
package com.jalnerix.gui.fragment;

import android.view.View;
import android.view.animation.Animation;

/** Brings the shout button back when its wave animation ends. */
final class WaveEndListener implements Animation.AnimationListener {
    private final XiuXiuFragment fragment;
    private final View view;

    WaveEndListener(XiuXiuFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.resetBackground(view);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
