package com.jalnerix;

import android.app.Activity;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Taps a row of a preference screen, as a finger on its list does. */
public final class PreferenceRows {
    private PreferenceRows() {
    }

    public static void tap(Activity screen, String key) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof Preference && key.equals(((Preference) rows.getItem(i)).getKey())) {
                list.performItemClick(rows.getView(i, null, list), i, i);
            }
        }
    }
}
