/*
 * Background service that decides when to switch the hotspot, Wi-Fi and mobile data. onCreate
 * checks permissions; if any are missing, it marks the service disabled and stops. Otherwise it
 * either restores the planner and its working Bundle from Activation or builds a fresh
 * ActionPlanner from the current Wi-Fi and hotspot events. It then schedules alarms, updates the
 * notification and starts shake detection. Each onStartCommand turns the intent into events, gets
 * planned actions, drops disallowed ones through resolveAction and runs the rest in
 * performActions. It logs a LogRecord when something changed, then persists state and releases the
 * wake lock. Shakes toggle Wi-Fi once per settled Wi-Fi state.
 */
package com.jalnerix.serivce;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.widget.Toast;

import com.jalnerix.Constants;
import com.jalnerix.R;
import com.jalnerix.JalneRixManagerActivity;
import com.jalnerix.callback.ListViewListener;
import com.jalnerix.callback.ResourceFormatter;
import com.jalnerix.control.SoundPlayer;
import com.jalnerix.crash.CrashReporter;
import com.jalnerix.gui.BestToast;
import com.jalnerix.hotspot.HotspotManager;
import com.jalnerix.receiver.EventReceiver;
import com.jalnerix.shake.ShakeDetector;
import com.jalnerix.shake.ShakeListener;
import com.jalnerix.state.ActionExecutor;
import com.jalnerix.state.ActionPlanner;
import com.jalnerix.state.Activation;
import com.jalnerix.state.ActivationStatus;
import com.jalnerix.state.CellLocationListener;
import com.jalnerix.state.HotspotState;
import com.jalnerix.state.LogRecord;
import com.jalnerix.state.LogStore;
import com.jalnerix.state.MobileData;
import com.jalnerix.state.RequestedAction;
import com.jalnerix.state.RequestedActionIntents;
import com.jalnerix.state.ServiceActions;
import com.jalnerix.state.StateAction;
import com.jalnerix.state.StateEvent;
import com.jalnerix.state.WakeLockManager;
import com.jalnerix.stats.WifiMonitor;
import com.jalnerix.common.StringUtils;
import com.jalnerix.util.PermissionUtil;
import com.jalnerix.util.WifiUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 热点自动打开与管理核心服务
 */
public class ManagerService extends Service implements ListViewListener,ShakeListener
{
    /**
     * Class name plus ".init"; onStartCommand matches this action to plan StateEvent.INIT.
     */
    public static final String INIT_ACTION = new StringBuilder(String.valueOf(ManagerService.class.getName())).append(".init").toString();
    private ActionPlanner stateMachine;
    /**
     * Working values shared by all steps (range, match count, per-action allowed flags, SSID,
     * mobile-data state, hotspot status); saveState copies them to Activation after every command.
     */
    private Bundle state;
    private WifiMonitor shakeListener;
    private HotspotManager sensorHelper;
    private NotificationCompat.Builder notificationBuilder;
    private IntentFilter actionFilter;
    private BroadcastReceiver actionReceiver = new ManagerReceiver(this);
    private SoundPlayer alarmSound;
    ShakeDetector shakeDetector;
    /**
     * Gate that lets one shake toggle Wi-Fi; cleared by toggleShake and re-armed by the Wi-Fi
     * callbacks.
     */
    private boolean shakeEnabled = true;

    @Override
    public void onCreate()
    {
        List permissions = new ArrayList();
        boolean check = false;
        // Below API 23, permissions are checked only on API 18 to 21, through
        // PermissionUtil.isOpAllowed with three op codes; each refused op adds its matching
        // permission. Other pre-23 versions skip the check entirely.
        if (android.os.Build.VERSION.SDK_INT < 23) {
            if (android.os.Build.VERSION.SDK_INT >= 18 && android.os.Build.VERSION.SDK_INT <= 21) {
                if (!PermissionUtil.isOpAllowed(getBaseContext(), 0)) {
                    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                if (!PermissionUtil.isOpAllowed(getBaseContext(), 1)) {
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                if (!PermissionUtil.isOpAllowed(getBaseContext(), 40)) {
                    permissions.add(Manifest.permission.WAKE_LOCK);
                }
                if (permissions.size() > 0) {
                    BestToast.showToast(getBaseContext(), R.string.android_location_permission, Toast.LENGTH_LONG);
                    check = true;
                }
            }
        } else {
            // From API 23, runtime grants are checked for coarse location, fine location and phone
            // state.
            if (PermissionChecker.checkCallingOrSelfPermission(getBaseContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PermissionChecker.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (PermissionChecker.checkCallingOrSelfPermission(getBaseContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PermissionChecker.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (PermissionChecker.checkCallingOrSelfPermission(getBaseContext(), Manifest.permission.READ_PHONE_STATE) != PermissionChecker.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (permissions.size() > 0) {
                BestToast.showToast(getBaseContext(), R.string.android_location_permission, Toast.LENGTH_LONG);
                check = true;
            }
        }
        // Disabling the service first makes every later ManagerService.start call a no-op until a
        // start with permissions re-enables it.
        if (check)
        {
            Activation.setServiceEnabled(getApplicationContext(), false);
            stopSelf();
        }
        else
        {
            // A start with its permissions leaves the service switched on, also the intro's start.
            Activation.setServiceEnabled(getApplicationContext(), true);
            Thread.setDefaultUncaughtExceptionHandler(CrashReporter.getInstance());

            alarmSound = new SoundPlayer(getBaseContext(), R.raw.diaoluo);
            sensorHelper = new HotspotManager(getBaseContext());
            shakeListener = new WifiMonitor(getBaseContext(), this);

            // The planner and Bundle are set up only if they are not already present, so any
            // existing state is kept.
            if (stateMachine == null)
            {
                if (state == null)
                {
                    state = new Bundle();
                }
                // A saved status means the service ran before; its planner and Bundle values are
                // restored from Activation instead of being recomputed.
                ActivationStatus prevState = Activation.getSavedStatus(this);
                boolean alreadyActivated = prevState != null;
                if (alreadyActivated)
                {
                    stateMachine = new ActionPlanner(prevState);
                    // Index 0 is the range start and index 1 the range end; the match count falls
                    // back to 0 when findInRange returns null.
                    int[] timeoutsBitmap = Activation
                            .getSavedRange(this);
                    ServiceActions.putRange(state, timeoutsBitmap);

                    Set connectedSet = Activation.findInRange(this,
                            timeoutsBitmap[0], timeoutsBitmap[1]);
                    ServiceActions.putMatchCount(state, connectedSet != null ? connectedSet.size() : 0);

                    ServiceActions.setActionAllowed(state, StateAction.ON,
                            Activation.loadActionAllowed(this, StateAction.ON));
                    ServiceActions.setActionAllowed(state, StateAction.OFF,
                            Activation.loadActionAllowed(this, StateAction.OFF));
                    HotspotState.putSsid(state,
                            Activation.getSavedSsid(this));
                    MobileData.putSavedState(state, Activation.getSavedDataState(this));
                    HotspotState.putStatus(state,
                            Activation.getSavedHotspotStatus(this));
                }
                if (alreadyActivated)
                {
                    start(this, ServiceActions.ACTION_CHECK, null);
                } else
                {
                    // With a null intent, both readers take the current Wi-Fi and hotspot state,
                    // and the planner starts from those two events.
                    StateEvent onEvent = ServiceActions.readWifiEvent(this, null, state);
                    StateEvent offEvent = HotspotState.readHotspotEvent(this, null, state);
                    stateMachine = new ActionPlanner(onEvent, offEvent);
                }
            }
            updateAlarms(true);
            updateNotification();
            //摇动功能
            SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // Shake sensitivity defaults to 18 when the preference was never set.
            int shakeSensitivity = preferences.getInt(Constants.shakeSensitivityKey, 18);

            // Only these two custom actions reach actionReceiver; registration errors below are
            // swallowed, like the unregister in onDestroy.
            actionFilter = new IntentFilter();
            actionFilter.addAction("com.jalnerix.wifi.action.shake_sensitivity");
            actionFilter.addAction("com.jalnerix.wifi.action.show_notification");

            shakeDetector = new ShakeDetector(this);
            shakeDetector.setSensitivity(shakeSensitivity);
            shakeDetector.register(sensorManager);
            shakeListener.startMonitoring(false);

            sendBroadcast(new Intent("com.jalnerix.wifi.action.refresh_ui"));

            try
            {
                registerReceiver(actionReceiver, actionFilter);
            } catch (Exception e)
            {
            }
        }
    }

    /**
     * Rereads the status-notification preference on each call and mirrors it into
     * Constants.showStatusNotification. When it is off, the app notification is cancelled.
     */
    final void updateNotification()
    {
        String contentText = WifiUtils.getActivationSummary(getBaseContext());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        Constants.showStatusNotification = prefs.getBoolean("preference_status_notifications", false);

        if (Constants.showStatusNotification)
        {
            notificationBuilder = WifiUtils.buildNotification(getBaseContext(), R.string.app_name, getString(R.string.app_name), contentText, R.drawable.ic_jalnerix_icon, JalneRixManagerActivity.class, true, null);
        } else
        {
            WifiUtils.cancelAppNotification(getBaseContext());
        }
    }

    @Override
    public void onDestroy()
    {
        // Disables the event receiver and cancels the repeating check, cell listening and daily
        // schedule alarms.
        updateAlarms(false);
        // Because both are cleared before saveState, a null status is passed to
        // Activation.saveStatus and range and flags are read from a null Bundle.
        stateMachine = null;
        state = null;

        saveState();

        WifiUtils.cancelNotification(getBaseContext(), R.string.app_name);

        if (shakeDetector != null)
        {
            shakeDetector.unregister();
        }
        if (shakeListener != null)
        {
            shakeListener.stopMonitoring(false);
        }

        try
        {
            unregisterReceiver(actionReceiver);
        } catch (Exception e)
        {
        }

        try
        {
            if (com.jalnerix.state.WakeLockManager.getInstance() != null)
            {
                com.jalnerix.state.WakeLockManager.getInstance().release();
            }
        } catch (Exception e)
        {
        }
    }

    /**
     * flag true enables and false cancels. The check repeats every interval in minutes times 60000
     * ms, so 15 minutes gives 900000 ms. Cell listening runs only while enabled and when forced
     * location updates are set.
     */
    private void updateAlarms(boolean flag)
    {
        //设置EventReceiver广播监听
        EventReceiver.setReceiverEnabled(this, flag);
        //设置定时重复触发的广播事件
        EventReceiver.scheduleRepeating(getApplicationContext(), null, Activation.getCheckIntervalMinutes(this) * 60000, ServiceActions.ACTION_CHECK, null, flag);
        CellLocationListener.setListening(getApplicationContext(), ServiceActions.ACTION_CHECK, flag && Activation.isLocationUpdateForced(this));

        //定时开关热点设置
        boolean scheduledOnOffSelected = Activation.isScheduleEnabled(this);
        int scheduleOff[] = Activation.getScheduleOffTime(this);
        int scheduleOn[] = Activation.getScheduleOnTime(this);

        // Daily alarms are set only when the schedule is on, both times carry an hour and minute,
        // and the times differ. When flag is false the condition always holds, so both alarms are
        // cancelled whatever the schedule says.
        if ((scheduledOnOffSelected && scheduleOff != null && scheduleOff.length > 1 && scheduleOn != null && scheduleOn.length > 1 && (scheduleOff[0] != scheduleOn[0] || scheduleOff[1] != scheduleOn[1])) || !flag)
        {
            // 86400000 ms is one day; each alarm's action is ACTION_PREFIX plus the requested
            // action, and that prefix routes it back through onStartCommand.
            EventReceiver.scheduleRepeating(getApplicationContext(), scheduleOff, 86400000L, new StringBuilder(String.valueOf(RequestedActionIntents.ACTION_PREFIX)).append(RequestedAction.SCHEDULED_OFF).toString(), RequestedActionIntents.intentFor(RequestedAction.SCHEDULED_OFF), flag);
            EventReceiver.scheduleRepeating(getApplicationContext(), scheduleOn, 86400000L, new StringBuilder(String.valueOf(RequestedActionIntents.ACTION_PREFIX)).append(RequestedAction.SCHEDULED_ON).toString(), RequestedActionIntents.intentFor(RequestedAction.SCHEDULED_ON), flag);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The finally block releases the wake lock on every path, including the early return when
        // no planner exists.
        try
        {
            LogRecord logRecord = null;
            // 1 equals START_STICKY, so a command arriving without a planner still keeps the
            // service sticky.
            if (stateMachine == null) return 1;
            ActivationStatus activationStatus = stateMachine.getState();
            Date acttionDate = new Date();

            // Local copies keep using the planner and Bundle present when this command started.
            ActionPlanner stateMachine = this.stateMachine;
            Bundle state = this.state;
            List actions = null;
            if (intent != null)
            {
                String action = intent.getAction();
                if (action != null)
                {
                    if (action.equals(ManagerService.INIT_ACTION))
                    {
                        // Each planned list is passed through filterActions, so only actions
                        // resolveAction allows survive.
                        actions = filterActions(stateMachine.plan(StateEvent.INIT));
                    } else if (action.equals(ServiceActions.PREFERENCES_CHANGED))
                    {
                        // The check period and the cell listening follow the changed settings.
                        updateAlarms(true);
                    } else if (action.equals(ServiceActions.ACTION_CHECK))
                    {
                        // A periodic check plans the hotspot event first and then the Wi-Fi event;
                        // the two lists are concatenated, while Wi-Fi broadcasts use the reverse
                        // order.
                        actions = filterActions(stateMachine.plan(HotspotState.readHotspotEvent(this, intent, state)));
                        actions.addAll(filterActions(stateMachine.plan(ServiceActions.readWifiEvent(this, intent, state))));
                    } else if (action.equals("android.net.wifi.STATE_CHANGE") || action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION))
                    {
                        actions = filterActions(stateMachine.plan(ServiceActions.readWifiEvent(this, intent, state)));
                        actions.addAll(filterActions(stateMachine.plan(HotspotState.readHotspotEvent(this, intent, state))));
                    } else if (action.startsWith(RequestedActionIntents.ACTION_PREFIX))
                    {
                        actions = filterActions(stateMachine.plan(ServiceActions.readWifiEvent(this, intent, state)));
                        // A scheduled or deferred request adds its own mapped action after the
                        // Wi-Fi plan; if resolveAction turns it into NONE, performActions drops
                        // it.
                        actions.add(resolveAction(RequestedActionIntents.actionFor(intent, stateMachine.getState())));
                    }
                }
            }
            RequestedAction requestAction = RequestedActionIntents.requestedActionOf(intent);
            // performActions removes every action it did not carry out, so the list below holds
            // only executed actions.
            actions = performActions(actions, requestAction, acttionDate);

            ActivationStatus onActivationStatus = stateMachine.getState();
            Bundle currentState = this.state;
            StateAction resolvedAction = null;
            if (actions != null)
            {
                // One action is picked for the log in priority ON, then OFF, then ADD; data and
                // deferred-off actions alone log nothing unless the status changed.
                if (actions.contains(StateAction.ON))
                    resolvedAction = StateAction.ON;
                else if (actions.contains(StateAction.OFF))
                    resolvedAction = StateAction.OFF;
                else if (actions.contains(StateAction.ADD))
                    resolvedAction = StateAction.ADD;
            }
            // Status is compared by reference, so a planner that returns a new status object
            // counts as a change.
            if ((activationStatus != onActivationStatus) || (resolvedAction != null))
            {
                Object[] logValues = {ServiceActions.getSummary(currentState), HotspotState.getSsid(currentState), Activation.getDeferredOffSeconds(this)};
                logRecord = new LogRecord(onActivationStatus, resolvedAction, requestAction, acttionDate, logValues);
            }
            if (logRecord != null)
                LogStore.getInstance(getApplicationContext()).add(logRecord);
            saveState();
            updateNotification();
            // START_STICKY is also returned after an exception, so the system restarts the service
            // either way.
            return Service.START_STICKY;
        }
        catch (Exception e)
        {
            Log.e("WiFiManagerService", "WiFiManagerService", e);
            return Service.START_STICKY;
        }
        finally
        {
            com.jalnerix.state.WakeLockManager.getInstance().release();
        }
    }

    /**
     * Returns the given action or NONE; flag starts true and each case clears it when a rule
     * forbids the action. Actions not listed pass through unchanged.
     */
    private StateAction resolveAction(StateAction stateAction)
    {
        boolean flag = true;
        StateAction result = stateAction;
        switch (stateAction)
        {
            case ADD:
                String ssid = HotspotState.getSsid(state);
                // ADD is allowed for an unknown SSID when adding is allowed by default, or for a
                // known SSID with a per-SSID ADD permission. Both range bounds must also be above
                // 0.
                boolean allowed = !Activation.isKnownNetwork(this, ssid) && Activation.isAddAllowedByDefault(this)
                        || Activation.isKnownNetwork(this, ssid) && Activation.isActionAllowedFor(this, StateAction.ADD, ssid);
                if (ServiceActions.getRangeStart(state) <= 0 || ServiceActions.getRangeEnd(state) <= 0)
                    flag = false;
                flag &= allowed;
                break;
            case ON:
                if (Activation.isScheduleEnabled(this))
                {
                    int[] offTime = Activation.getScheduleOffTime(this);
                    int[] onTime = Activation.getScheduleOnTime(this);
                    if ((offTime != null) && (offTime.length > 1) && (onTime != null) && (onTime.length > 1))
                    {
                        int offMinutes = 60 * offTime[0] + offTime[1];
                        int onMinutes = 60 * onTime[0] + onTime[1];
                        Date now = new Date();
                        int nowMinutes = 60 * now.getHours() + now.getMinutes();
                        //处于定时关闭时段内时不打开
                        if (onMinutes >= offMinutes)
                        {
                            flag = nowMinutes < offMinutes || nowMinutes >= onMinutes;
                        } else if (nowMinutes >= offMinutes || nowMinutes < onMinutes)
                        {
                            flag = false;
                        }
                    }
                }
                ActionPlanner planner = this.stateMachine;
                // With an unknown current event, ON also needs the allowed-when-unknown setting.
                if (planner.getState().getEvent() == StateEvent.UNK)
                {
                    boolean allowedWhenUnknown = Activation.isOnAllowedWhenUnknown(this);
                    flag &= allowedWhenUnknown;
                }
                //继续执行OFF的判断
            case OFF:
                // Reached by ON through fall-through and by OFF; result is still ON or OFF here,
                // so each one checks its own allowed flag in the Bundle.
                boolean actionAllowed = ServiceActions.isActionAllowed(state, result);
                flag &= actionAllowed;
                break;
            case DATA_OFF:
                String currentSsid = HotspotState.getSsid(state);
                // DATA_OFF needs data control enabled and either an unknown SSID or one marked as
                // data-controlled.
                if (!(Activation.isDataControlEnabled(this) && (!Activation.isKnownNetwork(this, currentSsid) || Activation.isDataControlledFor(this, currentSsid))))
                {
                    flag = false;
                }
                break;
            case DATA_RESTORE:
                flag = Activation.isDataControlEnabled(this);
                break;
            case CREATE_DEFERRED_OFF:
            case CANCEL_DEFERRED_OFF:
                // A delay of 0 seconds turns deferred off, so both creating and cancelling its
                // alarm are skipped.
                if (Activation.getDeferredOffSeconds(this) == 0)
                {
                    flag = false;
                }
                break;
            default:
                break;
        }
        if (!flag)
            result = StateAction.NONE;
        return result;
    }

    /**
     * Removes items in place and returns the same list, or null when given null.
     */
    private List filterActions(List actions)
    {
        if (actions != null)
        {
            Iterator iterator = actions.iterator();
            while (iterator.hasNext())
                if (resolveAction((StateAction) iterator.next()) == StateAction.NONE)
                    iterator.remove();
        }
        return actions;
    }

    private List performActions(List list, RequestedAction requestedAction, Date date)
    {
        if (list == null)
            return list;
        Iterator it = list.iterator();
        StateAction s;
        boolean b;
        while (it.hasNext())
        {
            s = (StateAction) it.next();
            b = true;
            switch (s)
            {
                case ADD:
                    String ssid = HotspotState.getSsid(state);
                    int minStrength = ServiceActions.getRangeStart(state);
                    int maxStrength = ServiceActions.getRangeEnd(state);
                    String connectedSSID = WifiUtils.getConnectedSsid(getBaseContext());
                    // The connected SSID must be non-empty and contain the saved SSID; an exact
                    // match is already covered by contains. Wi-Fi must also be enabled and
                    // connected, and the SSID in range. After ADD, a check is sent so the planner
                    // re-reads the new state.
                    if ((!StringUtils.isEmpty(connectedSSID))&&((connectedSSID.contains(ssid)) || (connectedSSID.equals(ssid)))&&WifiUtils.isWifiEnabled(getBaseContext())&&WifiUtils.isNetworkConnected(getBaseContext())&&Activation.isInRange(this,ssid,minStrength,maxStrength))
                    {
                        ActionExecutor.execute(this, StateAction.ADD, stateMachine.getState().getReason(), date,state);
                        start(this,ServiceActions.ACTION_CHECK,null);
                    } else
                    {
                        b = false;
                    }
                    break;
                case ON:
                    StateEvent discEvent = StateEvent.DISC;
                    // The hotspot event is set to DISC before turning on and to OFF before turning
                    // off. The reason logged by ActionExecutor is the requested action if there is
                    // one, otherwise the planner's current event.
                    HotspotState.setEvent(this,discEvent,this.state);
                    ResourceFormatter onReason = requestedAction == null ? stateMachine.getState().getEvent() : requestedAction;
                    ActionExecutor.execute(this, StateAction.ON, onReason, date, this.state);
                    break;
                case OFF:
                    StateEvent offEvent = StateEvent.OFF;
                    HotspotState.setEvent(this,offEvent,this.state);
                    ResourceFormatter offReason = requestedAction == null ? stateMachine.getState().getEvent() : requestedAction;
                    ActionExecutor.execute(this, StateAction.OFF, offReason, date, this.state);
                    break;
                case CREATE_DEFERRED_OFF:
                    Calendar calendar = Calendar.getInstance();
                    int delaySeconds = Activation.getDeferredOffSeconds(this);
                    // Field 13 is Calendar.SECOND, so a 300-second delay schedules the
                    // deferred-off alarm five minutes from now.
                    calendar.add(13, delaySeconds);
                    String alarmAction =  String.valueOf(RequestedActionIntents.ACTION_PREFIX)+ RequestedAction.DEFERRED_OFF;
                    Intent alarmIntent = RequestedActionIntents.intentFor(RequestedAction.DEFERRED_OFF);
                    EventReceiver.scheduleAlarm(getApplicationContext(), calendar.getTime(), alarmAction, alarmIntent, true);
                    break;
                case CANCEL_DEFERRED_OFF:
                    // Uses the same action string and intent as the create case, with false, so it
                    // cancels that pending alarm.
                    EventReceiver.scheduleAlarm(getApplicationContext(), null, RequestedActionIntents.ACTION_PREFIX + RequestedAction.DEFERRED_OFF, RequestedActionIntents.intentFor(RequestedAction.DEFERRED_OFF), false);
                    break;
                case DATA_RESTORE:
                case DATA_OFF:
                    MobileData.apply(getApplicationContext(), s, state);
                    break;
                default:
                    // Any other action, NONE included, counts as not executed.
                    b = false;
                    break;
            }
            //未执行的动作从列表中移除
            if (!b)
                it.remove();
        }
        return list;
    }

    /**
     * Writes the planner status and every Bundle value back to Activation, then tells the activity
     * to refresh.
     */
    private void saveState()
    {
        ActivationStatus activationState = null;
        if (stateMachine != null) activationState = stateMachine.getState();
        Activation.saveStatus(this, activationState);
        Activation.saveRange(this,ServiceActions.getRangeStart(state), ServiceActions.getRangeEnd(state));

        Activation.saveActionAllowed(this, StateAction.ON, ServiceActions.isActionAllowed(state, StateAction.ON));
        Activation.saveActionAllowed(this, StateAction.OFF, ServiceActions.isActionAllowed(state, StateAction.OFF));
        Activation.saveSsid(this, HotspotState.getSsid(state));
        Activation.saveDataState(this, MobileData.getSavedState(state));
        Activation.saveHotspotStatus(this,HotspotState.getStatus(state));
        JalneRixManagerActivity.sendRefreshBroadcast(this);
    }

    public static void start(Context context,String action,Intent intent)
    {
        // Does nothing while the service is disabled. A caller's intent is reused but redirected
        // to this class, and a non-null action replaces its own.
        if (!Activation.isServiceEnabled(context))
        {
            return;
        }
        if (intent == null)
        {
            intent = new Intent(context, ManagerService.class);
        } else
        {
            intent.setClass(context, ManagerService.class);
        }
        if (action != null)
            intent.setAction(action);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Each bind gets a new ManagerBinder.
        return new ManagerBinder(this);
    }

    @Override
    public final void toggleShake()
    {
        Log.e("enableShake", "enableShake=" + shakeEnabled);
        // One shake toggles Wi-Fi once. shakeEnabled stays false until onListUpdated or onWifiStateChanged
        // sees Wi-Fi fully enabled or disabled.
        if (shakeEnabled && Activation.isShakeToggleEnabled(getBaseContext()))
        {
            if (shakeListener.isWifiEnabled())
            {
                //如果wifi已经打开的状态，则直接关闭wifi
                try
                {
                    shakeListener.setWifiEnabled(false);
                    shakeEnabled = false;
                    alarmSound.start();
                }
                catch (SecurityException e)
                {
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            } //如果wifi已经关闭的状态，则直接打开wifi
            else
            {
                try
                {
                    // The hotspot is switched off before Wi-Fi is enabled.
                    if (sensorHelper.isWifiApEnabled())
                    {
                        //如果热点开启状态，则先关闭热点
                        sensorHelper.setWifiApEnabled(null, false);
                    }
                    shakeListener.setWifiEnabled(true);
                    shakeEnabled = false;
                    alarmSound.start();
                }
                catch (SecurityException e)
                {
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onListUpdated(List list)
    {
        // Only the settled states DISABLED and ENABLED re-arm shaking; transitional and unknown
        // states leave the gate as it was.
        int wifiState = shakeListener.getWifiState();
        switch (wifiState)
        {
            case WifiManager.WIFI_STATE_ENABLING:
            case WifiManager.WIFI_STATE_DISABLING:
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                shakeEnabled = true;
                break;
            case WifiManager.WIFI_STATE_UNKNOWN:
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                shakeEnabled = true;
                break;
        }
    }

    @Override
    public final void onWifiStateChanged()
    {
        // Same re-arm rule as onListUpdated, applied when the Wi-Fi state changes.
        int wifiState = shakeListener.getWifiState();
        switch (wifiState)
        {
            case WifiManager.WIFI_STATE_ENABLING:
            case WifiManager.WIFI_STATE_DISABLING:
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                shakeEnabled = true;
                break;
            case WifiManager.WIFI_STATE_UNKNOWN:
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                shakeEnabled = true;
                break;
        }
    }

    @Override
    public final void onConnectivityChanged()
    {
    }

}
