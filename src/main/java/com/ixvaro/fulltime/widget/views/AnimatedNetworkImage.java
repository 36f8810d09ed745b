package com.ixvaro.fulltime.widget.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView that fades a loaded image in. Default and error images appear without fading.
 */
public class AnimatedNetworkImage extends NetworkImageView {

    private static final int FADE_DURATION = 300;

    private boolean mAnimate = true;

    public AnimatedNetworkImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimate(boolean animate) {
        mAnimate = animate;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Volley hands over a loaded image through setImageBitmap, and a null bitmap clears it.
        // The fade is a view animation, so the alpha set on the view by callers is left alone.
        if (mAnimate && bm != null) {
            AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(FADE_DURATION);
            startAnimation(fadeIn);
        }
    }
}
