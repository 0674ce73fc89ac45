/*
 * An ImageView whose measured size is always 750 by 750 pixels, whatever the layout constraints or
 * the image.
 */
package com.teldarix.learn_to_draw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WHimageView extends ImageView {

    public WHimageView(Context context) {
        this(context, null);
    }

    public WHimageView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public WHimageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super runs first so ImageView does its own measuring, and then its result is replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(750,750);
    }
}
