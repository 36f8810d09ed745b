/*
 * Shows a read-only list of users in one of two modes. When a group id argument resolves to a
 * group, the list shows that group's owner and members. Otherwise two friend requests run through
 * SocialHelper, and each result goes to one synchronized callback. That callback stores in-app
 * friends (type 2), removes from the Facebook list (type 1) anyone already among them, and builds
 * the adapter once both lists have arrived.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.model.tmpObjects.DisplayUser;
import com.ixvaro.fulltime.model.xmpp.FTXMPPGroup;
import com.ixvaro.fulltime.ui.core.adapters.FriendsViewerAdapter;
import com.ixvaro.fulltime.ui.core.interfaces.ChatActivityNavigationCallbacks;
import com.ixvaro.fulltime.ui.core.utils.SocialHelper;
import com.ixvaro.fulltime.ui.generic.FullTimeFragment;
import com.ixvaro.fulltime.ui.utils.Callbacks;
import com.ixvaro.fulltime.widget.application.FullTimeApp;

import java.util.LinkedList;
import java.util.List;

public class MembersViewerFragment extends FullTimeFragment {

    @Bind(R.id.list_view_members)
    ListView listView;

    private FriendsViewerAdapter friendsAdapter;
    private List<DisplayUser> inAppFriends;
    private List<DisplayUser> facebookFriends;

    /**
     * Each flag turns true when its list arrives, and the adapter is built only when both are
     * true.
     */
    private boolean loadedAppFriends, loadedFacebookFriends;
    private FTXMPPGroup group;
    private ChatActivityNavigationCallbacks navigationCallbacks;

    public static final String FTTag = "MembersViewerFragment";

    // ******************************//
    // ********* Creation
    // ******************************//
    public static final String KEY_GROUP_ID = "group_id";
    /**
     * Stores the group id so onCreateView can load the group and use group mode.
     */
    public static MembersViewerFragment newInstanceGroupFriends(long groupId) {
        MembersViewerFragment fragment = new MembersViewerFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_GROUP_ID, groupId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Sets no arguments, so group stays null and onResume fetches both friend lists.
     */
    public static MembersViewerFragment newInstanceAppFriends() {
        MembersViewerFragment fragment = new MembersViewerFragment();
        return fragment;
    }

    // ******************************//
    // ********* Fragment Methods
    // ******************************//

    @Override
    public String getFragmentTag() {
        return FTTag;
    }

    // ******************************//
    // ********* Lifecycle
    // ******************************//
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_list, container, false);
        ButterKnife.bind(this, view);

        if (getArguments() != null) {
            // -1 is the default for a missing key, so a stored id of -1 is treated the same as
            // having no group.
            Long groupId = getArguments().getLong(KEY_GROUP_ID, -1);
            if (groupId != -1) {
                // If no group has this id, group stays null and the fragment falls back to friends
                // mode.
                group = FTXMPPGroup.Query.getByIdentifier(groupId);
            }
        }

        FullTimeApp.getTracker().setScreenName(MembersViewerFragment.class.getName());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Navigation callbacks are kept only when the host activity implements them.
        if (getActivity() instanceof ChatActivityNavigationCallbacks) {
            navigationCallbacks = (ChatActivityNavigationCallbacks) getActivity();
        }

        // The list only displays users and does not react to taps or selection.
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.setClickable(false);
        if (group == null) {
            SocialHelper.getInAppFriends(new Callbacks.Friends() {
                @Override
                public void callback(List<DisplayUser> friends, int requestType) {
                    recievedFriendsRequestCallback(friends, requestType);
                }
            });

            SocialHelper.getFacebookFriends(new Callbacks.Friends() {
                @Override
                public void callback(List<DisplayUser> friends, int requestType) {
                    recievedFriendsRequestCallback(friends, requestType);
                }
            });
        } else {
            // The owner is wrapped as a DisplayUser and passed first, with the group's display
            // users second.
            friendsAdapter = new FriendsViewerAdapter(new DisplayUser(group.owner), group.displayUsers());
            listView.setAdapter(friendsAdapter);
        }

    }

    // ******************************//
    // ********* Callbacks
    // ******************************//
    private synchronized void recievedFriendsRequestCallback(List<DisplayUser> friends, int requestType) {
        // Synchronized so that the two callbacks, which may arrive in either order, update the
        // lists and flags one at a time. For example, in-app [A, B] and Facebook [B, C] leave
        // Facebook as [C] whichever comes first.
        switch (requestType) {
            case 1:
                // in-app friends arrived first
                if (loadedAppFriends) {
                    facebookFriends = getFacebookUsersNotFriends(inAppFriends, friends);
                } else {
                    // facebook friends arrived first
                    facebookFriends = friends;
                }
                loadedFacebookFriends = true;
                break;
            case 2:
                inAppFriends = friends;
                if (loadedFacebookFriends) {
                    facebookFriends = getFacebookUsersNotFriends(inAppFriends, facebookFriends);
                }
                loadedAppFriends = true;
                break;
        }
        // Only the second of the two callbacks reaches this point with both flags set, and that is
        // the one that builds the adapter.
        if (loadedAppFriends && loadedFacebookFriends) {
            finnishedLoadingFriendsList();
        }
    }

    private void finnishedLoadingFriendsList() {
        // In-app friends go first and the filtered Facebook list second.
        friendsAdapter = new FriendsViewerAdapter(inAppFriends, facebookFriends);
        listView.setAdapter(friendsAdapter);
    }

    // ******************************//
    // ********* Helpers
    // ******************************//
    private List<DisplayUser> getFacebookUsersNotFriends(List<DisplayUser> appFriends, List<DisplayUser> facebookFriends) {
        // Keeps the Facebook order and matches users with DisplayUser.equals through contains,
        // checking each Facebook user against the whole in-app list.
        List<DisplayUser> displayOnlyFBFriends = new LinkedList<>();

        for (DisplayUser fbFriend : facebookFriends) {
            if (!appFriends.contains(fbFriend)) {
                displayOnlyFBFriends.add(fbFriend);
            }
        }

        return displayOnlyFBFriends;
    }
}
