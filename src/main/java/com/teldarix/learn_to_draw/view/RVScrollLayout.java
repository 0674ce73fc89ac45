package com.teldarix.learn_to_draw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the drawing list. It sees every touch before and after the list does, and reports a touch
 * released where it went down as a tap on the item that was pressed.
 */
public class RVScrollLayout extends FrameLayout {
    private final int touchSlop;
    private TapListener listener;
    private float downX, downY;

    public interface TapListener {
        void onItemTap();
    }

    public RVScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(TapListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The list gets the event first, and its result is returned unchanged, so scrolling and
        // item presses work as before.
        boolean handled = super.dispatchTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A release within the touch slop of its down point on both axes counts as a tap,
                // even when the list handled it. A cancel never counts.
                if (listener != null && Math.abs(ev.getX() - downX) < touchSlop
                        && Math.abs(ev.getY() - downY) < touchSlop) {
                    listener.onItemTap();
                }
                break;
        }
        return handled;
    }
}
