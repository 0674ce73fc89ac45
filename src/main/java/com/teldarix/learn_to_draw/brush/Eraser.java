package com.teldarix.learn_to_draw.brush;

import android.content.Context;

/**
 * A wide stroke shown in grey while it is drawn; PaintingView then cuts its shape out of the
 * painting, so the pen colour does not matter.
 */
public class Eraser extends Brush {
    public Eraser(Context context) {
        super(context, 24f);
        setAlpha(0x80);
        super.setColor(0xffa0a0a0);
    }

    @Override
    public void setColor(int color) {
    }
}
