/*
 * Turns message code 1 into a refresh of RubNetworkFragment on the handler's looper thread, and
 * ignores every other code.
 */
package com.jalnerix.gui.fragment;

import android.os.Handler;
import android.os.Message;

final class RubNetworkHandler extends Handler {
    RubNetworkHandler(RubNetworkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {
            case 1:
                this.fragment.refresh();
            default:
        }
    }

    final RubNetworkFragment fragment;
}
