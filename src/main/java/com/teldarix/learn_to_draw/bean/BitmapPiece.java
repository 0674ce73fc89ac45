package com.teldarix.learn_to_draw.bean;

import android.graphics.Bitmap;

/**
 * A bitmap and where its top left corner goes on the painting.
 */
public class BitmapPiece {
    private final Bitmap bitmap;
    private final int x;
    private final int y;

    /**
     * Keeps the given bitmap itself, not a copy; x and y are in the painting's pixels.
     */
    public BitmapPiece(Bitmap bitmap, int x, int y) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
