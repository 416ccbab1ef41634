/*
 * Holds the checked text and icon views of one row together with its IconSpinnerAdapter; the
 * constructor taking a byte only forwards to the private one.
 */
package com.jalnerix.adapter;

import android.widget.CheckedTextView;
import android.widget.ImageView;

final class ImageRowHolder {
    CheckedTextView checkedText;
    ImageView icon;

    final IconSpinnerAdapter adapter;

    private ImageRowHolder(IconSpinnerAdapter adapter) {
         this.adapter = adapter;
    }
    ImageRowHolder(IconSpinnerAdapter adapter, byte b) {
         this(adapter);
    }
}
