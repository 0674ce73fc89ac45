package com.facebook.appevents;

import android.content.Context;

/**
 * Stand-in for Facebook app events (com.facebook.appevents.AppEventsLogger): takes the events it is
 * given and sends nothing.
 */
public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
    }
}
