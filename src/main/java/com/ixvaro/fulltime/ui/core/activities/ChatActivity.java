/*
 * Hosts the chat screens: the group list, or the chat room of a positive group id given at launch,
 * chosen once on the first onResume. It routes the XMPP callbacks inherited from FullTimeActivity.
 * Sent, unsent and received items go to the room on screen, but only when the item's group id
 * matches that room. Renames, forced joins, and received items that arrive while no room is shown
 * all refresh the group list. roomShown is kept in step with the fragment container by a
 * back-stack listener, and set directly when a room is opened.
 */
package com.ixvaro.fulltime.ui.core.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.model.xmpp.FTXMPPGroup;
import com.ixvaro.fulltime.model.xmpp.FTXMPPItem;
import com.ixvaro.fulltime.ui.core.fragments.ChatRoomFragment;
import com.ixvaro.fulltime.ui.core.fragments.GroupListFragment;
import com.ixvaro.fulltime.ui.core.fragments.InviteFriendsFragment;
import com.ixvaro.fulltime.ui.core.fragments.InviteFriendsToGroup;
import com.ixvaro.fulltime.ui.core.fragments.MembersViewerFragment;
import com.ixvaro.fulltime.ui.core.interfaces.ChatActivityNavigationCallbacks;
import com.ixvaro.fulltime.ui.core.interfaces.ChatRoomInterfaceCallbacks;
import com.ixvaro.fulltime.ui.generic.FullTimeActivity;
import com.ixvaro.fulltime.ui.generic.FullTimeFragment;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.xmpp.XMPP;
import com.ixvaro.fulltime.xmpp.XMPPService;

public class ChatActivity extends FullTimeActivity implements ChatActivityNavigationCallbacks, FullTimeFragment.OnFragmentInteractionListener {
    private static long openedGroup = -1;
    /**
     * Room currently on screen. It is null when the top fragment is not a room, in which case item
     * callbacks skip it.
     */
    ChatRoomInterfaceCallbacks roomShown;
    /**
     * Set only when the list is the first fragment shown; the refresh callbacks do nothing while
     * it is null.
     */
    GroupListFragment groupListFragment;
    /**
     * Guards onResume so the first fragment is shown once per activity instance, not on every
     * resume.
     */
    private boolean loaded = false;
    /**
     * Stays -1 without extras, and a bundle lacking KEY_GROUP_ID yields 0. Neither value is
     * positive, so in both cases the group list is shown.
     */
    private long groupId = -1;

    public static class ActivityInitializer {

        public static final String KEY_GROUP_ID = "group_id";

        /**
         * The NEW_TASK flag lets a context that is not an activity start the room.
         */
        public static Intent intentForGroup(Context context, long groupId) {
            Intent i = new Intent(context, ChatActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle extras = new Bundle();
            extras.putLong(KEY_GROUP_ID, groupId);
            i.putExtras(extras);
            return i;
        }

        public static void startWithGroup(Activity context, long groupId) {
            context.startActivity(intentForGroup(context, groupId));
        }

        public static Intent intentDefault(Context context) {
            return new Intent(context, ChatActivity.class);
        }

        public static void start(Activity context) {
            context.startActivity(intentDefault(context));
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setTitle("");
        }
        setContentView(R.layout.activity_chat);
        if (getIntent() != null && getIntent().getExtras() != null) {
            groupId = getIntent().getExtras().getLong(ActivityInitializer.KEY_GROUP_ID);
        }
        // roomShown follows the fragment on screen: a room while it is shown, null otherwise.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override public void onBackStackChanged() {
                Fragment top = getSupportFragmentManager().findFragmentById(R.id.container);
                roomShown = top instanceof ChatRoomInterfaceCallbacks ? (ChatRoomInterfaceCallbacks) top : null;
            }
        });
    }

    @Override protected void onResume() {
        super.onResume();
        if (!loaded) {
            // Reuses a list fragment already registered under this tag. It is discarded when a
            // room is opened instead.
            FullTimeFragment f = getFragmentByTag("GroupListFragment");
            if (groupId > 0) {
                // Opening a room directly resets the group's stored error count and saves it. It
                // then joins chat groups on a connected XMPP service, or forces the service to
                // restart when it is absent or disconnected.
                f = ChatRoomFragment.newInstance(groupId);
                roomShown = (ChatRoomInterfaceCallbacks)f;
                FTXMPPGroup g = FTXMPPGroup.Query.getByIdentifier(groupId);
                g.numberOfErrors = 0;
                g.save();
                if (XMPPService.getSharedInstance() != null && XMPPService.isConnected()) {
                    XMPP.getSharedInstance().connectToChatGroups();
                } else {
                    XMPPService.forceRestart();
                }
            } else {
                if (f == null) {
                    f = GroupListFragment.newInstance();
                }
                groupListFragment = (GroupListFragment)f;
            }

            showFragment(f);
            loaded = true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ft_chat_generic_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;
        int id = item.getItemId();
        if (id == R.id.timeline_menu) {
            // slide_down is set after finnishActivity's fade, so it is the transition that takes
            // effect.
            finnishActivity();
            overridePendingTransition(R.anim.none,R.anim.slide_down);
        } else if (id == android.R.id.home) {
            // Up goes back only with other app activities open and this not the task root;
            // otherwise the default drawer screen starts.
            if (FullTimeApp.instance().getNumberOfActivities() != 1
                    && !isTaskRoot()) {
                onBackPressed();
            } else {
                DrawerActivity.Initializer.startDefault(this);
            }
        } else {
            retval = super.onOptionsItemSelected(item);
        }
        return retval;
    }

    @Override
    public void onBackPressed() {
        goBackToTimeline();
    }

    /**
     * Pops the support back stack only while more than one entry remains, so its last fragment is
     * never popped and back finishes the activity instead. The framework fragment manager's stack
     * is checked the same way. Invalidating the menu rebuilds the options for the new top
     * fragment.
     */
    private void goBackToTimeline() {
        if(getSupportFragmentManager().getBackStackEntryCount() > 1)  {
            getSupportFragmentManager().popBackStack();
            invalidateOptionsMenu();
        } else if (getFragmentManager().getBackStackEntryCount() > 1){
            getFragmentManager().popBackStack();
            invalidateOptionsMenu();
        } else {
            finnishActivity();
            overridePendingTransition(R.anim.none,R.anim.slide_down);
        }
    }

    private void finnishActivity() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Returns null when no fragment has the tag or the fragment found is not a FullTimeFragment.
     */
    public FullTimeFragment getFragmentByTag(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null && fragment instanceof FullTimeFragment) {
            return (FullTimeFragment) fragment;
        }
        return null;
    }

    @Override
    protected void sentFTXMPPItem(FTXMPPItem newChatMessage) {
        // The item is marked confirmed and saved whether or not its room is on screen; the room is
        // told only when its id matches the item's group.
        newChatMessage.isConfirmed = true;
        newChatMessage.save();
        if (roomShown != null && newChatMessage != null &&
                newChatMessage.group != null &&
                newChatMessage.group.identifier == roomShown.getRoomId()) {
            roomShown.itemSentConfirmation(newChatMessage);
        }
    }

    @Override
    protected void notSentFTXMPPItem(FTXMPPItem newChatMessage) {
        // Unlike sent items, nothing is saved here; only a matching room on screen is notified.
        if (roomShown != null && newChatMessage != null &&
                newChatMessage.group != null &&
                newChatMessage.group.identifier == roomShown.getRoomId()) {
            roomShown.itemNotSentConfirmation(newChatMessage);
        }
    }

    @Override
    protected void recieveGroupRename() {
        if (groupListFragment != null) {
            groupListFragment.forceRefreshGroups();
        }
    }

    @Override
    protected void receivedForcedJoin() {
        if (groupListFragment != null) {
            groupListFragment.forceRefreshGroups();
        }
    }

    @Override
    protected void recievedFTXMPPItem(FTXMPPItem item) {
        // While a room is shown, items for other groups are neither forwarded nor used to refresh
        // the list. The list refreshes only when no room is shown.
        if (roomShown != null) {
            if (item.group.identifier == this.roomShown.getRoomId()) {
                roomShown.receivedItem(item);
            }
        } else if (groupListFragment != null) {
            groupListFragment.forceRefreshGroups();
        }
    }

    @Override
    public boolean goToGroupView(String jid) {
        // roomShown is set immediately, ahead of the back-stack listener that later sets it again
        // from the container.
        ChatRoomFragment room = ChatRoomFragment.newInstance(jid);
        roomShown = room;
        showFragment(room);
        return true;
    }

    /**
     * Each navigation handler from here down pushes a fragment and returns true.
     */
    @Override public boolean goToGroupMembersView(long groupId) {
        showFragment(MembersViewerFragment.newInstanceGroupFriends(groupId));
        return true;
    }

    @Override public boolean goToAppMembersView() {
        showFragment(MembersViewerFragment.newInstanceAppFriends());
        return true;
    }

    @Override public boolean goToCreateNewGroup() {
        showFragment(InviteFriendsToGroup.newInstance());
        return true;
    }

    @Override public boolean goToAddFriendsToGroup(String jid) {
        showFragment(InviteFriendsToGroup.newInstance(jid));
        return true;
    }
    @Override public boolean goToAddFriendsToGroup(long identifier) {
        showFragment(InviteFriendsToGroup.newInstance(identifier));
        return true;
    }

    @Override public boolean goToInviteFriends() {
        showFragment(InviteFriendsFragment.newInstance());
        return true;
    }

    @Override
    public void onFragmentInteraction(FullTimeFragment fullTimeFragment, Interaction interaction, Bundle bundle) {

    }

    @Override
    public void onReplaceFragmentRequest(FullTimeFragment fullTimeFragment, Fragment fragment, Bundle b) {

    }
}
