/*
 * Two indicator shape choices, Oval and Rectangle, with no extra data.
 */
package com.jalnerix.slider;

public enum IndicatorShape {
    Oval, Rectangle
}
