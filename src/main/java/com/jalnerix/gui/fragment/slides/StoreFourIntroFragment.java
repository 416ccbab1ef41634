/*
 * Store intro page with a check icon, the publish title and the review text.
 */
package com.jalnerix.gui.fragment.slides;

import com.jalnerix.R;

public class StoreFourIntroFragment extends IntroSlide {
    public StoreFourIntroFragment() {
        super(R.drawable.ic_check_on, R.string.publish, R.string.intro_store_review);
    }
}
