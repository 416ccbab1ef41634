/*
 * Callback reporting which index the user selected.
 */
package com.jalnerix.callback;

public interface IndexListener {
    void onIndexSelected(int index);
}
