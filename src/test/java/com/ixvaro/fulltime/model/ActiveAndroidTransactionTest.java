/*
 * Checks that ActiveAndroidTransaction rolls back a failing save. The work saves a parsed card
 * with a nested match and home team, then throws. The test waits for onError and then checks that
 * none of the three rows exists.
 */
package com.ixvaro.fulltime.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.model.core.Match;
import com.ixvaro.fulltime.model.core.Team;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A save that fails half-way through a transaction leaves no rows behind. */
@RunWith(RobolectricTestRunner.class)
public class ActiveAndroidTransactionTest {

    @Test
    public void failingWorkRollsBackAndCallsOnError() throws Exception {
        // Card 8 nests match 80, whose home team is 1; these three ids are what the checks at the
        // end look up.
        final Card parsed = Card.fromJSON(new JSONObject("{\"id\":8,\"type\":\"match\","
                + "\"match\":{\"id\":80,\"home_team\":{\"id\":1,\"name\":\"Home FC\"}}}"));
        // The latch lets the test wait for onError, whichever thread calls it.
        final CountDownLatch failed = new CountDownLatch(1);

        // The tables are first made inside the transaction, as on a fresh install.
        new ActiveAndroidTransaction<Boolean>() {
            @Override
            public Boolean setTransaction() {
                Card.save(parsed);
                throw new IllegalStateException("after the card, its match and its team were saved");
            }

            @Override
            public void onError() {
                failed.countDown();
            }
        }.execute();

        // If onError never comes, await returns false after ten seconds and the test fails before
        // the row checks.
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        assertFalse(Card.Query.exists(8));
        assertFalse(Match.Query.exists(80));
        assertFalse(Team.Query.exists(1));
    }
}
