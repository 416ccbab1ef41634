/*
 * A checkbox preference whose checkbox is tinted from SkinManager.currentColors each time the row
 * is bound. The checkbox color is normally used, but when checkBoxContrast is set and the checkbox
 * color counts as light, the accent color replaces it. On API 23 and above the box's current
 * drawable is tinted in place. On older versions the material check drawable is loaded from
 * resources and installed first. Every step is wrapped in a catch-all, so a failure here leaves
 * the box with its default look and does not stop the bind.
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

import com.jalnerix.R;
import com.jalnerix.config.SkinApplier;
import com.jalnerix.config.SkinManager;

public class ColorCheckBoxPreference extends CheckBoxPreference {
    public ColorCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ColorCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ColorCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorCheckBoxPreference(Context context) {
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
                    // Any exception raised while tinting is swallowed, so the row still binds with
                    // whatever drawable the box already had.
                    try {
                        // A checkBoxColor of 0 is treated as "no skin color", and the box keeps
                        // its theme look.
                        if (SkinManager.currentColors != null && SkinManager.currentColors.checkBoxColor != 0) {
                            // getButtonDrawable is only available from API 23, so older versions
                            // take the resource-loading path below.
                            if (Build.VERSION.SDK_INT >= 23) {
                                Drawable drawable= box.getButtonDrawable();
                                if (drawable != null) {
                                    if (box.isEnabled()) {
                                        // When checkBoxContrast is non-zero and SkinApplier judges
                                        // the checkbox color light, the accent color is used in its
                                        // place.
                                        if (SkinManager.currentColors.checkBoxContrast != 0 && SkinApplier.isLightColor(SkinManager.currentColors.checkBoxColor)) {
                                            // LightingColorFilter multiplies each pixel's RGB by
                                            // the first value and then adds the second. The
                                            // multiplier's RGB part is zero, so every pixel's RGB
                                            // becomes the added color, while alpha is left as it
                                            // was. For example, a gray pixel (200,200,200) with an
                                            // added color of 0x3F51B5 becomes (0x3F,0x51,0xB5).
                                            // The checkbox keeps its shape but takes a single flat
                                            // color.
                                            drawable.setColorFilter(new LightingColorFilter(0xFF000000, SkinManager.currentColors.accentColor));
                                        } else {
                                            drawable.setColorFilter(new LightingColorFilter(0xFF000000, SkinManager.currentColors.checkBoxColor));
                                        }
                                    } else {
                                        // Disabled boxes have any earlier filter cleared, so they
                                        // show the drawable's own colors.
                                        drawable.setColorFilter(null);
                                    }
                                }
                            } else {
                                if (box.getResources() != null) {
                                    // The drawable is installed on the box only in the enabled
                                    // branch below, before the same flat-color filter is applied.
                                    Drawable drawable= box.getResources().getDrawable(R.drawable.abc_btn_check_material);
                                    if (drawable != null) {
                                        if (box.isEnabled()) {
                                            box.setButtonDrawable(drawable);
                                            if (SkinManager.currentColors.checkBoxContrast != 0 && SkinApplier.isLightColor(SkinManager.currentColors.checkBoxColor)) {
                                                drawable.setColorFilter(new LightingColorFilter(0xFF000000, SkinManager.currentColors.accentColor));
                                            } else {
                                                drawable.setColorFilter(new LightingColorFilter(0xFF000000, SkinManager.currentColors.checkBoxColor));
                                            }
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
    }
}
