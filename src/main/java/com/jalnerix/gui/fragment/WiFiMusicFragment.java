/*
 * Shows a round button that toggles a background file-transfer service and shows its state as a
 * circle that grows or shrinks. Taps and the browser menu item first require Wi-Fi. Without it,
 * the user is sent to a Wi-Fi login screen and shown a toast. showOn scales the circle to cover
 * the screen, shows the http link to the local IP's /player path, and can start the service and
 * open that link in BrowserActivity. showOff shrinks the circle and can stop the service. onResume
 * calls refreshState, which redraws from whether the service is running, and a receiver is
 * registered for the refresh_ui action while the fragment lives.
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
import com.jalnerix.R;
import com.jalnerix.gui.BestToast;
import com.jalnerix.gui.BrowserActivity;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.Constants;
import com.jalnerix.serivce.FileTransferSerivice;
import com.jalnerix.config.SkinApplier;
import com.jalnerix.util.QrCodeDialogs;
import com.jalnerix.util.WifiUtils;

public class WiFiMusicFragment extends Fragment implements View.OnClickListener {
    /**
     * Factor that backgroundShape scales to when on. It is set in onAttach and recomputed in
     * showOn if it is still zero or less.
     */
    private float scale;
    /**
     * Registered in onActivityCreated and unregistered in onDestroy, so it stays registered across
     * pause and resume.
     */
    private BroadcastReceiver refreshReceiver = new WiFiMusicRefreshReceiver(this);
    private IntentFilter refreshFilter;
    private ImageView backgroundShape;
    private TextView linkText;
    private TextView statusText;
    private TextView title;
    private com.jalnerix.control.SoundPlayer player;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The action bar title is set only when the host is one of these two activities. Any other
        // host keeps its own title.
        if (getActivity() instanceof WiFiToolsActivity){
            ((WiFiToolsActivity)getActivity()).getSupportActionBar().setTitle(R.string.wifi_music);
        } else if (getActivity() instanceof  RevealActivity) {
            ((RevealActivity)getActivity()).getSupportActionBar().setTitle(R.string.wifi_music);
        }
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);


        player = new com.jalnerix.control.SoundPlayer(getContext(), R.raw.xiu);

        refreshFilter = new IntentFilter();
        refreshFilter.addAction("com.jalnerix.transfer.action.refresh_ui");

        backgroundShape = (ImageView) getActivity().findViewById(R.id.backgroundShape);

        GradientDrawable shape1 = new GradientDrawable();
        // A corner radius of half the side on a square of button_size draws a circle. For example,
        // a 96 px button gets a 48 px radius.
        shape1.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.button_size) / 2);
        shape1.setColor(ContextCompat.getColor(getContext(), R.color.actionbar_bg));
        SkinApplier.applyGradientColor(shape1);

        shape1.setSize(getResources().getDimensionPixelSize(R.dimen.button_size),
                getResources().getDimensionPixelSize(R.dimen.button_size));

        // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            backgroundShape.setBackgroundDrawable(shape1);
        } else {
            backgroundShape.setBackground(shape1);
        }

        title = (TextView) getActivity().findViewById(R.id.title);
        statusText = (TextView) getActivity().findViewById(R.id.statusText);
        linkText = (TextView)getActivity().findViewById(R.id.linkText);

        // Only the onImage view is wired to onClick, so it is the one that toggles the service.
        getActivity().findViewById(R.id.onImage).setOnClickListener(this);

        // Registration errors are ignored here. onDestroy likewise ignores errors on unregister,
        // so a failed registration does not crash either step.
        try{
            getActivity().registerReceiver(refreshReceiver, refreshFilter);
        }catch (Exception e){}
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
                // Builds the same URL as showOn, with secondPort replacing port when the fallback
                // flag is set.
                if (!Constants.usingFallbackPort) {
                    QrCodeDialogs.showQrDialog(getActivity(), "http://" + WifiUtils.getLocalIpAddress() + ":" + Constants.port + "/player");
                } else {
                    QrCodeDialogs.showQrDialog(getActivity(), "http://" + WifiUtils.getLocalIpAddress() + ":" + Constants.secondPort + "/player");
                }
                // Returns the superclass result, false by default, so only the no-Wi-Fi branch
                // below reports the item as consumed.
                return super.onOptionsItemSelected(item);
            case R.id.menu_browser:
                // Without Wi-Fi, the login screen opens and true is returned. With Wi-Fi,
                // showOn(true, true) starts the service and opens the link in BrowserActivity.
                if(!WifiUtils.isWifiConnected(getActivity())){
                    WiFiToolsActivity.start(getActivity(), "wifilogin");
                    BestToast.showToast(getActivity(), R.string.please_turn_on_wifi, Toast.LENGTH_SHORT);
                    return true;
                }
                showOn(true, true);
                return super.onOptionsItemSelected(item);

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example after a failed registration. That exception is swallowed here.
        try{
            getActivity().unregisterReceiver(refreshReceiver);
        }catch (Exception e){}
        WifiUtils.recycleView(backgroundShape);
    }

    /**
     * Package-visible rather than private. Losing Wi-Fi stops the service first. The UI then
     * follows the running check, and both branches pass false, so the redraw itself never starts
     * or stops the service.
     */
    final void refreshState() {
        if (!WifiUtils.isWifiConnected(getActivity())) {
            Intent intent = new Intent(getActivity(), FileTransferSerivice.class);
            getActivity().stopService(intent);
        }

        if (!WifiUtils.isFileTransferServiceRunning(getActivity())) {
            showOff(false);
        } else {
            showOn(false, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshState();
    }

    /**
     * Both attach overloads set scale so it is ready whichever one runs. The support library's
     * onAttach(Context) also calls onAttach(Activity), so it can be computed twice.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        scale = computeScale();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        scale = computeScale();
    }

    //算出大圆的scale的值。
    private float computeScale() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // The longer screen side divided by the button size, doubled, in float math. For example,
        // a 1920x1080 display with a 96 px button gives 1920 / 96 * 2 = 40.
        float max = Math.max(dm.heightPixels, dm.widthPixels);
        //这个值基本上保证按钮能够盖住全屏了
        return max / getResources().getDimensionPixelSize(R.dimen.button_size) * 2;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent. onActivityCreated finds the child views through the activity
        // once this view is attached.
        View rootView = inflater.inflate(R.layout.wifimusiclayout, null);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Without Wi-Fi, the tap opens the Wi-Fi login screen instead of toggling the service, and
        // the toast is shown on both API paths.
        if(!WifiUtils.isWifiConnected(getActivity())){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){

                // The reveal starts from the horizontal centre of the tapped view's top edge.
                // getLocationOnScreen gives the top-left corner and only half the width is added,
                // so top-left (100, 400) with width 200 becomes (200, 400).
                int[] locat = new int[2];
                v.getLocationOnScreen(locat);
                locat[0] += v.getWidth() / 2;

                RevealActivity.startReveal(locat, getActivity(), "wifilogin");
                // Zero for both animation resources turns off the default activity transition for
                // this launch.
                getActivity().overridePendingTransition(0, 0);
            }else{
                WiFiToolsActivity.start(getActivity(), "wifilogin");
            }
            BestToast.showToast(getActivity(), R.string.please_turn_on_wifi, Toast.LENGTH_SHORT);
        }else {
            // The sound plays on every tap made while Wi-Fi is connected. The tap then toggles: a
            // running service is stopped through showOff(true), otherwise showOn(true, false)
            // starts it without opening the browser.
            player.start();
            if (WifiUtils.isFileTransferServiceRunning(getActivity())) {
                showOff(true);
            } else {
                showOn(true, false);
            }
        }
    }

    private void showOff(boolean kill) {
        // Returns when the fragment is detached or the activity is finishing, because getString
        // and getContext below need an attached fragment.
        if(getActivity() == null || getActivity().isFinishing() || !isAdded())
            return;

        // Below API 12 the scale jumps straight to 1 with no animation. Otherwise it animates back
        // to 1 over 300 ms with an overshoot.
        if (Build.VERSION.SDK_INT < 12) {
            ViewHelper.setScaleX(backgroundShape, 1.0f);
            ViewHelper.setScaleY(backgroundShape, 1.0f);
        } else {
            backgroundShape.animate().scaleX(1.0f).scaleY(1.0f).setInterpolator(new OvershootInterpolator()).setDuration(300);
        }
        title.setVisibility(View.INVISIBLE);
        linkText.setTextColor(ContextCompat.getColor(getContext(), R.color.actionbar_bg));
        statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.actionbar_bg));
        title.setTextColor(ContextCompat.getColor(getContext(), R.color.actionbar_bg));
        linkText.setText("");
        statusText.setText(getString(R.string.status) + ": " + getString(R.string.off));

            // Runs after the setTextColor calls above, so any color it sets on statusText wins
            // over actionbar_bg.
            SkinApplier.applyAccentTextColor(statusText);

        linkText.setVisibility(View.INVISIBLE);
        // kill is true only from onClick. refreshState passes false, so its calls only redraw.
        if (kill) {
            Intent intent = new Intent(getActivity(), FileTransferSerivice.class);
            getActivity().stopService(intent);
        }
    }

    private void showOn(boolean start, final boolean openBrowser) {
        if(getActivity() == null || getActivity().isFinishing() || !isAdded())
            return;

        // Recomputes scale if it is still zero or less when the circle is about to grow.
        if (scale <= 0) {
            scale = computeScale();
        }

        statusText.setText(getString(R.string.status) + ": " + getString(R.string.on));

        linkText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        title.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        linkText.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT < 12) {
            ViewHelper.setScaleX(backgroundShape, scale);
            ViewHelper.setScaleY(backgroundShape, scale);
        } else {
            backgroundShape.animate().scaleX(scale).scaleY(scale).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300);
        }

        // The service starts only after the UI has switched to its on state. refreshState passes
        // false, so a redraw never starts it.
        if (start) {
            Intent intent = new Intent(getActivity(), FileTransferSerivice.class);
            getActivity().startService(intent);
        }

        if (linkText != null) {
            if (!Constants.usingFallbackPort) {
                linkText.setText("http://" + WifiUtils.getLocalIpAddress() + ":" + Constants.port + "/player");
            } else {
                linkText.setText("http://" + WifiUtils.getLocalIpAddress() + ":" + Constants.secondPort + "/player");
            }
        }

        // openBrowser is true only from the browser menu item. The URL is rebuilt the same way as
        // the link and passed to BrowserActivity under Constants.urlExtraKey.
        if(openBrowser){
            String url = null;
            if (!Constants.usingFallbackPort) {
                url = ("http://" + WifiUtils.getLocalIpAddress() + ":" + Constants.port + "/player");
            } else {
                url = ("http://" + WifiUtils.getLocalIpAddress() + ":" + Constants.secondPort + "/player");
            }
            Intent intent = new Intent(getActivity().getBaseContext(), BrowserActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Constants.urlExtraKey, url);
            getActivity().startActivity(intent);
        }
    }
}
