/*
 * Tapping the preference asks PortableWiFiFragment to create a shortcut, and returning true marks
 * the click as handled.
 */
package com.jalnerix.gui.fragment;

import android.preference.Preference;

final class PortableWiFiClickListener implements Preference.OnPreferenceClickListener {
    PortableWiFiClickListener(PortableWiFiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        PortableWiFiFragment.createShortcut(this.fragment);
        return true;
    }

    final PortableWiFiFragment fragment;
}
