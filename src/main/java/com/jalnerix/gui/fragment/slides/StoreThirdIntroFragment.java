/*
 * Store intro page with the account icon, the login title and the account text.
 */
package com.jalnerix.gui.fragment.slides;

import com.jalnerix.R;

public class StoreThirdIntroFragment extends IntroSlide {
    public StoreThirdIntroFragment() {
        super(R.drawable.ic_account, R.string.login, R.string.intro_store_account);
    }
}
