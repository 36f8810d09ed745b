package com.ixvaro.fulltime.widget.listeners;

/**
 * Fling directions reported by SwipeableLinearLayout. Each method returns whether the swipe was
 * handled.
 */
public interface OnSwipeListener {
    boolean onSwipeTop();
    boolean onSwipeRight();
    boolean onSwipeLeft();
    boolean onSwipeBottom();
}
