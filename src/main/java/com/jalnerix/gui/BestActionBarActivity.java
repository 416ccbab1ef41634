package com.jalnerix.gui;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.jalnerix.R;
import com.jalnerix.config.SkinManager;
import com.jalnerix.crash.CrashReporter;
import com.jalnerix.stats.AppStatsTracker;
import com.jalnerix.util.ActivityHelper;

import java.lang.reflect.Field;

/**
 * 基本Activity
 */
public class BestActionBarActivity extends AppCompatActivity {
    /**
     * 设置项
     */
    protected SharedPreferences preferences;

    /**
     * preferences is assigned here, so subclasses may use it only after calling super.onCreate.
     * The crash reporter is set as the process-wide default handler on every activity creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        Thread.setDefaultUncaughtExceptionHandler(CrashReporter.getInstance());
        // 强制显示ActionBar溢出菜单
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // This reads a private framework field. If the lookup or the write fails, the
            // exception is swallowed and menu-key behaviour stays as it was.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && null != getSupportActionBar()) {
            getSupportActionBar().setElevation(0.0f);
        }
        int statusBarColor = ContextCompat.getColor(getBaseContext(), R.color.statusbar_bg);
        // A skin colour is used only when non-zero, because 0 means unset. A skin colour of
        // exactly 0 therefore falls back to statusbar_bg.
        if (null != SkinManager.currentColors && 0 != SkinManager.currentColors.statusBarColor) {
            statusBarColor = SkinManager.currentColors.statusBarColor;
        }
        ActivityHelper.setStatusBarColor(this, statusBarColor);
    }

    // LG设备在API 16上由onKeyUp自行打开菜单
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On those devices the key-down is consumed without action, so only the key-up opens the
        // menu, once.
        boolean consumed = true;
        if (keyCode == KeyEvent.KEYCODE_MENU
                && android.os.Build.VERSION.SDK_INT == 16
                && android.os.Build.MANUFACTURER.compareTo("LGE") == 0) {
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consumed = true;
        if (keyCode == KeyEvent.KEYCODE_MENU && android.os.Build.VERSION.SDK_INT == 16 && android.os.Build.MANUFACTURER.compareTo("LGE") == 0) {
            openOptionsMenu();
        } else {
            consumed = super.onKeyUp(keyCode, event);
        }
        return consumed;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A session starts on every onStart.
        AppStatsTracker.getInstance(preferences).startSession();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus is lost when another activity or a dialog comes forward, so showing any dialog
        // ends the session until focus comes back.
        if (!hasFocus) {
            AppStatsTracker.getInstance(preferences).endSession();
        } else {
            AppStatsTracker.getInstance(preferences).startSession();
        }
    }
}
