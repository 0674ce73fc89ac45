package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent, not served here): keeps the
 * events and page calls it is given so a test can read them; sends nothing.
 */
public class MobclickAgent {
    public static final List<String> events = new ArrayList<>();
    public static final List<String> sessions = new ArrayList<>();

    public static void onEvent(Context context, String event) {
        events.add(event);
    }

    public static void onResume(Context context) {
        sessions.add("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        sessions.add("pause " + context.getClass().getSimpleName());
    }
}
