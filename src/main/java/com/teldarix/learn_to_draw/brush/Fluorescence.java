package com.teldarix.learn_to_draw.brush;

import android.content.Context;
import android.graphics.Paint;

/**
 * 荧光笔: a highlighter, a wide half see-through stroke with a flat tip.
 */
public class Fluorescence extends Brush {
    public Fluorescence(Context context) {
        super(context, 18f);
        paint.setStrokeCap(Paint.Cap.BUTT);
        // 0x80 is about half opacity, kept over later colours.
        setAlpha(0x80);
    }
}
