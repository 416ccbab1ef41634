/*
 * Holds the CheckedTextView of one SpinnerItemAdapter drop-down row; the byte constructor only
 * forwards to the private one.
 */
package com.jalnerix.adapter;

import android.widget.CheckedTextView;

final class SpinnerDropDownHolder {
    CheckedTextView text;    
    final SpinnerItemAdapter adapter;

    private SpinnerDropDownHolder(SpinnerItemAdapter adapter) {
         this.adapter = adapter;
    }
    SpinnerDropDownHolder(SpinnerItemAdapter adapter, byte b) {
         this(adapter);
    }
}
