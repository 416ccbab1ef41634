/*
 * Intro page with the app icon, the app name and the smart Wi-Fi text.
 */
package com.jalnerix.gui.fragment.slides;

import com.jalnerix.R;

public class FirstSlideFragment extends IntroSlide {
    public FirstSlideFragment() {
        super(R.drawable.ic_jalnerix_icon, R.string.app_name, R.string.intro_smart_wifi);
    }
}
