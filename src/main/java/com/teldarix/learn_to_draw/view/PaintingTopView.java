/*
 * Shows a transparent overlay bitmap above the painting and can keep redrawing it every frame, so
 * content that callers draw into its canvas appears without explicit invalidation. createBitmap
 * must run before clear or getCanvas is used. onDraw skips drawing while no bitmap exists.
 */
package com.teldarix.learn_to_draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.teldarix.learn_to_draw.svg.PathData;

import java.util.List;

public class PaintingTopView extends View implements PaintingView.PaintListener{
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint strokePaint;
    private Paint clearPaint;
    private boolean updateWithoutStop;
    public PaintingTopView(Context context) {
        super(context);
        initPaints();
    }
    /**
     * Continuous redraw starts off; the paints are prepared once for the view's lifetime.
     */
    private void initPaints(){
        updateWithoutStop = false;
        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        strokePaint = new Paint();
        strokePaint.setColor(Color.RED);
        strokePaint.setStrokeWidth(10f);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
    }
    public void createBitmap(int width, int height){
        bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }
    public void clear(){
        canvas.drawColor(0,PorterDuff.Mode.CLEAR);
        invalidate();
    }
    public Bitmap getBitmap() {
        return bitmap;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    @Override
    protected void onDraw(Canvas cv) {
        if(bitmap==null)return;
        cv.drawBitmap(bitmap,0,0,null);
        // keep redrawing every frame while continuous updates are on
        if(updateWithoutStop){
            // Calling invalidate inside onDraw schedules the next frame, which makes a loop that
            // lasts until the flag is turned off.
            invalidate();
        }
    }
    @Override
    public void setStrokes(List<PathData.PathGroup> strokes,int pathCount) {
    }
    @Override
    public void setUpdating(boolean val) {}
    public void setUpdateWithoutStop(boolean val){
        updateWithoutStop = val;
        if(updateWithoutStop){
            invalidate();
        }
    }
    /**
     * After release, onDraw draws nothing until createBitmap is called again.
     */
    public void release(){
        if(bitmap!=null)
            bitmap.recycle();
        bitmap = null;
    }
}
