/*
 * Store intro page with the Wi-Fi marker icon, the nearby hotspot title and the map text.
 */
package com.jalnerix.gui.fragment.slides;

import com.jalnerix.R;

public class StoreSecondIntroFragment extends IntroSlide {
    public StoreSecondIntroFragment() {
        super(R.drawable.ic_marker_wifi, R.string.nearby_wifi_hotspot, R.string.intro_store_map);
    }
}
