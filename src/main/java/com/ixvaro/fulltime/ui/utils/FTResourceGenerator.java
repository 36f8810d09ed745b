/*
 * Builds oval drawables in code. One is a hollow ring stroked in a single color; the other is a
 * two-layer filled circle, with a slightly inset inner oval drawn over a border-colored oval.
 */
package com.ixvaro.fulltime.ui.utils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import com.ixvaro.fulltime.helpers.utils.Colors;
import com.ixvaro.fulltime.helpers.utils.Measurement;

public class FTResourceGenerator {


    /**
     * The color is set directly on the paint as a color value. The STROKE style means only the
     * outline is drawn, with a stroke width and padding of Measurement.getPXs(2) on every side.
     */
    public static Drawable getRoundedWithBorderColor(int color) {

        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        circle.getPaint().setStyle(Paint.Style.STROKE);
        circle.setPadding(Measurement.getPXs(2), Measurement.getPXs(2), Measurement.getPXs(2), Measurement.getPXs(2));
        circle.getPaint().setStrokeWidth(Measurement.getPXs(2));

        return circle;
    }

    /**
     * Both arguments pass through Colors.fromResource before use. Layer 1 (inside) is inset by 1
     * on every side of the LayerDrawable, so layer 0 (border) shows as a thin ring around it. The
     * 10 and 9 values only set intrinsic sizes and initial bounds.
     */
    public static Drawable getRoundedBackground(int borderColor, int insideColor) {
        ShapeDrawable border = new ShapeDrawable(new OvalShape());
        border.setIntrinsicHeight(10);
        border.setIntrinsicWidth(10);
        border.setBounds(new Rect(0, 0, 10, 10));

        border.getPaint().setColor(Colors.fromResource(borderColor));

        ShapeDrawable inside = new ShapeDrawable(new OvalShape());
        inside.setIntrinsicHeight(9);
        inside.setIntrinsicWidth(9);
        inside.setBounds(new Rect(0, 0, 10, 10));

        inside.getPaint().setColor(Colors.fromResource(insideColor));
        inside.setPadding(1, 1, 1, 1);

        Drawable[] layers = new Drawable[2];

        layers[0] = border;
        layers[1] = inside;

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerInset(1, 1, 1, 1, 1);
        return layerDrawable;
    }
}
