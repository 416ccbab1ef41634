package com.jalnerix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.jalnerix.config.SkinApplier;
import com.jalnerix.gui.BaseActivity;
import com.jalnerix.gui.fragment.WiFiManagerFragment;

/**
 * The main screen: WiFiManagerFragment shows the tabs Tools, Wi-Fi, Discovery and Settings. Its
 * Tools tab opens the intro on the first run. Its menu checks for updates and shares the app.
 */
public class JalneRixManagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jalnerixmanagerlayout);
        SkinApplier.applyActionBarBackground(getSupportActionBar());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.wifimainlayout, new WiFiManagerFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_check_update) {
            checkForUpdate();
            return true;
        } else if (item.getItemId() == R.id.menu_share) {
            startBackgroundTask();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Tells the tabs to refresh what they show. */
    public static void sendRefreshBroadcast(Context context) {
        context.sendBroadcast(new Intent("com.jalnerix.wifi.action.refresh_ui"));
    }
}
