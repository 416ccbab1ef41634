/*
 * A static preference row that only swaps in the portable hotspot tips layout. Each of the four
 * constructors sets the same layout, so the row uses it however it is created.
 */
package com.jalnerix.gui.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.jalnerix.R;

public class PortableTipsPreference extends Preference {
    public PortableTipsPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.setLayoutResource(R.layout.portablewifitipslayout);
    }

    public PortableTipsPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setLayoutResource(R.layout.portablewifitipslayout);
    }

    public PortableTipsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setLayoutResource(R.layout.portablewifitipslayout);
    }

    public PortableTipsPreference(Context context) {
        super(context);
        this.setLayoutResource(R.layout.portablewifitipslayout);
    }

}
