package com.ixvaro.fulltime.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll change to one listener, as an OnScrollChangedValues.
 */
public class ObservableScrollView extends ScrollView {

    private OnScrollChangedListener mOnScrollListener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the previous listener. Null stops the reports.
     */
    public void setOnScrollListener(OnScrollChangedListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollChanged(new OnScrollChangedValues(this, x, y, oldX, oldY));
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(OnScrollChangedValues newValues);
    }

    /**
     * One scroll step. maxScrollAmount is taken from the view when the values are built: the
     * content height minus the view height, e.g. 2400 - 1000 = 1400, or 0 without content.
     */
    public static class OnScrollChangedValues {
        public int currentY;
        public int oldY;
        public int maxScrollAmount;
        /**
         * Distance from the end within which the scroll counts as finished. Starts at 0.
         */
        public int thresholdToFinnishScrolling;

        public OnScrollChangedValues(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
            this.currentY = y;
            this.oldY = oldY;
            this.maxScrollAmount = scrollView.getChildCount() > 0
                    ? Math.max(0, scrollView.getChildAt(0).getHeight() - scrollView.getHeight())
                    : 0;
        }

        /**
         * Negative while scrolling down (y grows), positive while scrolling up. Example: from 300
         * to 340 gives -40.
         */
        public int diffScrolled() {
            return oldY - currentY;
        }

        /**
         * True once the scroll is within the threshold of the end. With a maximum of 1400 and a
         * threshold of 30, any y from 1370 on counts.
         */
        public boolean isFinnishedScrolling() {
            return currentY >= maxScrollAmount - thresholdToFinnishScrolling;
        }
    }
}
