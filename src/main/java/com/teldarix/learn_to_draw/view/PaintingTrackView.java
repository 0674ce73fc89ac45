/*
 * Displays a track bitmap for a saved painting, either loaded from the app's files folder or given
 * by the caller, and recycles it on release. onDraw draws nothing while no bitmap is set.
 */
package com.teldarix.learn_to_draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;

public class PaintingTrackView extends View {
    private Bitmap bitmap;
    public PaintingTrackView(Context context) {
        super(context);
    }
    public void release() {
        if(bitmap!=null){
            bitmap.recycle();
            bitmap = null;
        }
    }
    public Bitmap getBitmap() {
        return bitmap;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        if(bitmap!=null)
            canvas.drawBitmap(bitmap,0,0,null);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    public void setPainting(String filename){
        String dir = getContext().getFilesDir().getAbsolutePath() + File.separator + filename + File.separator;
        Bitmap loadBitmap = BitmapFactory.decodeFile(dir + "track");
        if(loadBitmap!=null){
            // copy into a mutable bitmap
            bitmap = Bitmap.createBitmap(loadBitmap.getWidth(),loadBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas trackCanvas = new Canvas(bitmap);
            trackCanvas.drawBitmap(loadBitmap,0,0,null);
        }
        else{
            // With no saved track, a blank bitmap of the current view size is used, so the view
            // must already be laid out; Bitmap.createBitmap rejects a zero width or height.
            bitmap = Bitmap.createBitmap(getWidth(),getHeight(), Bitmap.Config.ARGB_8888);
        }
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }
    public void setPainting(Bitmap val){
        bitmap = val;
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }
}
