package com.ixvaro.fulltime.model.tmpObjects;

import com.ixvaro.fulltime.model.xmpp.FTXMPPUser;
import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;
import com.ixvaro.fulltime.networking.parser.responses.FacebookUserResponse;
import com.google.common.base.Strings;

/**
 * A person shown in friend and member lists: an app user, a Facebook friend or an email address.
 */
public class DisplayUser implements Parsable {

    @JSON.Value(key = "display_name", type = JSON.Type.STRING)
    public String name;

    /**
     * Avatar URL; null shows the static avatar.
     */
    @JSON.Value(key = "avatar", type = JSON.Type.STRING)
    public String photo;

    @JSON.Value(key = "email", type = JSON.Type.STRING)
    public String email;

    @JSON.Value(key = "id", type = JSON.Type.LONG)
    public long inAppId;

    @JSON.Value(key = "facebook_id", type = JSON.Type.LONG)
    public long facebookId;

    public DisplayUser() {
    }

    public DisplayUser(FTXMPPUser user) {
        name = user.displayName;
        photo = user.imageUrl;
        email = user.email;
        inAppId = user.identifier;
        // Stored as text; empty means no Facebook account.
        if (!Strings.isNullOrEmpty(user.facebookId)) {
            facebookId = Long.parseLong(user.facebookId);
        }
    }

    public DisplayUser(FacebookUserResponse user) {
        name = user.name;
        facebookId = Long.parseLong(user.facebookId);
    }

    /**
     * 1 for an app user (has an app id), else 2 for a Facebook friend (has a Facebook id), else 3
     * for an email address.
     */
    public int getUserType() {
        if (inAppId > 0) {
            return 1;
        } else if (facebookId > 0) {
            return 2;
        }
        return 3;
    }

    /**
     * The same person: same Facebook id when either has one, else same app id when either has
     * one, else same email. So a Facebook friend equals the app user linked to that Facebook id.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DisplayUser)) {
            return false;
        }
        DisplayUser other = (DisplayUser) o;
        if (facebookId > 0 || other.facebookId > 0) {
            return facebookId == other.facebookId;
        }
        if (inAppId > 0 || other.inAppId > 0) {
            return inAppId == other.inAppId;
        }
        return email != null && email.equals(other.email);
    }

    @Override
    public int hashCode() {
        // Equal users always share the Facebook id.
        return (int) (facebookId ^ (facebookId >>> 32));
    }
}
