/*
 * Any message, whatever its what field, advances the layout's viewPager; the no-argument Handler
 * constructor binds it to the creating thread's looper.
 */
package com.jalnerix.slider;

import android.os.Handler;
import android.os.Message;

final class SliderHandler extends Handler {
    final SliderLayout layout;

    SliderHandler(SliderLayout sliderlayout) {
        super();
        layout = sliderlayout;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        layout.viewPager.advance();
    }
}
