/*
 * Base activity that ties each screen to the Facebook UI helper, Google Analytics, Adjust and the
 * XMPP chat service through the Android lifecycle, and manages the fragment back stack in
 * R.id.container. onStart binds XMPPService and onStop unbinds it, while onResume registers the
 * local broadcast receivers and onPause unregisters them, so chat events reach an activity only
 * while it is in the foreground. Message broadcasts carry an item identifier that is looked up as
 * an FTXMPPItem and passed to the matching ChatRoomInterfaceCallbacks fragment, with the cached
 * options menu rebuilt when no chat room takes it. The static sharedInstance holds whichever
 * activity resumed last.
 */
package com.ixvaro.fulltime.ui.generic;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.Window;

import com.adjust.sdk.Adjust;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.xmpp.FTXMPPItem;
import com.ixvaro.fulltime.ui.core.fragments.GroupListFragment;
import com.ixvaro.fulltime.ui.core.interfaces.ChatRoomInterfaceCallbacks;
import com.ixvaro.fulltime.ui.core.utils.FTMenuUtilities;
import com.ixvaro.fulltime.ui.core.utils.FTStyle;
import com.ixvaro.fulltime.ui.utils.Callbacks;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.xmpp.XMPP;
import com.ixvaro.fulltime.xmpp.XMPPService;
import com.facebook.LoggingBehavior;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.analytics.GoogleAnalytics;

public abstract class FullTimeActivity extends FragmentActivity {

    /**
     * Set in onResume and cleared in onStop only while it still points at this activity, so an
     * older activity stopping after a newer one resumed leaves the newer reference intact.
     */
    public static FullTimeActivity sharedInstance;
    /**
     * Filled only when the service connection reports connected; it stays null after a bind
     * request until that callback arrives.
     */
    protected XMPPService mService;
    protected FullTimeActivity fullTimeActivity;
    protected UiLifecycleHelper uiHelper;
    /**
     * Becomes true as soon as the bind is requested, before the connection callback, so another
     * bindService call in the same started period does not bind twice; onStop and a service
     * disconnect reset it.
     */
    protected boolean mBound = false;
    protected boolean loadedViaPush;

    /**
     * Captured in onCreateOptionsMenu so recievedFTXMPPItem can rebuild the chat menu later; null
     * until the first menu is created.
     */
    private Menu menu;

    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and any content is set; the
        // progress feature is what showLoader and hideLoader toggle.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);

        FTStyle.setupActionBar(this);

        Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);

        // Created with no status callback; each lifecycle method below forwards to it so the
        // Facebook session follows the activity.
        uiHelper = new UiLifecycleHelper(this, null);
        uiHelper.onCreate(savedInstanceState);

        // The spinner is made indeterminate and then hidden, so every screen starts without a
        // visible loader.
        setProgressBarIndeterminate(true);
        hideLoader();
    }

    @Override
    protected void onStart() {
        super.onStart();

        GoogleAnalytics.getInstance(this).reportActivityStart(this);

        fullTimeActivity = this;

        // Paired with the unbind in onStop, so the service stays bound only while the activity is
        // started.
        bindService();
    }

    @Override
    protected void onResume() {
        super.onResume();

        uiHelper.onResume();
        Adjust.onResume(this);

        this.fullTimeActivity = this;

        // Receivers stay registered only between onResume and onPause; cancelEventListeners must
        // unregister the same set.
        setupEventListeners();
        sharedInstance = this;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
        uiHelper.onPause();
        Adjust.onPause();

        cancelEventListeners();
    }

    @Override
    protected void onStop() {
        // Cleared before anything else in onStop, so other code stops using this activity as soon
        // as it leaves the foreground, unless another activity has already taken its place.
        if (sharedInstance == this) {
            sharedInstance = null;
        }

        GoogleAnalytics.getInstance(this).reportActivityStop(this);

        super.onStop();
        if (mServiceConnection != null) {
            try {
                // When unbinding throws, the application-level service stop is called instead, as
                // long as the application instance exists.
                unbindService(mServiceConnection);

            } catch (Exception e) {
                if (FullTimeApp.instance() != null) {
                    FullTimeApp.instance().stopService();
                }
            }
        }

        mBound = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);

        uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                FTFacebookPostError(pendingCall, error, data);
            }

            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                // The completion gesture extra decides the outcome: "cancel" in any letter case
                // means the user cancelled, and any other value is treated as a successful post.
                String postId = data.getString("com.facebook.platform.extra.COMPLETION_GESTURE");
                if (postId.equalsIgnoreCase("cancel"))
                    FTFacebookPostCancelled(data);
                else
                    FTFacebookPostSuccess(data);
            }

        });
    }

    /**
     * Pops the top back-stack entry only when a fragment with this tag is present; the popped
     * entry is whatever is on top, not necessarily the tagged fragment.
     */
    public void popFragment(String tag) {

        if (getSupportFragmentManager().findFragmentByTag(tag) != null) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getSupportFragmentManager().popBackStackImmediate();
                }
            });
        }
    }

    /**
     * Replaces the container's content and records a back-stack entry named by the fragment's tag,
     * so popFragment can look it up later; layouts without R.id.container are left unchanged.
     */
    public void showFragment(final FullTimeFragment fragment) {

        try {
            if (findViewById(R.id.container) != null) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getSupportFragmentManager().beginTransaction()
                                .addToBackStack(fragment.getFragmentTag())
                                .replace(R.id.container, fragment, fragment.getFragmentTag()).commit();

                    }
                });
            }
        } catch (Exception E) {
            FTLogger.showToast(this, getString(R.string.error));
        }
    }

    public boolean popFragmentIfRequired() {
        return popFragmentIfRequired(1);
    }

    public FragmentManager getFManager() {
        return this.getSupportFragmentManager();
    }

    /**
     * Pops only when more than minNumber entries exist, so with the default of 1 a stack of 2 pops
     * to 1 and a stack of 1 returns false, keeping the last fragment. The support manager is
     * checked before the platform one, and the options menu is rebuilt to fit the new top
     * fragment.
     */
    public boolean popFragmentIfRequired(int minNumber) {

        if (this.getSupportFragmentManager().getBackStackEntryCount() > minNumber) {
            this.getSupportFragmentManager().popBackStack();
            invalidateOptionsMenu();
            return true;
        }
        if (this.getFragmentManager().getBackStackEntryCount() > minNumber) {
            this.getFragmentManager().popBackStack();
            invalidateOptionsMenu();
            return true;
        }
        return false;
    }

    /**
     * Hooks for subclasses to react to Facebook share results; the defaults only log.
     */
    protected void FTFacebookPostError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
        FTLogger.logDebug("Posted to facebook", "Success");
    }

    protected void FTFacebookPostSuccess(Bundle data) {
        FTLogger.logDebug("Posted to facebook", "Success");
    }

    protected void FTFacebookPostCancelled(Bundle data) {
        FTLogger.logDebug("Post Cancelled", "Cancelled");
    }

    /**
     * Both loader methods depend on the progress window feature requested in onCreate.
     */
    public void showLoader() {
        setProgressBarIndeterminateVisibility(true); //Always true
    }

    public void hideLoader() {
        setProgressBarIndeterminateVisibility(false);
    }

    /**
     * Each action is tied to a receiver field; adding one here needs a matching unregister in
     * cancelEventListeners.
     */
    private void setupEventListeners() {
        LocalBroadcastManager.getInstance(this).registerReceiver(messageRecieved, new IntentFilter("com.ixvaro.events.receivedmessage"));
        LocalBroadcastManager.getInstance(this).registerReceiver(messageSent, new IntentFilter("com.ixvaro.events.sentMessage"));

        LocalBroadcastManager.getInstance(this).registerReceiver(groupRenamed, new IntentFilter("com.ixvaro.events.groupRenamed"));

        LocalBroadcastManager.getInstance(this).registerReceiver(forcedJoinSuccess, new IntentFilter("com.ixvaro.events.forcedjoin"));

        LocalBroadcastManager.getInstance(this).registerReceiver(messageNotSent, new IntentFilter("com.ixvaro.events.notSentMessage"));
    }

    private void cancelEventListeners() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageRecieved);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageSent);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(forcedJoinSuccess);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(groupRenamed);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageNotSent);
    }

    /**
     * Empty hooks that subclasses override to react to group renames and forced joins.
     */
    protected void recieveGroupRename() {

    }

    protected void receivedForcedJoin() {

    }

    /**
     * A null item is ignored. When the last fragment in the manager's list is a GroupListFragment
     * nothing is delivered. Otherwise the item goes to the first chat-room fragment whose room id
     * equals the item's group identifier; if none matches and a menu exists, groups are refreshed
     * and the chat menu is rebuilt in the callback.
     */
    protected void recievedFTXMPPItem(FTXMPPItem item) {

        if (item == null)
            return;

        if (this.getSupportFragmentManager() == null || this.getSupportFragmentManager().getFragments() == null)
            return;

        if (this.getSupportFragmentManager().getFragments().size() > 0 && this.getSupportFragmentManager().getFragments().get(this.getSupportFragmentManager().getFragments().size() - 1) instanceof GroupListFragment)
            return;

        for (Fragment f : this.getSupportFragmentManager().getFragments()) {

            if (f instanceof ChatRoomInterfaceCallbacks) {

                ChatRoomInterfaceCallbacks chatRoom = ((ChatRoomInterfaceCallbacks) f);

                if (item.group != null && item.group.identifier == chatRoom.getRoomId()) {

                    chatRoom.receivedItem(item);
                    return;
                }
            }
        }

        if (menu != null) {
            XMPP.forceGroupUpdate(new Callbacks.Generic() {
                @Override
                public void callback() {
                    FTMenuUtilities.setupChatMenu(menu, true);
                }
            });
        }
    }

    /**
     * Ignores broadcasts without an "item_id" extra, and rebuilds the options menu after each
     * delivered item.
     */
    private BroadcastReceiver messageRecieved = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String identifier = intent.getStringExtra("item_id");

            if (identifier != null) {
                FTXMPPItem item = FTXMPPItem.Query.getByIdentifier(identifier);

                recievedFTXMPPItem(item);
                invalidateOptionsMenu();
            }
        }
    };

    /**
     * Only confirms to the chat room whose id matches the item's group; unlike a received item, it
     * has no group-list check and no menu fallback.
     */
    protected void sentFTXMPPItem(FTXMPPItem item) {

        if (item != null && this.getSupportFragmentManager().getFragments() != null) {
            for (Fragment f : this.getSupportFragmentManager().getFragments()) {
                if (f instanceof ChatRoomInterfaceCallbacks) {
                    ChatRoomInterfaceCallbacks chatroom = ((ChatRoomInterfaceCallbacks) f);

                    if (item.group != null && item.group.identifier == chatroom.getRoomId()) {
                        chatroom.itemSentConfirmation(item);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Empty by default; reached through the messageNotSent receiver for subclasses to handle
     * failed sends.
     */
    protected void notSentFTXMPPItem(FTXMPPItem item) {

    }

    private BroadcastReceiver messageSent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String identifier = intent.getStringExtra("item_id");

            if (identifier != null) {
                FTXMPPItem item = FTXMPPItem.Query.getByIdentifier(identifier);

                sentFTXMPPItem(item);
            }
        }
    };

    private BroadcastReceiver messageNotSent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String identifier = intent.getStringExtra("item_id");

            if (identifier != null) {
                FTXMPPItem item = FTXMPPItem.Query.getByIdentifier(identifier);

                notSentFTXMPPItem(item);
            }
        }
    };

    private BroadcastReceiver forcedJoinSuccess = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            receivedForcedJoin();
        }
    };

    private BroadcastReceiver groupRenamed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            recieveGroupRename();
        }
    };

    /**
     * Casts the binder to the XMPPService binder to reach the service instance; a disconnect
     * clears only the bound flag and leaves mService as it was.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            XMPPService.XMPPServiceBinder binder = (XMPPService.XMPPServiceBinder) service;
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    /**
     * Converts a failed user lookup into null so bindService skips binding.
     */
    private AuthenticatedUser tryGetUser() {
        try {
            return AuthenticatedUser.get();
        } catch (Exception e) {
            FTLogger.logException("Error getting user");
            return null;
        }
    }

    /**
     * Binds only for an authenticated user that has a jid and only when not already bound; bind
     * failures are logged and leave mBound false.
     */
    public void bindService() {

        AuthenticatedUser user = tryGetUser();
        if (user != null && user.jid != null && !mBound) {

            Intent i = new Intent(this, XMPPService.class);

            try {
                bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);
                mBound = true;

            } catch (Exception e) {
                FTLogger.logException("Error trying to bound service");
            }
        }
    }

    /**
     * Logs the session state and any exception; subclasses can pass it to Facebook session calls.
     */
    protected Session.StatusCallback mFacebookStatusCallBack = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {

            if (session.isOpened()) {
                FTLogger.logDebug("Facebook session opened", "FTActivity");
            } else if (session.isClosed()) {
                FTLogger.logDebug("Facebook session closed", "FTActivity");
            } else {
                FTLogger.logDebug("Other state", state.name());
            }
            if (exception != null) {
                FTLogger.logException("Facebook session exception", exception, "FTActivity", "callback");
            }


        }
    };

}
