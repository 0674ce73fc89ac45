package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent, not served here): keeps the
 * events it is given so a test can read them; sends nothing.
 */
public class MobclickAgent {
    public static final List<String> events = new ArrayList<>();

    public static void onEvent(Context context, String event) {
        events.add(event);
    }

    /**
     * Records nothing, unlike Umeng's session tracking.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
