/*
 * Checks ActionPlanner's transition table one rule at a time. A planner is built from a starting
 * status and given one event, and both the ordered action list it returns and the status it moves
 * to are compared. It also checks how ActivationStatus is composed from a location event and a
 * connection event, in either order.
 */
package com.jalnerix.state;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** The planner's rules: which actions a status and an event give, and the status that follows. */
public class ActionPlannerTest {

    private static void rule(ActivationStatus from, StateEvent event, ActivationStatus to, StateAction... actions) {
        ActionPlanner planner = new ActionPlanner(from);
        // The lists are compared in order, so the planner must return its actions in the exact
        // sequence given; the message names the status and event that failed.
        assertEquals(from + " on " + event, Arrays.asList(actions), planner.plan(event));
        assertEquals(to, planner.getState());
    }

    @Test
    public void locationRulesTurnWifiOffLeavingAndOnReturningAndLearnWhileConnected() {
        rule(ActivationStatus.IN_DISC, StateEvent.OUT, ActivationStatus.OUT_DISC, StateAction.OFF);
        rule(ActivationStatus.OUT_OFF, StateEvent.IN, ActivationStatus.IN_OFF, StateAction.ON);
        rule(ActivationStatus.OUT_OFF, StateEvent.UNK, ActivationStatus.UNK_OFF, StateAction.ON);
        rule(ActivationStatus.IN_CON, StateEvent.OUT, ActivationStatus.OUT_CON, StateAction.ADD);
        // A rule with no actions expects an empty list, with the status unchanged.
        rule(ActivationStatus.IN_OFF, StateEvent.IN, ActivationStatus.IN_OFF);
        rule(ActivationStatus.OUT_CON, StateEvent.OUT, ActivationStatus.OUT_CON);
    }

    @Test
    public void connectionRulesComeAfterTheLocationRulesInOrder() {
        rule(ActivationStatus.IN_CON, StateEvent.DISC, ActivationStatus.IN_DISC,
                StateAction.CREATE_DEFERRED_OFF, StateAction.DATA_RESTORE);
        rule(ActivationStatus.OUT_DISC, StateEvent.CON, ActivationStatus.OUT_CON,
                StateAction.ADD, StateAction.CANCEL_DEFERRED_OFF, StateAction.DATA_OFF);
        // INIT leaves the status as it is but still gives that status's actions.
        rule(ActivationStatus.OUT_CON, StateEvent.INIT, ActivationStatus.OUT_CON, StateAction.ADD, StateAction.DATA_OFF);
        rule(ActivationStatus.UNK_OFF, StateEvent.INIT, ActivationStatus.UNK_OFF, StateAction.ON);
        rule(ActivationStatus.IN_DISC, StateEvent.OFF, ActivationStatus.IN_OFF, StateAction.CANCEL_DEFERRED_OFF);
    }

    @Test
    public void statusIsBuiltFromEitherOrderOfEventsAndAMissingOneIsUnknown() {
        assertEquals(ActivationStatus.OUT_CON, ActivationStatus.fromEvents(StateEvent.OUT, StateEvent.CON));
        assertEquals(ActivationStatus.IN_DISC, ActivationStatus.fromEvents(StateEvent.DISC, StateEvent.IN));
        // A null location event with CON yields the unknown-location status UNK_CON.
        assertEquals(ActivationStatus.UNK_CON, new ActionPlanner(null, StateEvent.CON).getState());
        // A repeated CON on UNK_CON gives no actions.
        assertEquals(Collections.emptyList(), new ActionPlanner(ActivationStatus.UNK_CON).plan(StateEvent.CON));
    }
}
