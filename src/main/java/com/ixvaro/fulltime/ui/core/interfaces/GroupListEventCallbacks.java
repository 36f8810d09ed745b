package com.ixvaro.fulltime.ui.core.interfaces;

/**
 * This interface is used to force update a groups view when an moderator changes occur (user add or removal)
 */
public interface GroupListEventCallbacks {

    /**
     * Called when a moderator action occurred (user removal).
     * The implementing activity should reset the currently visible/users groups/channels list
     */
    public void forceRefreshGroups();

}
