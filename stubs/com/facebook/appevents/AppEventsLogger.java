package com.facebook.appevents;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Facebook app events (com.facebook.appevents.AppEventsLogger): keeps the events it
 * is given so a test can read them; sends nothing.
 */
public class AppEventsLogger {
    public static final List<String> events = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        events.add(eventName);
    }
}
