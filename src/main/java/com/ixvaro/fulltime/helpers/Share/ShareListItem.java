/*
 * Represents one share target: either a resolved activity of DEFAULT type, or a known app type
 * with a display name and icon. Items sort by ascending type.
 */
package com.ixvaro.fulltime.helpers.Share;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.ixvaro.fulltime.R;

public class ShareListItem implements Comparable<ShareListItem> {

    public int type;
    public String name;
    public String bundleName;
    public int iconResID;
    public ResolveInfo info;
    public Drawable drawable;

    /**
     * Equal types compare as 0, so two DEFAULT items are ordered only by the input order of a
     * stable sort.
     */
    @Override
    public int compareTo(ShareListItem another) {
        return type > another.type ? 1 : type < another.type ? -1 : 0;
    }

    public ShareListItem(ResolveInfo info) {
        this.info = info;
        type = Utils.ListItemTypes.DEFAULT;
    }

    public ShareListItem(int type) {
        this(type, null);
    }

    /**
     * bundleName is empty for types without a known package; name and icon are filled only for
     * Facebook and Messenger, both with the Facebook icon.
     */
    public ShareListItem(int type, ResolveInfo resolveInfo) {
        this.info = resolveInfo;
        this.type = type;

        this.bundleName = Utils.getBundleNameForType(type);

        switch (type) {

            case Utils.ListItemTypes.FACEBOOK:
                name = "Facebook";
                iconResID = R.drawable.ic_facebook;
                break;

            case Utils.ListItemTypes.FACEBOOK_MESSENGER:
                name = "Messenger";
                iconResID = R.drawable.ic_facebook;
                break;
        }
    }
}
