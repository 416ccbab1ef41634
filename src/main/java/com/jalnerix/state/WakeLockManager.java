package com.jalnerix.state;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockManager
{
    private static final String WAKE_LOCK_TAG = new StringBuilder()
        .append(WakeLockManager.class.getName()).append(".wake_lock")
        .toString();

    private static WakeLockManager instance = null;

    private PowerManager.WakeLock wakeLock;

    public WakeLockManager()
    {
        wakeLock = null;
    }

    public static WakeLockManager getInstance()
    {
        if (instance == null)
        {
            instance = new WakeLockManager();
        }
        return instance;
    }

    public final void acquire(final Context context)
    {
        if (context == null)
        {
            return;
        }

        // A lock is created and acquired only when none is held, so repeated acquire calls need a
        // single release.
        final PowerManager powerManager =
            (PowerManager)context.getSystemService(Context.POWER_SERVICE);

        // if we haven't yet created a wake lock...
        if (wakeLock == null)
        {
            // The screen setting is read only when a lock is created; a change applies after the
            // next release and acquire.
            if (Activation.shouldKeepScreenOn(context) == false)
            {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
            }
            else
            {
                // Dim screen lock that turns the screen on when acquired and leaves it on briefly
                // after release.
                final int screenOnFlag = (PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.ON_AFTER_RELEASE);
				wakeLock = powerManager.newWakeLock(screenOnFlag, WAKE_LOCK_TAG);
			}
            
			try
			{
	            // and if we were able to create one...
				if (wakeLock != null)
				{
					wakeLock.acquire();
				}
			}
			catch (Exception e)
			{
				// failures to acquire are ignored
			}
        }
    }

    public final void release()
    {
        // if we have a valid wake lock...
        if (wakeLock != null)
        {
            // release it; a new one is created on the next acquire
            wakeLock.release();
            wakeLock = null;
        }
    }
}
