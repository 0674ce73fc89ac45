package com.teldarix.learn_to_draw.brush;

import android.content.Context;

/**
 * A colour pencil: a narrow, slightly see-through line.
 */
public class Pencil extends Brush {
    public Pencil(Context context) {
        super(context, 4f);
        // 0xdd is about 87% opacity, kept over later colours.
        setAlpha(0xdd);
    }
}
