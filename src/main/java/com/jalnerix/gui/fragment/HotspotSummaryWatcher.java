/*
 * Keeps the summary field's title in step with its text by rebuilding the red-starred label after
 * every edit, with the number of characters left out of 140.
 */
package com.jalnerix.gui.fragment;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;

import com.jalnerix.R;
import com.jalnerix.common.StringUtils;

final class HotspotSummaryWatcher
        implements TextWatcher
{
    final HotspotManagerFragment fragment;

    HotspotSummaryWatcher(HotspotManagerFragment fragment)
    {
        this.fragment = fragment;
    }

    public final void afterTextChanged(Editable editable)
    {
        // Example: 100 characters show (40), and 150 characters show (-10), since nothing here
        // limits the length. Empty text shows (140).
        if (!StringUtils.isEmpty(editable.toString()))
            this.fragment.summaryText.setText(Html.fromHtml("<font color='#B90000'>*</font> " + this.fragment.getString(R.string.summary) + " (" + (140 - editable.toString().length()) + ")"));
        else
            this.fragment.summaryText.setText(Html.fromHtml("<font color='#B90000'>*</font> " + this.fragment.getString(R.string.summary) + " (140)"));
    }

    public final void beforeTextChanged(CharSequence text, int start, int count, int after)
    {
    }

    public final void onTextChanged(CharSequence text, int start, int before, int count)
    {
    }
}
