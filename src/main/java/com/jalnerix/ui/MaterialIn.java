/*
 * Sets a layout animation on a list so each row fades in while rising from half its own height
 * below over 300 ms. Each row starts 0.2 of that duration (60 ms) after the one before, and the
 * next layout plays it.
 */
package com.jalnerix.ui;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

/** Lets a list's rows slide and fade in, one after another. */
public final class MaterialIn {

    private MaterialIn() {
    }

    public static void animate(ListView listView) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.addAnimation(new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0f));
        set.setDuration(300);
        listView.setLayoutAnimation(new LayoutAnimationController(set, 0.2f));
        listView.scheduleLayoutAnimation();
    }
}
