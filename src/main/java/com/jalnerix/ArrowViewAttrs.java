package com.jalnerix;

/** The attributes ArrowLoadingView reads from a layout: index 0 is its size. */
public final class ArrowViewAttrs {
    public static final int[] ARROW_LOADING_VIEW = R.styleable.ArrowLoadingView;

    private ArrowViewAttrs() {
    }
}
