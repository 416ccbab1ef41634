package com.jalnerix;

/** The attributes FloatingActionButton reads from a layout: 7 size, 8 attach padding, 9 reveal delay. */
public final class Styleable {
    public static final int[] ArrowViewAttrs = R.styleable.ActionButton;

    private Styleable() {
    }
}
