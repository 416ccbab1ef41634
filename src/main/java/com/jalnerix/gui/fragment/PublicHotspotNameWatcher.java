/*
 * Keeps the public-name field's title in step with its text by rebuilding the red-starred label
 * after every edit, with the number of characters left out of 60.
 */
package com.jalnerix.gui.fragment;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;

import com.jalnerix.R;
import com.jalnerix.common.StringUtils;

final class PublicHotspotNameWatcher
        implements TextWatcher
{
    final HotspotManagerFragment fragment;

    PublicHotspotNameWatcher(HotspotManagerFragment fragment)
    {
        this.fragment = fragment;
    }

    public final void afterTextChanged(Editable editable)
    {

        // Example: a 10-character name shows (50) and is passed to showMarker. Empty text resets
        // the label to (60) and leaves the marker as it was.
        if (!StringUtils.isEmpty(editable.toString()))
        {
            this.fragment.namePublicText.setText(Html.fromHtml("<font color='#B90000'>*</font> " + this.fragment.getString(R.string.public_hotspot_name) + " (" + (60 - editable.toString().length()) + ")"));
            this.fragment.showMarker(editable.toString());
        }
        else
        {
            this.fragment.namePublicText.setText(Html.fromHtml("<font color='#B90000'>*</font> " + this.fragment.getString(R.string.public_hotspot_name) + " (60)"));
        }
    }

    public final void beforeTextChanged(CharSequence text, int start, int count, int after)
    {
    }

    public final void onTextChanged(CharSequence text, int start, int before, int count)
    {
    }
}
