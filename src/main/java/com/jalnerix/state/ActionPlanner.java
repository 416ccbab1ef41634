/*
 * Turns each incoming state event into an ordered list of actions, based on the current activation
 * status, and then moves that status forward. A planner starts either from a given status or from
 * a pair of events. Each plan call both returns the actions and replaces the stored status, so
 * events must be fed in the order they occur. A repeated event is planned against the status the
 * previous call already advanced to. The list holds status-driven actions first, followed by data
 * actions chosen by the status's data state.
 */
package com.jalnerix.state;

import java.util.LinkedList;
import java.util.List;

/**
 * The action planner associates state changes with actions to take.
 */
public class ActionPlanner
{
    private static final String PACKAGE_NAME = ActionPlanner.class.getPackage().getName();

    /**
     * Current status; it is read by both switches in plan and replaced only at the end of that
     * method.
     */
    private ActivationStatus state;
    private List pendingActions;    // packaged up actions from last analyzed state
    private StateEvent lastEvent;
    
    public ActionPlanner(final ActivationStatus initState)
    {
        pendingActions = null;
        lastEvent = null;
        
        state = initState;
    }
    
    public ActionPlanner(final StateEvent lastEvent, final StateEvent currentEvent)
    {
        pendingActions = null;
        this.lastEvent = null;
        
        // A null previous event is treated as UNK, so the starting status is derived as if the
        // earlier event were unknown.
        state = ActivationStatus.fromEvents(lastEvent == null ? StateEvent.UNK : lastEvent, currentEvent);
    }
    
    public final List plan(final StateEvent nextEvent)
    {
        // The next status is computed up front, but both switches below still branch on the old
        // status; the field changes only after all actions are collected.
        final ActivationStatus nextState = state.next(nextEvent);
        // Stays empty when neither switch matches, so callers get an empty list rather than null.
        final LinkedList actions = new LinkedList();
        
        // actions driven by the current status
        switch (state)
        {
            // Example: in UNK_CON an OUT event yields ADD, while any other event adds nothing from
            // this switch.
            case UNK_CON:
                if (nextEvent == StateEvent.OUT)
                {
                    actions.add(StateAction.ADD);
                }
                break;
            
            case UNK_OFF:
                if (nextEvent == StateEvent.INIT)
                {
                    actions.add(StateAction.ON);
                }
                else if (nextEvent == StateEvent.IN)
                {
                    actions.add(StateAction.ON);
                }
                break;
            
            case UNK_DISC:
                if (nextEvent == StateEvent.OUT)
                {
                    actions.add(StateAction.OFF);
                }
                break;
                
            case IN_CON:
                if (nextEvent == StateEvent.OUT)
                {
                    actions.add(StateAction.ADD);
                }
                break;
                
            case IN_OFF:
                if (nextEvent == StateEvent.INIT)
                {
                    actions.add(StateAction.ON);
                }
                else if (nextEvent == StateEvent.CON)
                {
                    actions.add(StateAction.ADD);
                }
                break;
                
            case IN_DISC:
                if (nextEvent == StateEvent.OUT)
                {
                    actions.add(StateAction.OFF);
                }
                else if (nextEvent == StateEvent.CON)
                {
                    actions.add(StateAction.ADD);
                }
                break;
                
            case OUT_CON:
                if (nextEvent == StateEvent.INIT)
                {
                    actions.add(StateAction.ADD);
                }
                break;
                
            // OUT_OFF reacts to three events: IN and UNK both lead to ON, and CON leads to ADD.
            case OUT_OFF:
                if (nextEvent == StateEvent.IN)
                {
                    actions.add(StateAction.ON);
                }
                else if (nextEvent == StateEvent.CON)
                {
                    actions.add(StateAction.ADD);
                }
                else if (nextEvent == StateEvent.UNK)
                {
                   actions.add(StateAction.ON);
                }
                break;
                
            case OUT_DISC:
                if (nextEvent == StateEvent.INIT)
                {
                    actions.add(StateAction.OFF);
                }
                else if (nextEvent == StateEvent.CON)
                {
                    actions.add(StateAction.ADD);
                }
                break;
        }   // end switch
        
        // data actions driven by the data state of the current status
        switch (state.dataState)
        {
        	// Example: with data state CON and event DISC, the list gains CREATE_DEFERRED_OFF then
        	// DATA_RESTORE, appended after any status action, and that order is kept.
        	case CON:
        		if (nextEvent == StateEvent.DISC)
        		{
					actions.add(StateAction.CREATE_DEFERRED_OFF);
					actions.add(StateAction.DATA_RESTORE);
        		}
        		else if (nextEvent == StateEvent.OFF)
        		{
					actions.add(StateAction.DATA_RESTORE);
        		}
        		else if (nextEvent == StateEvent.INIT)
        		{
        			actions.add(StateAction.DATA_OFF);
        		}
        		break;
        		
        	// Leaving DISC on CON or OFF cancels the deferred off queued in the CON branch above;
        	// INIT instead restores data without cancelling it.
        	case DISC:
        		if (nextEvent == StateEvent.CON)
        		{
        			actions.add(StateAction.CANCEL_DEFERRED_OFF);
        			actions.add(StateAction.DATA_OFF);
        		}
        		else if (nextEvent == StateEvent.OFF)
        		{
        			actions.add(StateAction.CANCEL_DEFERRED_OFF);
        		}
        		else if (nextEvent == StateEvent.INIT)
        		{
        			actions.add(StateAction.DATA_RESTORE);
        		}
        		break;
        		
        	case OFF:
        		if (nextEvent == StateEvent.CON)
        		{
        			actions.add(StateAction.DATA_OFF);
        		}
        		break;
        }

        // record new state and save state pieces
        lastEvent = nextEvent;
        // Status and pending list are stored only after both switches, so the returned actions
        // describe the transition out of the old status.
        state = nextState;
        pendingActions = actions;
        
        return actions;
    }
    
    public final ActivationStatus getState()
    {
        return state;
    }
}
