package com.jalnerix.model;

import java.io.Serializable;

/** One speed test: the address downloaded, the speed in bytes a second, and when it started. */
public class SpeedRecord implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String url;
    private final long speed;
    private final long time;

    public SpeedRecord(String url, long speed, long time) {
        this.url = url;
        this.speed = speed;
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public long getSpeed() {
        return speed;
    }

    public long getTime() {
        return time;
    }
}
