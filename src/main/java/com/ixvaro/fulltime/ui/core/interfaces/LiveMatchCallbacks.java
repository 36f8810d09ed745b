package com.ixvaro.fulltime.ui.core.interfaces;

import android.view.Menu;
import android.view.MenuInflater;

/**
 * Used by the view pager within the Scores main activity to inflate the menus
 */
public interface LiveMatchCallbacks {

    /**
     * Match Date List Type
     */
    public class LiveMatchType {
        /**
         * Plain int constants rather than an enum, so any int is accepted wherever a match list
         * type is expected. Keep the values distinct.
         */
        public static final int Today = 0;
        public static final int Upcoming = 1;
        public static final int Past = 2;
    }

    /**
     * Called by the pager fragment
     *
     * @param menuInflater
     * @param menu
     * @return
     */
    public boolean inflateLiveMatchMenu(MenuInflater menuInflater, Menu menu);
}
