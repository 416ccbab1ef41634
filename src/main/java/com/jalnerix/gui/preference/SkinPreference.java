/*
 * A plain preference row that, after the normal bind, sets its title and summary text colors
 * through SkinApplier. Both lookups use the standard framework ids.
 */
package com.jalnerix.gui.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jalnerix.config.SkinApplier;

public class SkinPreference extends Preference {

    public SkinPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SkinPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SkinPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // The title may be missing from a custom layout, in which case no color is applied.
        TextView title= (TextView) view.findViewById(android.R.id.title);
        if (title != null) {
            SkinApplier.applyTitleColor(title);
        }

        // The summary is often left out of a row, so the null check lets a row without one bind
        // normally.
        TextView summary= (TextView) view.findViewById(android.R.id.summary);
        if (summary != null) {
            SkinApplier.applySubtitleColor(summary);
        }

    }
}
