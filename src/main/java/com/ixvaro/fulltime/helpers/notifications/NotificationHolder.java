/*
 * Throttles notifications by remembering, in a private SharedPreferences file named notifications,
 * when each id was last allowed to show. shouldShowNotification is the only public check: it
 * allows the first call for a key, otherwise allows only when enough time has passed for the id's
 * type, and stamps the current time whenever it allows.
 */
package com.ixvaro.fulltime.helpers.notifications;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class NotificationHolder {
    private static NotificationHolder sInstance = new NotificationHolder();

    private static SharedPreferences getPreferences(Context context) {
        SharedPreferences pref = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
        return pref;
    }

    private static void setNotificationTime(Context context, FullTimeNotificationId fullTimeNotificationId) {
        SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(fullTimeNotificationId.build(), Calendar.getInstance().getTimeInMillis());
        editor.apply();
    }

    private static long getNotificationTime(Context context, FullTimeNotificationId fullTimeNotificationId) {
        SharedPreferences pref = getPreferences(context);
        return pref.getLong(fullTimeNotificationId.build(), 0);
    }

    /**
     * The stamp is written as part of allowing, so this should be called only when a post is
     * intended; a rejected call leaves the old time, so the wait is measured from the last allowed
     * call.
     */
    public static boolean shouldShowNotification(Context context, FullTimeNotificationId fullTimeNotificationId) {
        SharedPreferences pref = getPreferences(context);
        if (!pref.contains(fullTimeNotificationId.build())) {
            setNotificationTime(context, fullTimeNotificationId);
            return true;
        }
        return hasValidTimeDifference(context, fullTimeNotificationId);
    }

    private static boolean hasValidTimeDifference(Context context, FullTimeNotificationId fullTimeNotificationId) {
        long notificationTime = getNotificationTime(context, fullTimeNotificationId);
        if (!hasValidTimeDifference(notificationTime, fullTimeNotificationId)) {
            return false;
        }
        setNotificationTime(context, fullTimeNotificationId);
        return true;
    }

    /**
     * Minimum gaps in milliseconds: ARTICLE one hour, MESSAGE and EVENT ten seconds, GENERIC 100
     * seconds, any other type 30 seconds. For example, an ARTICLE last allowed exactly 3,600,000
     * ms ago is still blocked, because the test is strictly greater.
     */
    private static boolean hasValidTimeDifference(long timeFromSpecificUrl, FullTimeNotificationId fullTimeNotificationId) {
        long difference;

        difference = 30000;

        if (fullTimeNotificationId.getType() == FullTimeNotificationId.Type.ARTICLE) {
            difference = 3600000;
        }

        if (fullTimeNotificationId.getType() == FullTimeNotificationId.Type.MESSAGE) {
            difference = 10000;
        }

        if (fullTimeNotificationId.getType() == FullTimeNotificationId.Type.EVENT) {
            difference = 10000;
        }

        if (fullTimeNotificationId.getType() == FullTimeNotificationId.Type.GENERIC) {
            difference = 100000;
        }

        Calendar cal = Calendar.getInstance();
        long currentTime = cal.getTimeInMillis();
        long delta = currentTime - timeFromSpecificUrl;

        return delta > difference;
    }

    public static class FullTimeNotificationId {
        private long mId;
        private int mType;

        public FullTimeNotificationId(long id, int type) {
            this.mId = id;
            this.mType = type;
        }

        /**
         * The preference key joins type and id, so type 1 and id 42 give "1_42" and throttling is
         * kept per type, while the posted notification slot uses only getId.
         */
        public String build() {
            return mType + "_" + mId;
        }

        public int getType() {
            return mType;
        }

        public int getId() {
            return (int)mId;
        }

        public static class Type {
            public static int ARTICLE = 1;
            public static int EVENT = 2;
            public static int MESSAGE = 3;
            public static int GENERIC = 4;
        }
    }
}
