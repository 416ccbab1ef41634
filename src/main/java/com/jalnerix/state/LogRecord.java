package com.jalnerix.state;

import java.io.Serializable;
import java.util.Date;

/**
 * One line of the smart Wi-Fi log: the status reached, the action taken (if any), what asked for
 * it and the values its texts show. A record with only a date heads a day in the list.
 */
public class LogRecord implements Serializable {
    public final ActivationStatus level;
    public final StateAction category;
    public final RequestedAction request;
    public final Date date;
    public final Object[] params;

    public LogRecord(ActivationStatus level, StateAction category, RequestedAction request, Date date, Object[] params) {
        this.level = level;
        this.category = category;
        this.request = request;
        this.date = date;
        this.params = params;
    }
}
