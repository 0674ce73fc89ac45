/*
 * Extends the layout-based dialog with a preview image. Its builder carries the bitmap through to
 * the constructor, so show on the builder produces a SaveDialog.
 */
package com.teldarix.learn_to_draw.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.ImageView;

import howtodraw.learntodraw.christmas.R;

/**
 * Shown after a save: the work's preview, a new work (dialog_positive), my works
 * (dialog_negative) and the share targets of ImageExporter.
 */
public class SaveDialog extends AlertDialogBase {

    public SaveDialog(Context context, Bitmap image, DialogInterface.OnClickListener listener) {
        // The preview view can only be found after super has set the content view.
        super(context, R.layout.dialog_save, listener);
        ((ImageView) findViewById(R.id.save_preview)).setImageBitmap(image);
    }

    public static class Builder extends AlertDialogBase.Builder {
        private Bitmap image;

        public Builder(Context context) {
            super(context, R.layout.dialog_save);
        }

        public Builder setImage(Bitmap image) {
            this.image = image;
            return this;
        }

        @Override
        public AlertDialogBase create() {
            // Without this override, the base builder would create a plain dialog and the image
            // would never be set.
            return new SaveDialog(context, image, listener);
        }
    }
}
