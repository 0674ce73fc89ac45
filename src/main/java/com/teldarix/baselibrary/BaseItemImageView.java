package com.teldarix.baselibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A tile image of the drawing list: an ad's picture (isAd) or a lesson's, with the lesson's line
 * drawing (the svg bitmap) drawn over it when one is set.
 */
public class BaseItemImageView extends ImageView {
    public boolean isAd;
    private Bitmap svgBitmap;

    public BaseItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** True while the tile has no image of its own yet. */
    public boolean needsPlaceholder() {
        return getDrawable() == null;
    }

    public void setSvgImageBitmap(Bitmap bitmap) {
        svgBitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Ad tiles never get the line drawing, even when one is set.
        if (svgBitmap != null && !isAd) {
            // Drawn after super so it lies over the picture, stretched to the whole view with no
            // regard to aspect ratio or padding.
            canvas.drawBitmap(svgBitmap, null, new android.graphics.Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
