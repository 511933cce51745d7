package com.beldavel.LLNotificationManager;

import java.util.Date;

/** One scheduled notification; its id is the alarm's request code and the shown notification's id. */
public class LLLocalNotification {
    private final int _id;
    private final String _title;
    private final String _text;

    public LLLocalNotification(String id, String title, String text, Date fireDate) {
        // Equal keys always give equal ids. Different keys can collide, because this is a hash.
        _id = id.hashCode();
        _title = title;
        _text = text;
    }

    public int getId() {
        return _id;
    }

    public String getTitle() {
        return _title;
    }

    public String getText() {
        return _text;
    }
}
