package com.ixvaro.fulltime.ui.core.interfaces;

import com.ixvaro.fulltime.model.core.Card;

/**
 * Used to share matches to the chat or external
 */
public interface FTShareCallbacks {

    /**
     * Shares match to selected group chat
     *
     * @param matchCard
     */
    public void shareToGroup(Card matchCard);

    /**
     * Shares match to external list of apps
     *
     * @param matchCard
     */
    public void shareToAll(Card matchCard);
}
