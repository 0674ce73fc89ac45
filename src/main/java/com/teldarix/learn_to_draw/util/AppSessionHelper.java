package com.teldarix.learn_to_draw.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.teldarix.learn_to_draw.AppState;
import com.teldarix.learn_to_draw.dialog.ConfirmDialog;

import howtodraw.learntodraw.christmas.R;

/**
 * The app's session values: refresh loads into AppState what is stored or fixed for this install
 * (the bought "noAD" state, the data version). Also builds the rating prompt
 * that PaintingActivity shows after some saves.
 */
public class AppSessionHelper {
    private static AppSessionHelper instance;
    private final Context context;

    private AppSessionHelper(Context context) {
        // Holds the application context, so the singleton never keeps an activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context is used; later arguments are ignored.
     */
    public static synchronized AppSessionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppSessionHelper(context);
        }
        return instance;
    }

    public void refresh() {
        // Call again after the purchase state is stored so AppState follows it; absent means
        // false.
        AppState.noAds = PrefsHelper.getBoolean(context, "noAD", false);
        // Fixed by the resources of this build.
        AppState.dataVersion = context.getResources().getInteger(R.integer.data_version);
    }

    /** Asks for a rating; the positive button opens the app's store page. */
    public static ConfirmDialog.Builder createConfirmBuilder(final Activity activity) {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(activity);
        builder.setMessage(R.string.rate_message);
        builder.setPositiveButton(R.string.rate);
        builder.setNegativeButton(R.string.later);
        builder.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Without an app for the market scheme the exception is caught, nothing opens
                    // and the dialog still closes.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName()));
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Closes on every button, including later.
                dialog.dismiss();
            }
        });
        return builder;
    }
}
