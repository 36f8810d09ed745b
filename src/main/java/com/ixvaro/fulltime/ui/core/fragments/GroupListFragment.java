package com.ixvaro.fulltime.ui.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.android.volley.VolleyError;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.model.ActiveAndroidTransaction;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.xmpp.FTXMPPGroup;
import com.ixvaro.fulltime.networking.GlobalNetQueue;
import com.ixvaro.fulltime.networking.listeners.DefaultErrorListener;
import com.ixvaro.fulltime.networking.listeners.SuccessListener;
import com.ixvaro.fulltime.networking.requests.RequestBuilder;
import com.ixvaro.fulltime.ui.core.adapters.ChatGroupsAdapter;
import com.ixvaro.fulltime.ui.core.interfaces.ChatActivityNavigationCallbacks;
import com.ixvaro.fulltime.ui.core.interfaces.GroupListEventCallbacks;
import com.ixvaro.fulltime.ui.core.utils.SocialHelper;
import com.ixvaro.fulltime.ui.generic.FullTimeFragment;
import com.ixvaro.fulltime.ui.utils.Callbacks;
import com.ixvaro.fulltime.ui.views.CustomDialogBuilder;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.ExtendedTextView;
import com.ixvaro.fulltime.xmpp.XMPP;
import com.facebook.Session;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class GroupListFragment extends FullTimeFragment implements GroupListEventCallbacks {
    public static final String FTag = "GroupListFragment";

    @Bind(R.id.list_view_groups) ListView groupsList;
    @Bind(R.id.new_group) ExtendedTextView newGroupTxt;
    @Bind(R.id.add_group_btn) FrameLayout createGroup;
    @Bind(R.id.friends) ExtendedTextView friendsTxt;
    @Bind(R.id.friends_btn) FrameLayout checkFriends;
    @Bind(R.id.invite) ExtendedTextView inviteTxt;
    @Bind(R.id.invite_btn) FrameLayout inviteFriends;

    // shared between instances so only one refresh runs at a time
    private static boolean isRefreshing;

    ChatActivityNavigationCallbacks navigationCallbacks;

    List<FTXMPPGroup> ftxmppGroups;
    ChatGroupsAdapter listAdapter;

    public GroupListFragment() { }

    public static GroupListFragment newInstance() {
        GroupListFragment fragment = new GroupListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    // Analytics methods
    @Override
    public String getFragmentTag() {
        return FTag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_group_list, container, false);

        ButterKnife.bind(this, rootView);

        newGroupTxt.setText(getString(R.string.new_group).toUpperCase());
        friendsTxt.setText(getString(R.string.friends).toUpperCase());
        inviteTxt.setText(getString(R.string.invite).toUpperCase());

        /// *** Analytics *** ///
        FullTimeApp.getTracker().setScreenName(GroupListFragment.class.getName());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.Groups.groups_view_loaded();

        forceRefreshGroups();

        if (ftActivity instanceof ChatActivityNavigationCallbacks) {
            navigationCallbacks = (ChatActivityNavigationCallbacks) ftActivity;
        }
    }

    @Override
    public synchronized void forceRefreshGroups() {
        if (ftxmppGroups == null) {
            ftxmppGroups = FTXMPPGroup.Query.getAll(false);
        }

        groupsList.setAdapter(listAdapter);
        if (!isRefreshing) {
            isRefreshing = true;
            XMPP.forceGroupUpdate(new Callbacks.Generic() {
                @Override
                public void callback() {
                    updateUnreadMessages(new Callbacks.Generic() {
                        @Override
                        public void callback() {
                            if (listAdapter == null) {
                                ftxmppGroups = FTXMPPGroup.Query.getAll(true);
                                listAdapter = new ChatGroupsAdapter(ftxmppGroups);
                                groupsList.setAdapter(listAdapter);
                            } else {
                                listAdapter.updateGroups(new Callbacks.XMPPGroups() {
                                    @Override
                                    public void callback(List<FTXMPPGroup> ftxmppGroups) {
                                        GroupListFragment.this.ftxmppGroups = ftxmppGroups;
                                    }
                                });
                            }
                            isRefreshing = false;
                        }
                    });
                }
            });
        }
    }

    private void updateUnreadMessages(final Callbacks.Generic callback) {
        new ActiveAndroidTransaction<Boolean>(getActivity()) {

            @Override
            public Boolean setTransaction() {
                /* updating the unread message count of each group */
                for (FTXMPPGroup group: ftxmppGroups) {
                    group.unreadMessages = FTXMPPGroup.Query.setNumberOfUnreadMessages(group.identifier, group.lastReadAt);
                    group.save();
                }
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                super.onSuccess(result);
                callback.callback();
            }
        }.execute();
    }

    @OnItemClick(R.id.list_view_groups)
    void onItemClick(int position) {
        if (navigationCallbacks != null) {
            navigationCallbacks.goToGroupView(listAdapter.getGroupItem(position).jid);
        }
    }

    @OnClick(R.id.add_group_btn)
    void creategroup() {
        navigationCallbacks.goToCreateNewGroup();
    }

    @OnClick(R.id.friends_btn)
    void checkFriends() {
        Analytics.Groups.groups_check_friends();
        if (navigationCallbacks != null) {
            navigationCallbacks.goToAppMembersView();
        }
    }

    @OnClick(R.id.invite_btn)
    void setInviteFriends() {
        if (SocialHelper.facebookIsConnected() && Session.getActiveSession().isOpened()) {
            SocialHelper.sendRequestDialog(ftActivity, new SocialHelper.FriendsInviteCallback() {
                @Override
                public void callback(List<String> facebookUsersIds) {
                    if (facebookUsersIds == null) {
                        facebookUsersIds = new LinkedList<String>();
                    }

                    Analytics.Invites.invites_external_sent(facebookUsersIds.size());

                    GlobalNetQueue.execute(RequestBuilder.Friendship.sendInvites(facebookUsersIds, null, null, AuthenticatedUser.get().token, new SuccessListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                        }

                        @Override
                        public void onErrorResponse(JSONObject response) {
                        }
                    }, new DefaultErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            Analytics.Invites.invites_cancel();
                            CustomDialogBuilder.dismissDialog();
                        }
                    }));
                }
            });
        } else {
            // facebook is not connected, link the account first

            SocialHelper.linkAccountWithFacebook(getActivity(), new Callbacks.GenericWithError() {
                @Override
                public void onError() {
                    if (getActivity() != null) {
                        CustomDialogBuilder.dismissDialog();
                        FTLogger.showToast(getActivity(), getString(R.string.error_connecting_to_facebook));
                    }
                }

                @Override
                public void onSuccess() {
                    if (getActivity() != null) {
                        // invite friends
                        setInviteFriends();
                    }
                }
            });

        }
    }

}
