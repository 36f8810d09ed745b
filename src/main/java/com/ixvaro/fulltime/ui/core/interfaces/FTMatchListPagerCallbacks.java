package com.ixvaro.fulltime.ui.core.interfaces;

/**
 * Match List Pager Call back interface
 */
public interface FTMatchListPagerCallbacks {

    /**
     * Used to load a specified page of a specific type

     * @param matchPageType
     * @param pageNumber
     */
    public void loadTypedPage(int matchPageType, int pageNumber);


}
