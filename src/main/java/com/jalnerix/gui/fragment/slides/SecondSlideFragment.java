/*
 * Intro page showing the Wi-Fi key icon, the key title and the key text.
 */
package com.jalnerix.gui.fragment.slides;

import com.jalnerix.R;

public class SecondSlideFragment extends IntroSlide {
    public SecondSlideFragment() {
        super(R.drawable.ic_wifikey, R.string.wifi_key, R.string.intro_wifi_key);
    }
}
