/*
 * Shows nearby Wi-Fi hotspot markers on an AMap 2D map around the device's position. The fragment
 * is the map's location source: activate starts an AMapLocationClient, and the first successful
 * fix stores latitude and longitude and starts loader 0. Loader 0's result draws markers and
 * starts loader 1, whose result redraws them. Opening a marker builds an info window that looks
 * for the hotspot in the current Wi-Fi scan results and shows either coverage or the straight-line
 * distance from the stored fix. The share menu item runs shareRunnable on a new thread.
 */
package com.jalnerix.gui.fragment;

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
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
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

public class StoresNearbyMapFragment extends Fragment implements
        LoaderManager.LoaderCallbacks,
        View.OnTouchListener, AMapLocationListener,
        AMap.InfoWindowAdapter, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
        LocationSource {

    /**
     * Action provider of the share menu item; null until onCreateOptionsMenu has inflated the
     * menu.
     */
    protected ShareActionProvider shareProvider;

    /**
     * Taken from mapView once; the null check in onActivityCreated keeps an existing map from
     * being set up a second time.
     */
    private AMap map;
    private MapView mapView;
    private CircularProgressBar progressBar;
    private WifiManager wifiManager;
    // 0: 首次加载, 1: 二次加载
    private int loaderType = 0;
    /**
     * Last successful fix; onCreateLoader passes it to each loader, and buildInfoView measures
     * distances from it, so both read 0,0 until the first fix arrives.
     */
    private double latitude;
    private double longitude;

    /**
     * Given by the map in activate and set to null in deactivate, so fixes that arrive after a
     * pause are not forwarded to the map.
     */
    private LocationSource.OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    /**
     * Started on a fresh Thread each time the share item is picked, so its work stays off the UI
     * thread.
     */
    private Runnable shareRunnable = new StoresNearbyRefreshTask(this);
    Handler handler = new StoresNearbyHandler(this);

    /**
     * Marker whose info window was built last; onTouch and clearSelectedMarker set it back to
     * null.
     */
    Marker selectedMarker;
    /**
     * Scan result whose BSSID and SSID matched the selected marker, or null when none matched or
     * no scan list was available.
     */
    ScanResult matchedScan;
    /**
     * Makes only the first good fix start loader 0; deactivate does not reset it, so later fixes
     * and resumes do not restart loading.
     */
    private boolean loaderStarted;

    /**
     * Loading runs in two phases. Loader 0 runs first, and its result starts loader 1. loaderType
     * holds the id of the loader whose result is being handled.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onLoadFinished(Loader loader, Object list) {
        List<WifiMarker> markers = (List<WifiMarker>) list;
        // When loader 0 returns nothing, the progress bar stays visible until loader 1 finishes;
        // loader 1 hides it whatever it returns.
        loaderType = loader.getId();
        if (isAdded()) {
            if (loaderType == 1) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            } else if (loaderType == 0) {
                if (markers != null && !markers.isEmpty() && progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            // Clearing first makes loader 1's markers replace loader 0's instead of adding to
            // them.
            map.clear();
            if (markers != null) {
                for (WifiMarker marker : markers) {
                    MarkerOptions markerOption = new MarkerOptions();
                    markerOption.position(new LatLng(marker.getLatitude(), marker.getLongitude()));
                    markerOption.title(marker.getTitle());
                    markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_wifi));
                    markerOption.draggable(true);
                    // The WifiMarker is attached to the map marker so buildInfoView can read it
                    // back when the window opens.
                    map.addMarker(markerOption).setObject(marker);
                }
            }
            if (loaderType == 0) {
                // The second phase begins only once loader 0 has delivered; forceLoad asks loader
                // 1 to fetch right away.
                getLoaderManager().initLoader(1, null, this).forceLoad();
                if (markers != null && !markers.isEmpty() && progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 清除当前选中的标记
     */
    static void clearSelectedMarker(StoresNearbyMapFragment fragment) {
        fragment.selectedMarker = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The title is set only when the host is one of these two activities; any other host keeps
        // its own title.
        if (getActivity() instanceof WiFiToolsActivity) {
            ((WiFiToolsActivity) getActivity()).getSupportActionBar().setTitle(R.string.stores_nearby);
        } else if (getActivity() instanceof RevealActivity) {
            ((RevealActivity) getActivity()).getSupportActionBar().setTitle(R.string.stores_nearby);
        }

        setHasOptionsMenu(true);

        // These views are looked up through the activity, so its view hierarchy must contain both
        // ids by this point.
        progressBar = (CircularProgressBar) getActivity().findViewById(R.id.loadingProgressBar);
        wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        mapView = (MapView) getActivity().findViewById(R.id.mapView);
        // MapView needs the host lifecycle passed on: onCreate here, then onResume, onPause,
        // onDestroy and onSaveInstanceState in the matching callbacks below.
        mapView.onCreate(savedInstanceState);
        if (map == null) {
            map = mapView.getMap();

            MyLocationStyle myLocationStyle = new MyLocationStyle();
            //设置小蓝点的图标 需要本地图片资源
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
            // Transparent stroke and fill hide the accuracy circle, so only the location icon is
            // drawn.
            myLocationStyle.strokeColor(Color.TRANSPARENT);
            myLocationStyle.radiusFillColor(Color.TRANSPARENT);
            myLocationStyle.strokeWidth(0f);
            map.setMyLocationStyle(myLocationStyle);
            // With this fragment as location source, the map calls activate and deactivate on it.
            map.setLocationSource(this);// 设置定位监听

            map.getUiSettings().setMyLocationButtonEnabled(true); // 设置myLocationButton可见
            map.setMyLocationEnabled(true);
            // The map starts at zoom level 4.
            map.moveCamera(CameraUpdateFactory.zoomTo(4));

            map.setOnMapLoadedListener(this);
            map.setOnMarkerClickListener(this);
            map.setInfoWindowAdapter(this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuInflater menuInflater = inflater;
        menuInflater.inflate(R.menu.sharemenu, menu);
        MenuItem item = menu.findItem(R.id.menu_share);
        shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * 分享当前页面
     */
    static void shareMapInfo(StoresNearbyMapFragment fragment) {
        // Skips sharing when the fragment has no activity or the activity is finishing, because a
        // screenshot needs a live window.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            ScreenshotSharer.shareScreenshotText(fragment.getActivity(), fragment.getActivity().getWindow().getDecorView(),
                    fragment.getString(R.string.share_info));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.menu_share:
                // A new thread is started on every pick, so two quick taps run the task twice.
                new Thread(shareRunnable).start();
                handled = true;
                break;
        }
        // Items other than share are passed to the default handling.
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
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
        // Stops the location client on every pause; since locationClient becomes null, the next
        // activate builds a new one.
        deactivate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters from XML are not applied.
        return inflater.inflate(R.layout.storesnearbymaplayout, null);
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        locationListener = onLocationChangedListener;
        // Only one client exists at a time; a repeated activate only replaces the listener while
        // the running client keeps going.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getContext());
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // 开始定位
            locationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Reset even when no client existed, so the next activate always starts from a clean
        // state.
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Error code 0 marks a successful AMap fix; failed or null fixes change neither the map
        // nor the stored coordinates.
        if (locationListener != null && amapLocation != null &&
                amapLocation.getErrorCode() == 0) {
            locationListener.onLocationChanged(amapLocation);// 显示系统小蓝点

            latitude = amapLocation.getLatitude();
            longitude = amapLocation.getLongitude();
            if (!loaderStarted) {
                loaderStarted = true;
                getLoaderManager().initLoader(0, null, this);
            }
        }
    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    public Loader onCreateLoader(int type, Bundle args) {
        // type is 0 or 1; each loader captures the coordinates held at the moment it is created.
        loaderType = type;
        return new NearbyWifiLoader(getContext(), type, latitude, longitude);
    }

    @Override
    public boolean onMarkerClick(com.amap.api.maps2d.model.Marker marker) {
        Object obj = marker.getObject();
        // Returning false keeps the map's default marker handling, which opens the info window.
        return false;
    }

    @Override
    public View getInfoContents(com.amap.api.maps2d.model.Marker marker) {
        // getInfoContents and getInfoWindow build the same view, so the result is the same
        // whichever one the map calls.
        return buildInfoView(marker);
    }

    private View buildInfoView(com.amap.api.maps2d.model.Marker marker) {
        if (isAdded()) {
            Object obj = marker.getObject();
            // Markers without a WifiMarker get null, which leaves the map to show its default
            // window.
            if (obj == null || !(obj instanceof WifiMarker)) {
                return null;
            }
            // A new selection clears the previous match before the scan list is checked again.
            selectedMarker = marker;
            matchedScan = null;
            WifiMarker wifiMarker = (WifiMarker) obj;
            View view = getActivity().getLayoutInflater().inflate(R.layout.markeritemlayout, null);
            // A touch on the window closes it through onTouch.
            view.setOnTouchListener(this);
            Button button = (Button) view.findViewById(R.id.btnStore);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new StoreInfoClickListener(this, wifiMarker));
            TextView textView = (TextView) view.findViewById(R.id.title);

            StringBuffer sb = new StringBuffer();
            sb.append(getString(R.string.hotspot_store)).append(": ").append(wifiMarker.getTitle()).append("\n");
            sb.append(getString(R.string.ssid)).append(": ").append(wifiMarker.getSsid()).append("\n");
            sb.append(getString(R.string.security)).append(": ").append(WifiUtils.getSecurityTypeFromCapabilities(wifiMarker.getCapabilities())).append("\n");
            List<ScanResult> scanResults = null;
            // Without location permission getScanResults throws SecurityException; a toast is
            // shown and the text falls back to the computed distance.
            try {
                scanResults = wifiManager.getScanResults();
            } catch (SecurityException e) {
                BestToast.showToast(getContext(), R.string.android_location_permission, Toast.LENGTH_SHORT);
            }
            if (scanResults != null) {
                for (ScanResult scanResult : scanResults) {
                    // A match needs both BSSID and SSID to be equal; the first match ends the
                    // method and shows coverage text instead of a distance.
                    if (scanResult.BSSID.equals(wifiMarker.getBssid())
                            && scanResult.SSID.equals(wifiMarker.getSsid())) {
                        matchedScan = scanResult;
                        sb.append(getString(R.string.distance)).append(": ").append(getString(R.string.inside_coverage));
                        textView.setText(sb.toString());
                        return view;
                    }
                }
            }
            // calculateLineDistance returns metres as a float, measured from the last fix to the
            // hotspot.
            sb.append(getString(R.string.distance)).append(": ").append(AMapUtils.calculateLineDistance(new LatLng(latitude, longitude),
                    new LatLng(wifiMarker.getLatitude(), wifiMarker.getLongitude())))
                    .append(" m");
            textView.setText(sb.toString());

            return view;
        }
        return null;
    }

    @Override
    public View getInfoWindow(com.amap.api.maps2d.model.Marker marker) {
        return buildInfoView(marker);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch; the window is hidden only when a marker is still selected.
        if (selectedMarker != null) {
            selectedMarker.hideInfoWindow();
            selectedMarker = null;
        }
        return true;
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // On reset every marker is removed, as long as the fragment is attached and the map
        // exists.
        if (isAdded() && map != null) {
            map.clear();
        }
    }
}
