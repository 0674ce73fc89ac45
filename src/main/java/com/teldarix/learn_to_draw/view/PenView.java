package com.teldarix.learn_to_draw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.teldarix.learn_to_draw.widget.PenEnum;

import howtodraw.learntodraw.christmas.R;

/**
 * A pen of the toolbar, drawn from its PenEnum layers with the colour layer tinted. The active pen
 * stands up; the others sit lower. The layout names the pen with the "pen" attribute.
 */
public class PenView extends View implements View.OnClickListener {
    private PenEnum pen;
    private int color = Color.BLACK;
    private boolean active = false;
    private PenSelectListener listener;
    private Bitmap bottomBitmap;
    private Bitmap colorBitmap;
    private Bitmap topBitmap;
    private final Paint colorPaint = new Paint();

    public PenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PenView);
        // The pencil is used when the layout gives no pen.
        pen = PenEnum.getPenEnum(a.getInt(R.styleable.PenView_pen, PenEnum.Pencil.getId()));
        a.recycle();
        bottomBitmap = BitmapFactory.decodeResource(getResources(), pen.getBottomResId());
        // the eraser has no colour or top layer
        if (pen.getColorResId() != 0) {
            colorBitmap = BitmapFactory.decodeResource(getResources(), pen.getColorResId());
        }
        if (pen.getTopResId() != 0) {
            topBitmap = BitmapFactory.decodeResource(getResources(), pen.getTopResId());
        }
        setColor(color);
        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // room below the pen for the lowered, inactive state
        setMeasuredDimension(bottomBitmap.getWidth(), bottomBitmap.getHeight() * 6 / 5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, with a 100 px pen in a 120 px view, an inactive pen is drawn at 20 and
        // reaches the bottom, while the active one is drawn at 0.
        float y = active ? 0 : bottomBitmap.getHeight() / 5f;
        canvas.drawBitmap(bottomBitmap, 0, y, null);
        if (colorBitmap != null) {
            canvas.drawBitmap(colorBitmap, 0, y, colorPaint);
        }
        if (topBitmap != null) {
            canvas.drawBitmap(topBitmap, 0, y, null);
        }
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        // SRC_IN puts the colour only where the colour layer has pixels, keeping their alpha, so
        // only the shape is tinted.
        colorPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        invalidate();
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Makes this the one active pen among the pens of its toolbar.
     */
    public void activate() {
        // Needs a ViewGroup parent. Only pens among its direct children are lowered.
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof PenView && child != this) {
                ((PenView) child).active = false;
                child.invalidate();
            }
        }
        active = true;
        invalidate();
    }

    public void setPenSelectListener(PenSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The listener may return true to have the pen activate itself.
     */
    @Override
    public void onClick(View v) {
        // Without a listener a click does nothing.
        if (listener != null && listener.onPenSelected(pen, this)) {
            activate();
        }
    }

    public interface PenSelectListener {
        boolean onPenSelected(PenEnum pen, PenView penView);
    }
}
