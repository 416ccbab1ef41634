/*
 * Holds the eight views of one WifiListAdapter row; they are looked up once at inflation and
 * reused through the view tag, and the byte constructor only forwards to the private one.
 */
package com.jalnerix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class WifiRowHolder2 {
    
    TextView titleText;
    TextView ssidText;
    TextView cellText;
    ImageView icon;
    ImageView moreImage;
    ImageView connectedIcon;
    ImageView shieldIcon;
    ImageView keyIcon;
    
    final WifiListAdapter adapter;

    private WifiRowHolder2(WifiListAdapter adapter) {
         this.adapter = adapter;
    }
    WifiRowHolder2(WifiListAdapter adapter, byte b) {
         this(adapter);
    }
}
