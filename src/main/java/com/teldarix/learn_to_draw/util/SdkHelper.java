package com.teldarix.learn_to_draw.util;

import android.app.Activity;
import android.content.Context;

import com.ew.sdk.SDKAgent;

/**
 * Starts the ad SDK for an activity: loads the session values the ad checks read (the bought
 * state), starts the SDK's analytics once and makes the activity the SDK's current one.
 */
public class SdkHelper {
    public static void init(Context context) {
        // The bought state is loaded first so the SDK's ad checks read it.
        AppSessionHelper.getInstance(context).refresh();
        // Only an activity starts the SDK.
        if (context instanceof Activity) {
            SDKAgent.onCreate((Activity) context);
            SDKAgent.onResume((Activity) context);
        }
    }
}
