/*
 * Intro page that pairs the Wi-Fi security icon and title with the security text.
 */
package com.jalnerix.gui.fragment.slides;

import com.jalnerix.R;

public class FourthSlideFragment extends IntroSlide {
    public FourthSlideFragment() {
        super(R.drawable.ic_wifisecurity, R.string.wifi_security, R.string.intro_security);
    }
}
