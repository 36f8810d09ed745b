// Stand-in for Google Mobile Ads' AdView (Play Services): an empty frame inflated from the layouts,
// with no ads, so it takes no room where the layout wraps it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
