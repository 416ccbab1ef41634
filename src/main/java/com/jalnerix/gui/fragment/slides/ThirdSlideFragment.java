package com.jalnerix.gui.fragment.slides;

import com.jalnerix.R;

public class ThirdSlideFragment extends IntroSlide {
    public ThirdSlideFragment() {
        super(R.drawable.ic_speedtest, R.string.tools, R.string.intro_tools);
    }
}
