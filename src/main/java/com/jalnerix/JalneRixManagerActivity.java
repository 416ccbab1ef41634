package com.jalnerix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnerix.gui.BaseActivity;
import com.jalnerix.gui.fragment.WiFiManagerFragment;

/**
 * The main screen: WiFiManagerFragment shows the tabs Tools, Wi-Fi, Discovery and Settings. Its
 * Tools tab opens the intro on the first run.
 */
public class JalneRixManagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jalnerixmanagerlayout);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.wifimainlayout, new WiFiManagerFragment()).commit();
        }
    }

    /** Tells the tabs to refresh what they show. */
    public static void sendRefreshBroadcast(Context context) {
        context.sendBroadcast(new Intent("com.jalnerix.wifi.action.refresh_ui"));
    }
}
