/*
 * Runnable that only posts to the nearby-map fragment's handler, so the share runs on that
 * handler's thread whichever thread runs this.
 */
package com.jalnerix.gui.fragment;

import com.jalnerix.common.HandlerMessages;

final class NearbyMapRunnable
        implements Runnable
{
    final HotspotsNearbyMapFragment fragment;

    NearbyMapRunnable(HotspotsNearbyMapFragment fragment)
    {
        this.fragment = fragment;
    }

    public final void run()
    {
        // message 1 makes the fragment's handler share the map
        HandlerMessages.sendEmptyMessage(this.fragment.handler, 1);
    }
}
