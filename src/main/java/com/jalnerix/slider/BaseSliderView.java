package com.jalnerix.slider;

import android.content.Context;
import android.view.View;

/** One page of the slider; a subclass builds its view. */
public abstract class BaseSliderView {
    private final Context context;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract View getView();
}
