package com.ixvaro.fulltime.widget.views;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a time relative to now, such as "5 minutes ago", and updates it every minute while the
 * view is attached.
 */
public class RelativeTimeTextView extends TextView {

    private long mReferenceTime;

    private final Runnable mUpdater = new Runnable() {
        @Override
        public void run() {
            updateText();
            postDelayed(this, DateUtils.MINUTE_IN_MILLIS);
        }
    };

    public RelativeTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Time in milliseconds since the epoch. The text changes at once and the minute updates
     * restart from this call.
     */
    public void setReferenceTime(long referenceTime) {
        mReferenceTime = referenceTime;
        removeCallbacks(mUpdater);
        mUpdater.run();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A recycled row may come back after minutes away, so the text is refreshed on attach.
        if (mReferenceTime > 0) {
            removeCallbacks(mUpdater);
            mUpdater.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mUpdater);
    }

    private void updateText() {
        setText(DateUtils.getRelativeTimeSpanString(mReferenceTime, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
    }
}
