/*
 * Holds a text view and an icon for one IconSpinnerAdapter row along with that adapter; the byte
 * constructor only forwards to the private one.
 */
package com.jalnerix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class TextImageHolder {
    TextView text;
    ImageView icon;

    final IconSpinnerAdapter adapter;

    private TextImageHolder(IconSpinnerAdapter adapter) {
         this.adapter = adapter;
    }
    TextImageHolder(IconSpinnerAdapter adapter, byte b) {
         this(adapter);
    }
}
