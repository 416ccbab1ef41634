/*
 * A material dialog preference that edits the shake sensitivity with a seek bar. The seek bar runs
 * from 0 to 15, and the stored value is the progress plus 10, so sensitivities run from 10 to 25.
 * onBindDialogView reads the stored value, or 18 when none is stored, into the bar and tints the
 * bar from the skin. On a positive close, onDialogClosed writes the value back and broadcasts the
 * shake sensitivity action, so the dialog view must have been bound before it closes.
 */
package com.jalnerix.gui.preference;

import com.afollestad.materialdialogs.MaterialDialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.jalnerix.Constants;
import com.jalnerix.R;
import com.jalnerix.config.SkinManager;
import com.afollestad.materialdialogs.prefs.MaterialDialogPreference;

public class SeekBarPreference extends MaterialDialogPreference {

    /**
     * Assigned in onBindDialogView and read back in onDialogClosed.
     */
    private SeekBar seekBar;
    private SharedPreferences prefs;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPrefs();
    }

    public SeekBarPreference(Context context) {
        super(context);
        initPrefs();
    }

    private void initPrefs() {
        prefs= PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    @Override
    protected View onCreateDialogView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.seekbarpreference, null);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            SharedPreferences.Editor editor= prefs.edit();
            // Adds back the offset of 10; for example, progress 7 is saved as 17.
            editor.putInt(Constants.PREF_SHAKE_SENSITIVITY, seekBar.getProgress() + 10);
            // commit writes the value synchronously, so it is already stored when the broadcast
            // goes out.
            editor.commit();
            if (getContext() != null) {
                getContext().sendBroadcast(new Intent("com.jalnerix.wifi.action.shake_sensitivity"));
            }
        }
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        seekBar= (SeekBar) view.findViewById(R.id.seekbar);
        // A maximum of 15 with the offset of 10 gives the range 10 to 25.
        seekBar.setMax(15);
        int curr_sensitivity= prefs.getInt(Constants.PREF_SHAKE_SENSITIVITY, 18);
        // With the default of 18 the bar starts at 8. A stored value outside 10 to 25 is clamped
        // by the seek bar to 0 or 15.
        seekBar.setProgress(curr_sensitivity - 10);

        if (seekBar != null) {
            // Both the track and the thumb get the same flat tint, which replaces their RGB and
            // keeps alpha. A seekBarColor of 0 leaves them untinted.
            if (SkinManager.currentColors != null && SkinManager.currentColors.seekBarColor != 0) {
                Drawable drawable= seekBar.getProgressDrawable();
                if (drawable != null) {
                    drawable.setColorFilter(new LightingColorFilter(0xFF000000, SkinManager.currentColors.seekBarColor));
                }

                drawable= seekBar.getThumb();
                if (drawable != null) {
                    drawable.setColorFilter(new LightingColorFilter(0xFF000000, SkinManager.currentColors.seekBarColor));
                }
            }
        }
    }

}
