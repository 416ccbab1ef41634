/*
 * Lists the actions that can be pending: a scheduled off, a scheduled on and a deferred off. Each
 * constant turns itself into display text from Android string resources.
 */
package com.jalnerix.state;

import android.content.res.Resources;

import com.jalnerix.R;
import com.jalnerix.callback.ResourceFormatter;

public enum RequestedAction implements ResourceFormatter
{
    SCHEDULED_OFF,
    SCHEDULED_ON,
    DEFERRED_OFF;

    /*
     * (non-Javadoc)
     * @see com.jalnerix.callback.ResourceFormatter#format(android.content.res.Resources, java.lang.Object[])
     */
    @Override
    public final String format(final Resources resources, final Object... args)
    {
        // Every constant has a case below, so this null is always overwritten.
        String result = null;
        
        switch (this)
        {
            case SCHEDULED_OFF:
                result = resources.getString(R.string.requested_action_scheduled_off);
                break;
            
            case SCHEDULED_ON:
                result = resources.getString(R.string.requested_action_scheduled_on);
                break;
                
            case DEFERRED_OFF:
                // Only DEFERRED_OFF reads an argument, args[2], so callers must pass at least
                // three arguments for it; the other two ignore args.
                result = resources.getString(R.string.requested_action_deferred_off, args[2]);
                break;
        }
        
        return result;
    }
}
