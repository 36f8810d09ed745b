/*
 * Maps share item types to app package names and checks whether those apps are installed.
 * ListItemTypes gives each target an int code, ListItemBundles gives its package, and
 * getBundleNameForType joins the two. ListInterceptor and ShareListItem use these to recognise,
 * label and order share targets.
 */
package com.ixvaro.fulltime.helpers.Share;

import android.app.Activity;
import android.content.pm.PackageManager;

public class Utils {

    public static class ListItemBundles {

        public static final String FACEBOOK = "com.facebook.katana";
        public static final String FACEBOOK_MESSENGER = "com.facebook.orca";
        public static final String WHATS_APP = "com.whatsapp";
        public static final String LINE = "jp.naver.line.android";
        public static final String VIBER = "com.viber.voip";
        public static final String WE_CHAT = "com.tencent.mm";
        public static final String TWITTER = "com.twitter.android";
    }

    /**
     * These codes also serve as sort keys in ShareListItem.compareTo, so lower values come first;
     * DEFAULT is 999 so it sorts after every named type.
     */
    public static class ListItemTypes {

        public static final int FACEBOOK = 1;
        public static final int FACEBOOK_MESSENGER = 2;
        public static final int WHATS_APP = 3;
        public static final int LINE = 4;
        public static final int VIBER = 5;
        public static final int WE_CHAT = 6;
        public static final int TWITTER = 7;
        public static final int EMAIL = 8;

        public static final int DEFAULT = 999;
    }

    /**
     * EMAIL, DEFAULT and any unknown code have no package and return an empty string.
     */
    public static String getBundleNameForType(int type) {

        String bundleName = "";

        switch (type) {

            case ListItemTypes.FACEBOOK:
                bundleName = ListItemBundles.FACEBOOK;
                break;

            case ListItemTypes.FACEBOOK_MESSENGER:
                bundleName = ListItemBundles.FACEBOOK_MESSENGER;
                break;

            case ListItemTypes.WHATS_APP:
                bundleName = ListItemBundles.WHATS_APP;
                break;

            case ListItemTypes.LINE:
                bundleName = ListItemBundles.LINE;
                break;

            case ListItemTypes.VIBER:
                bundleName = ListItemBundles.VIBER;
                break;

            case ListItemTypes.WE_CHAT:
                bundleName = ListItemBundles.WE_CHAT;
                break;

            case ListItemTypes.TWITTER:
                bundleName = ListItemBundles.TWITTER;
                break;
        }

        return bundleName;
    }

    /**
     * Only Facebook and Messenger are checked; every other type returns false without querying the
     * package manager.
     */
    public static boolean isAppInstalledForType(int type, Activity activity) {

        boolean result = false;

        switch (type) {

            case ListItemTypes.FACEBOOK:
                result = isAppInstalled(activity, ListItemBundles.FACEBOOK);
                break;

            case ListItemTypes.FACEBOOK_MESSENGER:
                result = isAppInstalled(activity, ListItemBundles.FACEBOOK_MESSENGER);
                break;
        }

        return result;
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, and
     * that exception is turned into false.
     */
    private static boolean isAppInstalled(Activity activity, String bundleToSearchFor) {

        try {
            PackageManager pm = activity.getPackageManager();
            pm.getApplicationInfo(bundleToSearchFor, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
