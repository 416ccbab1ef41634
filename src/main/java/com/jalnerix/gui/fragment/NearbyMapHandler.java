/*
 * Handler for the nearby-map fragment that shares a map screenshot when code 1 arrives; other
 * codes are ignored.
 */
package com.jalnerix.gui.fragment;

import android.os.Handler;
import android.os.Message;

final class NearbyMapHandler extends Handler
{
    final HotspotsNearbyMapFragment fragment;

    NearbyMapHandler(HotspotsNearbyMapFragment fragment)
    {
        this.fragment = fragment;
    }

    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 1:
                HotspotsNearbyMapFragment.shareMapScreenshot(this.fragment);
                break;
            default:
                break;
        }
    }
}
