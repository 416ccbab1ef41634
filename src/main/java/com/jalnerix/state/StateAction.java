package com.jalnerix.state;

import android.content.res.Resources;

import com.jalnerix.R;
import com.jalnerix.callback.ResourceFormatter;

/**
 * enum containing the possible actions the state engine may take
 * based on the current state and recent event
 */
public enum StateAction implements ResourceFormatter
{
    // note that the order of enums is determined by the order in which it comes in
    // the class definition
    NONE,
    ADD,
    ON,
    OFF,
    CREATE_DEFERRED_OFF,
    CANCEL_DEFERRED_OFF,
	DATA_OFF,
	DATA_RESTORE;
    

    /*
     * (non-Javadoc)
     * @see com.jalnerix.callback.ResourceFormatter#format(android.content.res.Resources, java.lang.Object[])
     */
    @Override
    public final String format(final Resources resources, final Object... args)
    {
        String result = null; 
        
        switch (this)
        {
            case ADD:
                result = resources.getString(R.string.state_action_description_add);
                break;
            
            case ON:
                result = resources.getString(R.string.state_action_description_on);
                break;
                
            case OFF:
                result = resources.getString(R.string.state_action_description_off);
                break;
                
            // NONE, the deferred-off actions and the data actions have no string resource, so
            // their enum name is shown as is.
            default:
                result = this.name();
                break;
        }   // end switch
        
        return result;
    }

    /**
     * True only for ADD, ON and OFF, the same three that have their own description strings.
     */
    public final boolean isActive()
    {
    	return ((this == ADD) || (this == ON) || (this == OFF));
    }
}
