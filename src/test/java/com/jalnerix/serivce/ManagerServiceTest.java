/*
 * Tests the smart Wi-Fi ManagerService under Robolectric by faking the cell location and the Wi-Fi
 * connection, then feeding action intents straight into onStartCommand. Before each test the
 * location and phone permissions are granted and the service is switched on. leaveAndComeBack is
 * the shared journey: join Home in cell 1001 and learn it, disconnect, move to cell 2002, where
 * Wi-Fi must go off, and return to 1001. The outcomes are read from WifiManager, the learned
 * cells, the stored log and its screen, alarms, and started-service records. Other tests reach the
 * service through the intro, the settings switches and each network's switches.
 */
package com.jalnerix.serivce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnerix.Await;
import com.jalnerix.Connection;
import com.jalnerix.JalneRixManagerActivity;
import com.jalnerix.PreferenceRows;
import com.jalnerix.R;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.gui.fragment.SettingsFragment;
import com.jalnerix.state.Activation;
import com.jalnerix.state.LogRecord;
import com.jalnerix.state.LogStore;
import com.jalnerix.state.ServiceActions;
import com.jalnerix.state.StateAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The smart Wi-Fi service learns a network's cell and turns Wi-Fi off and on as the phone leaves and returns. */
@RunWith(RobolectricTestRunner.class)
public class ManagerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    /**
     * Assigned by the tests that build the service; command() calls into whichever instance is
     * current.
     */
    private ManagerService service;

    @Before
    public void enabledWithPermissions() {
        // Granted before any service or screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Activation.setServiceEnabled(app, true);
    }

    private void inCell(int cid) {
        GsmCellLocation cell = new GsmCellLocation();
        // The LAC is always 7, so cells in these tests differ only by cid (1001, 2002, 3003 and so
        // on).
        cell.setLacAndCid(7, cid);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(cell);
    }

    private void connectedTo(String ssid) {
        // connectedTo(null) is how the tests leave a network; it passes null for both the name and
        // the network type.
        Connection.to(app, ssid, null, ssid == null ? null : ConnectivityManager.TYPE_WIFI);
    }

    private void command(String action) {
        // Calls onStartCommand directly and synchronously with flags 0 and start id 1, so the
        // service's effects are visible on return.
        service.onStartCommand(new Intent(action), 0, 1);
    }

    /** The actions the log holds, newest first. */
    private List<StateAction> loggedActions() {
        List<StateAction> actions = new ArrayList<StateAction>();
        // load() re-reads the stored log, so records written by the service are included.
        LogStore.getInstance(app).load();
        for (LogRecord record : LogStore.getInstance(app).getLogs()) {
            // Records without a category carry no action and are skipped.
            if (record.category != null) {
                actions.add(record.category);
            }
        }
        return actions;
    }

    private void leaveAndComeBack() {
        wifi.setWifiEnabled(true);
        connectedTo("Home");
        inCell(1001);
        // Built after the fake state is in place, so the service starts out seeing Home in cell
        // 1001.
        service = Robolectric.buildService(ManagerService.class).create().get();
        // INIT then CHECK while connected in cell 1001; this is where the cell is learned for
        // Home.
        command(ManagerService.INIT_ACTION);
        command(ServiceActions.ACTION_CHECK);

        connectedTo(null);
        // The disconnect is checked before the move, so the service knows Wi-Fi is up but
        // unconnected when it leaves.
        command(ServiceActions.ACTION_CHECK);
        inCell(2002);
        command(ServiceActions.ACTION_CHECK);
        // Cell 2002 was never learned, so the service must have switched Wi-Fi off.
        assertFalse(wifi.isWifiEnabled());

        inCell(1001);
        // Back in the learned cell 1001; callers assert what Wi-Fi does here.
        command(ServiceActions.ACTION_CHECK);
    }

    @Test
    public void learnsTheCellThenTurnsWifiOffOutsideAndOnAgainInsideEachStepInTheLog() throws Exception {
        leaveAndComeBack();
        assertTrue(wifi.isWifiEnabled());
        // Repeated checks in cell 1001 still store one cell for Home.
        assertEquals(1, Activation.getCells(app, "Home").size());
        List<StateAction> logged = loggedActions();
        // The list is newest first, so ADD in the last slot means learning the cell was the first
        // action logged.
        assertEquals(StateAction.ADD, logged.get(logged.size() - 1));
        // Newest first, so a smaller index for ON means Wi-Fi was turned on after it was turned
        // off.
        assertTrue(logged.indexOf(StateAction.ON) < logged.indexOf(StateAction.OFF));

        Activity log = Robolectric.buildActivity(WiFiToolsActivity.class,
                new Intent(app, WiFiToolsActivity.class).putExtra("tag", "log")).setup().get();
        ListView list = (ListView) log.findViewById(R.id.list);
        // The log screen fills its list later; three rows are at least the ADD, OFF and ON
        // entries.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        // Formatted with the same arguments the list uses, so the expected titles match the rows'
        // text.
        String on = StateAction.ON.format(app.getResources(), 0, "Home", 0);
        String off = StateAction.OFF.format(app.getResources(), 0, "Home", 0);
        // The titles list is the failure message, so a mismatch shows what the screen did display.
        assertTrue(titles.toString(), titles.contains(on) && titles.indexOf(on) < titles.indexOf(off));
    }

    @Test
    public void introEndsTheFirstRunAndStartsTheServiceSwitchedOn() {
        Activation.setServiceEnabled(app, false);
        com.jalnerix.gui.IntroActivity intro = Robolectric.buildActivity(com.jalnerix.gui.IntroActivity.class).setup().get();
        intro.onSkipPressed();
        // The default of true means a missing key still counts as a first run, so false proves the
        // intro stored it.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(com.jalnerix.Constants.KEY_FIRST_RUN, true));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ManagerService.class.getName(), started.getComponent().getClassName());
        assertTrue(intro.isFinishing());

        Robolectric.buildService(ManagerService.class, started).create();
        // The created service must listen for Wi-Fi state changes; the main looper is idled so the
        // broadcast is delivered.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        // The service answers the broadcast by starting itself with the same action.
        assertEquals(WifiManager.WIFI_STATE_CHANGED_ACTION, shadowOf(app).getNextStartedService().getAction());
    }

    private FragmentActivity mainScreen() {
        // Marking the first run done, and committing synchronously, keeps the main screen from
        // sending the user to the intro.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(com.jalnerix.Constants.KEY_FIRST_RUN, false).commit();
        return Robolectric.buildActivity(JalneRixManagerActivity.class).setup().get();
    }

    @Test
    public void settingsSwitchTurnsTheServiceOnAndItThenFollowsWifiChanges() {
        Activation.setServiceEnabled(app, false);
        PreferenceRows.tap(mainScreen(), "preference_activate");
        // Turning the switch on must start the service with INIT_ACTION.
        assertEquals(ManagerService.INIT_ACTION, shadowOf(app).getNextStartedService().getAction());
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(WifiManager.WIFI_STATE_CHANGED_ACTION, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void settingsReachTheRunningService() {
        service = Robolectric.buildService(ManagerService.class).create().get();
        FragmentActivity main = mainScreen();
        PreferenceRows.tap(main, "preference_frequency");
        ListView often = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        // The second choice in the frequency dialog; the check below expects a 60000 ms (one
        // minute) alarm interval from it.
        often.performItemClick(often.getAdapter().getView(1, null, often), 1, 1);
        ShadowLooper.idleMainLooper();
        // The setting change starts the service with an action; it is fed in by hand because
        // started services are only recorded, not run.
        command(shadowOf(app).getNextStartedService().getAction());
        assertEquals(60000L, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().interval);

        // a new cell waits for the next check, until "Always update location" is on
        inCell(3003);
        // With the option off, a cell change alone starts nothing.
        assertEquals(null, shadowOf(app).getNextStartedService());
        PreferenceRows.tap(main, "preference_force_update_location");
        // Feeding this start in makes the running service begin following cell changes.
        command(shadowOf(app).getNextStartedService().getAction());
        inCell(3004);
        // From now on, each new cell starts an immediate check.
        assertEquals(ServiceActions.ACTION_CHECK, shadowOf(app).getNextStartedService().getAction());

        // Cancel in its dialog unticks it, and the service stops listening
        shadowOf(app).clearStartedServices();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // Unticking starts the service again; feeding that in must stop it reacting to cells.
        command(shadowOf(app).getNextStartedService().getAction());
        inCell(3005);
        // Cell 3005 now starts nothing, so the service stopped listening.
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void eachNetworksSwitchesTurnWifiOnInItsCellAndOffOnLeavingIt() {
        leaveAndComeBack();
        Activity details = Robolectric.buildActivity(WiFiToolsActivity.class, new Intent(app, WiFiToolsActivity.class)
                .putExtra("tag", "wifidetail").putExtra(com.jalnerix.Constants.EXTRA_WIFI_NAME, "Home")).setup().get();
        // Taps Home's "on" switch and then its "off" switch in the network's detail screen.
        PreferenceRows.tap(details, "preference_action_on_Home");
        PreferenceRows.tap(details, "preference_action_off_Home");

        // to the office: Home's switch keeps Wi-Fi on when leaving it, and the office is learned
        inCell(2002);
        command(ServiceActions.ACTION_CHECK);
        assertTrue(wifi.isWifiEnabled());
        connectedTo("Office");
        command(ServiceActions.ACTION_CHECK);
        // Joining Office in cell 2002 learns that cell for it.
        assertEquals(1, Activation.getCells(app, "Office").size());

        // back home: the office's switch turns Wi-Fi off on leaving it, and Home's keeps it off
        connectedTo(null);
        command(ServiceActions.ACTION_CHECK);
        inCell(3003);
        command(ServiceActions.ACTION_CHECK);
        // Leaving Office's cell 2002 for the unknown cell 3003 turned Wi-Fi off.
        assertFalse(wifi.isWifiEnabled());
        inCell(1001);
        command(ServiceActions.ACTION_CHECK);
        // Home's cell 1001 keeps Wi-Fi off here, as the comment above states.
        assertFalse(wifi.isWifiEnabled());

        // Home joined last, the office's switch turns Wi-Fi on there
        wifi.setWifiEnabled(true);
        connectedTo("Home");
        command(ServiceActions.ACTION_CHECK);
        wifi.setWifiEnabled(false);
        // Wi-Fi is switched off by hand while in Home's cell and then checked, so the journey
        // below starts from off.
        command(ServiceActions.ACTION_CHECK);
        inCell(3003);
        command(ServiceActions.ACTION_CHECK);
        inCell(2002);
        command(ServiceActions.ACTION_CHECK);
        // Entering Office's cell 2002 turned Wi-Fi on.
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void powerSaveWindowKeepsWifiOffOnTheWayBack() {
        // The window runs from this hour to the next, so it always contains the present; at 23 it
        // is "23:00" to "0:00" and wraps past midnight.
        int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preference_time_interval_enable", true)
                .putString("preference_time_interval_begin", hour + ":00").putString("preference_time_interval_end", (hour + 1) % 24 + ":00").commit();
        leaveAndComeBack();
        // Inside the window, returning to the learned cell must leave Wi-Fi off.
        assertFalse(wifi.isWifiEnabled());
    }
}
