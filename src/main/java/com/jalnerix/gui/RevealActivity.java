/*
 * Hosts one of many feature fragments behind an animated reveal background. Callers start it
 * through the three static helpers, which put a starting location and a "tag" into the intent.
 * onCreate plays the reveal from that location, records the tag with AppStatsTracker and picks the
 * fragment by tag. RevealBackgroundView reports its progress through onStateChange, which keeps
 * the fragment container hidden until the reveal has finished and then slides it in. Back and up
 * both finish with a scale-out exit animation.
 */
package com.jalnerix.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.jalnerix.R;
import com.jalnerix.config.SkinApplier;
import com.jalnerix.gui.fragment.BackupHotspotFragment;
import com.jalnerix.gui.fragment.ClipboardFragment;
import com.jalnerix.gui.fragment.CommentsFragment;
import com.jalnerix.gui.fragment.HotspotsNearbyMapFragment;
import com.jalnerix.gui.fragment.LikesFragment;
import com.jalnerix.gui.fragment.LoginFragment;
import com.jalnerix.gui.fragment.LoginRegFragment;
import com.jalnerix.gui.fragment.MessagesFragment;
import com.jalnerix.gui.fragment.OtherFragment;
import com.jalnerix.gui.fragment.Paper404Fragment;
import com.jalnerix.gui.fragment.PortableWiFiFragment;
import com.jalnerix.gui.fragment.RegFragment;
import com.jalnerix.gui.fragment.RubNetworkFragment;
import com.jalnerix.gui.fragment.SearchFragment;
import com.jalnerix.gui.fragment.SecurityCheckerFragment;
import com.jalnerix.gui.fragment.SkinFragment;
import com.jalnerix.gui.fragment.SpeedTestFragment;
import com.jalnerix.gui.fragment.StoresNearbyMapFragment;
import com.jalnerix.gui.fragment.TrafficFragment;
import com.jalnerix.gui.fragment.UserProfileFragment;
import com.jalnerix.gui.fragment.JalneRixDetailFragment;
import com.jalnerix.gui.fragment.JalneRixLogFragment;
import com.jalnerix.gui.fragment.WiFiListFragment;
import com.jalnerix.gui.fragment.WiFiLoginFragment;
import com.jalnerix.gui.fragment.WiFiMusicFragment;
import com.jalnerix.gui.fragment.WiFiRootFragment;
import com.jalnerix.gui.fragment.WiFiSaverFragment;
import com.jalnerix.gui.fragment.WiFiSecurityFragment;
import com.jalnerix.gui.fragment.WiFiTransferFragment;
import com.jalnerix.gui.fragment.XiuXiuFragment;
import com.jalnerix.stats.AppStatsTracker;
import com.jalnerix.ui.RevealBackgroundView;

public class RevealActivity extends BestActionBarActivity implements RevealBackgroundView.OnStateChangeListener {
	/**
	 * Container for the chosen fragment. onStateChange hides and shows it, and onDestroy clears
	 * it.
	 */
	private View mainLayout;
	/**
	 * Animated background that calls onStateChange each time its state changes.
	 */
	protected RevealBackgroundView revealBackground;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.reveallayout);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true); // 添加ActionBar返回按钮
		SkinApplier.applyActionBarBackground(getSupportActionBar());

		revealBackground = (RevealBackgroundView) findViewById(R.id.revealBackground);
		// The listener is registered before the reveal starts, so the first state change already
		// reaches onStateChange.
		revealBackground.setOnStateChangeListener(this);
	    mainLayout = findViewById(R.id.wifimainlayout);
	    
	    if (savedInstanceState == null) {
	    	final int[] startingLocation = getIntent().getIntArrayExtra("reveal_start_location");
	        // The reveal waits for the first pre-draw, when the view has been measured. The
	        // listener removes itself first so later frames do not restart the animation, and
	        // returning true lets that frame draw.
	        revealBackground.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
	        	@Override
	            public boolean onPreDraw() {
	        		revealBackground.getViewTreeObserver().removeOnPreDrawListener(this);
	        		revealBackground.startFromLocation(startingLocation);
	                return true;
	            }
	        });
	        // Turns off the window transition so the reveal is the only entry animation.
	        overridePendingTransition(0, 0);
	    } else {
	    	// After recreation the animation is not replayed; the background jumps straight to its
	    	// finished frame.
	    	revealBackground.setToFinishedFrame();
	    }
		
		String timelinefragmentTag = this.getIntent().getStringExtra("tag");
		
		// On recreation the fragment manager restores the fragment that was showing. So no new
		// fragment is added, and the event is not recorded a second time.
		if (savedInstanceState != null) {
			return;
		}
		
		// The raw tag is recorded before it is matched, so tags that end up on Paper404Fragment
		// are recorded too.
		AppStatsTracker.getInstance(preferences).recordEvent(timelinefragmentTag);
		
		// Each tag maps to one fragment placed in the container with replace; an unknown or
		// missing tag reaches Paper404Fragment at the end. commitAllowingStateLoss lets the commit
		// go through even if the activity state has already been saved.
		if("powersave".equals(timelinefragmentTag)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, new WiFiSaverFragment()).commitAllowingStateLoss();
		} else if("portable".equals(timelinefragmentTag)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, new PortableWiFiFragment()).commitAllowingStateLoss();
		} else if("traffic".equals(timelinefragmentTag)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, new TrafficFragment()).commitAllowingStateLoss();
		} else if("security".equals(timelinefragmentTag)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, new WiFiSecurityFragment()).commitAllowingStateLoss();
		} else if("music".equals(timelinefragmentTag)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, new WiFiMusicFragment()).commitAllowingStateLoss();
		} else if("root".equals(timelinefragmentTag)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, new WiFiRootFragment()).commitAllowingStateLoss();
		} else if("log".equals(timelinefragmentTag)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, new JalneRixLogFragment()).commitAllowingStateLoss();
		} else if("likes".equals(timelinefragmentTag)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, new LikesFragment()).commitAllowingStateLoss();
		} else if("other".equals(timelinefragmentTag)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, new OtherFragment()).commitAllowingStateLoss();
		} else if("wifidetail".equals(timelinefragmentTag)) {
			JalneRixDetailFragment fragment = new JalneRixDetailFragment();
			// This branch and the login, reg, loginreg and create branches hand the fragment all
			// intent extras, "tag" and "reveal_start_location" included. This is how callers of
			// startRevealWithBundle or startRevealForResult pass data through their bundle.
			fragment.setArguments(this.getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, fragment).commitAllowingStateLoss();
		}	else if("search".equals(timelinefragmentTag)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, new SearchFragment()).commitAllowingStateLoss();
		}	else if("rubnetwork".equals(timelinefragmentTag)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, new RubNetworkFragment()).commitAllowingStateLoss();
		}	else if("speedtest".equals(timelinefragmentTag)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, new SpeedTestFragment()).commitAllowingStateLoss();
		}	else if("securitycheck".equals(timelinefragmentTag)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, new SecurityCheckerFragment()).commitAllowingStateLoss();
		}	else if("transfer".equals(timelinefragmentTag)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, new WiFiTransferFragment()).commitAllowingStateLoss();
		}	else if("comment".equals(timelinefragmentTag)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, new CommentsFragment()).commitAllowingStateLoss();
		}	else if("storesnearby".equals(timelinefragmentTag)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, new StoresNearbyMapFragment()).commitAllowingStateLoss();
		}	else if("login".equals(timelinefragmentTag)) {
			LoginFragment fragment = new LoginFragment();
			fragment.setArguments(this.getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, fragment).commitAllowingStateLoss();
		}	else if("reg".equals(timelinefragmentTag)) {
			RegFragment fragment = new RegFragment();
			fragment.setArguments(this.getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, fragment).commitAllowingStateLoss();
		}	else if("loginreg".equals(timelinefragmentTag)) {
			LoginRegFragment fragment = new LoginRegFragment();
			fragment.setArguments(this.getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, fragment).commitAllowingStateLoss();
		} else if("userprofile".equals(timelinefragmentTag)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, new UserProfileFragment()).commitAllowingStateLoss();
		} else if("create".equals(timelinefragmentTag)) {
			WiFiLoginFragment fragment = new WiFiLoginFragment();
			fragment.setArguments(this.getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, fragment).commitAllowingStateLoss();
		} else if("createwifi".equals(timelinefragmentTag)) {
			// Unlike "create", this opens the same fragment with no arguments.
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, new WiFiLoginFragment()).commitAllowingStateLoss();
		} else if("xiu".equals(timelinefragmentTag)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, new XiuXiuFragment()).commitAllowingStateLoss();
		} else if("clipboard".equals(timelinefragmentTag)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, new ClipboardFragment()).commitAllowingStateLoss();
		} else if("backups".equals(timelinefragmentTag)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, new BackupHotspotFragment()).commitAllowingStateLoss();
		} else if("hotspots".equals(timelinefragmentTag)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, new HotspotsNearbyMapFragment()).commitAllowingStateLoss();
		} else if("messages".equals(timelinefragmentTag)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, new MessagesFragment()).commitAllowingStateLoss();
		} else if("wifikey".equals(timelinefragmentTag)) {
			// "wifikey" and "wifilogin" share WiFiListFragment and differ only by flags. "wifikey"
			// sets iswifikey true; "wifilogin" sets iswifikey false and iswifilogin true.
			WiFiListFragment wiFiListFragment = new WiFiListFragment();
			Bundle b = new Bundle();
			b.putBoolean("iswifikey", true);
			wiFiListFragment.setArguments(b);
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, wiFiListFragment).commitAllowingStateLoss();
		} else if("wifilogin".equals(timelinefragmentTag)) {
			WiFiListFragment wiFiListFragment = new WiFiListFragment();
			Bundle b = new Bundle();
			b.putBoolean("iswifikey", false);
			b.putBoolean("iswifilogin", true);
			wiFiListFragment.setArguments(b);
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, wiFiListFragment).commitAllowingStateLoss();
		} else if("skin".equals(timelinefragmentTag)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, new SkinFragment()).commitAllowingStateLoss();
		} else {
			getSupportFragmentManager().beginTransaction().replace(R.id.wifimainlayout, new Paper404Fragment()).commitAllowingStateLoss();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				// Finishing directly with the still/scale-out pair replaces the default close
				// animation; the back key in onKeyDown takes the same path.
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

	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK, so the context passed in need not be an activity.
	 */
	public static void startReveal(int[] location, Context context, String fragmentTag) {
		Intent intent = new Intent(context, RevealActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("reveal_start_location", location);
		intent.putExtra("tag", fragmentTag);
		context.startActivity(intent);
	}
	
	/**
	 * Opens the screen for a result without the new-task flag, so results come back to the given
	 * activity under request code 10005. Bundle entries are copied after the tag and location, so
	 * a bundle that holds "tag" or "reveal_start_location" overrides them.
	 */
	public static void startRevealForResult(int[] location, Activity activity, String fragmentTag, Bundle bundle) {
		Intent intent = new Intent(activity, RevealActivity.class);
		intent.putExtra("reveal_start_location", location);
		intent.putExtra("tag", fragmentTag);
		if(bundle != null){
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, 10005);
	}
	
	/**
	 * Same extras and override order as startRevealForResult, but started with the new-task flag
	 * and without a result.
	 */
	public static void startRevealWithBundle(int[] location, Activity activity, String fragmentTag, Bundle bundle) {
		Intent intent = new Intent(activity, RevealActivity.class);
		intent.putExtra("reveal_start_location", location);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("tag", fragmentTag);
		if(bundle != null){
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}
	
	@Override
	public void onStateChange(int state) {
		// Ignores callbacks that arrive after finish() has been called.
		if (isFinishing()) {
			return;
		}
		
	    // onDestroy clears this field, so it is looked up again here. If the view can't be found,
	    // the state change is ignored.
	    if (mainLayout == null) {
	    	mainLayout = findViewById(R.id.wifimainlayout);
	    }
	    
	    if (mainLayout != null) {
	    	// state 2: reveal animation finished
	    	if(2 == state){
	    		mainLayout.setVisibility(View.VISIBLE);
	    		
	    		// API 12 and up uses the property animator. The layout is moved up by its own
	    		// height, for example an 800 px layout to -800, then slides back to 0 over 400 ms,
	    		// slowing as it lands. Older versions play the reveal_in view animation instead.
	    		if (android.os.Build.VERSION.SDK_INT >= 12) {
	    			mainLayout.setTranslationY(- mainLayout.getHeight());
		    		mainLayout.animate().translationY(0).setDuration(400).setInterpolator(new DecelerateInterpolator());
				} else {
					Animation anim = AnimationUtils.loadAnimation(this.getBaseContext(), R.anim.reveal_in);
					anim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
					mainLayout.startAnimation(anim);
				}
	    	}else{
	    		// Every state other than 2 keeps the fragment container invisible, so it stays
	    		// hidden while the reveal is unfinished.
	    		mainLayout.setVisibility(View.INVISIBLE);
	    	}
	    }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Drops the view references once destroyed, which is why onStateChange checks mainLayout
		// and looks it up again.
		revealBackground = null;
		mainLayout = null;
	}
}
