/*
 * Shows a map centred on the device's location and marks nearby backup Wi-Fi hotspots on it. The
 * map receives this fragment as its location source, so it calls activate, which starts a
 * high-accuracy AMap location client. Each good fix goes to the map and is stored in latitude and
 * longitude. The first fix also starts a single WebApi request, with this fragment as the
 * callback. onListLoaded turns the returned items into markers that carry their WifiMarker.
 * buildInfoView then compares a marker with the current Wi-Fi scan to show either "inside
 * coverage" with a login button, or a straight-line distance.
 */
package com.jalnerix.gui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.jalnerix.R;
import com.jalnerix.callback.ItemListListener;
import com.jalnerix.gui.BestToast;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.model.WifiMarker;
import com.jalnerix.ui.CircularProgressBar;
import com.jalnerix.util.WebApi;
import com.jalnerix.util.WifiUtils;

import java.util.List;

/**
 * Serves as the map's location source, location listener, info-window adapter and marker-click
 * handler, and as the list callback for WebApi.
 */
public class BackupHotspotFragment extends Fragment implements LoaderManager.LoaderCallbacks,
        View.OnTouchListener, AMapLocationListener, AMap.InfoWindowAdapter,
        AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, LocationSource, ItemListListener {
    /**
     * Set to true on the first good fix and never reset in this class, so the hotspot list is
     * requested only once for each fragment instance, even across pause and resume.
     */
    private boolean locationFetched;

    /**
     * The marker whose info window was built last; onTouch hides its window and clears it.
     */
    Marker selectedMarker;

    /**
     * The scan result that matched the selected marker's BSSID and SSID, or null when none
     * matched; it is reset every time an info view is built.
     */
    ScanResult matchedScanResult;

    private AMap aMap;
    private MapView mapView;
    /**
     * Given by the map in activate and cleared in deactivate; while it is null, onLocationChanged
     * ignores fixes.
     */
    private OnLocationChangedListener locationChangedListener;

    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationClientOption;

    private WifiManager wifiManager;

    /**
     * Latitude of the last good fix; 0 until the first one arrives, and used for the info-window
     * distance.
     */
    private double latitude;

    private double longitude;

    private SharedPreferences preferences;

    /**
     * May be null if the host layout has no such view, so onMapLoaded checks it before hiding it.
     */
    private CircularProgressBar loadingProgressBar;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is set only for these two host activities; any other host keeps its own title.
        if(getActivity() instanceof WiFiToolsActivity){
            WiFiToolsActivity mainActivity  = ((WiFiToolsActivity) getActivity());
            mainActivity.getSupportActionBar().setTitle(R.string.nearby_wifi_hotspot);
        }else if(getActivity() instanceof RevealActivity){
            RevealActivity mainActivity  = ((RevealActivity) getActivity());
            mainActivity.getSupportActionBar().setTitle(R.string.nearby_wifi_hotspot);
        }
        // These lookups go through the activity, which works because the fragment's inflated
        // layout is attached to it by the time onActivityCreated runs.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
        loadingProgressBar = (CircularProgressBar)getActivity().findViewById(R.id.loadingProgressBar);
        wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);

        mapView = (MapView) getActivity().findViewById(R.id.mapView);
        // MapView needs the host lifecycle forwarded to it: onCreate here, and the rest in
        // onSaveInstanceState, onResume, onPause and onDestroy.
        mapView.onCreate(savedInstanceState);
        // Map setup runs whenever aMap is unset or belongs to an earlier MapView.
        if (aMap == null || aMap != mapView.getMap()) {
            aMap = mapView.getMap();

            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_point));
            myLocationStyle.strokeColor(Color.TRANSPARENT);
            myLocationStyle.radiusFillColor(Color.TRANSPARENT);
            myLocationStyle.strokeWidth(0);// 设置圆形的边框粗细
            aMap.setMyLocationStyle(myLocationStyle);
            // Registering this as the location source and then enabling my-location makes the map
            // drive activate and deactivate.
            aMap.setLocationSource(this);
            aMap.getUiSettings().setMyLocationButtonEnabled(true);
            aMap.setMyLocationEnabled(true);
            // Starts at zoom level 14 before any fix has arrived.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
            aMap.setOnMapLoadedListener(this);
            aMap.setOnMarkerClickListener(this);
            aMap.setInfoWindowAdapter(this);
        }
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
        // Stops location updates while the fragment is paused; deactivate also drops the client,
        // so the next activate builds a new one.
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

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        this.locationChangedListener = listener;
        // The guard keeps repeated activate calls from creating a second client, but the listener
        // is still replaced each time.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getContext());
            //初始化定位参数
            locationClientOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置为高精度定位模式
            locationClientOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationClient.setLocationOption(locationClientOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes that arrive after deactivate, or null fixes, are dropped.
        if (locationChangedListener != null && aMapLocation != null) {
            // Only fixes with error code 0 are forwarded and stored; any other code is ignored
            // without a message.
            if (aMapLocation.getErrorCode() == 0) {
                locationChangedListener.onLocationChanged(aMapLocation);
                this.latitude = aMapLocation.getLatitude();
                this.longitude = aMapLocation.getLongitude();
                if (!locationFetched){
                    locationFetched = true;
                    // The saved user id and tokens go with the request; a missing token is sent as
                    // an empty string.
                    int userId = WifiUtils.getUserIdFromPrefs(preferences);
                    String userToken = preferences.getString("usertoken", "");
                    String loginToken = preferences.getString("logintoken", "");
                    WebApi.getHotspotsBackupLists(getActivity().getBaseContext(),
                            latitude, longitude, this, userId, userToken, loginToken);
                }
            }
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // The listener is cleared first so that a late fix is ignored by onLocationChanged.
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Setting the field to null makes the next activate create and start a fresh client.
        locationClient = null;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {

    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public final void onListLoaded(List itemList) {
        // The list can arrive after the fragment is detached; the guard skips drawing then,
        // because the resources and map are no longer usable.
        if (isAdded()){
            // Clearing first means a repeated list replaces the old markers instead of doubling
            // them.
            aMap.clear();

            for (Object object : itemList) {
                // Every item must be a WifiMarker, or this cast throws.
                WifiMarker wifiMarker = (WifiMarker) object;
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(wifiMarker.getLatitude(), wifiMarker.getLongitude()));
                markerOptions.title(wifiMarker.getTitle());
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_wifi));
                markerOptions.draggable(true);
                Marker marker = aMap.addMarker(markerOptions);
                // Attaching the model lets buildInfoView read it back from the marker.
                marker.setObject(wifiMarker);
            }
        }
    }

    @Override
    public final void onPositionChanged(int errorCode) {
        if (!isAdded()) {
            return;
        }
        // Code 3 shows the system_time_error message and code 4 shows the is_empty message for
        // backup hotspots; any other code shows nothing.
        if (errorCode == 3) {
            BestToast.showToast(getContext(), R.string.system_time_error, Toast.LENGTH_SHORT);
        } else if (errorCode == 4) {
            BestToast.showToast(getContext(),getContext().getString(R.string.is_empty,
                    getContext().getString(R.string.backup_hotspot)), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onMapLoaded() {
        if (loadingProgressBar != null) {
            loadingProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.getObject();
        return false;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return buildInfoView(marker);
    }

    /**
     * Builds the marker's info view, or returns null when the fragment is detached or the marker
     * carries no WifiMarker. As side effects it records the marker in selectedMarker and
     * recomputes matchedScanResult.
     */
    private View buildInfoView(Marker marker) {
        if (isAdded()) {
            Object data = marker.getObject();
            if (data != null && data instanceof WifiMarker) {
                WifiMarker wifiMarker = (WifiMarker) data;
                this.selectedMarker = marker;
                this.matchedScanResult = null;
                View view = getActivity().getLayoutInflater().inflate(R.layout.markeritemlayout, null);
                // Touching the info view calls onTouch, which hides the window.
                view.setOnTouchListener(this);
                TextView titleTextView = (TextView) view.findViewById(R.id.title);
                // Limits the text to the screen width minus 65 px; for example, 1080 px gives 1015
                // px.
                titleTextView.setMaxWidth(getResources().getDisplayMetrics().widthPixels  - 65);
                Button shareButton = (Button) view.findViewById(R.id.btnStore);
                // Only the in-range branch below makes this button visible.
                shareButton.setText(R.string.auto_login);
                shareButton.setOnClickListener(new HotspotShareClickListener(this, wifiMarker));
                StringBuffer buffer = new StringBuffer();
                buffer.append(getString(R.string.ssid)).append(": ").
                        append(wifiMarker.getSsid()).append("\n");
                buffer.append(getString(R.string.security)).append(": ")
                        .append(WifiUtils.getSecurityTypeFromCapabilities(wifiMarker.getCapabilities())).append("\n");

                List<ScanResult> accessPoints = null;
                try {
                    // Reading scan results can throw SecurityException without location
                    // permission; the toast is shown, accessPoints stays null and the hotspot
                    // counts as out of range.
                    accessPoints = wifiManager.getScanResults();
                } catch (SecurityException e) {
                    BestToast.showToast(this.getContext(), R.string.android_location_permission, Toast.LENGTH_SHORT);
                }
                boolean isInRange = false;
                if (accessPoints != null) {
                    for (ScanResult item : accessPoints) {
                        // A match needs both the BSSID and the SSID to be equal, and the first
                        // match wins.
                        if (item.BSSID.equals(wifiMarker.getBssid()) && item.SSID.equals(wifiMarker.getSsid())) {
                            matchedScanResult = item;
                            isInRange = true;
                            break;
                        }
                    }
                }
                // In range, the distance line reads "inside coverage", the button is shown and the
                // view is returned early.
                if (isInRange) {
                    buffer.append(getString(R.string.distance)).append(": ")
                            .append(getString(R.string.inside_coverage));
                    titleTextView.setText(buffer.toString());
                    shareButton.setVisibility(View.VISIBLE);
                    return view;
                }
                // Out of range, the straight-line distance in metres from the last fix is appended
                // unformatted as a float; before any fix both coordinates are 0, so it is measured
                // from 0,0.
                buffer.append(getString(R.string.distance)).append(": ")
                        .append(AMapUtils.calculateLineDistance(new LatLng(latitude, longitude), new LatLng(wifiMarker.getLatitude(), wifiMarker.getLongitude())))
                        .append(" m");
                titleTextView.setText(buffer.toString());
                return view;
            }
        }
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return buildInfoView(marker);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hides the open info window; returning true consumes the touch event.
        if (selectedMarker != null) {
            selectedMarker.hideInfoWindow();
            selectedMarker = null;
        }
        return true;
    }

}
