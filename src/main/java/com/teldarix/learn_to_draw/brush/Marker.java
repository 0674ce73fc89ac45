package com.teldarix.learn_to_draw.brush;

import android.content.Context;
import android.graphics.Paint;

/**
 * A felt marker: an opaque stroke with a square tip.
 */
public class Marker extends Brush {
    public Marker(Context context) {
        super(context, 10f);
        // Replaces the round cap; ends reach half the width past the end points.
        paint.setStrokeCap(Paint.Cap.SQUARE);
    }
}
