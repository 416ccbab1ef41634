/*
 * Builds a display string from Android Resources and a variable list of arguments.
 */
package com.jalnerix.callback;

import android.content.res.Resources;

public interface ResourceFormatter {
    public String format(Resources resouces, Object... args);
}
