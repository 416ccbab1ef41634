/*
 * Callback reporting an indexed toggle's new status and changes to the enabled state.
 */
package com.jalnerix.callback;

public interface ToggleListener {

    void onToggle(int index, boolean status);

    void onEnabledChanged(final boolean enabled);
}
