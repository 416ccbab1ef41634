package com.jalnerix.state;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Set;

/**
 * The service's command actions and the location part of its state: the current cell and how
 * many known networks were learned in it.
 */
public final class ServiceActions {
    public static final String ACTION_CHECK = "com.jalnerix.wifi.action.check";
    public static final String PREFERENCES_CHANGED = "com.jalnerix.wifi.action.preferences_changed";

    private ServiceActions() {
    }

    public static void putRange(Bundle state, int[] cell) {
        state.putIntArray("range", cell);
    }

    public static int getRangeStart(Bundle state) {
        int[] cell = state == null ? null : state.getIntArray("range");
        return cell == null ? 0 : cell[0];
    }

    public static int getRangeEnd(Bundle state) {
        int[] cell = state == null ? null : state.getIntArray("range");
        return cell == null ? 0 : cell[1];
    }

    public static void putMatchCount(Bundle state, int count) {
        state.putInt("matches", count);
    }

    /** The number of known networks in the current cell, as the IN event's text shows it. */
    public static Integer getSummary(Bundle state) {
        return state == null ? 0 : state.getInt("matches");
    }

    public static boolean isActionAllowed(Bundle state, StateAction action) {
        return state == null || state.getBoolean("allowed_" + action.name(), true);
    }

    public static void setActionAllowed(Bundle state, StateAction action, Boolean allowed) {
        state.putBoolean("allowed_" + action.name(), allowed == null || allowed);
    }

    /**
     * Reads the cell the phone is in: IN when a known network was learned in it, OUT when none
     * was, UNK when the radio gives no cell. The networks' own switches (detail screen) set which
     * of ON and OFF may run: OFF follows the network last joined, the one being left; ON follows
     * the networks learned in the cell, and may run when one of them allows it or the cell has none.
     */
    public static StateEvent readWifiEvent(Context context, Intent intent, Bundle state) {
        String ssid = HotspotState.getSsid(state);
        if (ssid != null) {
            setActionAllowed(state, StateAction.OFF, Activation.isActionAllowedFor(context, StateAction.OFF, ssid));
        }
        int[] cell = Activation.getCurrentCell(context);
        if (cell == null || cell[0] <= 0 || cell[1] <= 0) {
            putRange(state, new int[]{0, 0});
            putMatchCount(state, 0);
            setActionAllowed(state, StateAction.ON, true);
            return StateEvent.UNK;
        }
        putRange(state, cell);
        Set<String> found = Activation.findInRange(context, cell[0], cell[1]);
        putMatchCount(state, found.size());
        boolean onAllowed = found.isEmpty();
        for (String network : found) {
            onAllowed |= Activation.isActionAllowedFor(context, StateAction.ON, network);
        }
        setActionAllowed(state, StateAction.ON, onAllowed);
        return found.isEmpty() ? StateEvent.OUT : StateEvent.IN;
    }
}
