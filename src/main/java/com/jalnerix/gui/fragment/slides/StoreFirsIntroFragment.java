/*
 * Hotspot store intro page with the shop icon, the store title and the sharing text.
 */
package com.jalnerix.gui.fragment.slides;

import com.jalnerix.R;

public class StoreFirsIntroFragment extends IntroSlide {
    public StoreFirsIntroFragment() {
        super(R.drawable.ic_wifishop, R.string.hotspot_store, R.string.intro_store_share);
    }
}
