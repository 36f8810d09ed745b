package com.ixvaro.fulltime.ui.core.interfaces;

import android.view.Menu;
import android.view.MenuInflater;

/**
 * Timeline Menu Inflation Interface
 */
public interface TimelineFragmentCallbacks {

    /**
     * Called by a ViewPager Fragment to inflate the last Timeline view
     * menu selection
     *
     * @param menuInflater
     * @param menu
     * @return
     */
    public Boolean inflateTimelineMenu(MenuInflater menuInflater, Menu menu);

}
