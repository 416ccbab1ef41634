/*
 * Opens SearchFragment and passes all of the launching intent's extras as its arguments, entering
 * with a scale-in animation. The up button and the back key both finish with the still/scale-out
 * animation.
 */
package com.jalnerix.gui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.jalnerix.R;
import com.jalnerix.gui.fragment.SearchFragment;

public class SearchActivity extends BestActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.wifibaselayout);
		
		SearchFragment fragment = new SearchFragment();
		fragment.setArguments(getIntent().getExtras());
		
		getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, fragment).commitAllowingStateLoss();
		// Called in onCreate, this sets the transition for this activity's own opening, with the
		// scale-in entering and the scale-out leaving.
		overridePendingTransition(R.anim.settings_scale_in, R.anim.settings_scale_out);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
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
