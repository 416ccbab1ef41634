package com.jalnerix.model;

import java.io.Serializable;

/** One shout of the Wi-Fi shout feed: its kind, title, text and the address it points to. */
public class LinkItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private final int type;
    private final String title;
    private final String content;
    private final String url;
    private final String browserUrl;

    public LinkItem(int type, String title, String content, String url, String browserUrl) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.url = url;
        this.browserUrl = browserUrl;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
