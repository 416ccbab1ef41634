/*
 * Sends code 1 to the fragment's handler, the code RubNetworkHandler maps to refresh(), so the
 * refresh happens on that handler's thread.
 */
package com.jalnerix.gui.fragment;

import com.jalnerix.common.HandlerMessages;

final class RubNetworkRefreshTask implements Runnable {
    RubNetworkRefreshTask(RubNetworkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        HandlerMessages.sendEmptyMessage(this.fragment.handler, 1);
    }

    final RubNetworkFragment fragment;
}
