package com.ixvaro.fulltime.widget.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Timeline card image. It fades in like AnimatedNetworkImage; the mask is the separate view that
 * the row layout places over it.
 */
public class AnimatedMaskedNetworkImage extends AnimatedNetworkImage {

    public AnimatedMaskedNetworkImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
