/*
 * Callback that CellPreference calls with itself when its delete button is tapped.
 */
package com.jalnerix.gui.preference;

import android.preference.Preference;

public interface CellClickListener {
    void onCellClick(Preference preference);
}
