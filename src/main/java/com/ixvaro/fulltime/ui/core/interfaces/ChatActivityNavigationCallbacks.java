package com.ixvaro.fulltime.ui.core.interfaces;

/**
 * Chat navigation interface protocol
 */
public interface ChatActivityNavigationCallbacks {

    /**
     * Called when the user is navigating to the app member list view from the create chat view
     *
     * @return true if was able to navigate to the view, otherwise false
     */
    boolean goToAppMembersView();

    /**
     * Called when the user is navigating to the group member list view from the main/group chat views
     *
     * @param groupId
     * @return true if was able to navigate to the view, otherwise false
     */
    boolean goToGroupMembersView(long groupId);

    /**
     * Called when the user is navigating to the group chat view from the timeline view by passing
     * in the UTF-8 URL encoded group name
     *
     * @param groupName
     * @return true if was able to navigate to the view, otherwise false
     */
    boolean goToGroupView(String groupName);

    /**
     * Called when user is navigating to the add friend to group view which can be access from both
     * the main/group chat views, passing in the group id
     *
     * @param groupId
     * @return true if was able to navigate to the view, otherwise false
     */
    boolean goToAddFriendsToGroup(long groupId);

    /**
     * Called when the user is navigating to the add friend to group view from the timeline view by
     * passing in the UTF-8 URL encoded group name
     *
     * @param groupName
     * @return true if was able to navigate to the view, otherwise false
     */
    boolean goToAddFriendsToGroup(String groupName);

    /**
     * Called when the user is navigating to the group create view
     *
     * @return true if was able to navigate to the view, otherwise false
     */
    boolean goToCreateNewGroup();

    /**
     * Called when the user is navigating to the invite friends view
     *
     * @return true if was able to navigate to the view, otherwise false
     */
    boolean goToInviteFriends();

}
