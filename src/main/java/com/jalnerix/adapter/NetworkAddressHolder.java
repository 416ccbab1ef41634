/*
 * Holds the IP, MAC, vendor and label text views and the icon of one NetworkAddressAdapter row;
 * the byte constructor only forwards to the private one.
 */
package com.jalnerix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class NetworkAddressHolder {
    TextView ipText;
    TextView macText;
    TextView vendorText;
    TextView myPhoneText;
    ImageView icon;
    final NetworkAddressAdapter adapter;

    private NetworkAddressHolder(NetworkAddressAdapter adapter) {
         this.adapter = adapter;
    }
    NetworkAddressHolder(NetworkAddressAdapter adapter, byte b) {
         this(adapter);
    }
}
