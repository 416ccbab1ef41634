package com.jalnerix.gui;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import com.jalnerix.R;
import com.jalnerix.common.StringUtils;
import com.jalnerix.config.SkinApplier;
import com.jalnerix.gui.fragment.HotspotManagerFragment;

/**
 * 热点管理
 */
public class HotspotActivity extends BestActionBarActivity {

    private ScanResult scanResult;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifibaselayout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // With no extras there is no validation, and the fragment gets null arguments.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            scanResult = (ScanResult) bundle.get("scanresult");
            password = bundle.getString("password");
            // When extras exist, both a scan result and a non-empty password are required, or the
            // screen closes with a failure toast.
            if(null == scanResult || StringUtils.isEmpty(password)){
                finish();
                BestToast.showToast(getBaseContext(), R.string.failure, Toast.LENGTH_SHORT);
                // Returning here keeps a fragment from being attached after finish.
                return;
            }
        }
        SkinApplier.applyActionBarBackground(getSupportActionBar());
        HotspotManagerFragment hotspotManagerFragment = new HotspotManagerFragment();
        // The whole bundle goes to the fragment, including scanresult and password.
        hotspotManagerFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, hotspotManagerFragment).commitAllowingStateLoss();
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
        // Back and home both close with the scale-out animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.still, R.anim.settings_scale_out);
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

}
