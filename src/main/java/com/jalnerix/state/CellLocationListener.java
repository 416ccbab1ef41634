/*
 * Keeps at most one cell-location listener registered with the telephony service. Each time the
 * phone's cell changes, it starts ManagerService with the action given at registration and an
 * empty intent. setListening always unregisters the previous listener first, so calling it again
 * replaces the action rather than adding a second listener.
 */
package com.jalnerix.state;

import android.content.Context;
import android.content.Intent;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.jalnerix.serivce.ManagerService;

/** Asks the service for a check each time the phone moves to another cell. */
public final class CellLocationListener extends PhoneStateListener {
    /**
     * The one registered listener, or null when none is; it is only changed under setListening's
     * class lock.
     */
    private static CellLocationListener listener;
    private final Context context;
    private final String action;

    private CellLocationListener(Context context, String action) {
        this.context = context;
        this.action = action;
    }

    public static synchronized void setListening(Context context, String action, boolean listen) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (listener != null) {
            telephony.listen(listener, PhoneStateListener.LISTEN_NONE);
            listener = null;
        }
        if (listen) {
            // The application context is kept because the listener sits in a static field and
            // outlives the caller.
            listener = new CellLocationListener(context.getApplicationContext(), action);
            try {
                // If registration throws SecurityException, the field is cleared, so a later call
                // does not unregister a listener that never listened.
                telephony.listen(listener, PhoneStateListener.LISTEN_CELL_LOCATION);
            } catch (SecurityException e) {
                listener = null;
            }
        }
    }

    @Override
    public void onCellLocationChanged(CellLocation location) {
        ManagerService.start(context, action, new Intent());
    }
}
