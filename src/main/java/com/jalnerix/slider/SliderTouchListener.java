/*
 * When a touch ends, action 1 being MotionEvent.ACTION_UP, the layout's cycle is reset; returning
 * false leaves every event unconsumed, so the touched view still handles it.
 */
package com.jalnerix.slider;

import android.view.MotionEvent;
import android.view.View;

final class SliderTouchListener
        implements android.view.View.OnTouchListener {
    final SliderLayout layout;

    SliderTouchListener(SliderLayout sliderlayout) {
        super();
        layout = sliderlayout;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent e) {
        switch (e.getAction()) {
            case 1:
                layout.resetCycle();
                break;
        }
        return false;
    }
}
