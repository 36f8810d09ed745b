/*
 * Tests push handling against the backend replacement with a user from Jobs.signedIn. Registration
 * is checked through the backend's device_tokens list. Pushes travel the receive path: push sends
 * the GCM broadcast, runs the PushHandler service it starts, and the result is read back from the
 * shadow NotificationManager by notification and assertNotification. open resolves a link to
 * Splash and returns the one Intent it starts, whose target class and long extras are then
 * checked.
 */
package com.ixvaro.fulltime.helpers.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.ixvaro.fulltime.Jobs;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.networking.parser.OldParser;
import com.ixvaro.fulltime.ui.core.activities.CardDetailActivity;
import com.ixvaro.fulltime.ui.core.activities.ChatActivity;
import com.ixvaro.fulltime.ui.core.activities.DrawerActivity;
import com.ixvaro.fulltime.ui.landing.activities.Splash;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Registering for push, receiving one, opening its link. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noUserLeftOver() {
        // The signed-in user is cached in a static field, which outlives the previous test's database.
        AuthenticatedUser.deleteUser();
    }

    @Test
    public void registeringOnSplashKeepsTheTokenForTheUserOnTheServer() throws Exception {
        AuthenticatedUser user = Jobs.signedIn("Push Register", 1);
        Robolectric.buildActivity(Splash.class).setup();

        // The looper is run until a stored token exists and shows up on the server; a null token
        // means registration hasn't finished yet.
        Jobs.waitFor("the token on the server", () -> {
            String token = AndroidCGMTokenBuilder.getStoredToken(app);
            // The check is a substring match on the array's JSON text, so it passes whatever shape
            // each entry has, as long as the token appears in it.
            return token != null && Jobs.call("GET", "device_tokens", user.token, null)
                    .getJSONArray("device_tokens").toString().contains(token);
        });
    }

    @Test
    public void pushesShowTheirNotificationWithTheirLink() throws Exception {
        Jobs.signedIn("Push Receive", 1);

        // A chat push in a format that isn't a chat's gets the default text, and only that.
        push("chat_group_id", "43", "message", json("PN_MATCH_START_FORMAT", "Team 1", "Team 2"));
        // The notification id follows the push's chat group id, 43 here.
        assertNotification(43, app.getString(R.string.you_have_a_new_message), "fulltime://chat_group?notification=true");
        // 1337 is where the plain-message push lands, as asserted below, so its absence shows that
        // only one notification came from this push.
        assertNull(notification(1337));

        push("chat_group_id", "42", "message", json("PN_CHAT_EVENT_FORMAT", "Goal!"));
        // The two loc-args fill the match-start format, giving "Kick-off: Team 1 vs Team 2" under
        // id 5.
        push("match_id", "5", "message", json("PN_MATCH_START_FORMAT", "Team 1", "Team 2"));
        // The article push is keyed by its article id, 101, and its link carries both the article
        // and the card id.
        push("card_id", "1", "article_id", "101", "message", "Read this");
        push("message", "Hello everyone");

        // Group 42 isn't stored here, so its push opens the group list.
        assertNotification(42, "New match event: Goal!", "fulltime://chat_group?notification=true");
        assertNotification(5, "Kick-off: Team 1 vs Team 2", "fulltime://match?id=5&notification=true");
        assertNotification(1337, "Hello everyone", "fulltime://generic?notification=true");
        // The article notification may not exist yet when the others do, so the looper is run
        // until it appears; it must also carry a big picture.
        Jobs.waitFor("the article notification", () -> notification(101) != null);
        assertNotification(101, "Read this", "fulltime://article_detail?articleId=101&cardId=1&notification=true");
        assertNotNull(shadowOf(notification(101)).getBigPicture());
    }

    @Test
    public void linksOpenTheirScreens() throws Exception {
        AuthenticatedUser user = Jobs.signedIn("Push Links", 1);
        JSONObject group = Jobs.call("POST", "chat_groups", user.token, new JSONObject().put("name", "Links"));
        // groupId comes from parsing the backend's reply to the create call, so the chat link
        // names a group that exists on the server.
        long groupId = OldParser.FTXMPP.xmppGroupFromJSON(group).identifier;

        // Each link must reach its screen with the query's ids as long extras; 0 is the default,
        // so a missing extra fails the equality.
        Intent article = open("fulltime://article_detail?articleId=101&cardId=1&notification=true");
        assertEquals(CardDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(1, article.getLongExtra(CardDetailActivity.Initializer.KEY_CARD, 0));
        assertEquals(101, article.getLongExtra(CardDetailActivity.Initializer.KEY_ARTICLE, 0));
        Intent chat = open("fulltime://chat_group?groupId=" + groupId);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(groupId, chat.getLongExtra(ChatActivity.ActivityInitializer.KEY_GROUP_ID, 0));
        // The team, competition and match links are checked only by the extra they set.
        assertEquals(3, open("fulltime://team?id=3").getLongExtra(DrawerActivity.Initializer.KEY_TEAM, 0));
        assertEquals(2, open("fulltime://competition?id=2").getLongExtra(DrawerActivity.Initializer.KEY_COMPETITION, 0));
        assertEquals(5, open("fulltime://match?id=5").getLongExtra(DrawerActivity.Initializer.KEY_MATCH_ID, 0));
        assertEquals(DrawerActivity.class.getName(), open("fulltime://newspaper_covers").getComponent().getClassName());
    }

    /** A push as the device delivers it: the GCM broadcast to PushReceiver, then the service it
     * started run as Android would. */
    private void push(String... extras) {
        // The category is the app's package, as GCM broadcasts are addressed. Extras come as key,
        // value pairs, so an odd count would index past the end of the array.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(intent);
        // Idling runs the receiver. The service it started must be PushHandler, whose intent is
        // then handled on this thread before push returns.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushHandler.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(PushHandler.class, started).create().handleIntent();
    }

    /**
     * json("PN_CHAT_EVENT_FORMAT", "Goal!") gives the JSON text of an object with that loc-key and
     * loc-args ["Goal!"].
     */
    private static String json(String key, String... args) throws Exception {
        return new JSONObject().put("loc-key", key).put("loc-args", new JSONArray(Arrays.asList(args))).toString();
    }

    /**
     * Null when no notification with that id has been posted.
     */
    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /**
     * Checks the app-name title, the text, the data Uri of the intent the notification opens, and
     * that tapping it cancels it.
     */
    private void assertNotification(int id, String text, String link) {
        Notification n = notification(id);
        assertEquals(app.getString(R.string.app_name), shadowOf(n).getContentTitle());
        assertEquals(text, shadowOf(n).getContentText());
        assertEquals(Uri.parse(link), shadowOf(n.contentIntent).getSavedIntent().getData());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    /** Opens a link as Android does: the activity that takes it, given the link (finishing in
     * onCreate, it gets no onStart); the one screen it started. */
    private Intent open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // The link must reach Splash through the manifest's filters, so every scheme and host
        // checked here is routed there first.
        assertEquals(Splash.class.getName(), app.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        Splash splash = Robolectric.buildActivity(Splash.class, view).create().get();
        assertTrue(splash.isFinishing());
        Intent started = shadowOf(splash).getNextStartedActivity();
        // A second started activity would fail this check, so each link starts exactly one screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
        return started;
    }
}
