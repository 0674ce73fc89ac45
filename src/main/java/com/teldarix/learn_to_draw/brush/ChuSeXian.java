package com.teldarix.learn_to_draw.brush;

import android.content.Context;

/**
 * 出色线: the outline pen of the drawing stage, a thin solid line.
 */
public class ChuSeXian extends Brush {
    public ChuSeXian(Context context) {
        // 3 dp wide, fully opaque, with Brush's round cap.
        super(context, 3f);
    }
}
