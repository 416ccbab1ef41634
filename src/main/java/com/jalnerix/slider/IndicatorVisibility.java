/*
 * Two visibility choices, Visible and Invisible, with no attached data.
 */
package com.jalnerix.slider;

public enum IndicatorVisibility {
    Visible, Invisible
}
