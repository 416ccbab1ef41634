/*
 * Shows a four-slide store introduction and, when the user skips or finishes it, records that the
 * intro should not be shown again and chooses the next screen. init reads the launch extras once
 * into fields that finishIntro uses later. Skip and done both lead to finishIntro. Each of its
 * three branches clears the PREF_SHOW_STORE_INTRO flag, but they differ in where the user goes
 * next. The back key does not go through finishIntro, so it closes the screen and leaves the flag
 * as it was.
 */
package com.jalnerix.gui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.jalnerix.Constants;
import com.jalnerix.gui.fragment.slides.StoreFirsIntroFragment;
import com.jalnerix.gui.fragment.slides.StoreFourIntroFragment;
import com.jalnerix.gui.fragment.slides.StoreSecondIntroFragment;
import com.jalnerix.gui.fragment.slides.StoreThirdIntroFragment;
import com.github.paolorotolo.appintro.AppIntro;
import com.jalnerix.util.WifiUtils;

public class StoreIntroActivity extends AppIntro {

    private SharedPreferences preferences;
    private boolean introMode;
    private boolean createRequested;
    private Bundle introExtras;

    @Override
    public final void init(Bundle savedInstanceState) {
        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Defaults to true when the extra is missing, so a plain launch takes the branch of
        // finishIntro that forwards to another screen.
        createRequested = getIntent().getBooleanExtra("create", true);
        introMode = getIntent().getBooleanExtra("isIntro", false);
        // The whole bundle is kept, not just the two flags read above, so every launch extra can
        // be passed on to the next screen.
        introExtras = getIntent().getExtras();

        addSlide(new StoreFirsIntroFragment(), getApplicationContext());
        addSlide(new StoreSecondIntroFragment(), getApplicationContext());
        addSlide(new StoreThirdIntroFragment(), getApplicationContext());
        addSlide(new StoreFourIntroFragment(), getApplicationContext());
        showSkipButton(true);
        setVibrate(false);
    }

    @Override
    public final void onSkipPressed() {
        finishIntro();
    }

    private void finishIntro() {
        // createRequested is checked before introMode, so when both are true only this branch
        // runs.
        if (createRequested) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(Constants.PREF_SHOW_STORE_INTRO, false);
            // commit writes synchronously, so the flag is stored before the next activity is
            // started.
            editor.commit();

            Intent intent;

            // A stored user id above 10000 goes to HotspotActivity; an id of 10000 or less goes to
            // LoginRegActivity.
            if (WifiUtils.getUserIdFromPrefs(preferences) > 10000) {
                intent = new Intent(this, HotspotActivity.class);
                if (introExtras != null) {
                    intent.putExtras(introExtras);
                }
            } else {
                intent = new Intent(this, LoginRegActivity.class);
                if (introExtras != null) {
                    intent.putExtras(introExtras);
                }
                // Put after putExtras, so this value replaces any "tag" extra copied over from the
                // launch intent.
                intent.putExtra("tag", "loginreg");
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if (introMode) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(Constants.PREF_SHOW_STORE_INTRO, false);
            editor.commit();
            // Intro mode opens the Wi-Fi tools screen with the "createwifi" argument instead of
            // the hotspot or login screen.
            WiFiToolsActivity.start(getBaseContext(), "createwifi");
            finish();
        } else {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(Constants.PREF_SHOW_STORE_INTRO, false);
            editor.commit();
            finish();
        }
    }

    @Override
    public final void onDonePressed() {
        finishIntro();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean noHandled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            // Returns false after finishing, so the key event is reported as not consumed;
            // RESULT_OK is set without running finishIntro, so the intro flag is not cleared.
            return noHandled;
        }
        return super.onKeyDown(keyCode, event);
    }
}
