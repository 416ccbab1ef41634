/*
 * Holds the four view references of one log row, stored in the row's tag by LogAdapter.getView so
 * reused rows skip the lookups.
 */
package com.jalnerix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class LogItemHolder {
    final LogAdapter owner;
    TextView dateView;
    TextView summaryView;
    ImageView iconView;
    TextView titleView;

    LogItemHolder(LogAdapter owner) {
        this.owner = owner;
    }

}
