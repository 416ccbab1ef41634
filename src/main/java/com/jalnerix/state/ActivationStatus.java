package com.jalnerix.state;

import com.jalnerix.callback.ResourceFormatter;

/**
 * Where the phone is (inside a learned cell of a known network, outside, or unknown) together
 * with the Wi-Fi connection (connected, disconnected, off).
 */
public enum ActivationStatus {
    IN_CON(StateEvent.IN, StateEvent.CON),
    IN_DISC(StateEvent.IN, StateEvent.DISC),
    IN_OFF(StateEvent.IN, StateEvent.OFF),
    OUT_CON(StateEvent.OUT, StateEvent.CON),
    OUT_DISC(StateEvent.OUT, StateEvent.DISC),
    OUT_OFF(StateEvent.OUT, StateEvent.OFF),
    UNK_CON(StateEvent.UNK, StateEvent.CON),
    UNK_DISC(StateEvent.UNK, StateEvent.DISC),
    UNK_OFF(StateEvent.UNK, StateEvent.OFF);

    /** The location part: IN, OUT or UNK. */
    private final StateEvent location;
    /** The Wi-Fi connection part: CON, DISC or OFF. */
    public final StateEvent dataState;

    ActivationStatus(StateEvent location, StateEvent dataState) {
        this.location = location;
        this.dataState = dataState;
    }

    /** The status for a location event and a connection event; either part may come first. */
    public static ActivationStatus fromEvents(StateEvent first, StateEvent second) {
        return UNK_OFF.next(first).next(second);
    }

    /** The status after the event: a location event replaces the location, others the connection. */
    public ActivationStatus next(StateEvent event) {
        StateEvent newLocation = location;
        StateEvent newData = dataState;
        if (event == StateEvent.IN || event == StateEvent.OUT || event == StateEvent.UNK) {
            newLocation = event;
        } else if (event == StateEvent.CON || event == StateEvent.DISC || event == StateEvent.OFF) {
            newData = event;
        }
        return valueOf(newLocation.name() + "_" + newData.name());
    }

    public StateEvent getEvent() {
        return location;
    }

    public StateEvent getReason() {
        return dataState;
    }

    public ResourceFormatter getTitleFormat() {
        return location;
    }

    public ResourceFormatter getSummaryFormat() {
        return dataState;
    }
}
