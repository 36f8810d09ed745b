package com.ixvaro.fulltime.helpers.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ixvaro.fulltime.widget.application.FullTimeApp;

/**
 * Functions to get data about application size, scalation and layouts
 */
public class Measurement {

    /**
     * Get size in Pixels from density independent Pixels
     * @param dps size in density independent pixels
     * @return size in pixels
     */
    public static int getPXs(int dps) {
        // Size depends on density
        DisplayMetrics metrics = FullTimeApp.instance().getResources().getDisplayMetrics();
        // The result is truncated, not rounded: 10 dp at density 1.5 gives 15 px, and 3 dp at 1.5
        // gives 4 px.
        return (int) ((float) (dps) * metrics.density);
    }

    /**
     * Get the metrics for the application window
     * @return DisplayMetrics
     */
    public static DisplayMetrics getScreenSize() {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Reads the default display through the application context.
        WindowManager wm = (WindowManager) FullTimeApp.instance().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displaymetrics);
        return displaymetrics;
    }

    /**
     * Sets the weight to a view inside a LinearLayout
     * @param v view
     * @param i weight
     */
    public static void setViewWeight(View v, int i){

        // Only LinearLayout params have a weight. Views with other params are left unchanged.
        if (v.getLayoutParams() instanceof LinearLayout.LayoutParams){
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
            lp.weight = i;
            // Setting the params again makes the parent lay out with the new weight.
            v.setLayoutParams(lp);
        }
    }
}
