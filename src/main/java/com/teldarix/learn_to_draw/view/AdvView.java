/*
 * Sizes itself from global ad flags in AppState plus a per-instance layout attribute, so one
 * layout can keep or drop the banner slot without code changes; the check runs on every measure
 * pass, so flag changes take effect on the next layout.
 */
package com.teldarix.learn_to_draw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.teldarix.learn_to_draw.AppState;
import howtodraw.learntodraw.christmas.R;

/**
 * Placeholder view that reserves the full AppState.adHeight while a banner can show, and a
 * one-pixel line otherwise.
 */
public class AdvView extends View {
    /**
     * Stays true unless the layout sets advEnabled, so a view with no attribute reserves space
     * whenever the global flags allow.
     */
    private boolean enabled = true;
    public AdvView(Context context) {
        this(context,null);
    }
    public AdvView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }
    public AdvView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context,attrs,defStyle);
    }
    private void readAttributes(Context context, AttributeSet attrs, int defStyle){
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.AdvView,defStyle,0);
        if(arr!=null){
            final int count = arr.getIndexCount();
            for(int i=0;i<count;i++){
                int attr = arr.getIndex(i);
                // Only attributes present in the XML are visited, so a missing advEnabled leaves
                // the field at its default instead of resetting it.
                switch(attr){
                    case R.styleable.AdvView_advEnabled:
                        enabled = arr.getBoolean(attr,true);
                        break;
                }
            }
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // collapse to a 1px line when the banner space is not needed
        if(AppState.noAds || AppState.adsDisabled || !enabled || AppState.noBanner){
            setMeasuredDimension(width, 1);
        }
        else{
            // Width always comes from the spec; the float ad height is truncated to whole pixels.
            setMeasuredDimension(width, (int) AppState.adHeight);
        }
    }
}
