/*
 * Callback given a feed item, the TextSwitcher that shows it, and two counter values.
 */
package com.jalnerix.callback;

import android.widget.TextSwitcher;

import com.jalnerix.model.Feed;

public interface TextSwitchListener
{
    public void onSwitch(final Feed wf, final TextSwitcher tvSwitcher, final int fstcounter, final int fcounter);
}
