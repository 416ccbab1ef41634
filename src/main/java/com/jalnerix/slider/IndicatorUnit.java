/*
 * Two unit choices, DP and Px, carrying no values or behavior.
 */
package com.jalnerix.slider;

public enum IndicatorUnit {
    DP, Px
}
