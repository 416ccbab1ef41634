package com.jalnerix.callback;

import android.widget.TextSwitcher;

import com.jalnerix.model.HistoryEntry;

/**
 * Passes the entry, the switcher to update, and both counters as given.
 */
public interface TextSwitchListener
{
    public void onSwitch(final HistoryEntry wf, final TextSwitcher tvSwitcher, final int fstcounter, final int fcounter);
}
