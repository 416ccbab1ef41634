/*
 * Runs the WiFi file-transfer screen: a round button whose background circle grows to fill the
 * screen while FileTransferSerivice is running. It shows the local address and port where the
 * service can be reached. A click toggles the service. The options menu shows that address as a QR
 * code or opens it in BrowserActivity. A receiver for the transfer refresh action is built with
 * this fragment, registered in onActivityCreated and unregistered in onDestroy. refreshState,
 * called on every resume, redraws the on or off look from whether the service is running.
 */
package com.jalnerix.gui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.view.ViewHelper;
import com.jalnerix.Constants;
import com.jalnerix.R;
import com.jalnerix.config.SkinApplier;
import com.jalnerix.control.SoundPlayer;
import com.jalnerix.gui.BestToast;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.serivce.FileTransferSerivice;
import com.jalnerix.util.QrCodeDialogs;
import com.jalnerix.util.WifiUtils;

public class WiFiTransferFragment extends Fragment implements View.OnClickListener {

    /**
     * Static so that the static updateLinkText can reach it without an instance; it is set in
     * onActivityCreated and cleared in onDestroy, and while it is null updateLinkText does
     * nothing.
     */
    private static TextView linkText;
    private TextView statusText;
    private ImageView backgroundView;
    private TextView titleText;
    private SoundPlayer player;
    private IntentFilter filter;

    /**
     * Scale factor for the background circle in the on state; it is computed on attach and
     * recomputed in showOnState if it is still 0 or less.
     */
    private float scale;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        if (getActivity() instanceof WiFiToolsActivity) {
            ((WiFiToolsActivity) getActivity()).getSupportActionBar().setTitle(R.string.wifi_transfer);
        } else if (getActivity() instanceof RevealActivity) {
            ((RevealActivity) getActivity()).getSupportActionBar().setTitle(R.string.wifi_transfer);
        }
        // Without this, onCreateOptionsMenu is never called and the QR and browser items do not
        // appear.
        setHasOptionsMenu(true);
        player = new SoundPlayer(getContext(), R.raw.xiu);
        filter = new IntentFilter();
        filter.addAction(
                "com.jalnerix.transfer.action.refresh_ui");
        // The views are looked up through the activity, which works here because onActivityCreated
        // runs after onCreateView has inflated the layout.
        backgroundView = (ImageView) getActivity().findViewById(R.id.backgroundShape);
        GradientDrawable backgrond = new GradientDrawable();
        // A corner radius of half the side length turns the square drawable set to button_size by
        // button_size into a circle.
        backgrond.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.button_size) / 2);
        backgrond.setColor(ContextCompat.getColor(getContext(), R.color
                .actionbar_bg));
        SkinApplier.applyGradientColor(backgrond);
        backgrond.setSize(getResources().getDimensionPixelSize(R.dimen.button_size), getResources().getDimensionPixelSize(R.dimen.button_size));
        // setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            backgroundView.setBackground(backgrond);
        } else {
            backgroundView.setBackgroundDrawable(backgrond);
        }
        titleText = (TextView) getActivity().findViewById(R.id.title);
        statusText = (TextView) getActivity().findViewById(R.id.statusText);
        linkText = (TextView) getActivity().findViewById(R.id.linkText);
        getActivity().findViewById(R.id.onImage).setOnClickListener(this);
        try {
            // Any exception from registration is ignored, so the screen still opens without live
            // refreshes.
            getActivity().registerReceiver(receiver,
                    filter);
        } catch (Exception ignored) {

        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.qrmenu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_qr:
                if (!Constants.usingFallbackPort) {
                    QrCodeDialogs.showQrDialog(getActivity(), "http://" + WifiUtils.getLocalIpAddress() + ":" + Constants.port);
                } else {
                    QrCodeDialogs.showQrDialog(getActivity(), "http://" + WifiUtils.getLocalIpAddress() + ":" + Constants.altPort);
                }

                break;
            case R.id.menu_browser:
                // With no network the browser item opens the WiFi login screen and returns early,
                // skipping the super call.
                if (!WifiUtils.isNetworkConnected(getActivity())) {
                    WiFiToolsActivity.start(getActivity(), "wifilogin");
                    BestToast.showToast(getActivity(), R.string.please_turn_on_wifi, Toast.LENGTH_SHORT);
                    return true;
                } else {
                    // Passing start=true requests the service start even if it is already running,
                    // then opens the browser.
                    showOnState(true, true);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering throws if registration failed earlier; that exception is ignored here.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
        WifiUtils.recycleView(backgroundView);
        // Clearing the static reference stops updateLinkText from writing to the views of a
        // destroyed fragment.
        linkText = null;
    }

    /**
     * Built as a field initializer, so the receiver exists before onActivityCreated registers it.
     */
    private BroadcastReceiver receiver = new WiFiTransferRefreshReceiver(this);

    /**
     * Stops the service if the network is gone, then redraws the state with false flags, so only
     * the display changes and no service start or stop is requested.
     */
    final void refreshState() {
        if (!WifiUtils.isNetworkConnected(getActivity())) {
            Intent intent = new Intent(getActivity(), FileTransferSerivice.class);
            getActivity().stopService(intent);
        }
        if (WifiUtils.isFileTransferServiceRunning(getActivity())) {
            showOnState(false, false);
        } else {
            showOffState(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The display is rebuilt on each resume because the service or network may have changed
        // while the fragment was hidden.
        refreshState();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both onAttach overloads compute the scale, so it is set whichever overload the platform
        // calls.
        scale = computeScale();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        scale = computeScale();
    }

    // 背景圆放大到覆盖整个屏幕所需的缩放比例
    private float computeScale() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // The longest screen side divided by the button size, doubled: for 1920×1080 pixels and a
        // 120-pixel button, 1920 / 120 = 16, so the scale is 32.
        float sx = Math.max((float) dm.heightPixels, (float) dm.widthPixels) / getResources().getDimensionPixelSize(R.dimen.button_size);
        return sx * 2;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means no layout params from the container are applied to
        // the root view.
        View view = inflater.inflate(R.layout.wifitransferlayout, null);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Without a network the click opens the WiFi login screen instead of toggling the service.
        // From API 11 on it uses a reveal that starts at the button's horizontal center and its
        // top edge, with the default transition turned off.
        if (!WifiUtils.isNetworkConnected(getActivity())) {
            if (Build.VERSION.SDK_INT >= 11) {
                int[] sss = new int[2];
                view.getLocationOnScreen(sss);
                sss[0] = sss[0] + view.getWidth() / 2;
                RevealActivity.startReveal(sss, getActivity(), "wifilogin");
                getActivity().overridePendingTransition(0, 0);
            } else {
                WiFiToolsActivity.start(getActivity(), "wifilogin");
            }
            BestToast.showToast(getActivity(), R.string.please_turn_on_wifi, Toast.LENGTH_SHORT);
        } else {
            // The sound plays on every click made with a network, both when turning the service on
            // and off.
            player.start();
            if (WifiUtils.isFileTransferServiceRunning(getActivity())) {
                showOffState(true);
            } else {
                showOnState(true, false);
            }
        }
    }

    private void showOffState(boolean stop) {
        // Guards against calls after the activity is finishing or the fragment is detached, when
        // getString and the views would no longer be usable.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (!isAdded()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 12) {
                // The circle shrinks back to button size with an overshoot. Below API 12 it jumps
                // straight to that size through ViewHelper without animating.
                backgroundView.animate().scaleX(1f).scaleY(1f).setInterpolator(new OvershootInterpolator()).setDuration(300);
            } else {
                ViewHelper.setScaleX(backgroundView, 1f);
                ViewHelper.setScaleY(backgroundView, 1f);
            }
            titleText.setVisibility(View.INVISIBLE);
            linkText.setTextColor(ContextCompat.getColor(getContext(), R.color
                    .actionbar_bg));
            statusText.setTextColor(ContextCompat.getColor(getContext(), R.color
                    .actionbar_bg));
            titleText.setTextColor(ContextCompat.getColor(getContext(), R.color
                    .actionbar_bg));
            linkText.setText("");
            statusText.setText(getString(R.string.status) + ": " + getString(R.string.off));
            SkinApplier.applyAccentTextColor(statusText);
            linkText.setVisibility(View.INVISIBLE);
            // Only a user click passes true; refreshState passes false, so only the display
            // changes.
            if (stop) {
                Intent intent = new Intent(getActivity(), FileTransferSerivice.class);
                getActivity().stopService(intent);
            }
        }
    }

    private void showOnState(boolean start, boolean openBrowser) {
        if (getActivity() != null && !getActivity().isFinishing()) {

            if (!isAdded()) {
                return;
            }

            // The field defaults to 0, so the scale is recomputed here if it was never set.
            if (scale <= 0) {
                scale = computeScale();
            }
            statusText.setText(getString(R.string.status) + ": " + getString(R.string.on));
            linkText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            linkText.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= 12) {
                backgroundView.animate().scaleX(scale).scaleY(scale).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300);
            } else {
                ViewHelper.setScaleX(backgroundView, scale);
                ViewHelper.setScaleY(backgroundView, scale);
            }
            if (start) {
                Intent intent = new Intent(getActivity(), FileTransferSerivice.class);
                getActivity().startService(intent);
            }
            // The link is filled in only in the on state; the off state clears it.
            updateLinkText();
            if (openBrowser) {
                String url;
                if (!Constants.usingFallbackPort) {
                    url = "http://" + WifiUtils.getLocalIpAddress() + ":" + Constants.port + "/";
                } else {
                    url = "http://" + WifiUtils.getLocalIpAddress() + ":" + Constants.altPort + "/";
                }
                Intent intent = new Intent(getActivity().getBaseContext(),
                        com.jalnerix.gui.BrowserActivity.class);

                // The browser activity is started from the base context with
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Constants.EXTRA_URL, url);
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Writes the same address as the browser item, ending in "/", and does nothing while no
     * fragment has set linkText.
     */
    public static void updateLinkText() {
        if (linkText != null) {
            if (!Constants.usingFallbackPort) {
                linkText.setText("http://" + WifiUtils.getLocalIpAddress() + ":" + Constants.port + "/");
            } else {
                linkText.setText("http://" + WifiUtils.getLocalIpAddress() + ":" + Constants.altPort + "/");
            }
        }
    }


}
