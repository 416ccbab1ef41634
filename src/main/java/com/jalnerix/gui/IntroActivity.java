package com.jalnerix.gui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.jalnerix.Constants;
import com.jalnerix.gui.fragment.slides.FirstSlideFragment;
import com.jalnerix.gui.fragment.slides.FourthSlideFragment;
import com.jalnerix.gui.fragment.slides.SecondSlideFragment;
import com.jalnerix.gui.fragment.slides.ThirdSlideFragment;
import com.jalnerix.intro.AppIntro;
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
    public final void a() {
        // preferences is assigned here, and b and c rely on it. The four slides are added in this
        // order.
        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        a(new FirstSlideFragment(), getApplicationContext());
        a(new SecondSlideFragment(), getApplicationContext());
        a(new ThirdSlideFragment(), getApplicationContext());
        a(new FourthSlideFragment(), getApplicationContext());
        e();
        d();
    }

    @Override
    public final void b() {
        startManagerServiceAndDisableFirstTime();
    }

    @Override
    public final void c() {
        startManagerServiceAndDisableFirstTime();
    }

    /**
     * b and c both end the intro this way. The first-run flag is cleared before ManagerService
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
