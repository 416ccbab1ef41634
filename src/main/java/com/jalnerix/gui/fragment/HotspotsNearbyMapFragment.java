/*
 * Shows nearby Wi-Fi hotspots as markers on an AMap 2D map around the device's position.
 * onActivityCreated sets up the map and registers the fragment as its location source, so the map
 * calls activate, which starts a location client. The first successful fix stores the coordinates
 * and starts loader 0. When loader 0 finishes, its markers are drawn and loader 1 is started; its
 * results replace them. Tapping a marker builds an info window that checks the current Wi-Fi scan
 * for the hotspot, and the share menu captures the window on a background thread.
 */
package com.jalnerix.gui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.ShareActionProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.jalnerix.R;
import com.jalnerix.gui.BestToast;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.model.WifiMarker;
import com.jalnerix.ui.CircularProgressBar;
import com.jalnerix.util.ScreenshotSharer;
import com.jalnerix.util.WifiUtils;

import java.util.List;

public class HotspotsNearbyMapFragment extends Fragment implements LoaderManager.LoaderCallbacks, View.OnTouchListener, AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, LocationSource {
	
	/**
	 * Scan result whose BSSID and SSID both match the marker in the open info window; reset to
	 * null each time a window is built and left null when nothing matches.
	 */
	ScanResult matchedScan;
	protected ShareActionProvider shareActionProvider;
	/**
	 * Marker whose info window was built last; onTouch and clearSelectedMarker reset it.
	 */
	Marker selectedMarker;
	private MapView mapView;
	/**
	 * Id of the loader stage seen last: 0 is the first pass and 1 the follow-up pass started from
	 * onLoadFinished.
	 */
	private int loaderId = 0;
	private WifiManager wifiManager;
	private CircularProgressBar progressBar;
	private AMap map;
	/**
	 * Last successful fix; both stay 0.0 until onLocationChanged receives one, and the loaders and
	 * distance text read them.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Makes sure loader 0 is started only on the first fix; later fixes only update latitude and
	 * longitude.
	 */
	private boolean loaderStarted;
	/**
	 * Runs on a new Thread each time the share item is chosen, keeping that work off the UI
	 * thread.
	 */
	private Runnable shareTask = new NearbyMapRunnable(this);
	Handler handler = new NearbyMapHandler(this);
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	/**
	 * Supplied by the map in activate and cleared in deactivate; while it is null, incoming fixes
	 * are ignored.
	 */
	private LocationSource.OnLocationChangedListener locationChangedListener;
	
	public HotspotsNearbyMapFragment() {
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// Records the stage that was created last. The loader is built with
		// the last stored position, so it is only meaningful after a fix has arrived.
		loaderId = id;
		return new NearbyWifiLoader2(getContext(), id, latitude, longitude);
	}
	
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// Both loader stages deliver a list of WifiMarker, which may be null.
		List<WifiMarker> list = (List<WifiMarker>) data;
		loaderId = loader.getId();
		if (isAdded()) {
			// Stage 1 always hides the spinner. Stage 0 hides it only when it found hotspots, so
			// with an empty first result the spinner stays up while stage 1 runs.
			if (loaderId == 1) {
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
			}
			else if (loaderId == 0) {
				if ((list != null) && (!list.isEmpty())) {
					if (progressBar != null)
						progressBar.setVisibility(View.GONE);
				}
			}
			// Each stage's result replaces the markers on the map instead of adding to them.
			map.clear();
			if (list != null) for (WifiMarker wifiMarker : list) {
				MarkerOptions markerOptions = new MarkerOptions();
				
				LatLng latLng = new LatLng(wifiMarker.getLatitude(), wifiMarker.getLongitude());
				
				markerOptions.position(latLng);
				markerOptions.title(wifiMarker.getTitle());
				
				//设置drawable资源
				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_wifi));
				
				//设置是否可拖动
				markerOptions.draggable(true);
				//添加标记到地图
				Marker marker = map.addMarker(markerOptions);
				// Attaching the WifiMarker lets createInfoView read the hotspot details back from
				// the tapped marker.
				marker.setObject(wifiMarker);
			}
			if (loaderId == 0) {
				// Only stage 0 chains to stage 1, so the sequence runs at most once per loader 0
				// result; forceLoad makes the loader fetch now instead of waiting.
				getLoaderManager().initLoader(1, null, this).forceLoad();
				if ((list != null) && (!list.isEmpty())) {
					if (progressBar != null)
						progressBar.setVisibility(View.GONE);
				}
			}
			
		}
	}
	
	@Override
	public void onLoaderReset(Loader loader) {
		// Removes the markers when a loader is reset, skipping this when the fragment is detached
		// or the map has not been set up yet.
		if (isAdded())
			if (map != null)
				map.clear();
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The title is set only for these two host activities; any other host keeps its own title.
		if (getActivity() instanceof WiFiToolsActivity) {
			WiFiToolsActivity toolsActivity = (WiFiToolsActivity) getActivity();
			ActionBar actionBar = toolsActivity.getSupportActionBar();
			actionBar.setTitle(R.string.nearby_wifi_hotspot);
		}
		else
			if (getActivity() instanceof RevealActivity) {
				RevealActivity toolsActivity = (RevealActivity) getActivity();
				ActionBar actionBar = toolsActivity.getSupportActionBar();
				actionBar.setTitle(R.string.nearby_wifi_hotspot);
			}
		setHasOptionsMenu(true);
		// The views are looked up in the activity, which works because the layout from
		// onCreateView is attached by the time onActivityCreated runs.
		progressBar = (CircularProgressBar) getActivity().findViewById(R.id.loadingProgressBar);
		wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
		mapView = (MapView) getActivity().findViewById(R.id.mapView);
		// MapView needs its lifecycle forwarded: onCreate here, and onResume, onPause,
		// onSaveInstanceState and onDestroy below.
		mapView.onCreate(savedInstanceState);
		if (map == null) {
			map = mapView.getMap();
			MyLocationStyle myLocationStyle = new MyLocationStyle();
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
			myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
			myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置圆形的填充颜色
			myLocationStyle.strokeWidth(0.0f);// 设置圆形的边框粗细
			map.setMyLocationStyle(myLocationStyle);
			// Together with setMyLocationEnabled(true), this makes the map call activate and
			// deactivate on this fragment.
			map.setLocationSource(this);// 设置定位监听
			UiSettings mUiSettings = map.getUiSettings();
			mUiSettings.setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
			map.setMyLocationEnabled(true);//显示定位层
			CameraUpdate update = CameraUpdateFactory.zoomTo(14);
			map.moveCamera(update);
			map.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
			map.setOnMarkerClickListener(this);
			map.setInfoWindowAdapter(this);// 声明自定义的InfoWindowAdapter
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.sharemenu, menu);
		MenuItem shareItem = menu.findItem(R.id.menu_share);
		shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * Does nothing once the activity is gone or finishing; otherwise it shares the whole window's
	 * decor view with the share text.
	 */
	static void shareMapScreenshot(HotspotsNearbyMapFragment fragment) {
		if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
			ScreenshotSharer.shareScreenshotText(fragment.getActivity(), fragment.getActivity().getWindow().getDecorView(),
					fragment.getString(R.string.share_info));
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_share: {
				
				Thread thread = new Thread(shareTask);
				
				thread.start();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops location updates while paused by destroying the client and dropping the map
		// listener.
		deactivate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.storesnearbymaplayout, null);
	}
	
	@Override
	public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
		locationChangedListener = onLocationChangedListener;
		// A client is created only when none exists; deactivate sets it back to null, so the next
		// activate builds a fresh one.
		if (this.locationClient == null) {
			this.locationClient = new AMapLocationClient(getContext());
			this.locationOption = new AMapLocationClientOption();
			// 设置定位监听
			this.locationClient.setLocationListener(this);
			// 设置为高精度定位模式
			this.locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			this.locationClient.setLocationOption(this.locationOption);
			this.locationClient.startLocation();
		}
	}
	
	@Override
	public void deactivate() {
		locationChangedListener = null;
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		locationClient = null;
	}
	
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only fixes with error code 0 move the map's location dot and update the stored
		// coordinates.
		if (locationChangedListener != null && amapLocation != null) {
			if (amapLocation != null
					&& amapLocation.getErrorCode() == 0) {
				locationChangedListener.onLocationChanged(amapLocation);
				latitude = amapLocation.getLatitude();
				longitude = amapLocation.getLongitude();
				if (!loaderStarted) {
					loaderStarted = true;
					getLoaderManager().initLoader(0, null, this);
				}
			}
		}
	}
	
	@Override
	public void onMapLoaded() {
	
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.getObject();
		// Returning false leaves the map's default marker-click handling in place, which opens the
		// info window.
		return false;
	}
	
	@Override
	public View getInfoContents(final Marker marker) {
		return createInfoView(marker);
	}
	
	/**
	 * Returns null while the fragment is detached or when the marker carries no WifiMarker. If the
	 * current scan results contain an entry with the same BSSID and SSID, the window says the
	 * device is inside coverage and shows the auto-login button. Otherwise it shows the
	 * straight-line distance in metres from the last fix, and the button keeps the layout's
	 * default visibility.
	 */
	private View createInfoView(final Marker marker) {
		if (isAdded()) {
			final Object userData = marker.getObject();
			if ((userData == null) || (!(userData instanceof WifiMarker)))
				return null;
			final WifiMarker wifiMarker = (WifiMarker) userData;
			selectedMarker = marker;
			matchedScan = null;
			@SuppressLint("InflateParams") View view = getActivity().getLayoutInflater().inflate(R.layout.markeritemlayout, null);
			view.setOnTouchListener(this);
			final TextView textView = (TextView) view.findViewById(R.id.title);
			// Caps the text width at the screen width minus 65 px; on a 1080 px wide screen that
			// is 1015 px.
			textView.setMaxWidth((int) (getResources().getDisplayMetrics().widthPixels - (65)));
			final Button btnStore = (Button) view.findViewById(R.id.btnStore);
			btnStore.setText(R.string.auto_login);
			btnStore.setOnClickListener(new MarkerInfoClickListener(this, wifiMarker));
			final StringBuffer infoStrBuilder = new StringBuffer();
			infoStrBuilder.append(getString(R.string.ssid)).append(": ").append(wifiMarker.getSsid()).append("\n");
			infoStrBuilder.append(getString(R.string.security)).append(": ").append(WifiUtils.getSecurityTypeFromCapabilities(wifiMarker.getCapabilities())).append("\n");
			List<ScanResult> scanResultList = null;
			// Reading scan results can throw SecurityException without location permission; the
			// user then gets a toast and the window falls back to the distance text.
			try {
				scanResultList = wifiManager.getScanResults();
			} catch (SecurityException se) {
				BestToast.showToast(getContext(), R.string.android_location_permission, Toast.LENGTH_SHORT);
			}
			if (scanResultList != null) {
				for (ScanResult scanResult : scanResultList) {
					// The first matching scan result wins, and the method returns right away with
					// the coverage text.
					if ((scanResult.BSSID.equals(wifiMarker.getBssid())) && (scanResult.SSID.equals(wifiMarker.getSsid()))) {
						matchedScan = scanResult;
						infoStrBuilder.append(getString(R.string.distance)).append(": ").append(getString(R.string.inside_coverage));
						textView.setText(infoStrBuilder.toString());
						btnStore.setVisibility(View.VISIBLE);
						return view;
					}
				}
			}
			infoStrBuilder.append(getString(R.string.distance)).append(": ").append(AMapUtils.calculateLineDistance(new LatLng(latitude, longitude), new LatLng(wifiMarker.getLatitude(), wifiMarker.getLongitude()))).append(" m");
			textView.setText(infoStrBuilder.toString());
			return view;
		}
		return null;
	}
	
	@Override
	public View getInfoWindow(final Marker marker) {
		return createInfoView(marker);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (selectedMarker != null) {
			selectedMarker.hideInfoWindow();
			selectedMarker = null;
		}
		return true;
	}
	
	/**
	 * Static so that other classes in this package can reset the selection without holding a
	 * marker.
	 */
	static void clearSelectedMarker(HotspotsNearbyMapFragment fragment) {
		fragment.selectedMarker = null;
	}
}
