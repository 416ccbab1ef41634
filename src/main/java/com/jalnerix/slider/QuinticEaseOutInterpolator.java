/*
 * Ease-out curve (f - 1)^5 + 1: input 0 gives 0, 0.5 gives 0.96875, 1 gives 1.
 */
package com.jalnerix.slider;

import android.view.animation.Interpolator;

final class QuinticEaseOutInterpolator implements Interpolator {
    @Override
    public final float getInterpolation(float f) {
        return (f - 1F) * ((f - 1F) * ((f - 1F) * ((f - 1F) * (f - 1F))))
                + 1F;
    }
}
