/*
 * Asks the fragment to restore the animated view's background once an animation ends; start,
 * repeat and cancel do nothing.
 */
package com.jalnerix.gui.fragment;

import android.animation.Animator;
import android.view.View;

final class XiuXiuAnimatorListener implements Animator.AnimatorListener {
    final XiuXiuFragment fragment;
    private final View view;

    XiuXiuAnimatorListener(XiuXiuFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // A cancelled animation still resets here, because Animator calls onAnimationEnd after
        // onAnimationCancel.
        fragment.resetBackground(view);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }
}
