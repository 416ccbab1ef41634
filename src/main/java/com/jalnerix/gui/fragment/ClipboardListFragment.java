/*
 * An empty support-library Fragment subclass that adds no members or behaviour.
 */
package com.jalnerix.gui.fragment;

import android.support.v4.app.Fragment;

public class ClipboardListFragment extends Fragment {
}
