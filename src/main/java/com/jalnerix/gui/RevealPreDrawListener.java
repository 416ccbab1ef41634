/*
 * The first time revealBackground is about to draw, removes itself so it fires only once, then
 * calls startFromLocation with the given location; returning true lets that frame draw.
 */
package com.jalnerix.gui;

import android.view.ViewTreeObserver;

final class RevealPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final RevealActivity activity;
    private final int[] location;

    RevealPreDrawListener(RevealActivity revealActivity, int[] locationView) {
        activity = revealActivity;
        location = locationView;
    }

    @Override
    public final boolean onPreDraw() {
        activity.revealBackground.getViewTreeObserver().removeOnPreDrawListener(this);
        activity.revealBackground.startFromLocation(location);
        return true;
    }
}
