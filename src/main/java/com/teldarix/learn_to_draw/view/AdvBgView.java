/*
 * An image view whose width follows the parent's measure spec while its height is forced to the
 * shared ad height, whatever the spec or image asks.
 */
package com.teldarix.learn_to_draw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.teldarix.learn_to_draw.AppState;

public class AdvBgView extends ImageView {
    public AdvBgView(Context context) {
        this(context,null);
    }
    public AdvBgView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }
    public AdvBgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The float ad height is truncated to whole pixels, so 49.7 becomes 49.
        setMeasuredDimension(width, (int) AppState.adHeight);
    }
}
