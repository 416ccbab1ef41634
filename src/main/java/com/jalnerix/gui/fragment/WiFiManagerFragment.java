/*
 * Builds a four-tab screen by giving the activity's ViewPager a pager adapter, binding the
 * MaterialTabs strip to it and tinting the strip from the current skin colors. If the activity was
 * launched with the Wi-Fi picker action, the Wi-Fi settings action or the app's wifikey action,
 * the pager opens on tab index 1. Selecting that tab checks for location, phone-state and storage
 * permissions. On API 23 and up it makes a runtime request, and on API 18 to 21 it checks app-ops
 * and shows a dialog. clear() detaches the adapter and drops both view references.
 */
package com.jalnerix.gui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnerix.R;
import com.jalnerix.config.SkinManager;
import com.jalnerix.ui.tabs.MaterialTabs;
import com.jalnerix.util.PermissionUtil;
import com.jalnerix.util.WifiUtils;

import java.util.ArrayList;
import java.util.List;

public class WiFiManagerFragment extends Fragment implements
		ViewPager.OnPageChangeListener {

	CharSequence[] tabTitles;
	int reservedIndex;
	private ViewPager viewPager;
	/**
	 * A limit of 4 keeps pages up to four positions either side of the current one alive, which
	 * covers every page when there are four, as the titles list.
	 */
	private final int offscreenPageLimit = 4;
	private MaterialTabs tabs;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The titles are in the order tools, wifi, discovery, settings. Index 1 is the Wi-Fi tab
		// that the intent check and onPageSelected below both select on.
		tabTitles = new CharSequence[] { getString(R.string.tools),
				getString(R.string.wifi), getString(R.string.discovery) ,getString(R.string.settings)};

		// The child fragment manager makes the pages belong to this fragment rather than to the
		// activity.
		final WiFiManagerPagerAdapter pagerAdapter = new WiFiManagerPagerAdapter(
				this, getChildFragmentManager());

		// Views are found through the activity because the layout returned by onCreateView is
		// attached by this point.
		tabs = (MaterialTabs) getActivity().findViewById(R.id.materialTabs);

		if(tabs != null){
			// A primaryColor of 0 counts as unset and leaves the strip's own background. A nonzero
			// transparentMode makes the strip transparent instead of using the primary color.
			if(SkinManager.currentColors != null && SkinManager.currentColors.primaryColor != 0){
				if(SkinManager.currentColors.transparentMode != 0){
					tabs.setBackgroundColor(Color.TRANSPARENT);
				}else{
					tabs.setBackgroundColor(SkinManager.currentColors.primaryColor);
				}
			}
		}


		tabs.setSameWeightTabs(true);
		tabs.setIndicatorColor(ContextCompat.getColor(getContext(), R.color.indicator_bg));
		tabs.setUnderlineColor(ContextCompat.getColor(getContext(), R.color.tab_bg));
		tabs.setTabPaddingLeftRight(0);
		tabs.setTextColorSelected(ContextCompat.getColor(getContext(), R.color.white));
		tabs.setTextColorUnselected(ContextCompat.getColor(getContext(), R.color.white));
		tabs.setAllCaps(false);

		viewPager = (ViewPager) getActivity().findViewById(R.id.viewPager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(offscreenPageLimit);
		// Registering this fragment is what makes onPageSelected run on each page change.
		viewPager.addOnPageChangeListener(this);

		tabs.setViewPager(viewPager);


		// Picks the start page from the launching intent's action. Both branches select index 1,
		// and any other action leaves the pager on its default page.
		Intent i = getActivity().getIntent();
		if (i != null) {
			if (WifiManager.ACTION_PICK_WIFI_NETWORK.equals(i.getAction())
					|| Settings.ACTION_WIFI_SETTINGS.equals(i.getAction())) {

				viewPager.setCurrentItem(1);

			} else if ("com.jalnerix.wifi.action.wifikey".equals(i.getAction())) {
				viewPager.setCurrentItem(1);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so nothing is attached here. The returned view becomes the
		// fragment's view.
		View rootView = inflater.inflate(R.layout.wherewififragmentlayout,
				null);
		return rootView;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		// Only the Wi-Fi tab (index 1) checks permissions. Selecting any other page does nothing
		// here.
		if (position == 1) {
			List<String> perms = new ArrayList<>();

			// From API 23, each permission not yet granted is collected so that one request covers
			// all of them. If all four are granted, no request is made, and results go to the
			// activity under request code 133.
			if (Build.VERSION.SDK_INT >= 23) {

				if (PermissionChecker.checkCallingOrSelfPermission(getActivity(),
						Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					perms.add(Manifest.permission.ACCESS_COARSE_LOCATION);
				}

				if (PermissionChecker.checkCallingOrSelfPermission(getActivity(),
						Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					perms.add(Manifest.permission.ACCESS_FINE_LOCATION);
				}

				if (PermissionChecker.checkCallingOrSelfPermission(getActivity(),
						Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
					perms.add(Manifest.permission.READ_PHONE_STATE);
				}

				if (PermissionChecker.checkCallingOrSelfPermission(getActivity(),
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				}

				if (perms.size() > 0) {
					getActivity().requestPermissions(perms.toArray(new String[perms.size()]), 133);
				}
			} else if (Build.VERSION.SDK_INT >= 18 && Build.VERSION.SDK_INT <= 21) {
				// 0 and 1 are the app-op codes for coarse and fine location
				if (!PermissionUtil.isOpAllowed(getContext(),
						0) ) {
					Log.e("OP_COARSE_LOCATION", "OP_COARSE_LOCATION");
					perms.add(Manifest.permission.ACCESS_COARSE_LOCATION);
				}

				if (!PermissionUtil.isOpAllowed(getContext(),
						1) ) {
					Log.e("OP_FINE_LOCATION", "OP_FINE_LOCATION");
					perms.add(Manifest.permission.ACCESS_FINE_LOCATION);
				}


				// On this path perms works only as a flag. If either app-op is denied, one dialog
				// is shown instead of a permission request. API 22 and versions below 18 take
				// neither branch.
				if (perms.size() > 0) {
					WifiUtils.showLocationPermissionDialog(getActivity());
				}
			}

		}
	}

	/**
	 * Removes the tab views and sets the pager's adapter to null before dropping both fields. Each
	 * field is null-checked, so a second call does nothing.
	 */
	public final void clear() {
		if(tabs != null){
			tabs.removeAllViews();
			tabs = null;
		}

		if(viewPager != null){
			viewPager.setAdapter(null);
			viewPager = null;
		}
	}
}
