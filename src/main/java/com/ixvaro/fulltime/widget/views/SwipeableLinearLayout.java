package com.ixvaro.fulltime.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.ixvaro.fulltime.widget.listeners.OnSwipeListener;

/**
 * LinearLayout that turns flings over itself or its children into OnSwipeListener calls. The
 * touches still reach the children, so their clicks keep working.
 */
public class SwipeableLinearLayout extends LinearLayout {

    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private OnSwipeListener mOnSwipeListener;
    private final GestureDetector mGestureDetector;

    public SwipeableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mOnSwipeListener == null || e1 == null || e2 == null) {
                    return false;
                }
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();
                // The longer axis decides the direction, e.g. 150 px right and 40 px down is a
                // right swipe.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
                        return diffX > 0 ? mOnSwipeListener.onSwipeRight() : mOnSwipeListener.onSwipeLeft();
                    }
                } else if (Math.abs(diffY) > SWIPE_DISTANCE && Math.abs(velocityY) > SWIPE_VELOCITY) {
                    return diffY > 0 ? mOnSwipeListener.onSwipeBottom() : mOnSwipeListener.onSwipeTop();
                }
                return false;
            }
        });
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch passes the detector first, including those that children consume.
        mGestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        // Claims the gesture even over empty parts of the layout, so the rest of a fling keeps
        // arriving here.
        return true;
    }
}
