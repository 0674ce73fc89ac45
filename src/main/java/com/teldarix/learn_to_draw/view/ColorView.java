/*
 * Draws one color swatch by stacking three drawable layers: a fixed base, a mask tinted to the
 * chosen color, and a fixed top. The layers are composed into an offscreen bitmap, so onDraw only
 * copies it and setColor rebuilds it. The view always measures to the base image size and ignores
 * its parent's spec.
 */
package com.teldarix.learn_to_draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import howtodraw.learntodraw.christmas.R;

public class ColorView extends View{
    private Bitmap bottomBitmap;
    private Bitmap topBitmap;
    /**
     * Mutable copy of the mask, since tinting draws into it.
     */
    private Bitmap colorBitmap;
    private Bitmap resultBitmap;
    private Canvas resultCanvas;
    private Canvas colorCanvas;
    public ColorView(Context context) {
        this(context,null);
    }
    public ColorView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }
    public ColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Bitmaps are decoded here so the result bitmap's size exists before the first measure.
        initBitmaps();
    }
    private void initBitmaps(){
        bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.color_bottom);
        resultBitmap = Bitmap.createBitmap(bottomBitmap.getWidth(),bottomBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        resultCanvas = new Canvas(resultBitmap);
        // Until setColor is first called, only the base layer shows.
        resultCanvas.drawBitmap(bottomBitmap,0,0,null);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.color_color);
        colorBitmap = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),Bitmap.Config.ARGB_8888);
        colorCanvas = new Canvas(colorBitmap);
        colorCanvas.drawBitmap(bitmap,0,0,null);
        topBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.color_top);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(resultBitmap,0,0,null);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(resultBitmap.getWidth(),resultBitmap.getHeight());
    }

    public void setColor(int color){
        // Clearing first keeps partly transparent mask pixels from blending with the previous
        // tint.
        resultCanvas.drawColor(0,PorterDuff.Mode.CLEAR);
        resultCanvas.drawBitmap(bottomBitmap,0,0,null);
        // tint the color mask, keeping its alpha shape
        colorCanvas.drawColor(color,PorterDuff.Mode.SRC_IN);
        resultCanvas.drawBitmap(colorBitmap,0,0,null);
        resultCanvas.drawBitmap(topBitmap,0,0,null);
        invalidate();
    }
}
