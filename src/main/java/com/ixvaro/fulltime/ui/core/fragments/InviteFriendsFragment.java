/*
 * Shows the user's in-app friends together with Facebook contacts who are not already among them.
 * Each onResume starts two independent requests through SocialHelper. Both results arrive in
 * recievedFriendsRequestCallback, which keeps them in fields and flags. Once both have come in, it
 * builds a FriendsViewerAdapter for the bound ListView. Views are bound in onCreateView, which
 * runs before onResume, so the list exists when the adapter is set.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.model.tmpObjects.DisplayUser;
import com.ixvaro.fulltime.ui.core.adapters.FriendsViewerAdapter;
import com.ixvaro.fulltime.ui.core.interfaces.ChatActivityNavigationCallbacks;
import com.ixvaro.fulltime.ui.core.utils.SocialHelper;
import com.ixvaro.fulltime.ui.generic.FullTimeFragment;
import com.ixvaro.fulltime.ui.utils.Callbacks;
import com.ixvaro.fulltime.widget.application.FullTimeApp;

import java.util.LinkedList;
import java.util.List;

public class InviteFriendsFragment extends FullTimeFragment  {
    public static final String FTTag = "InviteFriendsFragment";

    @Bind(R.id.friends_list_view)
    ListView listView;
    @Bind(R.id.search_terms)
    EditText searchTerms;

    /**
     * These flags record which of the two requests has answered; nothing resets them on later
     * resumes.
     */
    private boolean loadedFacebookFriends = false;
    private boolean loadedAppFriends = false;

    private List<DisplayUser> facebookFriends;
    private List<DisplayUser> inAppFriends;
    private List<DisplayUser> searchResults;
    private List<DisplayUser> selectedFriends;

    private FriendsViewerAdapter friendsAdapter;

    ChatActivityNavigationCallbacks navigationCallbacks;

    public InviteFriendsFragment() { }

    // factory
    public static InviteFriendsFragment newInstance() {
        InviteFriendsFragment fragment = new InviteFriendsFragment();
        // The bundle is left empty; no arguments are passed in.
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return FTTag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_invite_friends, container, false);

        ButterKnife.bind(this, rootView);

        /// *** Analytics *** ///
        FullTimeApp.getTracker().setScreenName(InviteFriendsFragment.class.getName());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the hosting activity does not implement the interface, navigationCallbacks keeps
        // its previous value, null on first resume.
        if (getActivity() instanceof ChatActivityNavigationCallbacks) {
            navigationCallbacks = (ChatActivityNavigationCallbacks) getActivity();
        }

        // getting inapp users
        SocialHelper.getInAppFriends(new Callbacks.Friends() {
            @Override
            public void callback(List<DisplayUser> users, int friendReturnType) {
                recievedFriendsRequestCallback(users, friendReturnType);
            }
        });

        // getting facebook users
        SocialHelper.getFacebookFriends(new Callbacks.Friends() {
            @Override
            public void callback(List<DisplayUser> users, int friendReturnType) {
                recievedFriendsRequestCallback(users, friendReturnType);
            }
        });
    }

    // private helper methods

    private synchronized void recievedFriendsRequestCallback(List<DisplayUser> users, int friendReturnType) {
        switch (friendReturnType) {
            case 2: // in-app users
                inAppFriends = users;
                if (loadedFacebookFriends) {
                    facebookFriends = getFacebookUsersNotFriends(inAppFriends, facebookFriends);
                }
                loadedAppFriends = true;
                break;

            case 1: // facebook users
                // Example: in-app [A, B] arrives first, then Facebook [B, C] arrives here, leaving
                // facebookFriends as [C]. In the reverse order the in-app case above applies the
                // same filter to the stored Facebook list.
                if (loadedAppFriends) {
                    facebookFriends = getFacebookUsersNotFriends(inAppFriends, users);
                } else {
                    // store for later
                    facebookFriends = users;
                }
                loadedFacebookFriends = true;
                break;
        }

        // Once both flags are true, every later callback also reaches this point and rebuilds the
        // adapter.
        if (loadedAppFriends && loadedFacebookFriends) {
            finnishedLoadingFriendsList();
        }
    }

    private void finnishedLoadingFriendsList() {
        // Replaces any earlier adapter with one built from the current two lists.
        friendsAdapter = new FriendsViewerAdapter(inAppFriends, facebookFriends);
        listView.setAdapter(friendsAdapter);
    }

    /**
     * Keeps the Facebook users that are not in inAppFriends, in their original order, comparing
     * them with DisplayUser.equals through contains. Each contains call scans the whole in-app
     * list, so the cost grows with the product of the two list sizes. Both lists must be non-null,
     * or the loop or contains throws.
     */
    private List<DisplayUser> getFacebookUsersNotFriends(List<DisplayUser> inAppFriends, List<DisplayUser> facebookUsers) {
        List<DisplayUser> result = new LinkedList<>();

        for (DisplayUser user: facebookUsers) {
            if (!inAppFriends.contains(user)) {
                result.add(user);
            }
        }

        return result;
    }

}
