package com.teldarix.learn_to_draw.dialog;

import android.content.Context;

import howtodraw.learntodraw.christmas.R;

/**
 * The app's prompts with their own text.
 */
public class DialogFactory {

    /** The buy dialog of the no-ads button. */
    public static class NoAdsDialogBuilder extends ConfirmDialog.Builder {
        /**
         * Only Cancel is set here; the caller adds the buy button and the listener.
         */
        public NoAdsDialogBuilder(Context context) {
            super(context);
            setMessage(R.string.no_ads_message);
            setNegativeButton(R.string.cancel);
        }
    }
}
