/*
 * Builds the list of share targets shown to the user. It asks the package manager for every
 * activity that accepts a plain-text ACTION_SEND and turns each into a ShareListItem. For Facebook
 * users it adds Facebook and Messenger entries when they are missing. It then sorts the result by
 * item type, so those entries come before the generic ones.
 */
package com.ixvaro.fulltime.helpers.Share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Pair;

import com.ixvaro.fulltime.model.core.AuthenticatedUser;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ListInterceptor {

    public static List<ShareListItem> getListOfSharableEntities(Activity activity) {
        return getOrderedFullTimeReadableAvailableShareApps(getListOfAvailableShares(activity), activity);
    }

    private static List<ResolveInfo> getListOfAvailableShares(Activity activity) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");

        List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, 0);
        return list;
    }

    /**
     * Facebook matches become a bare Facebook item without ResolveInfo, Messenger matches keep
     * theirs, and all others are DEFAULT (999). Collections.sort is stable, so DEFAULT items keep
     * the resolver's order after types 1 and 2. Two resolver entries from a Facebook package yield
     * two items.
     */
    private static List<ShareListItem> getOrderedFullTimeReadableAvailableShareApps(List<ResolveInfo> info, Activity activity) {

        LinkedList<ShareListItem> items = new LinkedList<>();
        for (ResolveInfo resolveInfo : info) {
            if (isShareType(resolveInfo, Utils.ListItemTypes.FACEBOOK)) {
                items.add(new ShareListItem(Utils.ListItemTypes.FACEBOOK));
            } else if (isShareType(resolveInfo, Utils.ListItemTypes.FACEBOOK_MESSENGER)) {
                items.add(new ShareListItem(Utils.ListItemTypes.FACEBOOK_MESSENGER, resolveInfo));
            } else {
                items.addLast(new ShareListItem(resolveInfo));
            }
        }
        LinkedList<ShareListItem> list = injectTypes(items, activity);
        Collections.sort(list);
        return list;
    }


    /**
     * Applies only to Facebook users. Facebook is added whenever it is absent, and Messenger only
     * when its package is installed and absent. Injected items carry no ResolveInfo.
     */
    private static LinkedList<ShareListItem> injectTypes(LinkedList<ShareListItem> list, Activity activity) {
        if (AuthenticatedUser.isFacebookUser()) {

            list = injectTypeIfNeeded(list, Utils.ListItemTypes.FACEBOOK);

            if (Utils.isAppInstalledForType(Utils.ListItemTypes.FACEBOOK_MESSENGER, activity)) {
                list = injectTypeIfNeeded(list, Utils.ListItemTypes.FACEBOOK_MESSENGER);
            }
        }
        return list;
    }


    private static LinkedList<ShareListItem> injectTypeIfNeeded(LinkedList<ShareListItem> list, int type) {

        Pair<Boolean, Integer> typeExists = containsType(list, type);

        if (!((boolean) typeExists.first))
            list.add(new ShareListItem(type));

        return list;
    }

    /**
     * Returns whether the type occurs and the index of its first match, with the index 0 when
     * absent.
     */
    private static Pair<Boolean, Integer> containsType(List<ShareListItem> list, int type) {

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).type == type)
                return new Pair<>(true, i);
        }

        return new Pair<>(false, 0);
    }

    /**
     * Matches a case-insensitive package-name prefix against the type's bundle name; a null
     * anywhere along the chain gives false.
     */
    private static boolean isShareType(ResolveInfo info, int type) {
        return info != null && info.activityInfo != null && info.activityInfo.packageName != null &&
                info.activityInfo.packageName.toLowerCase().startsWith(Utils.getBundleNameForType(type).toLowerCase());
    }
}
