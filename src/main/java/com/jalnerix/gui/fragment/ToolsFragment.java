/*
 * Builds the tools screen: a grid with a header that holds an enable checkbox and an activation
 * summary, followed by one tile per tool. Each tile is a ConnectionConfig whose fields carry tile
 * data: securityType an icon resource, ssid a label, password a short key string, keyIndex an int
 * value. Some tiles are added only on certain conditions: a readable ARP table, API level, a
 * preference, or a rooted device. A click on a tile dispatches on the tag of its icon view, and
 * the checkbox asks for runtime permissions before it stores the setting and starts or stops
 * ManagerService. A broadcast receiver is registered in onActivityCreated and unregistered in
 * onDestroy.
 */
package com.jalnerix.gui.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerix.ApiEndpoints;
import com.jalnerix.Constants;
import com.jalnerix.R;
import com.jalnerix.adapter.ToolsGridAdapter2;
import com.jalnerix.common.RootChecker;
import com.jalnerix.common.StringUtils;
import com.jalnerix.config.SkinManager;
import com.jalnerix.gui.BrowserActivity;
import com.jalnerix.gui.ResetScreenActivity;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.model.ConnectionConfig;
import com.jalnerix.serivce.ManagerService;
import com.jalnerix.state.Activation;
import com.jalnerix.stats.AppStatsTracker;
import com.jalnerix.ui.HeaderGridView;
import com.jalnerix.util.WifiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ToolsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    HeaderGridView gridView;
    /**
     * Raw list of ConnectionConfig tiles; the order they are added in is the order shown in the
     * grid.
     */
    private List items = new ArrayList();
    private ToolsGridAdapter2 adapter;
    private TextView summaryText;
    CheckBox enableCheckBox;
    private IntentFilter serviceFilter;
    private SharedPreferences prefs;

    /**
     * Listens for the two actions added to serviceFilter in onActivityCreated for as long as the
     * fragment lives.
     */
    private BroadcastReceiver receiver = new ToolsRefreshReceiver(this);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        serviceFilter = new IntentFilter();
        serviceFilter.addAction("com.jalnerix.wifi.action.refresh_ui");
        serviceFilter.addAction("com.jalnerix.wifi.action.ui_permission");
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());

        gridView = (HeaderGridView) getActivity().findViewById(R.id.dragGridView);
        View view = getActivity().getLayoutInflater().inflate(R.layout.wifilistheaderlayout, null);
        // The header is recoloured only when a skin with a non-zero primary colour is active; the
        // transparent-background flag takes priority over the colour.
        if (view != null && SkinManager.currentColors != null && SkinManager.currentColors.primaryColor != 0) {
            if (SkinManager.currentColors.transparentBackground != 0) {
                view.setBackgroundColor(Color.TRANSPARENT);
            } else {
                view.setBackgroundColor(SkinManager.currentColors.primaryColor);
            }
        }

        summaryText = (TextView) view.findViewById(R.id.summaryText);
        enableCheckBox = (CheckBox) view.findViewById(R.id.enableJalneRixCheckBox);
        enableCheckBox.setOnClickListener(this);

        gridView.addHeaderView(view);
        // password holds the key string that onItemClick compares with the icon tag ("web",
        // "speedtest", "wifikey" and so on), so these strings must stay in step with the checks
        // there.
        ConnectionConfig item = new ConnectionConfig();

        item.securityType = R.drawable.ic_wifikey;
        item.ssid = getString(R.string.wifi_key);
        item.password = "wifikey";
        item.keyIndex = 0xff4CAF50;
        items.add(item);

        item = new ConnectionConfig();
        item.securityType = R.drawable.ic_websites;
        item.ssid = getString(R.string.wifi_websites);
        item.password = "web";
        item.keyIndex = 0xff00BCD4;
        items.add(item);

        item = new ConnectionConfig();
        item.securityType = R.drawable.ic_wifixiuxiu;
        item.ssid = getString(R.string.wifi_xiu);
        item.password = "xiu";
        item.keyIndex = 0xff689F38;
        items.add(item);

        item = new ConnectionConfig();
        item.securityType = R.drawable.ic_wifisecurity;
        item.ssid = getString(R.string.wifi_security);
        item.password = "security";
        item.keyIndex = 0xff009688;
        items.add(item);

        item = new ConnectionConfig();
        item.securityType = R.drawable.ic_securitycheck;
        item.ssid = getString(R.string.security_check);
        item.password = "securitycheck";
        item.keyIndex = 0xff4DB6AC;
        items.add(item);

        // The anti-rub-network tile is added only when the kernel ARP table can be read.
        File file = new File("/proc/net/arp");
        if (file.exists() && file.canRead()) {
            item = new ConnectionConfig();
            item.securityType = R.drawable.ic_rubnetwork;
            item.ssid = getString(R.string.anti_rub_network);
            item.password = "rubnetwork";
            item.keyIndex = 0xff795548;
            items.add(item);
        }

        item = new ConnectionConfig();
        item.securityType = R.drawable.ic_portablewifi;
        item.ssid = getString(R.string.portable_wifi);
        item.password = "portable";
        item.keyIndex = 0xff00BCD4;
        items.add(item);

        item = new ConnectionConfig();
        item.securityType = R.drawable.ic_wifitraffic;
        item.ssid = getString(R.string.traffic_stats);
        item.password = "traffic";
        item.keyIndex = 0xff5C6BC0;
        items.add(item);

        item = new ConnectionConfig();
        item.securityType = R.drawable.ic_speedtest;
        item.ssid = getString(R.string.speed_test);
        item.password = "speedtest";
        item.keyIndex = 0xff0097A7;
        items.add(item);

        item = new ConnectionConfig();
        item.securityType = R.drawable.ic_wififile;
        item.ssid = getString(R.string.wifi_transfer);
        item.password = "transfer";
        item.keyIndex = 0xff607D8B;
        items.add(item);

        // The clipboard tile is added only on API level 14 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            item = new ConnectionConfig();
            item.securityType = R.drawable.ic_clipboard;
            item.ssid = getString(R.string.wifi_clipboard);
            item.password = "clipboard";
            item.keyIndex = 0xff039BE5;
            items.add(item);
        }
        item = new ConnectionConfig();
        item.securityType = R.drawable.ic_wifi_music;
        item.ssid = getString(R.string.wifi_music);
        item.password = "music";
        item.keyIndex = 0xff3F51B5;
        items.add(item);

        // The store tile is shown only when the "turnonstore" preference is true; it defaults to
        // false.
        if (prefs.getBoolean("turnonstore", false)) {
            item = new ConnectionConfig();
            item.securityType = R.drawable.ic_wifishop;
            item.ssid = getString(R.string.iwifimall);
            item.password = "wifimall";
            item.keyIndex = 0xff3F51B5;
            items.add(item);
        }

        // The root tools tile is added only when RootChecker reports a rooted device.
        if (RootChecker.isRooted()) {
            item = new ConnectionConfig();
            item.securityType = R.drawable.ic_wifiroot;
            item.ssid = getString(R.string.wifi_misc);
            item.password = "root";
            item.keyIndex = 0xff18C7A0;
            items.add(item);
        }
        item = new ConnectionConfig();
        item.securityType = R.drawable.ic_wifipowersave;
        item.ssid = getString(R.string.wifi_powersave);
        item.password = "powersave";
        item.keyIndex = 0xff689F38;
        items.add(item);

        item = new ConnectionConfig();
        item.securityType = R.drawable.ic_wherewifilog;
        item.ssid = getString(R.string.jalnerix_log);
        item.password = "log";
        item.keyIndex = 0xff8BC34A;
        items.add(item);

        item = new ConnectionConfig();
        item.securityType = R.drawable.ic_plugin;
        item.ssid = getString(R.string.jalnerix_log);
        item.password = "plugin";
        item.keyIndex = 0xff009688;

        adapter = new ToolsGridAdapter2(getActivity().getBaseContext(), items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // Any exception from registration is swallowed, so the screen still loads without the
        // receiver.
        try {
            getActivity().registerReceiver(receiver, serviceFilter);
        } catch (Exception e) {
            // Ignore
        }

        // The preference defaults to true, so a missing value counts as the first run and the
        // layout listener is attached.
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(Constants.PREF_FIRST_RUN, true)) {
            gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ToolsLayoutListener(this));
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException; the
        // catch swallows it so teardown can continue.
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            // Ignore
        }
        super.onDestroy();
        // Releases the grid, the list and the adapter and sets them to null; onDestroy is their
        // last use here.
        if (gridView != null) {
            WifiUtils.recycleView(gridView);
            gridView.clearData();
            gridView.setAdapter(null);
            gridView = null;
        }
        if (items != null) {
            items.clear();
            items = null;
        }
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.toolslayout, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so the checkbox and summary show the service state after
        // returning from elsewhere.
        refreshState();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.enableJalneRixCheckBox) {
            boolean granted = true;
            // From API 23, any missing location or phone-state permission unchecks the box and
            // requests all missing ones with code 0x84 instead of toggling the service.
            if (Build.VERSION.SDK_INT >= 23) {
                List<String> permissions = new ArrayList<>();
                if (PermissionChecker.checkCallingOrSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                if (PermissionChecker.checkCallingOrSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                if (PermissionChecker.checkCallingOrSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.READ_PHONE_STATE);
                }
                if (permissions.size() > 0) {
                    enableCheckBox.setChecked(false);
                    getActivity().requestPermissions(permissions.toArray(new String[permissions.size()]), 0x84);
                    granted = false;
                }
            }
            if (granted) {
                toggleService();
            }
        }
    }

    /**
     * Commits the checkbox state synchronously before starting or stopping the service, so later
     * reads of "preference_activate" see the new value.
     */
    final void toggleService() {
        Intent service = new Intent(getActivity().getBaseContext(), ManagerService.class);
        SharedPreferences.Editor preferencesEditor = prefs.edit();
        preferencesEditor.putBoolean("preference_activate", enableCheckBox.isChecked());
        preferencesEditor.commit();

        if (enableCheckBox.isChecked()) {
            getActivity().startService(service.setAction(ManagerService.INIT_ACTION));
        } else {
            // Only the stop path refreshes at once; after a start, onResume or the receiver would
            // refresh the view.
            getActivity().stopService(service);
            refreshState();
        }
    }

    /**
     * The second setChecked wins, so the box ends up showing Activation.isActive rather than the
     * stored preference.
     */
    final void refreshState() {
        enableCheckBox.setChecked(prefs.getBoolean("preference_activate", false));
        summaryText.setText(WifiUtils.getActivationSummary(getActivity().getBaseContext()));
        enableCheckBox.setChecked(Activation.isActive(getActivity().getBaseContext()));
    }

    @Override
    public void onItemClick(AdapterView parent, final View view, int position, long id) {
        // The dispatch key is the tag on the tile's icon view; a tile with no icon view or an
        // empty tag does nothing.
        ImageView typeImage = (ImageView) view.findViewById(R.id.icomImage);
        if (typeImage != null) {
            String tag = (String) typeImage.getTag();
            if (StringUtils.isEmpty(tag)) {
                return;
            }
            // The store and websites tiles record a stats event and open BrowserActivity with a
            // URL extra and FLAG_ACTIVITY_NEW_TASK.
            if ("wifimall".equals(tag)) {
                AppStatsTracker.getInstance(prefs).recordEvent(tag);
                Intent intent = new Intent(getActivity().getBaseContext(), BrowserActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Constants.EXTRA_URL, "http://www.shop.example");
                getActivity().startActivity(intent);
            } else if ("web".equals(tag)) {
                AppStatsTracker.getInstance(prefs).recordEvent(tag);
                Intent intent = new Intent(getActivity().getBaseContext(), BrowserActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Constants.EXTRA_URL, ApiEndpoints.WEBSITES_URL);
                getActivity().startActivity(intent);
            } else if ("speedtest".equals(tag)) {
                // Speed test goes through ResetScreenActivity with request code 200 and the tag as
                // an extra, so its result returns to this fragment.
                final Intent intent = new Intent(getActivity(), ResetScreenActivity.class);
                intent.putExtra("tag", tag);
                startActivityForResult(intent, 200);
            } else {
                boolean granted = true;
                // Only the wifikey tile checks permissions here, and it also asks for external
                // storage; if any are missing they are requested with code 0x85 and nothing opens.
                if ("wifikey".equals(tag) && Build.VERSION.SDK_INT >= 23) {
                    List<String> permissions = new ArrayList<>();
                    if (PermissionChecker.checkCallingOrSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                    if (PermissionChecker.checkCallingOrSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                    if (PermissionChecker.checkCallingOrSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_PHONE_STATE);
                    }
                    if (PermissionChecker.checkCallingOrSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    if (permissions.size() > 0) {
                        getActivity().requestPermissions(permissions.toArray(new String[permissions.size()]), 0x85);
                        granted = false;
                    }
                }
                if (granted) {
                    // The reveal starts from the icon's horizontal centre and top edge: an icon at
                    // screen x 100 and 48 px wide gives x 124. overridePendingTransition(0, 0)
                    // turns off the default window animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        int[] location = new int[2];
                        typeImage.getLocationOnScreen(location);
                        int cx = location[0];
                        cx += (typeImage.getWidth() / 2);
                        location[0] = cx;
                        RevealActivity.startReveal(location, getActivity(), tag);
                        getActivity().overridePendingTransition(0, 0);
                    } else {
                        // Below API 18 the tool activity opens directly, without the reveal
                        // animation.
                        WiFiToolsActivity.start(getActivity(), tag);
                    }
                }
            }
        }
    }
}
