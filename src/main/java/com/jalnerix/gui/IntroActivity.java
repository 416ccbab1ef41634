package com.jalnerix.gui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.jalnerix.Constants;
import com.jalnerix.gui.fragment.slides.FirstSlideFragment;
import com.jalnerix.gui.fragment.slides.FourthSlideFragment;
import com.jalnerix.gui.fragment.slides.SecondSlideFragment;
import com.jalnerix.gui.fragment.slides.ThirdSlideFragment;
import com.github.paolorotolo.appintro.AppIntro;
import com.jalnerix.serivce.ManagerService;

/**
 * 功能介绍
 */
public class IntroActivity extends AppIntro {
    private SharedPreferences preferences;

    /**
     * 加载幻灯片资源
     */
    @Override
    public final void init(Bundle savedInstanceState) {
        // preferences is assigned here, and the skip and done handlers rely on it. The four slides are added in this
        // order.
        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        addSlide(new FirstSlideFragment(), getApplicationContext());
        addSlide(new SecondSlideFragment(), getApplicationContext());
        addSlide(new ThirdSlideFragment(), getApplicationContext());
        addSlide(new FourthSlideFragment(), getApplicationContext());
        showSkipButton(true);
        setVibrate(false);
    }

    @Override
    public final void onSkipPressed() {
        startManagerServiceAndDisableFirstTime();
    }

    @Override
    public final void onDonePressed() {
        startManagerServiceAndDisableFirstTime();
    }

    /**
     * Skip and done both end the intro this way. The first-run flag is cleared before ManagerService
     * starts and the screen closes.
     */
    private void startManagerServiceAndDisableFirstTime() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Constants.KEY_FIRST_RUN, false);
        editor.commit();
        Intent intent = new Intent(this, ManagerService.class);
        startService(intent);
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Back returns RESULT_OK and closes without writing KEY_FIRST_RUN or starting
        // ManagerService.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }
}
