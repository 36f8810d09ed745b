/*
 * Sets up app-wide services when the process starts and exposes the application through a static
 * instance that the other static helpers read. It also holds app-wide state: the theme, the
 * analytics tracker, the tutorial flag and a started-activity count. A lifecycle callback watches
 * pause and stop events, and when the app leaves the foreground it schedules a delayed shutdown of
 * the network queue and the XMPP service; a later resume cancels that shutdown. Logout tears down
 * networking, stored user data, XMPP and the image cache, then opens the setup screen in a fresh
 * task.
 */
package com.ixvaro.fulltime.widget.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.crashlytics.android.Crashlytics;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.helpers.ProtocolStrings;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.helpers.analytics.LiquidValues;
import com.ixvaro.fulltime.helpers.notifications.Utils;
import com.ixvaro.fulltime.model.ActiveAndroidTransaction;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.networking.GlobalNetQueue;
import com.ixvaro.fulltime.networking.listeners.DefaultErrorListener;
import com.ixvaro.fulltime.networking.listeners.SuccessListener;
import com.ixvaro.fulltime.networking.parser.FailSafeParser;
import com.ixvaro.fulltime.networking.parser.responses.CardsResponse;
import com.ixvaro.fulltime.networking.requests.RequestBuilder;
import com.ixvaro.fulltime.ui.core.interfaces.LiveMatchesUpdateCallbacks;
import com.ixvaro.fulltime.ui.landing.activities.UserSetupActivity;
import com.ixvaro.fulltime.ui.utils.Callbacks;
import com.ixvaro.fulltime.xmpp.XMPP;
import com.ixvaro.fulltime.xmpp.XMPPService;
import com.ixvaro.fulltime.xmpp.XMPPUtils;
import com.facebook.Session;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FullTimeApp extends Application {

    /**
     * Constants
     */
    public static final String TAG = FullTimeApp.class.getSimpleName();
    public static final Theme DEFAULT_THEME = Theme.DARK;

    /**
     * Static variables
     */
    private static int numberOfActivitiesStarted;
    /**
     * Set in onCreate, so instance() and every static helper that uses it return null if called
     * before the application is created.
     */
    private static FullTimeApp mInstance;
    /**
     * Held only in memory, so any theme chosen with changeTheme goes back to DEFAULT_THEME each
     * time the process starts.
     */
    private static Theme currentTheme;
    private static Tracker analytics;

    public enum Theme {
        DARK, LIGHT
    }

    /**
     * Pointers
     */
    Timer stopServiceTimer;

    /**
     * Returns the instance stored in onCreate; it does not create one.
     */
    public static synchronized FullTimeApp instance() {
        return mInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        ActiveAndroid.initialize(this);
        numberOfActivitiesStarted = 0;
        // Assigned before the network and image cache setup below, because those run code that may
        // call instance(); the image cache directory lookup does.
        mInstance = this;
        currentTheme = DEFAULT_THEME;
        numberOfUpActivities = 0;
        XMPP.userNotAuthorized = false;
        RequestBuilder.setEndpoint();
        registerActivityLifecycleCallbacks();
        GlobalNetQueue.init();
        // The cached image manager is dropped and then built again so that it starts fresh with
        // this process's context.
        ImageCacheManager.invalidateInstance();
        ImageCacheManager.getInstance();
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        super.registerActivityLifecycleCallbacks(callback);
    }


    /**
     * Counts every activity start since onCreate; the lifecycle callback only ever increments it.
     */
    public synchronized int getNumberOfActivities() {
        return numberOfActivitiesStarted;
    }

    /**
     * Does nothing if no user is signed in. Otherwise it fetches live matches, parses the response
     * in a database transaction and reports only the number of cards to the callback, which may be
     * null.
     */
    public void getLiveMatches(final LiveMatchesUpdateCallbacks cb) {

        if (AuthenticatedUser.exists()) {

            SuccessListener responseListener = new SuccessListener() {
                @Override
                public void onResponse(JSONObject response) {

                    ActiveAndroidTransaction<List<Card>> transaction = new ActiveAndroidTransaction<List<Card>>() {
                        @Override
                        public List<Card> setTransaction() {
                            // The parse runs inside the transaction, so the Card records it
                            // creates are written together, and on failure only onError runs.
                            return CardsResponse.fromJSON(response);
                        }

                        @Override
                        public void onSuccess(List<Card> results) {
                            if (cb != null) {
                                cb.updateLiveMatchesNumber(results.size());
                            }
                        }

                        @Override
                        public void onError() {
                            FTLogger.logException("Error transaction", "FTApplication", "getLiveMatches");
                        }
                    };
                    transaction.execute();
                }

                @Override
                public void onErrorResponse(JSONObject response) {
                    FTLogger.logException("Handled Error requesting Live Matches", "FTApplication", "getLiveMatches");
                }
            };
            DefaultErrorListener errorListener = new DefaultErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // Only errors that carry an HTTP response are logged; timeouts and connection
                    // failures are passed to the default listener and go no further.
                    if (error.networkResponse != null)
                        FTLogger.logException("Error requesting Live Matches", "FTApplication", "getLiveMatches");
                }
            };
            GlobalNetQueue.execute(RequestBuilder.Match.getLive(AuthenticatedUser.getUserToken(), responseListener, errorListener));
        }
    }

    /**
     * Returns false only when the app's version code is below the blob's "minimum_version". For
     * example, a minimum of 45 with version code 44 gives false. A parsed value of 0 is replaced
     * by the app's own version, so the check passes.
     */
    public static boolean isVersionAllowed(JSONObject blob) {
        boolean isAllowed = true;


        Context context = FullTimeApp.instance().getApplicationContext();
        long minVersion = 0;
        // Fallback used only if the package lookup below throws.
        long appVersion = 41;
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        minVersion = FailSafeParser.getLong(blob, "minimum_version");
        if (minVersion == 0)
            minVersion = appVersion;
        if (appVersion < minVersion) {
            isAllowed = false;
        }

        return isAllowed;
    }

    public static Theme currentTheme() {
        return instance().getSelectedTheme();
    }

    public Theme getSelectedTheme() {
        return currentTheme;
    }

    /**
     * Changes the theme for the whole process, since currentTheme is static; it is not saved.
     */
    public void changeTheme(Theme selectedTheme) {
        currentTheme = selectedTheme;
    }

    /**
     * @return ImageLoader instance
     */
    public static ImageLoader imageLoader() {
        return instance().getImageLoader();
    }

    public ImageLoader getImageLoader() {
        return ImageCacheManager.getInstance().getImageLoader();
    }

    public void invalidateLoader() {
        ImageCacheManager.invalidateInstance();
    }

    public void logout() {
        logout(false);
    }

    /**
     * The flag is passed on to the setup screen in its intent extras.
     */
    public void logout(boolean error) {
        XMPP.userNotAuthorized = false;
        deleteData(error);
    }

    /**
     * The callback opens the setup screen. It is passed to deleteAll and is also called directly
     * if any teardown step throws, so a failed teardown still leads to the setup screen.
     */
    private void deleteData(final boolean error) {
        Utils.resetGCMToken(instance());
        Callbacks.Generic callback = new Callbacks.Generic() {
            @Override
            public void callback() {
                Analytics.unIdentifyUser();
                Intent intent = new Intent(instance(), UserSetupActivity.class);
                Bundle b = new Bundle();
                b.putBoolean(ProtocolStrings.FirstRunActivity.intent_error, error);
                intent.putExtras(b);
                // NEW_TASK is needed to start an activity from the application context. Together
                // with CLEAR_TASK it replaces the existing task, so Back cannot return to the
                // signed-in screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                logoutFacebook();
                instance().startActivity(intent);
            }
        };

        try {
            // The queue is torn down before the user is deleted, which keeps queued requests from
            // going out after the stored user is gone.
            GlobalNetQueue.destroy();
            AuthenticatedUser.deleteUser();
            // The XMPP service is stopped only if a shared instance exists. The group update timer
            // is cancelled only on that path.
            if (XMPPService.getSharedInstance() != null) {
                XMPPService.getSharedInstance().disconnectFromServer(null);
                XMPPService.getSharedInstance().stopSelf();
                if (XMPPUtils.xmppGroupsUpdateTimer != null)
                    XMPPUtils.xmppGroupsUpdateTimer.cancel();
            }
            ImageCacheManager.invalidateInstance();
            AuthenticatedUser.deleteAll(callback);
        } catch (Throwable e) {
            e.printStackTrace();
            FTLogger.logException(e.toString());
            callback.callback();
        }
    }

    public static void logoutFacebook() {
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().closeAndClearTokenInformation();
        }
    }

    /**
     * Cancels any pending delayed shutdown. The field keeps the cancelled Timer, which stopService
     * replaces with a new one.
     */
    private void stopTimer() {
        if (stopServiceTimer != null)
            stopServiceTimer.cancel();
    }

    public static int numberOfUpActivities;

    private enum ActivityStatus {
        PAUSED, RESUMED, STOPPED
    }

    private void registerActivityLifecycleCallbacks() {
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // Owned by this single callback object and cleared on each stop, so it holds only the
            // events since the last stop.
            private ArrayList<ActivityStatus> statusHistory = new ArrayList<ActivityStatus>();

            @Override
            public void onActivityCreated(Activity activity, Bundle
                    savedInstanceState) {
                try {
                    // Runs for every activity created. A failure is logged and ignored so that it
                    // cannot stop the activity from being created.
                    LiquidValues.InitLiquid(FullTimeApp.instance().getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                    FTLogger.logException("ERROR", e);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                numberOfActivitiesStarted += 1;
            }

            @Override
            public void onActivityResumed(Activity activity) {

                statusHistory.add(ActivityStatus.RESUMED);
                // Returning to any activity within the shutdown delay keeps the network queue and
                // the XMPP service running.
                stopTimer();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                statusHistory.add(ActivityStatus.PAUSED);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                statusHistory.add(ActivityStatus.STOPPED);
                handleHistory();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            // A pause directly followed by a stop schedules the service shutdown
            private void handleHistory() {
                // Only the two newest entries since the last stop are checked. A pause followed
                // directly by a stop schedules the shutdown. The list is emptied on every stop
                // either way.
                int size = statusHistory.size();
                if (size >= 2 && statusHistory.get(size - 2) == ActivityStatus.PAUSED && statusHistory.get(size - 1) == ActivityStatus.STOPPED) {
                    // A new list is assigned in both branches, so the next check starts from an
                    // empty history.
                    statusHistory = new ArrayList<ActivityStatus>();
                    stopService();
                } else {
                    statusHistory = new ArrayList<ActivityStatus>();
                }
            }
        });
    }

    /**
     * Returns the version name, or an empty string if the package lookup fails.
     */
    public static String getVersion() {
        PackageInfo pInfo = null;
        Context context = FullTimeApp.instance();
        String version = "";
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns the integer version code as text, or an empty string if the lookup fails.
     */
    public static String getVersionCode() {
        PackageInfo pInfo = null;
        Context context = FullTimeApp.instance();
        String version = "";
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = String.valueOf(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    // region Tutorial tracking
    private static final String TUTORIAL_COMPLETE = "HAS_COMPLETED_TUTORIAL";

    public static boolean isTutorialComplete() {
        SharedPreferences prefs = instance().getSharedPreferences(TAG, MODE_PRIVATE);
        // An unset key counts as not complete.
        return (prefs.contains(TUTORIAL_COMPLETE) && prefs.getBoolean(TUTORIAL_COMPLETE, false));
    }

    public static void setTutorialComplete() {
        SharedPreferences.Editor editor = instance().getSharedPreferences(TAG, MODE_PRIVATE).edit();
        editor.putBoolean(TUTORIAL_COMPLETE, true);
        // apply writes to disk in the background, while the in-memory value is visible to readers
        // at once.
        editor.apply();
    }
    //endregion

    public static String getResString(int resource) {
        return instance().getResources().getString(resource);
    }

    /**
     * The tracker is created on the first call and the same one is returned afterwards.
     */
    public static Tracker getTracker() {
        if (analytics == null) {
            GoogleAnalytics analyticsInstance = GoogleAnalytics.getInstance(instance());
            analytics = analyticsInstance.newTracker(R.xml.global_tracker);
        }
        return analytics;
    }

    /**
     * Cancels any earlier pending shutdown first, so at most one is scheduled at a time. A new
     * Timer is needed because a cancelled java.util.Timer cannot schedule again.
     */
    public void stopService() {
        stopTimer();
        stopServiceTimer = new Timer();
        stopServiceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread 5000 ms after scheduling, unless stopTimer
                // cancels it before then.
                GlobalNetQueue.destroy();
                XMPPService.stopService();
            }
        }, 5 * 1000);
    }
}
