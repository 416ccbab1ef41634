/*
 * Holds the TextView of the closed SpinnerItemAdapter view; the byte constructor only forwards to
 * the private one.
 */
package com.jalnerix.adapter;

import android.widget.TextView;

final class SpinnerItemHolder {
    TextView text;    
    final SpinnerItemAdapter adapter;

    private SpinnerItemHolder(SpinnerItemAdapter adapter) {
         this.adapter = adapter;
    }
    SpinnerItemHolder(SpinnerItemAdapter adapter, byte b) {
         this(adapter);
    }
}
