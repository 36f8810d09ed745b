/*
 * Gets a GCM registration token in the background and caches it in private preferences along with
 * the day it was stored. A caller sets listeners through the chained setters, can call resetToken
 * to drop the cache, then calls fetchToken. An AsyncTask runs fetchTask off the main thread and
 * hands its result to handleRegisterResult, which picks the listener. A cached token still within
 * the maximum age is returned without contacting the service. Otherwise Play services are checked,
 * register is called, and the new token and its date are stored.
 */
package com.ixvaro.fulltime.helpers.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class AndroidCGMTokenBuilder {

    private static final String TAG = "AndroidGCMTokenBuilder";

    /**
     * Static, so a value set through setTokenAgeDays on any builder applies to every builder and
     * to getStoredToken.
     */
    private static int maximumTokenAge = 10; //days

    private String key;

    private ActionListener<String> success;
    private ActionListener<String> localResult;
    private ActionListener<String> playServicesNotFound;
    private ActionListener<String> error;

    public AndroidCGMTokenBuilder(String key) {
        this.key = key;
    }

    public AndroidCGMTokenBuilder setTokenAgeDays(int days) {
        maximumTokenAge = days;
        return this;
    }

    public AndroidCGMTokenBuilder setSuccessAction(ActionListener<String> success) {
        this.success = success;
        return this;
    }

    /**
     * Receives a cached, still-valid token. When this listener is unset, that case goes to the
     * success listener instead.
     */
    public AndroidCGMTokenBuilder setLocalValidTokenAction(ActionListener<String> sameResult) {
        this.localResult = sameResult;
        return this;
    }

    public AndroidCGMTokenBuilder setPlayServicesNotFoundAction(ActionListener<String> playServicesNotFound) {
        this.playServicesNotFound = playServicesNotFound;
        return this;
    }

    public AndroidCGMTokenBuilder setErrorAction(ActionListener<String> error) {
        this.error = error;
        return this;
    }

    /**
     * Clears the cached token and its date, so the next fetchToken contacts the service even if
     * the cached token was still within its age.
     */
    public AndroidCGMTokenBuilder resetToken(Context context) {
        resetStoredToken(context);
        return this;
    }

    public void fetchToken(Context context) {
        registerInBackground(context, key);
    }

    private void registerInBackground(final Context context, final String key) {
        // doInBackground ignores its parameters. onPostExecute runs on the main thread, so every
        // listener is called there.
        new AsyncTask<Void, String, Pair<ServiceResult, String>>() {

            @Override
            protected Pair<ServiceResult, String> doInBackground(Void... voids) {
                return fetchTask(context, key);
            }

            @Override
            protected void onPostExecute(Pair<ServiceResult, String> res) {
                handleRegisterResult(res);
            }

        }.execute(null, null, null);
    }

    /**
     * Reports its outcome as a (result, payload) pair instead of throwing. The payload is the
     * token for Success and SameResult, and a short message for ServicesNotFound and Error.
     */
    private Pair<ServiceResult, String> fetchTask(Context context, String key) {
        Pair<ServiceResult, String> res;

        try {
            String storedToken = getStoredToken(context);
            if (storedToken != null) {
                return new Pair<ServiceResult, String>(ServiceResult.SameResult, storedToken);
            }

            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);

            // Stops early when no GCM instance is returned or Helper.isPlayServicesAvailable
            // returns false.
            if (gcm == null || !Helper.isPlayServicesAvailable(context)) {
                return new Pair<ServiceResult, String>(ServiceResult.ServicesNotFound, "Play services not found");
            }

            // register is a blocking network call, which is why this method runs inside
            // doInBackground.
            String token = gcm.register(key);

            if (token == null) {
                return new Pair<ServiceResult, String>(ServiceResult.Error, "Error fetching");
            }

            // Stored only once a non-null token arrives. Storing it with today's date starts a new
            // expiry period.
            storeToken(context, token);

            return new Pair<ServiceResult, String>(ServiceResult.Success, token);

        } catch (IOException e) {
            res = new Pair<ServiceResult, String>(ServiceResult.Error, "IO Exception");
        } catch (NullPointerException e) {
            res = new Pair<ServiceResult, String>(ServiceResult.Error, "Null pointer exception");
        } catch (Exception e) {
            // Only the general catch prints a stack trace, and it uses the exception's toString as
            // the error payload.
            e.printStackTrace();
            res = new Pair<ServiceResult, String>(ServiceResult.Error, e.toString());
        }

        return res;
    }

    private void handleRegisterResult(Pair<ServiceResult, String> res) {
        // Each ServiceResult value has a case. When its listener is missing, that outcome is
        // dropped silently, except SameResult, which falls back to success.
        switch (res.first) {
            case Success:
                if (success != null) success.onResult(res.second);
                break;

            case SameResult:
                if (localResult != null) localResult.onResult(res.second);
                else if (success != null) success.onResult(res.second);
                break;

            case ServicesNotFound:
                if (playServicesNotFound != null) playServicesNotFound.onResult(res.second);
                break;

            case Error:
                if (error != null) error.onResult(res.second);
                break;
        }
    }

    /**
     * *******************************************************************************************
     * Token Expiration Control
     */
    private static long getExpirationAgeInMilis() {
        // A zero or negative age is raised to one day and written back to the shared static field,
        // so setTokenAgeDays(0) behaves as 1 day, which is 86,400,000 ms.
        if (maximumTokenAge <= 0) {
            Log.d(TAG, "maximum token age should be bigger than 0 (Zero)");
            maximumTokenAge = 1;
        }

        return TimeUnit.DAYS.toMillis(maximumTokenAge);
    }

    private static boolean isTokenExpired(Context context) {
        Calendar oldCal = GCMTokenPreferences.getGCMTokenDate(context);
        // A missing stored date counts as expired, so getStoredToken returns null and a fresh
        // registration follows.
        if (oldCal == null) {
            return true; // Aka the same as token not found
        }

        Calendar nowCal = Calendar.getInstance();

        // The stored date keeps only day, month and year, so oldCal carries the current time of
        // day. With the default of 10 days, a token stored on the 1st and read on the 11th gives
        // ten days plus the few milliseconds between the two getInstance calls, which is more than
        // the limit, so it has expired. On the 10th the gap is nine days and the token is still
        // valid.
        long currentDifference = nowCal.getTimeInMillis() - oldCal.getTimeInMillis();

        Log.wtf(""+nowCal.getTimeInMillis(), ""+oldCal.getTimeInMillis());

        return currentDifference > getExpirationAgeInMilis();
    }

    /**
     * *******************************************************************************************
     * Preferences
     */
    private static class GCMTokenPreferences {

        /**
         * The date is stored as three separate ints rather than one timestamp, and resetToken must
         * remove all four keys.
         */
        private static class PreferenceKeys {
            private static final String Preferences = "GCM_PREFERENCES_FETCH_PREFS";

            private static final String Token = "GCM_PREFERENCES_TOKEN_KEY";
            private static final String TokenDateDay = "GCM_PREFERENCES_TOKEN_DATE_DAY_KEY";
            private static final String TokenDateMonth = "GCM_PREFERENCES_TOKEN_DATE_MONTH_KEY";
            private static final String TokenDateYear = "GCM_PREFERENCES_TOKEN_DATE_YEAR_KEY";
        }

        public static SharedPreferences getPreferences(Context context) {
            return context.getSharedPreferences(PreferenceKeys.Preferences, Context.MODE_PRIVATE);
        }

        private static void storeGCMToken(Context context, String token) {
            SharedPreferences prefs = getPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putString(PreferenceKeys.Token, token);
            editor.apply();
        }

        private static String getGCMToken(Context context) {
            SharedPreferences prefs = getPreferences(context);
            return prefs.getString(PreferenceKeys.Token, null);
        }

        private static void storeGCMTokenDate(Context context, Calendar cal) {
            SharedPreferences prefs = getPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putInt(PreferenceKeys.TokenDateDay, cal.get(Calendar.DAY_OF_MONTH));
            // Calendar.MONTH is zero-based, and getGCMTokenDate passes the stored value back to
            // cal.set unchanged, so the round trip stays consistent.
            editor.putInt(PreferenceKeys.TokenDateMonth, cal.get(Calendar.MONTH));
            editor.putInt(PreferenceKeys.TokenDateYear, cal.get(Calendar.YEAR));
            editor.apply();
        }

        private static Calendar getGCMTokenDate(Context context) {
            int day = getPreferences(context).getInt(PreferenceKeys.TokenDateDay, -1);
            // A day of -1 marks an absent date. Month and year are read only when a day exists,
            // and each defaults to 0.
            if (day == -1) return null;

            int month = getPreferences(context).getInt(PreferenceKeys.TokenDateMonth, 0);
            int year = getPreferences(context).getInt(PreferenceKeys.TokenDateYear, 0);

            Calendar cal = Calendar.getInstance();
            // set changes only the date fields, so hour, minute and milliseconds keep the current
            // values from getInstance.
            cal.set(year, month, day);

            return cal;
        }

        /**
         * Removes the token and all three date parts in one edit, so getGCMTokenDate then returns
         * null and the token counts as expired.
         */
        public static void resetToken(Context context) {
            SharedPreferences prefs = getPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();

            editor.remove(PreferenceKeys.Token);
            editor.remove(PreferenceKeys.TokenDateDay);
            editor.remove(PreferenceKeys.TokenDateMonth);
            editor.remove(PreferenceKeys.TokenDateYear);
            editor.apply();
        }
    }

    /**
     * *******************************************************************************************
     * Internal Helpers
     */
    private static void storeToken(Context context, String token) {
        GCMTokenPreferences.storeGCMToken(context, token);
        GCMTokenPreferences.storeGCMTokenDate(context, Calendar.getInstance());
    }

    public static String getStoredToken(Context context) {
        // Expiry is checked first, so an expired token is hidden while still stored, and a token
        // with no date also yields null.
        return isTokenExpired(context) ? null : GCMTokenPreferences.getGCMToken(context);
    }

    public static void resetStoredToken(Context context) {
        GCMTokenPreferences.resetToken(context);
    }

    /**
     * *******************************************************************************************
     * Internal Contracts
     */
    private enum ServiceResult {
        /**
         * Success means a freshly registered token. SameResult means the cached token was reused.
         */
        Success,
        Error,
        ServicesNotFound,
        SameResult
    }

    /**
     * *******************************************************************************************
     * Public Contract
     */
    public abstract static class ActionListener<T> {
        /**
         * Called on the main thread from onPostExecute with either the token or an error message.
         */
        public abstract void onResult(T data);
    }

    /**
     * *******************************************************************************************
     * Helper
     */
    public static class Helper {
        public static boolean isPlayServicesAvailable(Context context) {
            // SERVICE_VERSION_UPDATE_REQUIRED is also accepted, so an outdated Play services
            // install still lets fetchTask call register.
            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

            // 18: services are currently updating
            return status == ConnectionResult.SUCCESS ||
                    status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED ||
                    status == 18;
        }
    }
}
