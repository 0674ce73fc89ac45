package com.teldarix.learn_to_draw.dialog;

import android.content.Context;

import howtodraw.learntodraw.christmas.R;

public class DialogHelper {

    /**
     * Asks whether to continue the saved work of a drawing or to start it over; which is
     * R.id.continue_ or R.id.renew.
     */
    public static class ContinueDialogBuilder extends AlertDialogBase.Builder {
        public ContinueDialogBuilder(Context context) {
            // Only clickable views with ids in dialog_continue report a click, so continue_ and
            // renew must be both.
            super(context, R.layout.dialog_continue);
        }
    }
}
