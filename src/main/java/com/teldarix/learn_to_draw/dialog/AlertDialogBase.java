/*
 * Inflates a layout into a title-less dialog with a transparent window background. It walks the
 * resulting view tree and binds every clickable view that has an id to one shared handler. That
 * handler forwards the view id to a single DialogInterface listener. Subclasses add their own
 * views, and their builders override create so that show still works.
 */
package com.teldarix.learn_to_draw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog showing one layout; a click on any of its clickable views reports that view's id as
 * "which" to the builder's listener.
 */
public class AlertDialogBase extends Dialog implements View.OnClickListener {
    private final DialogInterface.OnClickListener listener;

    public AlertDialogBase(Context context, int layoutId, DialogInterface.OnClickListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(layoutId);
        // This must come after setContentView, because before it the decor view has none of the
        // layout's views to bind.
        bindClicks(getWindow().getDecorView());
    }

    private void bindClicks(View view) {
        // Views without an id are skipped because the id is the only thing reported. The recursion
        // below reaches clickable views nested at any depth.
        if (view.isClickable() && view.getId() != View.NO_ID) {
            view.setOnClickListener(this);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindClicks(group.getChildAt(i));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The which value is a view id such as R.id.continue_, not BUTTON_POSITIVE or
            // BUTTON_NEGATIVE, so listeners must compare it with layout ids.
            listener.onClick(this, v.getId());
        }
    }

    public static class Builder {
        protected final Context context;
        private final int layoutId;
        protected DialogInterface.OnClickListener listener;

        public Builder(Context context, int layoutId) {
            this.context = context;
            this.layoutId = layoutId;
        }

        public Builder setOnClickListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Subclass builders override this to build their own dialog type, so the show below
         * returns a dialog of that type.
         */
        public AlertDialogBase create() {
            return new AlertDialogBase(context, layoutId, listener);
        }

        public AlertDialogBase show() {
            AlertDialogBase dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
