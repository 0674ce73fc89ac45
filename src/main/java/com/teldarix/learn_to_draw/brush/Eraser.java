package com.teldarix.learn_to_draw.brush;

import android.content.Context;

/**
 * A wide stroke shown in light grey while it is drawn; PaintingView then cuts its shape out of the
 * painting, so the pen colour does not matter.
 */
public class Eraser extends Brush {
    public Eraser(Context context) {
        super(context, 24f);
        // Calls super, because this class's setColor ignores every colour.
        super.setColor(0xffd0d0d0);
    }

    /**
     * The stroke stays grey whatever pen colour is chosen.
     */
    @Override
    public void setColor(int color) {
    }
}
