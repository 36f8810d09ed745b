package com.ixvaro.fulltime.ui.core.interfaces;

import android.view.Menu;
import android.view.MenuInflater;

/**
 * Competition Menu Inflation Interface
 */
public interface CompetitionFragmentCallbacks {

    /**
     * Called by a ViewPager Fragment to inflate the last Competition view
     * menu selection
     *
     * @param menuInflater
     * @param menu
     * @return
     */
    public Boolean inflateMenu(MenuInflater menuInflater, Menu menu);

}
