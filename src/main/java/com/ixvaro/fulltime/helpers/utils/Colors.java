package com.ixvaro.fulltime.helpers.utils;

import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.widget.application.FullTimeApp;

/**
 * Functions to provide color functionality
 */
public class Colors {

    /**
     * Parses a color string such as "#RRGGBB". A null or unparseable string gives the fallback
     * resource color instead of throwing.
     */
    public static int fromStringWithFallback(String color, int colorFallback){
        int c;
        if (color == null){
            c = fromResource(colorFallback);
        }else{
            try{
                c = Color.parseColor(color);
            }catch (Exception e){
                c = fromResource(colorFallback);
            }
        }
        return c;
    }

    /**
     * Converts a hexadecimal string color into RGBA values
     * With fallback if parsing fails
     * @param color, in HEX color
     * @return color, in int
     */
    public static int fromString(String color){
        return fromStringWithFallback(color, R.color.text_third_dark);
    }

    /**
     * Converts a xml color resource into RGBA values
     * @param color, color resource id
     * @return color, in int
     */
    public static int fromResource(int color){
        return FullTimeApp.instance().getResources().getColor(color);
    }

    /**
     * Change alpha value of one color defined in RGBA
     * @param color, in RGB
     * @param new_alpha, alpha value
     * @return color, with added alpha
     */
    public static int changeAlpha(int color, int new_alpha){
        // filter-away previous alpha value
        // add new one from paramenter
        return ((color & 0x00FFFFFF) | (new_alpha << 24));
    }

    public static void setTextColor(TextView tv, int col){

        // col is a color resource id, not a color value.
        tv.setTextColor(Colors.fromResource(col));
    }

    public static void setBGColor(View v, int col){
        v.setBackgroundColor(Colors.fromResource(col));
    }

    public static Drawable recolorDrawable(int resId, int col){

        // mutate() keeps the filter on this drawable only, not on other drawables loaded from the
        // same resource.
        Drawable d = FullTimeApp.instance().getResources().getDrawable(resId).mutate();
        // MULTIPLY keeps the shape and shading of the source: white areas become col and darker
        // areas stay darker.
        d.setColorFilter(col, android.graphics.PorterDuff.Mode.MULTIPLY);
        return d;
    }

    public static Drawable recolorDrawable2(int resId, int col){

        Drawable d = FullTimeApp.instance().getResources().getDrawable(resId).mutate();

        float matrix[] = { 0,0,0, 0,(col &0x00FF0000)/65535, // R
                0,0,0, 0,(col &0x0000FF00)/255, // G
                0,0,0, 0,(col &0xFF),// B
                0, 0, 0, 1, 0 };

        ColorMatrixColorFilter cm = new ColorMatrixColorFilter(matrix);

        d.setColorFilter(cm);
        return d;
    }
}
