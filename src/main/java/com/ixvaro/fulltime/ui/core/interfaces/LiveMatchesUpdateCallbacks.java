package com.ixvaro.fulltime.ui.core.interfaces;

/**
 * Updates the view with the current live match number
 */
public interface LiveMatchesUpdateCallbacks {

    /**
     * Updates the view with the current number of matches
     *
     * @param numberOfMatches
     */
    public void updateLiveMatchesNumber(int numberOfMatches);

    /**
     * Gets the current only the live matches
     *
     * @return number of live matches
     */
    public int getNumberOfLiveMatches();
}
