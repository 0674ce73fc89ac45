package com.teldarix.learn_to_draw.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A pen's stroke. PaintingView creates the brush by class name (a constructor taking a Context),
 * feeds it the touch points and draws the whole stroke on the top layer after each move.
 */
public abstract class Brush {
    protected final Paint paint;
    private final Path path = new Path();
    private float lastX;
    private float lastY;
    /**
     * Reapplied by setColor; 0xff is fully opaque.
     */
    private int alpha = 0xff;

    protected Brush(Context context, float widthDp) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Width is in dp; for example, 4 dp at density 2 gives an 8 px stroke.
        paint.setStrokeWidth(widthDp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The brush's own opacity is kept over the chosen colour.
     */
    protected void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    public void setColor(int color) {
        paint.setColor(color);
        // setColor takes the colour's own alpha, so the brush's opacity is set again.
        paint.setAlpha(alpha);
    }

    public void begin(float x, float y) {
        path.reset();
        path.moveTo(x, y);
        // a tap leaves a dot
        path.lineTo(x, y);
        lastX = x;
        lastY = y;
    }

    public void moveTo(float x, float y) {
        // Each curve uses the last point as control and ends halfway to the new one, e.g. last
        // (10,0), new (20,10) ends at (15,5), which rounds off corners.
        path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
        lastX = x;
        lastY = y;
    }

    public void end(float x, float y) {
        // Joins the last midpoint to the lift point, so the stroke reaches where the finger left.
        path.lineTo(x, y);
    }

    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
