/*
 * Static styling helpers: set the pull-to-refresh loading text, brand the action bar with the
 * logo, and fetch the action bar's container view and background drawable.
 */
package com.ixvaro.fulltime.ui.core.utils;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.analytics.LiquidValues;
import com.ixvaro.fulltime.ui.generic.FullTimeActivity;

import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class FTStyle {

    public static void setupPullToRefreshText(PullToRefreshLayout mPullToRefreshLayout) {
        //set pull-to-refresh animation text
        DefaultHeaderTransformer transformer = (DefaultHeaderTransformer) mPullToRefreshLayout.getHeaderTransformer();
        transformer.setRefreshingText(LiquidValues.getLoaderStringForUser());
    }

    public static void setupActionBar(FullTimeActivity activity) {
        //customize actionbar
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            // Blank title, so only the logo set below identifies the screen.
            actionBar.setTitle("       ");
            actionBar.setIcon(R.drawable.ft_logo);
        }
    }

    public static View getActionBarView(FullTimeActivity activity) {
        // The container id belongs to the platform, so it is resolved by name at run time;
        // getIdentifier gives 0 when no such id exists.
        int actionBarId = activity.getResources().getIdentifier("action_bar_container", "id", "android");
        View actionBar = activity.getWindow().getDecorView().findViewById(actionBarId);
        return actionBar;
    }

    public static Drawable getActionBarBackground(FullTimeActivity activity) {
        return activity.getResources().getDrawable(R.drawable.ft_menu_bar2);
    }
}
