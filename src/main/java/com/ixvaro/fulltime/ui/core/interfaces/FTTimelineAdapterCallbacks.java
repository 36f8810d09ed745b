package com.ixvaro.fulltime.ui.core.interfaces;

/**
 * Timeline Adapter Callbacks which is used communicate with whatever view controller it is wrapped in
 */
public interface FTTimelineAdapterCallbacks {

    /**
     * Called when more cards should be loaded after the given last card.
     *
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param lastCardId
     */
    void shouldLoadMoreCards(int firstVisibleItem, int visibleItemCount, long lastCardId);
}
