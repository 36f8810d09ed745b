/*
 * Groups the small callback interfaces used to hand results back to callers. They cover plain
 * completion, success or error, a Bundle, a boolean, lists of users or groups, a pair of bet
 * scores, and a generic typed answer.
 */
package com.ixvaro.fulltime.ui.utils;

import android.os.Bundle;

import com.ixvaro.fulltime.model.tmpObjects.DisplayUser;
import com.ixvaro.fulltime.model.xmpp.FTXMPPGroup;

import java.util.List;

public abstract class Callbacks {

    public interface WithBundle {
        public void callback(Bundle input);
    }

    public interface Generic {
        public void callback();
    }

    public interface GenericWithError {
        public void onSuccess();
        public void onError();
    }

    /**
     * The kind argument of callback is one of the two constants below, telling which list the
     * delivered users belong to.
     */
    public interface Friends {
        public final static int LIST_FULL_TIME = 2;
        public final static int LIST_FROM_FACEBOOK = 1;
        public void callback(List<DisplayUser> input, int kind);
    }

    public interface Bool {
        public boolean onBoolResult(boolean input);
    }

    public interface XMPPGroups {
        public void callback(List<FTXMPPGroup> input);
    }

    public interface MatchBet {
        public void onShareBet(int homeBet, int awayBet);
    }

    /**
     * Share uses this with ShareDetails to pass the details on once the link step is finished.
     */
    public interface Parametrized<T> {
        public void callback(T answer);
    }
}
