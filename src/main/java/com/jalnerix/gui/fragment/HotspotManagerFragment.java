/*
 * Runs a form screen for submitting one scanned Wi-Fi hotspot, taken from the "scanresult" and
 * "password" arguments, as a business, public or personal entry, with a map showing where the
 * device is. The map drives location through activate, and the first successful fix fills in the
 * address and enables the three submit buttons. A button sets selectedTab and asks the map for a
 * screenshot. onMapScreenShot writes that image to a PNG, checks the chosen tab's fields, shows
 * the loading dialog and hands everything to the matching WebApi call. The outcome comes back
 * through onFailed or onCancel, which dismiss the dialog. selectedTab, the location fields and the
 * dialog are state shared by these callbacks.
 */
package com.jalnerix.gui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnMapLoadedListener;
import com.amap.api.maps2d.AMap.OnMapScreenShotListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.jalnerix.Constants;
import com.jalnerix.R;
import com.jalnerix.adapter.IconSpinnerAdapter;
import com.jalnerix.callback.StatusListener;
import com.jalnerix.gui.BrowserActivity;
import com.jalnerix.gui.BestToast;
import com.jalnerix.gui.dialog.ArrowLoadingDialog;
import com.jalnerix.model.LocationInfo;
import com.jalnerix.model.NamedSegment;
import com.jalnerix.model.Business;
import com.jalnerix.util.WebApi;
import com.jalnerix.util.WifiUtils;
import com.jalnerix.config.SkinApplier;
import com.jalnerix.config.SkinManager;
import com.jalnerix.ui.tabs.MaterialTabs;
import com.jalnerix.ui.tabs.MaterialTabs.OnTabViewReselectedListener;
import com.jalnerix.common.MacAddress;
import com.jalnerix.common.StringUtils;
import org.apache.commons.validator.routines.UrlValidator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own click listener, location listener, map location source, screenshot
 * callback and submission status listener, so every asynchronous result lands back in the fields
 * of this one instance.
 */
public class HotspotManagerFragment extends Fragment implements OnClickListener, AMapLocationListener, OnMapLoadedListener, OnMapScreenShotListener, LocationSource,
        StatusListener, OnTabViewReselectedListener {
    private MapView mapView;
    private AMap map;
    private LocationSource.OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private MaterialTabs tabs;
    private CharSequence[] tabTitles;
    private Button storeButton;
    private Button backupButton;
    private Button publicButton;
    /**
     * Set on the first successful fix and never cleared, so the address prefill and button
     * enabling in onLocationChanged happen once per fragment instance.
     */
    private boolean locationReceived = false;
    /**
     * 0 is business, 1 is public and 2 is personal, in the order of tabTitles. onTabReselected
     * shows the matching layout, and onMapScreenShot reads this value to decide which form to
     * validate and submit.
     */
    private int selectedTab = 0;
    /**
     * Read from the fragment arguments. onMapScreenShot reads its BSSID and SSID without a null
     * check, so the "scanresult" argument must be present before any button is clicked.
     */
    private ScanResult scanResult;
    private String password;
    /**
     * Latitude and longitude stay -1 until the first successful fix; showMarker and every
     * submitted LocationInfo use whatever values are current at that moment.
     */
    private double latitude = -1;
    private double longitude = -1;
    private float accuracy;
    /**
     * Left package-visible, because the static selectCategoryFromText reaches it through the
     * fragment it is given.
     */
    Spinner categorySpinner;
    private Spinner publicSpinner;
    private IconSpinnerAdapter categoryAdapter;
    private IconSpinnerAdapter publicCategoryAdapter;
    private String provider;
    /**
     * Start empty and are replaced only when a successful fix carries an extras bundle.
     */
    private String cityCode = "";
    private String locationDesc = "";
    private String province;
    private String city;
    private String district;
    private String adCode;
    private String locationAddress;
    private EditText summaryEditText;
    private EditText nameEditText;
    private EditText namePublicEditText;
    private EditText phoneEditText;
    private EditText emailEditText;
    private EditText websiteEditText;
    private EditText descriptionEditText;
    private EditText addressEditText;
    private EditText publicEditText;
    private EditText declarationEditText;
    /**
     * Built in onActivityCreated to accept only http and https URLs; used to check the optional
     * business website.
     */
    private UrlValidator urlValidator;
    TextView summaryText;
    TextView nameText;
    TextView namePublicText;
    TextView titleText;
    private TextView descriptionText;
    private SharedPreferences prefs;
    /**
     * Shown just before each submission and dismissed in onFailed or onCancel; those callbacks act
     * only while it is showing.
     */
    private ArrowLoadingDialog loadingDialog;

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent the layout root gets no layout parameters from the container; the
        // fragment's views are looked up later, in onActivityCreated.
        View view = inflater.inflate(R.layout.hotspotmanagerlayout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order of these titles fixes the meaning of each tab index used by selectedTab and
        // onTabReselected.
        tabTitles = new CharSequence[] { getString(R.string.business), getString(R.string.publicstr), getString(R.string.personal) };
        String[] schemes = { "http", "https" };
        urlValidator = new UrlValidator(schemes);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Views are found through the activity rather than the fragment view, so the tabs and
        // every form widget must be in the activity's hierarchy by the time this runs.
        tabs = (MaterialTabs) getActivity().findViewById(R.id.materialTabs);
        tabs.setSameWeightTabs(true);
        tabs.setIndicatorColor(getResources().getColor(R.color.indicator_bg));
        tabs.setUnderlineColor(getResources().getColor(R.color.tab_bg));
        tabs.setTabPaddingLeftRight(0);
        tabs.setTextColorSelected(getResources().getColor(R.color.white));
        tabs.setTextColorUnselected(getResources().getColor(R.color.white));
        tabs.setAllCaps(false);
        tabs.setTabs(tabTitles);
        tabs.setOnTabViewReselectedListener(this);
        loadingDialog = new ArrowLoadingDialog(getActivity());
        // Without arguments, scanResult and password stay null.
        Bundle args = this.getArguments();
        if (args != null) {
            scanResult = (ScanResult) args.get("scanresult");
            password = args.getString("password");
        }
        descriptionEditText = (EditText) getActivity().findViewById(R.id.descriptionEditText);
        descriptionText = (TextView) getActivity().findViewById(R.id.descriptionText);
        titleText = (TextView) getActivity().findViewById(R.id.title);
        nameEditText = (EditText) getActivity().findViewById(R.id.nameEditText);
        namePublicEditText = (EditText) getActivity().findViewById(R.id.namePublicEditText);
        nameText = (TextView) getActivity().findViewById(R.id.nameText);
        namePublicText = (TextView) getActivity().findViewById(R.id.namePublicText);
        summaryText = (TextView) getActivity().findViewById(R.id.summaryText);
        publicEditText = (EditText) getActivity().findViewById(R.id.publicText);
        declarationEditText = (EditText) getActivity().findViewById(R.id.declarationText);
        summaryEditText = (EditText) getActivity().findViewById(R.id.summaryEditText);
        phoneEditText = (EditText) getActivity().findViewById(R.id.phoneEditText);
        addressEditText = (EditText) getActivity().findViewById(R.id.addressEditText);
        emailEditText = (EditText) getActivity().findViewById(R.id.emailEditText);
        websiteEditText = (EditText) getActivity().findViewById(R.id.websiteEditText);
        storeButton = (Button) getActivity().findViewById(R.id.btnStore);
        storeButton.setOnClickListener(this);
        backupButton = (Button) getActivity().findViewById(R.id.btnBackup);
        backupButton.setOnClickListener(this);
        publicButton = (Button) getActivity().findViewById(R.id.btnPublic);
        publicButton.setOnClickListener(this);
        // All three submit buttons start disabled, because a submission needs coordinates;
        // onLocationChanged enables them after the first usable fix.
        if (backupButton != null) {
            backupButton.setEnabled(false);
        }
        if (publicButton != null) {
            publicButton.setEnabled(false);
        }
        if (storeButton != null) {
            storeButton.setEnabled(false);
        }
        // Each required field gets a red asterisk. The number in brackets matches the length
        // filter applied to that field just below: 60 for names and the declaration, 140 for the
        // summary.
        descriptionText.setText(Html.fromHtml("<font color='#B90000'>*</font> " + getString(R.string.description)));
        namePublicText.setText(Html.fromHtml("<font color='#B90000'>*</font> " + getString(R.string.public_hotspot_name) + " (60)"));
        nameText.setText(Html.fromHtml("<font color='#B90000'>*</font> " + getString(R.string.hotspot_store_name) + " (60)"));
        titleText.setText(Html.fromHtml( "<font color='#B90000'>*</font> " + getString(R.string.your_declaration) + " (60)"));
        summaryText.setText(Html.fromHtml("<font color='#B90000'>*</font> " + getString(R.string.summary) + " (140)"));
        summaryEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
        declarationEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(60) });
        namePublicEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(60) });
        nameEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(60) });
        // Each watcher is given the fragment itself, so it can reach the package-visible views and
        // helpers such as selectCategoryFromText.
        summaryEditText.addTextChangedListener(new HotspotSummaryWatcher(this));
        declarationEditText.addTextChangedListener(new HotspotDeclarationWatcher(this));
        nameEditText.addTextChangedListener(new HotspotStoreNameWatcher(this));
        namePublicEditText.addTextChangedListener(new PublicHotspotNameWatcher(this));
        mapView = (MapView) getActivity().findViewById(R.id.mapView);
        // The map view has to receive onCreate with the saved state before getMap is called, and
        // the lifecycle overrides below keep forwarding later events to it.
        mapView.onCreate(savedInstanceState);
        // The guard keeps the map from being configured twice if this method runs again on the
        // same instance.
        if (map == null) {
            map = mapView.getMap();
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_point));
            myLocationStyle.strokeColor(Color.TRANSPARENT);
            myLocationStyle.radiusFillColor(Color.TRANSPARENT);
            myLocationStyle.strokeWidth(0f);
            map.setMyLocationStyle(myLocationStyle);
            // Registering this as location source and then enabling my-location makes the map call
            // activate, which starts the location client.
            map.setLocationSource(this);
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.setMyLocationEnabled(true);
            map.setOnMapLoadedListener(this);
            map.setOnInfoWindowClickListener(null);
            // Clearing these listeners leaves the wifi marker added in showMarker with no click or
            // info-window behaviour.
            map.setOnMarkerClickListener(null);
            // 禁止拖动地图
            map.getUiSettings().setAllGesturesEnabled(false);
            // 显示缩放控件
            map.getUiSettings().setZoomControlsEnabled(true);
            // If reading display metrics fails, the width stays 0 and the closer zoom of 16 is not
            // used. For example, a 480 px wide screen gets zoom 16 and a 1080 px one gets 18.
            int screenWidth = 0;
            try {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                screenWidth = dm.widthPixels;
            } catch (Exception e) {
            }
            if(screenWidth <= 480){
                map.moveCamera(CameraUpdateFactory.zoomTo(16));
            }
            else{
                map.moveCamera(CameraUpdateFactory.zoomTo(18));
            }
        }
        categorySpinner = (Spinner) getActivity().findViewById(R.id.categorySpinner);
        publicSpinner = (Spinner) getActivity().findViewById(R.id.categoryPublicSpinner);
        categoryAdapter = new IconSpinnerAdapter(getActivity().getBaseContext());
        publicCategoryAdapter = new IconSpinnerAdapter(getActivity().getBaseContext());
        String[] values = getResources().getStringArray(R.array.categorys);
        String[] categorysType = getResources().getStringArray(R.array.categorysType);
        String[] categorysId = getResources().getStringArray(R.array.categorysId);
        // The three category arrays are parallel and must be the same length, with numeric type
        // and id entries; otherwise the loop throws an index or NumberFormatException. Onmap
        // screenshot later indexes categorysType and categorysId by spinner position, which relies
        // on the same order.
        List<NamedSegment> items = new ArrayList<NamedSegment>();
        for (int i = 0; i < values.length; i++) {
            NamedSegment namedSegment = new NamedSegment(values[i], Integer.parseInt(categorysType[i]), Integer.parseInt(categorysId[i]));
            items.add(namedSegment);
        }
        categoryAdapter.setItems(items);
        String[] values2 = getResources().getStringArray(R.array.publicunits);
        String[] values3 = getResources().getStringArray(R.array.publicunitsvalues);
        List<NamedSegment> items2 = new ArrayList<NamedSegment>();
        for (int i = 0; i < values2.length; i++) {
            // Every public unit is given type 15, the same type string that is passed to
            // submitPublic.
            NamedSegment namedSegment2 = new NamedSegment(values2[i], 15, Integer.parseInt(values3[i]));
            items2.add(namedSegment2);
        }
        publicCategoryAdapter.setItems(items2);
        categorySpinner.setAdapter(categoryAdapter);
        publicSpinner.setAdapter(publicCategoryAdapter);
        // A skin background colour of 0 counts as unset, so the tabs keep their layout colour.
        if (tabs != null && SkinManager.currentColors != null && SkinManager.currentColors.backgroundColor != 0) {
            tabs.setBackgroundColor(SkinManager.currentColors.backgroundColor);
        }
        SkinApplier.applyButtonBackground(storeButton);
        SkinApplier.applyButtonBackground(backupButton);
        SkinApplier.applyButtonBackground(publicButton);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view keeps its own state in the same bundle as the fragment.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map SDK requires these lifecycle calls to be forwarded to the MapView.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Stops and releases the location client so no fixes arrive after the fragment is
        // destroyed.
        deactivate();
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        locationListener = listener;
        // The client is built only once. A repeated activate just swaps in the new listener, while
        // the running client keeps delivering to onLocationChanged.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getContext());
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // With the listener cleared, onLocationChanged ignores any fix that still arrives.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Nulling the client lets a later activate build a fresh one, and makes a second
        // deactivate call do nothing.
        locationClient = null;

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes are ignored after deactivate and whenever the error code is not 0.
        if (locationListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // Passing the fix to the map's listener moves the my-location icon; the fields
                // below are refreshed on every successful fix.
                locationListener.onLocationChanged(aMapLocation);
                this.latitude = aMapLocation.getLatitude();
                this.longitude = aMapLocation.getLongitude();
                // The city code and description come only from the extras bundle; without it the
                // previous values stay.
                Bundle extraBundle = aMapLocation.getExtras();
                if (extraBundle != null) {
                    cityCode = extraBundle.getString("citycode");
                    locationDesc = extraBundle.getString("desc");
                }
                accuracy = aMapLocation.getAccuracy();
                provider = aMapLocation.getProvider();
                province = aMapLocation.getProvince();
                city = aMapLocation.getCity();
                district = aMapLocation.getDistrict();
                adCode = aMapLocation.getAdCode();
                locationAddress = aMapLocation.getAddress();
                // Only the first successful fix prefills the address and enables the buttons, so
                // later fixes never overwrite an address the user has edited.
                if (!locationReceived) {
                    locationReceived = true;
                    if (!StringUtils.isEmpty(locationDesc)) {
                        // All spaces are removed, for example "North Road 5" becomes "NorthRoad5".
                        String desc = locationDesc.replace(" ", "");
                        addressEditText.setText(desc);
                    }
                    // The zero test runs only on that first fix, so a later fix does not enable
                    // the buttons.
                    if (this.latitude != 0 && this.longitude != 0) {
                        if (backupButton != null) {
                            backupButton.setEnabled(true);
                        }
                        if (publicButton != null) {
                            publicButton.setEnabled(true);
                        }
                        if (storeButton != null) {
                            storeButton.setEnabled(true);
                        }
                        // Draws the marker for the current tab at the newly received position.
                        onTabReselected(selectedTab);
                    }
                }
            }
        }
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        // A null screenshot is dropped without any message, and no submission happens.
        if (bitmap != null) {
            try {
                // Colons are stripped from the BSSID and the device MAC so they can sit inside the
                // file name.
                String bssid = scanResult.BSSID;
                if (!StringUtils.isEmpty(bssid)) {
                    bssid = bssid.replace(":", "");
                }
                String macStr = MacAddress.getMacAddress(getActivity());
                if (!StringUtils.isEmpty(macStr)) {
                    macStr = macStr.replace(":", "");
                }
                String fileName;
                // The name is SSID_BSSID_MAC_tab.png, each part passed through fileNamePart. An
                // SSID "Cafe/1" on tab 2 gives "Cafe_1_<bssid>_<mac>_2.png".
                String ssidPart = fileNamePart(scanResult.SSID);
                // The image goes to the external storage root when it is mounted, and to the app's
                // private files directory otherwise.
                if (WifiUtils.isExternalStorageMounted()) {
                    fileName = Environment.getExternalStorageDirectory().getPath() + "/" + ssidPart + "_" + fileNamePart(bssid) + "_" + fileNamePart(macStr) + "_" + selectedTab + ".png";
                } else {
                    fileName = getActivity().getFilesDir().getPath() + "/" + ssidPart + "_" + fileNamePart(bssid) + "_" + fileNamePart(macStr) + "_" + selectedTab + ".png";
                }
                FileOutputStream fos = new FileOutputStream(fileName);
                // PNG is lossless, so the quality value of 100 has no effect.
                boolean result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                // Flush and close are caught separately, so a failed flush still lets the stream
                // close.
                try {
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Only a successful compress leads on to validation and upload; otherwise the user
                // sees generate_image_error.
                if (result) {
                    // Business requires a name, summary and description. Email and website are
                    // optional but must be well formed when given, and the first failing check
                    // shows a toast and returns before the dialog opens.
                    if (selectedTab == 0) {
                        File file = new File(fileName);
                        int userId = WifiUtils.getUserIdFromPrefs(prefs);
                        String sessionId = prefs.getString("usertoken", "");
                        String loginId = prefs.getString("logintoken", "");
                        String name = nameEditText.getText().toString();
                        // The spinner position indexes the same resource arrays the adapter was
                        // built from, giving both the category id and the category type.
                        String businessId = getResources().getStringArray(R.array.categorysId)[categorySpinner.getSelectedItemPosition()];
                        String categoryValue = getResources().getStringArray(R.array.categorysType)[categorySpinner.getSelectedItemPosition()];
                        String summary = summaryEditText.getText().toString();
                        String addressStr = addressEditText.getText().toString();
                        String website = websiteEditText.getText().toString();
                        String description = descriptionEditText.getText().toString();
                        String phone = phoneEditText.getText().toString();
                        String email = emailEditText.getText().toString();
                        if (StringUtils.isEmpty(name)) {
                            String msg = getString(R.string.is_empty, "\"" + getString(R.string.hotspot_store_name) + "\"");
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (StringUtils.isEmpty(summary)) {
                            String msg = getString(R.string.is_empty, "\"" + getString(R.string.summary) + "\"");
                            BestToast.showToast(getActivity(), msg, Toast.LENGTH_SHORT);
                            return;
                        }
                        if (StringUtils.isEmpty(description)) {
                            String msg = getString(R.string.is_empty, "\"" + getString(R.string.description) + "\"");
                            BestToast.showToast(getActivity(), msg, Toast.LENGTH_SHORT);
                            return;
                        }
                        // An empty email is accepted; only a non-empty one goes through
                        // isValidEmail.
                        if (!StringUtils.isEmpty(email) && !WifiUtils.isValidEmail(email)) {
                            BestToast.showToast(getActivity(), R.string.email_format_error, Toast.LENGTH_SHORT);
                            return;
                        }
                        // A non-empty website must pass urlValidator, which accepts only http and
                        // https URLs.
                        if (!StringUtils.isEmpty(website) && !urlValidator.isValid(website)) {
                            BestToast.showToast(getActivity(), R.string.url_is_invalid, Toast.LENGTH_SHORT);
                            return;
                        }
                        // The dialog is shown only while the activity is alive, and never twice;
                        // onFailed and onCancel depend on it showing.
                        if (getActivity() != null && !getActivity().isFinishing() && loadingDialog != null && !loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                        Business storeInfo = new Business(name, categoryValue, businessId, summary, addressStr, website, description, phone, email);
                        LocationInfo locationInfo = new LocationInfo(latitude, longitude, cityCode, locationDesc, accuracy, provider, province, city, district, adCode,
                                locationAddress);
                        // The fragment is passed as the status listener, so the request's result
                        // comes back in onFailed or onCancel.
                        WebApi.submitBusiness(getActivity().getBaseContext(), scanResult, password, MacAddress.getMacAddress(getActivity().getBaseContext()), storeInfo, this,
                                locationInfo, file, userId, sessionId, loginId);
                    } else if (selectedTab == 1) {
                        File file = new File(fileName);
                        int userId = WifiUtils.getUserIdFromPrefs(prefs);
                        String sessionId = prefs.getString("usertoken", "");
                        String loginId = prefs.getString("logintoken", "");
                        // The public category id is taken from publicunitsvalues at the spinner
                        // position, the same array that filled the public adapter.
                        String categoryId = getResources().getStringArray(R.array.publicunitsvalues)[publicSpinner.getSelectedItemPosition()];
                        String description = publicEditText.getText().toString();
                        String name = namePublicEditText.getText().toString();
                        // Only the public name is required; an empty description is submitted
                        // as-is. The empty-name message reuses the store-name label.
                        if (StringUtils.isEmpty(name)) {
                            String msg = getString(R.string.is_empty, "\"" + getString(R.string.hotspot_store_name) + "\"");
                            BestToast.showToast(getActivity(), msg, Toast.LENGTH_SHORT);
                            return;
                        }
                        if (getActivity() != null && !getActivity().isFinishing() && loadingDialog != null && !loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                        LocationInfo locationInfo = new LocationInfo(latitude, longitude, cityCode, locationDesc, accuracy, provider, province, city, district, adCode,
                                locationAddress);
                        // Type "15" matches the type given to every public unit item in
                        // onActivityCreated.
                        WebApi.submitPublic(getActivity().getBaseContext(), scanResult, password, MacAddress.getMacAddress(getActivity().getBaseContext()), name, description, "15",
                                categoryId, this, locationInfo, file, userId, sessionId, loginId);
                    } else if (selectedTab == 2) {
                        File file = new File(fileName);
                        int userId = WifiUtils.getUserIdFromPrefs(prefs);
                        String sessionId = prefs.getString("usertoken", "");
                        String loginId = prefs.getString("logintoken", "");
                        String declaration = declarationEditText.getText().toString();
                        // Personal entries always use this fixed type and id; only the declaration
                        // text comes from the user.
                        String categoryType = "16";
                        String categoryId = "160001";
                        if (StringUtils.isEmpty(declaration)) {
                            String msg = getString(R.string.is_empty, "\"" + getString(R.string.your_declaration) + "\"");
                            BestToast.showToast(getActivity(), msg, Toast.LENGTH_SHORT);
                            return;
                        }
                        if (getActivity() != null && !getActivity().isFinishing() && loadingDialog != null && !loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                        LocationInfo locationInfo = new LocationInfo(latitude, longitude, cityCode, locationDesc, accuracy, provider, province, city, district, adCode,
                                locationAddress);
                        WebApi.submitPersonal(getActivity().getBaseContext(), scanResult, password, MacAddress.getMacAddress(getActivity().getBaseContext()), declaration, categoryType,
                                categoryId, this, locationInfo, file, userId, sessionId, loginId);
                    }
                } else {
                    // Reached when compress returns false; the file may already exist, but nothing
                    // is uploaded.
                    BestToast.showToast(getActivity(), R.string.generate_image_error, Toast.LENGTH_SHORT);
                }
            } catch (FileNotFoundException e) {
                // A file that cannot be opened is logged and the user is told the image failed.
                e.printStackTrace();
                BestToast.showToast(getActivity(), R.string.generate_image_error, Toast.LENGTH_SHORT);
            }
        }
    }

    private void takeMapScreenshot() {
        // The screenshot arrives later in onMapScreenShot, so selectedTab must be set before this
        // is called.
        map.getMapScreenShot(this);
    }

    private static String fileNamePart(String value) {
        // String.valueOf turns null into "null", and slashes, backslashes and NUL characters
        // become '_'. For example "a/b\c" gives "a_b_c", so no part can add a directory level.
        return String.valueOf(value).replace('/', '_').replace('\\', '_').replace('\0', '_');
    }

    @Override
    public void onClick(View v) {
        // Each button fixes the tab that gets submitted, whatever tab is on screen: store is 0,
        // public is 1, and backup is 2, the personal declaration.
        if (v.getId() == R.id.btnStore) {
            selectedTab = 0;
            takeMapScreenshot();
        } else if (v.getId() == R.id.btnBackup) {
            selectedTab = 2;
            takeMapScreenshot();
        } else if (v.getId() == R.id.btnPublic) {
            selectedTab = 1;
            takeMapScreenshot();
        }
    }

    @Override
    public void onTabReselected(int index) {
        // Called by MaterialTabs when a tab is reselected, and by onLocationChanged after the
        // first fix. It records the index, shows only that tab's layout and redraws the marker,
        // labelled with that tab's name or declaration text.
        this.selectedTab = index;
        if (getActivity() != null) {
            if (selectedTab == 0) {
                getActivity().findViewById(R.id.storeLayout).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.backupLayout).setVisibility(View.GONE);
                getActivity().findViewById(R.id.publicLayout).setVisibility(View.GONE);
                String name = nameEditText.getText().toString();
                StringUtils.isEmpty(nameEditText.getText().toString());
                showMarker(name);
            } else if (selectedTab == 1) {
                getActivity().findViewById(R.id.storeLayout).setVisibility(View.GONE);
                getActivity().findViewById(R.id.backupLayout).setVisibility(View.GONE);
                getActivity().findViewById(R.id.publicLayout).setVisibility(View.VISIBLE);
                String name = namePublicEditText.getText().toString();
                StringUtils.isEmpty(namePublicEditText.getText().toString());
                showMarker(name);
            } else if (selectedTab == 2) {
                getActivity().findViewById(R.id.storeLayout).setVisibility(View.GONE);
                getActivity().findViewById(R.id.backupLayout).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.publicLayout).setVisibility(View.GONE);
                String name = declarationEditText.getText().toString();
                StringUtils.isEmpty(declarationEditText.getText().toString());
                showMarker(name);
            }
        }
    }

    // Selects the first category whose name contains one of the words of the text.
    static void selectCategoryFromText(HotspotManagerFragment fragment, String text) {
        // A HashMap is used as a set of distinct lower-cased words. Its iteration order is not the
        // order of the text, so which word is tried first depends on hashing.
        Map<String, String> words = new HashMap<String, String>();
        BreakIterator wordIterator = BreakIterator.getWordInstance();
        wordIterator.setText(text);
        // The loop takes the text between consecutive boundaries. The first pass has start and end
        // both at 0 and yields an empty string, which the blank test skips. Empty text gives no
        // words at all.
        int end = wordIterator.first();
        int start = 0;
        int next;
        for (; end != BreakIterator.DONE; end = next) {
            String word = text.substring(start, end).toLowerCase();
            // A one-character token is kept only if it is a letter or digit, so lone spaces and
            // punctuation drop out; longer tokens are kept unless they are blank. For example "Tea
            // House" yields "tea" and "house".
            if (word.length() == 1 ? Character.isLetterOrDigit(word.charAt(0)) : !"".equals(word.trim())) {
                words.put(word, word);
            }
            next = wordIterator.next();
            start = end;
        }
        Iterator<Map.Entry<String, String>> iterator = words.entrySet().iterator();
        // Categories are scanned in array order for each word, and the first name containing the
        // word wins. The match is case-sensitive against the lower-cased word.
        String[] categories = fragment.getResources().getStringArray(R.array.categorys);
        int length = categories.length;
        boolean found = false;
        int index = 0;
        while (iterator.hasNext()) {
            String key = iterator.next().getKey();
            for (int i = 0; i < length; i++) {
                if (categories[i].contains(key)) {
                    found = true;
                    index = i;
                    break;
                }
            }
            if (found) {
                break;
            }
        }
        // A match at index 0 and no match both end at selection 0.
        if (index > 0) {
            fragment.categorySpinner.setSelection(index);
        } else {
            fragment.categorySpinner.setSelection(0);
        }
    }

    void showMarker(String name) {
        // Clearing removes every overlay added so far, so only one wifi marker is ever on the map.
        map.clear();
        MarkerOptions markerOption = new MarkerOptions();
        // The anchor centres the icon on the point. Before any fix the point is (-1, -1).
        markerOption.anchor(0.5f, 0.5f);
        markerOption.position(new LatLng(latitude, longitude));
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_wifi));
        markerOption.draggable(true);
        Marker marker = map.addMarker(markerOption);
        // The tab's text is stored as the marker's object; the marker has no click listener.
        marker.setObject(name);
    }

    @Override
    public final void onFailed(int msgId, String url) {
        // The locale code is appended with "&", which assumes the returned URL already carries a
        // query string.
        String temp = url + "&lang=" + WifiUtils.getLocaleCode() ;
        // Acts only while the loading dialog is showing and the activity is alive, which ties the
        // result to a submission started from onMapScreenShot.
        if (getActivity() != null && !getActivity().isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissLoading();
            // A msgId of 1 is handled as success: a tab-specific toast, then the returned page in
            // BrowserActivity, a preference reset, and the activity closes. Any other id shows the
            // failure toast and leaves the form as it is for another try.
            if (msgId == 1) {
                if (selectedTab == 0) {
                    BestToast.showToast(getActivity(), getString(R.string.successfully_submitted) + "\n" + getString(R.string.we_will_review), Toast.LENGTH_LONG);
                } else if (selectedTab == 1) {
                    BestToast.showToast(getActivity(), getString(R.string.successfully_submitted) + "\n" + getString(R.string.we_will_review), Toast.LENGTH_LONG);
                } else if (selectedTab == 2) {
                    // Only the personal tab clears its input after success, and its toast leaves
                    // out the review notice.
                    declarationEditText.setText("");
                    BestToast.showToast(getActivity(), getString(R.string.successfully_submitted), Toast.LENGTH_LONG);
                }
                Intent intent = new Intent(getActivity().getBaseContext(), BrowserActivity.class);
                // NEW_TASK is set because the intent is built from the base context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Constants.URL_EXTRA, temp);
                getActivity().startActivity(intent);
                Editor editor = prefs.edit();
                // Writes isReloadtime as 0 with commit, which saves before the activity finishes.
                editor.putLong("isReloadtime", 0L);
                editor.commit();
                // Finishing the activity ends this screen after the browser has been started.
                getActivity().finish();
            } else {
                BestToast.showToast(getActivity(), getString(R.string.failure), Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public final void onCancel() {
        // A cancelled request only dismisses the dialog, and only under the same activity checks
        // as onFailed; the form stays filled in.
        if (getActivity() != null && !getActivity().isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissLoading();
        }
    }

    /**
     * Registered as the map's load listener in onActivityCreated, but does nothing when the map
     * finishes loading.
     */
    @Override
    public void onMapLoaded() {

    }
}
