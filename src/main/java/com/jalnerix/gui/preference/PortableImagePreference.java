/*
 * A preference row that always uses the portable hotspot header layout and tints that layout's
 * image with the skin's accent color. Every constructor sets the layout, so the row looks the same
 * whether it is built from XML or in code. Each bind looks up the image by id and applies the tint
 * when an accent color is set.
 */
package com.jalnerix.gui.preference;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.jalnerix.R;
import com.jalnerix.config.SkinManager;

public class PortableImagePreference extends Preference {
    public PortableImagePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.setLayoutResource(R.layout.portablewifiheaderlayout);
    }

    public PortableImagePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setLayoutResource(R.layout.portablewifiheaderlayout);
    }

    public PortableImagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setLayoutResource(R.layout.portablewifiheaderlayout);
    }

    public PortableImagePreference(Context context) {
        super(context);
        this.setLayoutResource(R.layout.portablewifiheaderlayout);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ImageView icon= (ImageView) view.findViewById(R.id.portableImage);
        // An accentColor of 0 is read as "not set", and the image is then left in its own colors.
        // Otherwise every pixel's RGB is replaced by the accent color, while alpha is kept.
        if (icon!= null && SkinManager.currentColors != null && SkinManager.currentColors.accentColor != 0) {
            icon.setColorFilter(new LightingColorFilter(0xFF000000, SkinManager.currentColors.accentColor));
        }
    }
}
