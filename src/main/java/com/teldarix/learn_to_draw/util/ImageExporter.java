package com.teldarix.learn_to_draw.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import howtodraw.learntodraw.christmas.R;

/**
 * Sends a saved work to the share target picked in a dialog (the ids of layout dialog_share).
 */
public class ImageExporter {

    /**
     * Sends the PNG at path with a share intent to the app of the target which. An app that is not
     * installed, and the "more" target, let the user choose. Any other id sends nothing.
     */
    public static void exportImage(DialogInterface dialog, int which, Activity activity, String path) {
        String target;
        if (which == R.id.share_facebook) {
            target = "com.facebook.katana";
        } else if (which == R.id.share_instagram) {
            target = "com.instagram.android";
        } else if (which == R.id.share_whatsapp) {
            target = "com.whatsapp";
        } else if (which == R.id.share_more) {
            target = null;
        } else {
            return;
        }
        // The authority has to match the FileProvider declared as the app's package name plus
        // ".fileprovider". If it does not, or if the path lies outside that provider's paths,
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The receiving app can read the content URI only through this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (target != null) {
            try {
                // The package is set on a copy, so the chooser below still gets the intent without
                // a package when the app is missing.
                activity.startActivity(new Intent(intent).setPackage(target));
                return;
            } catch (ActivityNotFoundException e) {
                // not installed: the chooser below
            }
        }
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_to)));
    }
}
