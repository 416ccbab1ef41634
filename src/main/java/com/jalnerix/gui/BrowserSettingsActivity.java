package com.jalnerix.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.jalnerix.R;
import com.jalnerix.config.SkinApplier;
import com.jalnerix.gui.fragment.BrowserSettingsFragment;
import com.jalnerix.gui.fragment.Paper404Fragment;

/**
 * 浏览器设置
 */
public class BrowserSettingsActivity extends BestActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifibaselayout);
        // Any other tag, including a missing one, shows Paper404Fragment.
        String tag = getIntent().getStringExtra("tag");
        if ("browsersettings".equals(tag)) {
            BrowserSettingsFragment browserSettingsFragment = new BrowserSettingsFragment();
            // All intent extras are passed through unchanged as fragment arguments.
            browserSettingsFragment.setArguments(getIntent().getExtras());
            // commitAllowingStateLoss does not throw if state was already saved. replace keeps a
            // single fragment in the container when the activity is recreated.
            getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, browserSettingsFragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, new Paper404Fragment()).commitAllowingStateLoss();
        }
        SkinApplier.applyActionBarBackground(getSupportActionBar());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.still, R.anim.settings_scale_out);
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Back is handled here, bypassing onBackPressed, so it closes with the same scale-out
        // animation as the home button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.still, R.anim.settings_scale_out);
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as a service.
     */
    public static void launch(Context context, String tag) {
        Intent intent = new Intent(context, BrowserSettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }

}
