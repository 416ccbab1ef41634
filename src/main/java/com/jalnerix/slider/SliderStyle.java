package com.jalnerix.slider;

/** How a slider looks; there is one style. */
public enum SliderStyle {
    Default
}
