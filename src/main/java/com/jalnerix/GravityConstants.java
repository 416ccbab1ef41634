/*
 * Names six positions for the image slider's indicator. Each is a bitwise OR of one horizontal and
 * one vertical Gravity flag, so a single int sets both axes.
 */
package com.jalnerix;

import android.view.Gravity;

/** Where the image slider's indicator sits. */
public final class GravityConstants {
    public static final int CENTER_BOTTOM = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    public static final int RIGHT_BOTTOM = Gravity.RIGHT | Gravity.BOTTOM;
    public static final int LEFT_BOTTOM = Gravity.LEFT | Gravity.BOTTOM;
    public static final int CENTER_TOP = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
    public static final int RIGHT_TOP = Gravity.RIGHT | Gravity.TOP;
    public static final int LEFT_TOP = Gravity.LEFT | Gravity.TOP;

    private GravityConstants() {
    }
}
