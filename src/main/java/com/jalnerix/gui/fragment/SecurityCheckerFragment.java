/*
 * Shows a Wi-Fi security check screen with a Wi-Fi switch, a score display, five check icons and a
 * button that runs the checks. The button starts run on a new thread, which performs five
 * WifiStatusChecker checks in order and reports the start and result of each to a handler by
 * message code, ending with message 1. The paused flag, set by onPause and by disabled Wi-Fi and
 * cleared by onResume, the button or a connected network, lets run stop between checks.
 * updateWifiState and refreshLayout swap between the Wi-Fi pane and the content pane from Wi-Fi
 * state and connectivity, while a broadcast receiver stays registered from onActivityCreated to
 * onDestroy.
 */
package com.jalnerix.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jalnerix.R;
import com.jalnerix.common.HandlerMessages;
import com.jalnerix.config.SkinApplier;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.security.WifiStatusChecker;
import com.jalnerix.ui.FloatingActionButton;
import com.jalnerix.ui.ProgressImageView;
import com.jalnerix.util.WifiUtils;

/**
 * Acts as its own click listener, as the TextSwitcher's view factory and as the Runnable the check
 * thread runs.
 */
public class SecurityCheckerFragment extends Fragment implements View.OnClickListener,ViewSwitcher.ViewFactory,Runnable{
    ProgressImageView protectorImage;
    ProgressImageView routerImage;
    ProgressImageView wifiDataImage;
    ProgressImageView dnsImage;
    ProgressImageView macImage;
    FloatingActionButton fab;
    /**
     * Written on the main thread and read by the check thread, hence volatile; run returns at its
     * next checkpoint once it is true.
     */
    volatile boolean paused;
    WifiManager wifiManager;
    private IntentFilter intentFilter;
    SwitchCompat wifiSwitch;
    /**
     * Starts at 100 and is set back to 100 when a new check starts.
     */
    int score=100;
    TextSwitcher scoreText;
    TextView tipsText;
    private Runnable checkRunnable=new SecurityScoreUpdater(this);
    private BroadcastReceiver wifiReceiver=new WifiStateReceiver(this);
    private Handler handler=new SecurityCheckerHandler(this);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is set through whichever of the two host activities holds this fragment.
        if (getActivity() instanceof WiFiToolsActivity){
            ((WiFiToolsActivity)getActivity()).getSupportActionBar().setTitle(R.string.security_check);
        }else if (getActivity() instanceof RevealActivity){
            ((RevealActivity)getActivity()).getSupportActionBar().setTitle(R.string.security_check);
        }
        wifiSwitch=(SwitchCompat)getActivity().findViewById(R.id.wifiSwitch);
        wifiSwitch.setOnClickListener(this);
        wifiManager=(WifiManager)getActivity().getSystemService(Context.WIFI_SERVICE);
        fab=(FloatingActionButton)getActivity().findViewById(R.id.turnonButton);
        scoreText=(TextSwitcher)getActivity().findViewById(R.id.scoreText);
        // setFactory calls makeView to build the two text views the switcher alternates between.
        scoreText.setFactory(this);
        tipsText=(TextView)getActivity().findViewById(R.id.tipsText);
        fab.setOnClickListener(this);
        protectorImage= (ProgressImageView) getActivity().findViewById(R.id.protectorImage);
        routerImage= (ProgressImageView) getActivity().findViewById(R.id.routerImage);
        wifiDataImage= (ProgressImageView) getActivity().findViewById(R.id.wifiDataImage);
        dnsImage=  (ProgressImageView) getActivity().findViewById(R.id.dnsImage);
        macImage= (ProgressImageView) getActivity().findViewById(R.id.macImage);
        // Each check icon, the button, the switch and the header get the current skin through
        // SkinApplier.
        SkinApplier.applyImageFilter(dnsImage,false);
        SkinApplier.applyImageFilter(macImage,false);
        SkinApplier.applyImageFilter(wifiDataImage,false);
        SkinApplier.applyImageFilter(routerImage, false);
        SkinApplier.applyImageFilter(protectorImage,false);
        SkinApplier.applyFabColors(fab);
        SkinApplier.applySwitchStyle(wifiSwitch);
        SkinApplier.applyHeaderBackground((View)getActivity().findViewById(R.id.headingCheckLayout));
        tipsText.setText("");
        // Scan results, Wi-Fi state changes and connectivity changes are delivered to wifiReceiver
        // until onDestroy unregisters it.
        intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            getActivity().registerReceiver(wifiReceiver, intentFilter);
        }catch (Exception e){
         }
        // Posted 600 ms later, after the views above are bound.
        handler.postDelayed(checkRunnable,600);

     }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(wifiReceiver);
        }catch (Exception e){

        }
    }

    /**
     * Static and given the fragment explicitly; it does nothing once the activity is gone or
     * finishing. While Wi-Fi is turning on or off, the switch shows the target state and cannot be
     * clicked until the state settles.
     */
    static void updateWifiState(SecurityCheckerFragment fragment) {
        if (fragment.getActivity()!=null && !fragment.getActivity().isFinishing()) {
            int wifiState = fragment.wifiManager.getWifiState();
            if (wifiState == WifiManager.WIFI_STATE_DISABLING) {
                fragment.wifiSwitch.setChecked(false);
                fragment.wifiSwitch.setClickable(false);
            } else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                // Disabled Wi-Fi pauses any running check and replaces the content with the Wi-Fi
                // pane.
                fragment.paused = true;
                fragment.wifiSwitch.setChecked(false);
                fragment.wifiSwitch.setClickable(true);
                View progressContainer = fragment.getActivity().findViewById(R.id.progressContainer);
                if (progressContainer != null) {
                    progressContainer.setVisibility(View.GONE);
                }
                View wifiPane = fragment.getActivity().findViewById(R.id.wifilayout);
                if (wifiPane != null) {
                    wifiPane.setVisibility(View.VISIBLE);
                }
                View contentPane = fragment.getActivity().findViewById(R.id.contentPanel);
                if (contentPane != null) {
                    contentPane.setVisibility(View.GONE);
                }
                fragment.fab.setVisibility(View.GONE);
            } else if (wifiState == WifiManager.WIFI_STATE_ENABLING) {
                fragment.wifiSwitch.setChecked(true);
                fragment.wifiSwitch.setClickable(false);
            } else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                fragment.wifiSwitch.setChecked(true);
                fragment.wifiSwitch.setClickable(true);
                // Enabled Wi-Fi alone does not show the content; refreshLayout also needs a
                // connected network.
                fragment.refreshLayout();
            } else if (wifiState == WifiManager.WIFI_STATE_UNKNOWN) {
                fragment.wifiSwitch.setChecked(false);
                fragment.wifiSwitch.setClickable(true);
            }
        }
    }

    /**
     * Picks the pane by connectivity rather than Wi-Fi state: connected shows the content and
     * button and clears paused; otherwise the Wi-Fi pane shows and the switch follows
     * isWifiEnabled. Both branches hide the progress container, and each view lookup is
     * null-checked.
     */
    final void refreshLayout() {
        if (this.getActivity()!=null && !this.getActivity().isFinishing()) {
            if (WifiUtils.isNetworkConnected(getActivity())) {
                this.paused = false;
                fab.setVisibility(View.VISIBLE);
                this.wifiSwitch.setChecked(true);
                View contentPane = getActivity().findViewById(R.id.contentPanel);
                if (contentPane != null) {
                    contentPane.setVisibility(View.VISIBLE);
                }
                View wifiPane = getActivity().findViewById(R.id.wifilayout);
                if (wifiPane != null) {
                    wifiPane.setVisibility(View.GONE);
                }
                View progressContainer = getActivity().findViewById(R.id.progressContainer);
                if (progressContainer != null) {
                    progressContainer.setVisibility(View.GONE);
                }
            } else {
                fab.setVisibility(View.GONE);
                this.wifiSwitch.setChecked(this.wifiManager.isWifiEnabled());
                View contentPane = getActivity().findViewById(R.id.contentPanel);
                if (contentPane != null) {
                    contentPane.setVisibility(View.GONE);
                }
                View wifiPanel = getActivity().findViewById(R.id.wifilayout);
                View progressContainer = getActivity().findViewById(R.id.progressContainer);
                if (wifiPanel != null) {
                    wifiPanel.setVisibility(View.VISIBLE);
                }
                if (progressContainer != null) {
                    progressContainer.setVisibility(View.GONE);
                }
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the views are found through the activity in
        // onActivityCreated.
        return inflater.inflate(R.layout.securitychecklayout,null);
    }

    /**
     * Hands out the fragment itself as a click listener for callers that have only the fragment.
     */
    static View.OnClickListener getClickListener(SecurityCheckerFragment fragment) {
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A check thread that is running stops at its next checkpoint.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Resuming clears paused and redraws the panes for the current connection.
        refreshLayout();
    }

    /**
     * Runs the Wi-Fi security checks one after another on a background thread.
     */

    @Override
    public void run() {
        try {
             long t1=0,t2=0;
            // Each step checks paused, sends a start code, runs one check, sleeps so the step
            // lasts a minimum time, then sends the result code with the boolean; the pairs are
            // 2/3, 4/5, 10/11, 6/7 and 8/9.
            if (paused) {
                return;
            }
            t1=System.currentTimeMillis();
            HandlerMessages.sendEmptyMessage(handler, 2);
            boolean exists = WifiStatusChecker.isServiceRunning(getActivity().getBaseContext());
             t2=System.currentTimeMillis();
            // Pads the step to 500 ms: a check taking 120 ms is followed by a 380 ms sleep, while
            // a slower check gets no sleep.
            if ((t2-t1)<500){
                Thread.sleep(500-(t2-t1));
            }
            HandlerMessages.sendMessageWithObject(handler, 3, exists);
            if (paused) {
                return;
            }
            t1=System.currentTimeMillis();
            HandlerMessages.sendEmptyMessage(handler, 4);
            exists = WifiStatusChecker.isGatewayReachable(wifiManager);
            t2=System.currentTimeMillis();
            // The later steps pad the same way to 700, 600, 800 and 800 ms.
            if ((t2-t1)<700){
                Thread.sleep(700-(t2-t1));
            }
            HandlerMessages.sendMessageWithObject(handler, 5, exists);
            if (paused) {
                return;
            }
            t1=System.currentTimeMillis();
            HandlerMessages.sendEmptyMessage(handler, 10);
            exists = WifiStatusChecker.isGatewayAddressConsistent(wifiManager);
            t2=System.currentTimeMillis();
            if ((t2-t1)<600){
                Thread.sleep(600-(t2-t1));
            }
            HandlerMessages.sendMessageWithObject(handler, 11, exists);

            if (paused) {
                return;
            }
            t1=System.currentTimeMillis();
            HandlerMessages.sendEmptyMessage(handler, 6);
            exists = WifiStatusChecker.isCurrentNetworkSecured(wifiManager);
            t2=System.currentTimeMillis();
            if ((t2-t1)<(800)){
                Thread.sleep(800-(t2-t1));
            }
            HandlerMessages.sendMessageWithObject(handler, 7, exists);
            if (paused) {
                return;
            }
            t1=System.currentTimeMillis();
            HandlerMessages.sendEmptyMessage(handler, 8);
            exists = WifiStatusChecker.isHostsFileIntact();
            t2=System.currentTimeMillis();
            if ((t2-t1)<(800)){
                Thread.sleep(800-(t2-t1));
             }
            HandlerMessages.sendMessageWithObject(handler, 9, exists);
        } catch (Exception e) {
        }finally {
            // message 1 is sent on every exit path
            HandlerMessages.sendEmptyMessage(handler,1);
        }

    }

    @Override
    public void onClick(View v) {
        // The button shows its progress state, clears paused and the tips, resets the score
        // display to 100 if it changed, then runs the checks on a new thread so the sleeps stay
        // off the main thread.
        if (v.getId() == R.id.turnonButton){
             this.fab.setProgressBar(true);
             this.paused = false;
            this.tipsText.setText("");
            if (score!=100) {
                score = 100;
                // isAdded guards getString, which needs the fragment attached to an activity.
                if (isAdded()) {
                    this.scoreText.setText(getString(R.string.the_score) + ": " + score);
                }
            }
            Thread thread = new Thread(this);
            thread.start();
        }else if(v.getId()==R.id.protectorLayout){
               // Opens WiFiToolsActivity with the "tag" extra set to "security".
               Intent intent=new Intent(getActivity(), WiFiToolsActivity.class);
               intent.putExtra("tag","security");
               getActivity().startActivity(intent);
         }else if (v.getId()==R.id.wifiSwitch){
            try {
                // By the time the click arrives the switch has already toggled, so its checked
                // state is the requested Wi-Fi state; the Wi-Fi pane then gives way to the
                // progress container.
                this.wifiManager.setWifiEnabled(this.wifiSwitch.isChecked());
                View wifiPane = getActivity().findViewById(R.id.wifilayout);
                if (wifiPane != null) {
                    wifiPane.setVisibility(View.GONE);
                }
                View progressContainer = getActivity().findViewById(R.id.progressContainer);
                if (progressContainer != null) {
                    progressContainer.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){

            }
        }
    }

    @Override
    public View makeView() {
        // Builds one text view for the score switcher: centred, white, 28 sp.
        TextView t = new TextView(getActivity().getBaseContext());
        t.setGravity(Gravity.CENTER);
        t.setTextColor(Color.WHITE);
        t.setTextSize(28);
       return t;
    }
}
