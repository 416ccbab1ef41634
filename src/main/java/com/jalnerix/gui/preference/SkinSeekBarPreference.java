/*
 * The shake sensitivity seek bar preference with skin colors added to its title and summary. It
 * keeps all of the parent's dialog, saving and broadcast behavior.
 */
package com.jalnerix.gui.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jalnerix.config.SkinApplier;

public class SkinSeekBarPreference extends SeekBarPreference {
    public SkinSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinSeekBarPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        // The parent's row bind runs first; the dialog view is bound separately and already gets
        // its seek bar tint from the parent.
        super.onBindView(view);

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
