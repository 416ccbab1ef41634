/*
 * A checkbox preference that styles its row from the current skin each time it is bound. The
 * checkbox is tinted with SkinManager.currentColors.checkBoxColor on every path, with no contrast
 * fallback. On API 23 and above the existing drawable is tinted; on older versions the material
 * check drawable is loaded and installed. After that, the title and summary text colors are set
 * through SkinApplier.
 */
package com.jalnerix.gui.preference;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalnerix.R;
import com.jalnerix.config.SkinApplier;
import com.jalnerix.config.SkinManager;

public class SkinCheckBoxPreference extends CheckBoxPreference {

    public SkinCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SkinCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SkinCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCheckBoxPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        View tmp_view= view.findViewById(android.R.id.checkbox);
        if (tmp_view != null) {
            if (tmp_view instanceof CheckBox) {
                CheckBox box= (CheckBox) tmp_view;
                if (box!= null) {
                    // Exceptions from tinting are swallowed, so the title and summary coloring
                    // below still runs.
                    try {
                        // A checkBoxColor of 0 means the skin gives no color, and the box keeps
                        // its theme appearance.
                        if (SkinManager.currentColors != null && SkinManager.currentColors.checkBoxColor != 0) {
                            if (Build.VERSION.SDK_INT >= 23) {
                                Drawable drawable= box.getButtonDrawable();
                                if (drawable != null) {
                                    if (box.isEnabled()) {
                                        // The zero multiplier wipes each pixel's RGB and then adds
                                        // checkBoxColor, so the check mark takes that one color
                                        // and keeps its alpha.
                                        drawable.setColorFilter(new LightingColorFilter(0xFF000000, SkinManager.currentColors.checkBoxColor));
                                    } else {
                                        drawable.setColorFilter(null);
                                    }
                                }
                            } else {
                                if (box.getResources() != null) {
                                    // getButtonDrawable is missing before API 23, so a known
                                    // drawable is loaded here and set on enabled boxes before it
                                    // is tinted.
                                    Drawable drawable= box.getResources().getDrawable(R.drawable.abc_btn_check_material);
                                    if (drawable != null) {
                                        if (box.isEnabled()) {
                                            box.setButtonDrawable(drawable);
                                            drawable.setColorFilter(new LightingColorFilter(0xFF000000, SkinManager.currentColors.checkBoxColor));
                                        } else {
                                            drawable.setColorFilter(null);
                                        }
                                    }
                                }

                            }
                        }
                    } catch (Exception ex){}
                }
            }
        }

        // Text coloring runs whether or not the checkbox was tinted, and each view is skipped when
        // the layout has no view with that id.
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
