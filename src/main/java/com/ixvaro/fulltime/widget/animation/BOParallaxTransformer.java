/*
 * Shifts one child view of each ViewPager page sideways at a fraction of the page's scroll, and
 * shrinks pages that are off center. The child is found by the id passed to the constructor. The
 * speed (0.3 by default) sets how far the child moves, and the border in pixels (0 by default)
 * sets how much pages shrink; both can be changed after construction.
 */
package com.ixvaro.fulltime.widget.animation;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Easily create scrolling parallax effects in a ViewPager.
 */
public class BOParallaxTransformer implements ViewPager.PageTransformer {
    private int id,border;
    private float speed;

    public BOParallaxTransformer(int id) {
        this.border = 0;
        this.speed = (float)0.3;
        this.id = id;
    }

    @Override
    public void transformPage(View view, float position) {
        View column = view.findViewById(id);
        // Pages at or beyond one page width away, or without the child, are left untouched,
        // including their scale.
        if (column != null && position > -1 && position < 1) {
            // A 400 px wide child at position 0.5 with speed 0.3 moves by -(400 * 0.5) * 0.3 = -60
            // px, against the scroll direction.
            column.setTranslationX(-(column.getWidth() * position) * speed);
            // Calculates the scale
            float scale = ((float) view.getWidth() - border) / view.getWidth();

            if (position == 0) {
                view.setScaleX(1f);
                view.setScaleY(1f);
            } else {
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        }
    }

    public void setBorder(int pixels){
        border = pixels;
    }

    public void setSpeed(float speedParam){
        speed = speedParam;
    }
}
