/*
 * Wraps the framework AlertDialog in a builder that takes only string resource ids. Each show call
 * builds and displays a new dialog from whatever was set before it. Unset fields stay 0, and show
 * leaves the matching part out. One click listener serves both buttons.
 */
package com.teldarix.learn_to_draw.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A message with up to two buttons; a click reports BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
public class ConfirmDialog extends AlertDialog {

    protected ConfirmDialog(Context context) {
        super(context);
    }

    public static class Builder {
        protected final Context context;
        private int message;
        private int positiveButton;
        private int negativeButton;
        private DialogInterface.OnClickListener onClickListener;
        private DialogInterface.OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(int resId) {
            message = resId;
            return this;
        }

        public Builder setPositiveButton(int resId) {
            positiveButton = resId;
            return this;
        }

        public Builder setNegativeButton(int resId) {
            negativeButton = resId;
            return this;
        }

        public Builder setOnClickListener(DialogInterface.OnClickListener listener) {
            onClickListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            onDismissListener = listener;
            return this;
        }

        public ConfirmDialog show() {
            ConfirmDialog dialog = new ConfirmDialog(context);
            // Resource ids are never 0, so 0 marks a message or button that was never set. A
            // builder with no buttons gives a dialog with only the message.
            if (message != 0) {
                dialog.setMessage(context.getText(message));
            }
            if (positiveButton != 0) {
                // Both buttons share one listener and are told apart by which, BUTTON_POSITIVE or
                // BUTTON_NEGATIVE.
                dialog.setButton(BUTTON_POSITIVE, context.getText(positiveButton), onClickListener);
            }
            if (negativeButton != 0) {
                dialog.setButton(BUTTON_NEGATIVE, context.getText(negativeButton), onClickListener);
            }
            // This is set even when it is null, so a dialog built without one gets no dismiss
            // callback.
            dialog.setOnDismissListener(onDismissListener);
            dialog.show();
            return dialog;
        }
    }
}
