package com.ixvaro.fulltime.widget.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * Network image that can be cropped to a circle, for avatars. Roundness is off until
 * setRoundness(true).
 */
public class RoundedNetworkImage extends AnimatedNetworkImage {

    private boolean mRoundness;
    private final Path mClipPath = new Path();

    public RoundedNetworkImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRoundness(boolean roundness) {
        mRoundness = roundness;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle fits the shorter side and is centred, so a 40x60 view shows a 40 px circle.
        if (mRoundness) {
            mClipPath.reset();
            mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            canvas.clipPath(mClipPath);
        }
        super.onDraw(canvas);
    }
}
