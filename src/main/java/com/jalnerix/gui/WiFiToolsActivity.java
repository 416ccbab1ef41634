/*
 * Hosts one tool screen at a time. A "tag" string extra chosen by the caller decides which
 * fragment fills the wifimainlayout container, and a missing or unknown tag falls back to
 * Paper404Fragment. The static start helpers build the intent with that tag and can merge extra
 * arguments into it. They either start the screen for a result with request code 10005 or start it
 * in a new task from any Context. The "isShortcut" extra changes navigation: normal launches get
 * an Up arrow, and Back closes them with a custom exit animation, while shortcut launches leave
 * Back to the default handling. Every launch records its tag as an event in AppStatsTracker.
 */
package com.jalnerix.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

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

public class WiFiToolsActivity extends BestActionBarActivity {
	/**
	 * Set once in onCreate from the isShortcut extra and read by onKeyDown; false when the extra
	 * is absent.
	 */
	private boolean shortcut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifibaselayout);

		// A missing extra gives null, which matches no branch below, so the 404 fragment is shown.
		String tag = getIntent().getStringExtra("tag");
		shortcut = getIntent().getBooleanExtra("isShortcut", false);

		// Only normal launches get the Up arrow, which onOptionsItemSelected handles as
		// android.R.id.home.
		if (!shortcut) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// The tag is recorded before the fragment is chosen, so unknown tags are counted too.
		AppStatsTracker appStatsTracker = AppStatsTracker
				.getInstance(preferences);
		appStatsTracker.recordEvent(tag);

		// commitAllowingStateLoss lets the replace go through even after state has been saved; the
		// price is that the change can be lost if the activity is later restored.
		if ("powersave".equals(tag)) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, new WiFiSaverFragment())
					.commitAllowingStateLoss();
		} else if ("portable".equals(tag)) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, new PortableWiFiFragment())
					.commitAllowingStateLoss();
		} else if ("traffic".equals(tag)) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, new TrafficFragment())
					.commitAllowingStateLoss();
		} else if ("security".equals(tag)) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, new WiFiSecurityFragment())
					.commitAllowingStateLoss();
		} else if ("music".equals(tag)) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, new WiFiMusicFragment())
					.commitAllowingStateLoss();
		} else if ("root".equals(tag)) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, new WiFiRootFragment())
					.commitAllowingStateLoss();
		} else if ("search".equals(tag)) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, new SearchFragment())
					.commitAllowingStateLoss();
		} else if ("log".equals(tag)) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, new JalneRixLogFragment())
					.commitAllowingStateLoss();
		} else if ("other".equals(tag)) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, new OtherFragment())
					.commitAllowingStateLoss();
		} else if ("likes".equals(tag)) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, new LikesFragment())
					.commitAllowingStateLoss();
		} else if ("wifidetail".equals(tag)) {
			// The detail, comment, login, reg, loginreg and create screens receive all of the
			// intent extras as arguments. These include "tag", "isShortcut" when present, and any
			// Bundle merged in by startForResult or startWithExtras.
			JalneRixDetailFragment jalneRixDetailFragment = new JalneRixDetailFragment();
			jalneRixDetailFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, jalneRixDetailFragment)
					.commitAllowingStateLoss();
		} else if ("rubnetwork".equals(tag)) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, new RubNetworkFragment())
					.commitAllowingStateLoss();
		} else if ("speedtest".equals(tag)) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, new SpeedTestFragment())
					.commitAllowingStateLoss();
		} else if ("securitycheck".equals(tag)) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, new SecurityCheckerFragment())
					.commitAllowingStateLoss();
		} else if ("transfer".equals(tag)) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, new WiFiTransferFragment())
					.commitAllowingStateLoss();
		} else if ("comment".equals(tag)) {
			CommentsFragment commentsFragment = new CommentsFragment();
			commentsFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, commentsFragment)
					.commitAllowingStateLoss();
		} else if ("login".equals(tag)) {
			LoginFragment loginFragment = new LoginFragment();
			loginFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, loginFragment)
					.commitAllowingStateLoss();
		} else if ("reg".equals(tag)) {
			RegFragment regFragment = new RegFragment();
			regFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, regFragment)
					.commitAllowingStateLoss();
		} else if ("loginreg".equals(tag)) {
			LoginRegFragment loginRegFragment = new LoginRegFragment();
			loginRegFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, loginRegFragment)
					.commitAllowingStateLoss();
		} else if ("storesnearby".equals(tag)) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.wifimainlayout, new StoresNearbyMapFragment())
					.commitAllowingStateLoss();
		} else if ("login".equals(tag)) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, new LoginFragment())
					.commitAllowingStateLoss();
		} else if ("reg".equals(tag)) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, new RegFragment())
					.commitAllowingStateLoss();
		} else if ("userprofile".equals(tag)) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, new UserProfileFragment())
					.commitAllowingStateLoss();
		} else if ("create".equals(tag)) {
			WiFiLoginFragment wiFiLoginFragment = new WiFiLoginFragment();
			wiFiLoginFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, wiFiLoginFragment)
					.commitAllowingStateLoss();
		} else if ("createwifi".equals(tag)) {
			// Uses the same fragment as "create" but without any arguments.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, new WiFiLoginFragment())
					.commitAllowingStateLoss();
		} else if ("xiu".equals(tag)) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, new XiuXiuFragment())
					.commitAllowingStateLoss();
		} else if ("clipboard".equals(tag)) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, new ClipboardFragment())
					.commitAllowingStateLoss();
		} else if ("backups".equals(tag)) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.wifimainlayout, new BackupHotspotFragment())
					.commitAllowingStateLoss();
		} else if ("hotspots".equals(tag)) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.wifimainlayout,
							new HotspotsNearbyMapFragment())
					.commitAllowingStateLoss();
		} else if ("messages".equals(tag)) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, new MessagesFragment())
					.commitAllowingStateLoss();
		} else if ("wifikey".equals(tag)) {
			// The "wifikey" and "wifilogin" tags share WiFiListFragment and differ only in which
			// of the two flags is true; neither passes the intent extras.
			WiFiListFragment wiFiListFragment = new WiFiListFragment();
			Bundle iswifikey = new Bundle();
			iswifikey.putBoolean("iswifikey", true);
			iswifikey.putBoolean("iswifilogin", false);
			wiFiListFragment.setArguments(iswifikey);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, wiFiListFragment)
					.commitAllowingStateLoss();
		} else if ("wifilogin".equals(tag)) {
			WiFiListFragment wiFiListFragment = new WiFiListFragment();
			Bundle iswifilogin = new Bundle();
			iswifilogin.putBoolean("iswifikey", false);
			iswifilogin.putBoolean("iswifilogin", true);
			wiFiListFragment.setArguments(iswifilogin);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, wiFiListFragment)
					.commitAllowingStateLoss();
		} else if ("skin".equals(tag)) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, new SkinFragment())
					.commitAllowingStateLoss();
		} else {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wifimainlayout, new Paper404Fragment())
					.commitAllowingStateLoss();
		}

		// Applied after whichever fragment branch ran, including the fallback.
		SkinApplier.applyActionBarBackground(getSupportActionBar());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean shouldDefaultBehaviorBeExecuted;

		switch (item.getItemId()) {
		case android.R.id.home:
			// overridePendingTransition must follow finish directly so the
			// still/settings_scale_out pair replaces the default exit animation.
			finish();
			overridePendingTransition(R.anim.still, R.anim.settings_scale_out);
			// Returning true marks the home item as handled; every other item goes to the
			// superclass.
			shouldDefaultBehaviorBeExecuted = true;
			break;
		default:
			shouldDefaultBehaviorBeExecuted = super
					.onOptionsItemSelected(item);
		}

		return shouldDefaultBehaviorBeExecuted;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean shouldDefaultBehaviorBeExecuted;

		// Back in a normal launch finishes with the same animation as Up and returns true, so the
		// superclass never sees it. Shortcut launches and every other key go to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK && !shortcut) {
			finish();
			overridePendingTransition(R.anim.still, R.anim.settings_scale_out);
			shouldDefaultBehaviorBeExecuted = true;
		} else {
			shouldDefaultBehaviorBeExecuted = super.onKeyDown(keyCode,
					event);
		}

		return shouldDefaultBehaviorBeExecuted;
	}

	/**
	 * The caller's onActivityResult receives request code 10005. The bundle is merged after "tag",
	 * so a "tag" key inside the bundle would replace the one passed here.
	 */
	public static void startForResult(Activity activity, String tag,
			Bundle bundle) {
		Intent intent = new Intent(activity, WiFiToolsActivity.class);
		intent.putExtra("tag", tag);

		if (bundle != null) {
			intent.putExtras(bundle);
		}

		activity.startActivityForResult(intent, 10005);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context, such as an application context, start
	 * this screen.
	 */
	public static void start(Context context, String tag) {
		Intent intent = new Intent(context, WiFiToolsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("tag", tag);

		context.startActivity(intent);
	}

	/**
	 * Same as start, but also merges the bundle; a null bundle is simply skipped, and a "tag" key
	 * inside it overrides the tag argument.
	 */
	public static void startWithExtras(Context context, String tag,
			Bundle bundle) {
		Intent intent = new Intent(context, WiFiToolsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("tag", tag);

		if (bundle != null) {
			intent.putExtras(bundle);
		}

		context.startActivity(intent);
	}
}
