/*
 * Holds the painted color layer of a drawing in an offscreen bitmap and draws it over the outline
 * strokes. Strokes arrive through setStrokes from a PaintingView listener. They are drawn straight
 * to the screen canvas only while nothing has been loaded or an update is running; otherwise only
 * the bitmap is shown. createBitmaps or setBitmap must run before any method that uses canvas.
 * Nothing shows while blank until setPainting, setStrokes or setUpdating clears it.
 */
package com.teldarix.learn_to_draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.teldarix.learn_to_draw.bean.BitmapPiece;
import com.teldarix.learn_to_draw.svg.PathData;

import howtodraw.learntodraw.christmas.R;

import java.io.File;
import java.util.List;

public class PaintingMainView extends View implements PaintingView.PaintListener{
    private Bitmap bitmap;
    private Canvas canvas;
    private boolean blank = true;
    /**
     * Set by setPainting or beginStroke and cleared by finishStroke; while it is true, drawLayer
     * composites normally even in eraser mode.
     */
    private boolean drawing = false;
    private boolean loaded = false;
    private boolean eraserMode = false;
    private Paint paint;
    private List<PathData.PathGroup> strokes;
    /**
     * Index of the last stroke group to draw; groups 0 through pathCount inclusive are shown.
     */
    private int pathCount;
    private boolean updateOnly = false;
    public PaintingMainView(Context context) {
        super(context);
    }
    public void createBitmaps(int width,int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.svg_line_color));
        paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dimen_3dp));
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
    }
    public void finishStroke(){
        drawing = false;
    }
    public void clearCanvas(){
        canvas.drawColor(0,PorterDuff.Mode.CLEAR);
    }
    public void beginStroke(){
        updateOnly = false;
        // The first call after a finish only marks drawing; a later call while drawing and loaded
        // only requests a redraw.
        if(loaded && drawing)
            invalidate();
        else
            drawing = true;
    }
    public Bitmap getBitmap() {
        return bitmap;
    }
    public Canvas getCanvas() {
        return canvas;
    }

    @Override
    protected void onDraw(Canvas cv) {
        if(!blank){
            if(!loaded || updateOnly){
                // The loop is inclusive: pathCount 2 draws groups 0, 1 and 2, so strokes needs
                // more than pathCount entries.
                for(int i=0;i<pathCount+1;i++) {
                    PathData.PathGroup group = strokes.get(i);
                    for (int j = 0; j < group.size(); j++) {
                        cv.drawPath(group.get(j).path, paint);
                    }
                }
            }
            // The painted color goes over the outlines.
            cv.drawBitmap(bitmap, 0, 0, null);
        }
    }
    public void setBitmap(Bitmap val){
        this.bitmap = val;
        this.canvas = new Canvas(bitmap);
    }
    public void setEraserMode(boolean val){
        eraserMode = val;
    }
    public void setPainting(String filename){
        blank = false;
        drawing = true;
        loaded = true;
        canvas.drawColor(0,PorterDuff.Mode.CLEAR);
        if(filename!=null) {
            // The saved color layer is read from a folder named by filename under the files
            // directory, entry color; a missing file leaves the canvas cleared.
            String dir = getContext().getFilesDir().getAbsolutePath() + File.separator + filename + File.separator;
            Bitmap loadBitmap = BitmapFactory.decodeFile(dir+"color");
            if(loadBitmap!=null){
                canvas.drawBitmap(loadBitmap,0,0,null);
            }
        }
        // Posted so the redraw is requested from the UI thread's queue after this call returns.
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }
    public void drawLayer(Bitmap layer){
        if(!layer.isRecycled()) {
            // Erasing applies only when no stroke is in progress; with DST_OUT, layer alpha 255
            // removes canvas pixels fully and alpha 128 halves them.
            if(eraserMode && !drawing){
                // erase: remove the layer's shape from the canvas
                Paint paint = new Paint();
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                canvas.drawBitmap(layer,0,0,paint);
            }else {
                canvas.drawBitmap(layer, 0, 0, null);
            }
            invalidate();
        }
    }
    public void drawPiece(BitmapPiece piece){
        if(piece==null)
            return;
        if(!piece.getBitmap().isRecycled()){
            canvas.drawBitmap(piece.getBitmap(),piece.getX(),piece.getY(),null);
            invalidate();
        }
    }
    public void release(){
        if(bitmap!=null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void setStrokes(List<PathData.PathGroup> strokes,int pathCount) {
        blank = false;
        this.strokes = strokes;
        this.pathCount = pathCount;
        invalidate();
    }

    @Override
    public void setUpdating(boolean val) {
        updateOnly = val;
        blank = false;
        loaded = true;
        invalidate();
    }
}
