package com.teldarix.learn_to_draw.dialog;

import android.content.Context;
import android.content.DialogInterface;

import howtodraw.learntodraw.christmas.R;

/**
 * The share targets of a work; which is the id of the target tapped (see ImageExporter).
 */
public class ShareDialog extends AlertDialogBase {

    public ShareDialog(Context context, DialogInterface.OnClickListener listener) {
        super(context, R.layout.dialog_share, listener);
    }

    public static class Builder extends AlertDialogBase.Builder {
        public Builder(Context context) {
            super(context, R.layout.dialog_share);
        }

        @Override
        public AlertDialogBase create() {
            // Overridden so show builds a ShareDialog; which is the tapped target's view id.
            return new ShareDialog(context, listener);
        }
    }
}
