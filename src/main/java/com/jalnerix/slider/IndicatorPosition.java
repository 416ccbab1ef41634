/*
 * Each constant pairs a display label, returned by toString, with a gravity code from
 * GravityConstants, returned by getValue; every label spells its constant's name exactly.
 */
package com.jalnerix.slider;

import com.jalnerix.GravityConstants;

public enum IndicatorPosition {
    Center_Bottom("Center_Bottom", GravityConstants.CENTER_BOTTOM),
    Right_Bottom("Right_Bottom", GravityConstants.RIGHT_BOTTOM),
    Left_Bottom("Left_Bottom", GravityConstants.LEFT_BOTTOM),
    Center_Top("Center_Top", GravityConstants.CENTER_TOP),
    Right_Top("Right_Top", GravityConstants.RIGHT_TOP),
    Left_Top("Left_Top", GravityConstants.LEFT_TOP);

    /**
     * label is what toString returns; value is the GravityConstants code from getValue.
     */
    private final String label;
    private final int value;

    IndicatorPosition(String label, int value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public String toString() {
        return label;
    }

    public int getValue() {
        return value;
    }
}
