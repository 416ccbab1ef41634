/*
 * Timer task that only posts message 0 to the layout's handler, so the pager advance runs on the
 * handler's thread.
 */
package com.jalnerix.slider;

import java.util.TimerTask;

final class SliderMessageTask extends TimerTask {
    final SliderLayout layout;

    SliderMessageTask(SliderLayout sliderlayout) {
        super();
        layout = sliderlayout;
    }

    @Override
    public final void run() {
        layout.handler.sendEmptyMessage(0);
    }
}
