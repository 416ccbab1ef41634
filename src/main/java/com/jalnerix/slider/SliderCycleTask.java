/*
 * Timer task that calls moveNext on its layout from the Timer's background thread.
 */
package com.jalnerix.slider;

import java.util.TimerTask;

final class SliderCycleTask extends TimerTask {
    final SliderLayout layout;

    SliderCycleTask(SliderLayout sliderlayout) {
        super();
        layout = sliderlayout;
    }

    @Override
    public final void run() {
        layout.moveNext();
    }
}
