/*
 * A material list preference that, after the normal bind, colors the row's title and summary
 * through SkinApplier. The list and dialog behavior all come from the parent class.
 */
package com.jalnerix.gui.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jalnerix.config.SkinApplier;
import com.afollestad.materialdialogs.prefs.MaterialListPreference;

public class SkinMaterialListPreference extends MaterialListPreference {

    public SkinMaterialListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinMaterialListPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Each text view is looked up by the standard framework id and is skipped when the layout
        // does not contain it.
        TextView title= (TextView) view.findViewById(android.R.id.title);
        if (title != null) {
            SkinApplier.applyTitleColor(title);
        }

        TextView summary= (TextView) view.findViewById(android.R.id.summary);
        if (summary != null) {
            SkinApplier.applySubtitleColor(summary);
        }

    }
}
