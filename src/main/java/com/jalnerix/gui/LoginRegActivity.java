package com.jalnerix.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.jalnerix.R;
import com.jalnerix.config.SkinApplier;
import com.jalnerix.gui.fragment.LoginRegFragment;

/**
 * 登录注册activity
 */
public class LoginRegActivity extends BestActionBarActivity {

    private Bundle imdBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifibaselayout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SkinApplier.applyActionBarBackground(getSupportActionBar());
        // The extras are kept so they can be forwarded to HotspotActivity after a successful
        // result.
        imdBundle = getIntent().getExtras();
        LoginRegFragment loginRegFragment = new LoginRegFragment();
        loginRegFragment.setArguments(imdBundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, loginRegFragment).commitAllowingStateLoss();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 10005 and 66539 with RESULT_OK move on to HotspotActivity. This
        // screen is then closed, so back does not return to it.
        if (!isFinishing()
                && (requestCode == 10005
                || requestCode == 66539)
                && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(LoginRegActivity.this,
                    HotspotActivity.class);
            if (null != imdBundle) {
                intent.putExtras(imdBundle);
            }
            startActivity(intent);
            finish();
        }
        // super runs in every case, so fragments still receive their results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Back closes with the same scale-out animation as the home button.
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
