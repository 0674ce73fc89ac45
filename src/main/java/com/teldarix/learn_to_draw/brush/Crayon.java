package com.teldarix.learn_to_draw.brush;

import android.content.Context;
import android.graphics.DiscretePathEffect;

/**
 * A wax crayon: a wide stroke with rough, broken edges.
 */
public class Crayon extends Brush {
    public Crayon(Context context) {
        super(context, 14f);
        float density = context.getResources().getDisplayMetrics().density;
        // Breaks the path into pieces of about 3 dp, each shifted by up to about 1.5 dp.
        paint.setPathEffect(new DiscretePathEffect(3 * density, 1.5f * density));
    }
}
