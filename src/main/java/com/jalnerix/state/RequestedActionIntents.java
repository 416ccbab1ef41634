package com.jalnerix.state;

import android.content.Intent;

/** The intents of scheduled and deferred requests, and what each asks the service to do. */
public final class RequestedActionIntents {
    public static final String ACTION_PREFIX = "com.jalnerix.wifi.request.";

    private RequestedActionIntents() {
    }

    public static Intent intentFor(RequestedAction request) {
        return new Intent(ACTION_PREFIX + request).putExtra("request", request.name());
    }

    /** The request an intent carries, or null. */
    public static RequestedAction requestedActionOf(Intent intent) {
        String request = intent == null ? null : intent.getStringExtra("request");
        return request == null ? null : RequestedAction.valueOf(request);
    }

    /** ON for a scheduled on; OFF for a scheduled or deferred off; NONE otherwise. */
    public static StateAction actionFor(Intent intent, ActivationStatus status) {
        RequestedAction request = requestedActionOf(intent);
        if (request == RequestedAction.SCHEDULED_ON) {
            return StateAction.ON;
        }
        return request == null ? StateAction.NONE : StateAction.OFF;
    }
}
