package com.jalnerix.state;

import android.content.res.Resources;

import com.jalnerix.R;
import com.jalnerix.callback.ResourceFormatter;

/**
 * enum containing the possible events the state engine may observe
 */
public enum StateEvent implements ResourceFormatter
{
    // note that the order of enums is determined by the order in which it comes in
    // the class definition

    INIT,
    IN,        
    OUT,       
    UNK,    // unknown          
    CON,   // connected
	DISC,  // disconnected
	OFF;       // turned off


    /*
     * (non-Javadoc)
     * @see com.jalnerix.callback.ResourceFormatter#format(android.content.res.Resources, java.lang.Object[])
     */
    @Override
    public final String format(final Resources resources, final Object... args)
    {
        String result = null; 
        
        // INIT, OUT and UNK ignore args entirely; the other events read fixed positions.
        switch (this)
        {
            case INIT:
                result = resources.getString(R.string.state_event_description_init);
                break;
            
            case IN:
                // args[0] must be an Integer; it picks the plural form and also fills the string.
                // A missing, null or non-Integer value throws.
                result = resources.getQuantityString(R.plurals.state_event_description_in, (Integer)args[0], args[0]);
                break;
                
            case OUT:
                result = resources.getString(R.string.state_event_description_out);
                break;
                
            case UNK:
                result = resources.getString(R.string.state_event_description_unk);
                break;
                
            case CON:
                // CON, DISC and OFF all read args[1], so callers must pass at least two arguments
                // for these events.
                result = resources.getString(R.string.state_event_description_con, args[1]);
                break;

            case DISC:
                result = resources.getString(R.string.state_event_description_disc, args[1]);
                break;

            case OFF:
                result = resources.getString(R.string.state_event_description_off, args[1]);
                break;
        }
        
        return result;
    }
}
