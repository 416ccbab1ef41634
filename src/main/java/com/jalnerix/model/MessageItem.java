package com.jalnerix.model;

/** A message to the signed-in user: its number, kind, title, text, link and time. */
public class MessageItem {
    private final long id;
    private final int type;
    private final String title;
    private final String content;
    private final String link;
    private final String time;

    public MessageItem(long id, int type, String title, String content, String link, String time) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.content = content;
        this.link = link;
        this.time = time;
    }

    public long getId() {
        return id;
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

    public String getLink() {
        return link;
    }
}
