/*
 * Shows one fragment in a plain container, chosen by the "tag" extra: "speedtest" gives
 * SpeedTestFragment, and any other value or no tag gives Paper404Fragment. The action bar's up
 * button and the back key both finish the activity with the same still/scale-out exit animation.
 */
package com.jalnerix.gui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.jalnerix.R;
import com.jalnerix.config.SkinApplier;
import com.jalnerix.gui.fragment.Paper404Fragment;
import com.jalnerix.gui.fragment.SpeedTestFragment;

public class ResetScreenActivity extends BestActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.wifibaselayout);
		
		String gofragmentTag = this.getIntent().getStringExtra("tag");
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true); // 添加ActionBar返回按钮
		
		if("speedtest".equals(gofragmentTag)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, new SpeedTestFragment()).commitAllowingStateLoss();
		} else {
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, new Paper404Fragment()).commitAllowingStateLoss();
		}
		SkinApplier.applyActionBarBackground(getSupportActionBar());
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Finishing here instead of calling super lets the custom exit animation replace
				// the default one; onKeyDown does the same for the back key.
				finish();
				overridePendingTransition(R.anim.still, R.anim.settings_scale_out);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	finish();
	    	overridePendingTransition(R.anim.still, R.anim.settings_scale_out);
	        return true;
	    }

	    return super.onKeyDown(keyCode, event);
	}
}
