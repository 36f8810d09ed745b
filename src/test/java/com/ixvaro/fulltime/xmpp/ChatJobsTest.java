/*
 * Exercises group chat end to end. The app signs in through Jobs and its own XMPP client connects
 * to the chat server. Friends are created on the server and, when a test needs them to send or
 * hear messages, join rooms over separate Smack connections made by peer and room. Tests drive
 * ChatActivity or CardDetailActivity, then check three sides: what a peer heard, what the app
 * stored in FTXMPPGroup and FTXMPPItem, and what the server reports through Jobs.call. Screens
 * built by show and peer connections are recorded so logOut can pause and close them after each
 * test, and asInANewProcess clears static state before each one.
 */
package com.ixvaro.fulltime.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvaro.fulltime.Jobs;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.xmpp.FTXMPPGroup;
import com.ixvaro.fulltime.model.xmpp.FTXMPPItem;
import com.ixvaro.fulltime.ui.core.activities.CardDetailActivity;
import com.ixvaro.fulltime.ui.core.activities.ChatActivity;
import com.ixvaro.fulltime.ui.core.fragments.GroupListFragment;
import com.ixvaro.fulltime.ui.landing.activities.Splash;
import com.ixvaro.fulltime.ui.landing.activities.UserSetupActivity;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Group chat, with the app's XMPPService on the chat server and, where a
 * second member is needed, that member on a plain Smack connection. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * Connections and activity controllers made during a test, kept so logOut can close and pause
     * every one of them.
     */
    private final List<XMPPTCPConnection> peers = new CopyOnWriteArrayList<>();
    private final List<ActivityController<?>> screens = new CopyOnWriteArrayList<>();

    @Before
    public void asInANewProcess() throws Exception {
        // Static fields outlive earlier tests, of other classes too: the signed-in user, the chat
        // connection, the group list's "refreshing" flag (left set by a refresh cut short by a
        // log-out) and the local broadcasts, with the receivers of screens never paused.
        AuthenticatedUser.deleteUser();
        // The wait makes sure the old connection is gone, so the next sign-in starts a fresh one.
        XMPP.getSharedInstance().disconnectFromXMPP();
        Jobs.waitFor("no chat connection", () -> XMPP.getSharedInstance().getConnection() == null);
        // The static connected flag is cleared by hand, since the disconnect alone is not relied
        // on to reset it.
        XMPPService.setIsConnected(false);
        reset(GroupListFragment.class, "isRefreshing", false);
        // With the support library's singleton set to null, the next getInstance builds a new
        // manager, dropping receivers that earlier screens registered.
        reset(LocalBroadcastManager.class, "mInstance", null);
    }

    @After
    public void logOut() throws Exception {
        // Peer connections go first, leaving their rooms on the server.
        for (XMPPTCPConnection peer : peers) {
            peer.disconnect();
        }
        // The screens left (paused: their broadcast receivers go, as on Android), and what they
        // had queued done.
        for (ActivityController<?> screen : screens) {
            screen.pause();
        }
        // Idling runs whatever the paused screens had posted before the app logs out.
        shadowOf(Looper.getMainLooper()).idle();
        // The app's log-out: without a user nothing connects again.
        FullTimeApp.instance().logout();
        // Each poll takes one intent off the application's queue, so intents queued earlier are
        // drained until the user setup screen shows up.
        Jobs.waitFor("the log-out", () -> {
            Intent next = shadowOf(FullTimeApp.instance()).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(UserSetupActivity.class.getName());
        });
        Jobs.waitFor("the app's chat to disconnect", () -> XMPP.getSharedInstance().getConnection() == null);
        XMPPService.setIsConnected(false);
        // The timer is static and stays null when no group update ran, hence the check.
        if (XMPPUtils.xmppGroupsUpdateTimer != null) {
            XMPPUtils.xmppGroupsUpdateTimer.cancel();
        }
        // Clears the Facebook session and the properties that the Facebook tests set, so no later
        // test picks them up.
        Session.setActiveSession(null);
        System.clearProperty("facebook.account");
        System.clearProperty("facebook.friends");
    }

    @Test
    public void shareACardIntoAGroup() throws Exception {
        // The friend exists before the group so it can be listed as a member.
        JSONObject friend = Jobs.newUser("Card Friend");
        AuthenticatedUser me = signedIn("Card Sharer");
        JSONObject group = group(me, "Transfer talk", friend);
        List<Message> heard = new CopyOnWriteArrayList<>();
        // The friend joins the room before the card is shared, so the card message reaches heard.
        room(peer(friend), group.getString("jid"), heard);
        // The app must have joined the room itself before it can post to it.
        groupsKnown(group);
        // Opens card 1 with article 101, keeping the controller for tear-down.
        CardDetailActivity detail = show(Robolectric.buildActivity(CardDetailActivity.class, CardDetailActivity.Initializer
                .intentForCardWithArticle(FullTimeApp.instance(), 1, 101)));
        Jobs.waitFor("the article", () -> detail.findViewById(R.id.share_news_to_group_icon) != null);
        detail.findViewById(R.id.share_news_to_group_icon).performClick();
        // Tapping the group in the sharing list sends the card into its room.
        tap((AbsListView) detail.findViewById(R.id.sharing_groups_list), "Transfer talk");

        Jobs.waitFor("the card in the room", () -> heard.stream().anyMatch(m -> XMPPUtils.getCardPacketFromMessage(m) != null));
        Message sent = heard.stream().filter(m -> XMPPUtils.getCardPacketFromMessage(m) != null).findFirst().get();
        // The sender's nickname in the room is its user id, so the message comes from the room JID
        // plus "/" plus that id.
        assertEquals(group.getString("jid") + "/" + me.identifier, sent.getFrom());
        assertEquals(1, XMPPUtils.getCardPacketFromMessage(sent).getCardIdentifier());
        // The app keeps its own copy of the sent card under the message's packet id.
        Jobs.waitFor("the card kept", () -> FTXMPPItem.Query.getByIdentifier(sent.getPacketID()) != null);
        // Exactly one push must exist, carrying card 1 and addressed only to the friend, which
        // serialises as a one-element array of the friend's id.
        JSONObject push = onlyPush(me, group);
        assertEquals(1, push.getLong("card_id"));
        assertEquals("[" + friend.getLong("id") + "]", push.getJSONArray("to").toString());
    }

    @Test
    public void groupListShowsUnreadCounts() throws Exception {
        JSONObject friend = Jobs.newUser("Chatty Friend");
        AuthenticatedUser me = signedIn("Reader");
        JSONObject group = group(me, "Away days", friend);
        groupsKnown(group);
        MultiUserChat room = room(peer(friend), group.getString("jid"), new CopyOnWriteArrayList<>());
        room.sendMessage("First!");
        room.sendMessage("Who is going?");
        // Four stored messages are two join notices plus the two messages sent here.
        Jobs.waitFor("the messages stored", () -> FTXMPPGroup.Query.getByJID(group.getString("jid")).messages().size() == 4);

        ChatActivity chat = chat();
        AbsListView groups = (AbsListView) chat.findViewById(R.id.list_view_groups);
        // Two "joined the group" rows (the members' join notices) and the two messages.
        Jobs.waitFor("the unread count", () -> Jobs.text(groups, "4") != null);
        tap(groups, "Away days");
        // Opening the group shows its messages, which marks them read.
        list(chat, R.id.list_view_chat_group, "Who is going?");
        // Going back to the group list, the unread indicator must become invisible.
        chat.onBackPressed();
        Jobs.waitFor("the count cleared", () -> Jobs.row(list(chat, R.id.list_view_groups, "Away days"), "Away days")
                .findViewById(R.id.unread_messages_indicator_frame).getVisibility() == View.INVISIBLE);
        // Back on the list, a new message shows on it at once.
        room.sendMessage("Anyone?");
        Jobs.waitFor("the new unread count", () -> ((TextView) Jobs.row(list(chat, R.id.list_view_groups, "Away days"), "Away days")
                .findViewById(R.id.unread_messages_indicator_number)).getText().toString().equals("1"));
    }

    @Test
    public void chatInAGroup() throws Exception {
        JSONObject friend = Jobs.newUser("Chat Friend");
        AuthenticatedUser me = signedIn("Chat Sender");
        JSONObject group = group(me, "Derby talk", friend);
        ChatActivity chat = chat();
        tap((AbsListView) chat.findViewById(R.id.list_view_groups), "Derby talk");
        // Sending needs both the input on screen and the app joined to the room.
        Jobs.waitFor("the room joined", () -> chat.findViewById(R.id.chat_message_input) != null && joined(group));

        List<Message> heard = new CopyOnWriteArrayList<>();
        // The friend joins only now, so what it hears starts with the app's next message.
        MultiUserChat room = room(peer(friend), group.getString("jid"), heard);
        ((EditText) chat.findViewById(R.id.chat_message_input)).setText("Hello from the app");
        chat.findViewById(R.id.chat_send_message_button).performClick();
        Jobs.waitFor("the friend to hear it", () -> heard.stream().anyMatch(m -> "Hello from the app".equals(m.getBody())));
        Message sent = heard.stream().filter(m -> "Hello from the app".equals(m.getBody())).findFirst().get();
        assertEquals(group.getString("jid") + "/" + me.identifier, sent.getFrom());
        // The app's stored copy of the message must end up confirmed.
        Jobs.waitFor("the echo", () -> FTXMPPItem.Query.getByIdentifier(sent.getPacketID()).isConfirmed);
        // The message text also reaches the group's single push.
        assertEquals("Hello from the app", onlyPush(me, group).getString("message"));

        room.sendMessage("Hi back");
        // A message from the friend must appear in the app's chat list.
        list(chat, R.id.list_view_chat_group, "Hi back");
    }

    @Test
    public void createAGroupWithAFriend() throws Exception {
        JSONObject friend = Jobs.newUser("New Mate");
        AuthenticatedUser me = signedIn("Creator");
        // The friendship invite makes the friend appear in the app's friends list.
        Jobs.call("POST", "friendships/invite", me.token, new JSONObject().put("user_ids", new JSONArray().put(friend.getLong("id"))));
        List<Message> commands = new CopyOnWriteArrayList<>();
        // Messages of type normal sent to the friend are collected as commands.
        peer(friend).addPacketListener(packet -> commands.add((Message) packet), new MessageTypeFilter(Message.Type.normal));
        ChatActivity chat = chat();
        chat.findViewById(R.id.add_group_btn).performClick();
        tap(list(chat, R.id.friends_list_view, "New Mate"), "New Mate");
        // Committing creates the group, and its name on the list is made from the members' names.
        chat.findViewById(R.id.commit_changes).performClick();

        // The new group appears on the list under that generated name.
        list(chat, R.id.list_view_groups, "Creator, New Mate");
        // Read back from the server, the first listed user of the group is the friend.
        JSONObject group = Jobs.call("GET", "chat_groups", me.token, null).getJSONArray("chat_groups").getJSONObject(0);
        assertEquals(friend.getLong("id"), group.getJSONArray("users").getJSONObject(0).getLong("id"));
        Jobs.waitFor("the room joined", () -> joined(group));
        String jid = group.getString("jid");
        // The friend is told to join through a normal message whose body is the room's JID.
        Jobs.waitFor("the friend told to join", () -> commands.stream().anyMatch(m -> m.getBody().equals(jid)));

        // Started again, the app reads the groups anew and keeps one membership for the friend.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Jobs.waitFor("the start", splash::isFinishing);
        // After a restart through the splash, which reads the groups anew, the friend must still
        // count as one member and not be duplicated.
        assertEquals(1, FTXMPPGroup.Query.getByJID(jid).users().size());
    }

    @Test
    public void ownerAddsMembersAndSeesThemAndFriends() throws Exception {
        JSONObject friend = Jobs.newUser("First Mate");
        JSONObject other = Jobs.newUser("Second Mate");
        AuthenticatedUser me = signedIn("Owner");
        JSONObject group = group(me, "Five a side", friend);
        // Inviting the second user puts them in the list offered by add members.
        Jobs.call("POST", "friendships/invite", me.token, new JSONObject().put("user_ids", new JSONArray().put(other.getLong("id"))));
        ChatActivity chat = chat();
        tap((AbsListView) chat.findViewById(R.id.list_view_groups), "Five a side");
        Jobs.waitFor("the room", () -> chat.findViewById(R.id.add_members_btn) != null);
        chat.findViewById(R.id.add_members_btn).performClick();
        tap(list(chat, R.id.friends_list_view, "Second Mate"), "Second Mate");
        chat.findViewById(R.id.commit_changes).performClick();

        Jobs.waitFor("back in the room", () -> chat.findViewById(R.id.group_members_btn) != null);
        JSONArray users = Jobs.call("GET", "chat_groups", me.token, null).getJSONArray("chat_groups").getJSONObject(0).getJSONArray("users");
        // The added user is listed second on the server, after the first member.
        assertEquals(other.getLong("id"), users.getJSONObject(1).getLong("id"));
        chat.findViewById(R.id.group_members_btn).performClick();
        AbsListView members = list(chat, R.id.list_view_members, "Second Mate");
        // The members list has the owner header, the owner, the members header, then both members
        // in order.
        assertEquals("[Group owner, Owner, Group members, First Mate, Second Mate]", texts(members));

        // Two back presses leave the members list and then the room, returning to the group list.
        chat.onBackPressed();
        chat.onBackPressed();
        Jobs.waitFor("the group list", () -> chat.findViewById(R.id.friends_btn) != null);
        chat.findViewById(R.id.friends_btn).performClick();
        // The friends list shows a header and both friends.
        assertEquals("[FullTime friends, First Mate, Second Mate]", texts(list(chat, R.id.list_view_members, "First Mate")));
    }

    @Test
    public void ownerRenamesAndOthersRenameToo() throws Exception {
        JSONObject friend = Jobs.newUser("Namer Friend");
        AuthenticatedUser me = signedIn("Namer");
        JSONObject group = group(me, "Old name", friend);
        MultiUserChat room = room(peer(friend), group.getString("jid"), new CopyOnWriteArrayList<>());
        ChatActivity chat = chat();
        tap((AbsListView) chat.findViewById(R.id.list_view_groups), "Old name");
        Jobs.waitFor("the room joined", () -> chat.findViewById(R.id.edit_group_btn) != null && joined(group));
        chat.findViewById(R.id.edit_group_btn).performClick();
        // Editing opens an alert dialog with a text input for the new name.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input_text)).setText("Cup final");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The rename must reach the room's subject as the peer sees it, the server's group name
        // and the app's stored name.
        Jobs.waitFor("the new subject", () -> "Cup final".equals(room.getSubject()));
        assertEquals("Cup final", Jobs.call("GET", "chat_groups", me.token, null).getJSONArray("chat_groups").getJSONObject(0).getString("name"));
        Jobs.waitFor("the local name", () -> "Cup final".equals(FTXMPPGroup.Query.getByJID(group.getString("jid")).name));

        // The friend renames through the server with their own token, and the app must pick up
        // that name too.
        Jobs.call("PUT", "chat_groups/" + group.getLong("id") + "/topic", friend.getString("authentication_token"),
                new JSONObject().put("name", "Final whistle"));
        Jobs.waitFor("the friend's name", () -> "Final whistle".equals(FTXMPPGroup.Query.getByJID(group.getString("jid")).name));
    }

    @Test
    public void leaveAGroup() throws Exception {
        JSONObject owner = Jobs.newUser("Stayer");
        AuthenticatedUser me = signedIn("Leaver");
        // The group is owned by another user and has the signed-in user as its only member.
        JSONObject group = Jobs.call("POST", "chat_groups", owner.getString("authentication_token"),
                new JSONObject().put("name", "Left behind").put("user_ids", new JSONArray().put(me.identifier)));
        List<Message> heard = new CopyOnWriteArrayList<>();
        room(peer(owner), group.getString("jid"), heard);
        ChatActivity chat = chat();
        tap((AbsListView) chat.findViewById(R.id.list_view_groups), "Left behind");
        Jobs.waitFor("the room", () -> chat.findViewById(R.id.leave_btn) != null);
        chat.findViewById(R.id.leave_btn).performClick();

        // After leaving, the list shows its empty text, the local record is gone, and the server
        // lists no groups.
        list(chat, R.id.list_view_groups, "No groups yet.");
        assertNull(FTXMPPGroup.Query.getByJID(group.getString("jid")));
        assertEquals(0, Jobs.call("GET", "chat_groups", me.token, null).getJSONArray("chat_groups").length());
        // The owner's room must hear a status packet that is not a join, from the leaving user's
        // identifier.
        Jobs.waitFor("the leave notice", () -> heard.stream().anyMatch(m -> XMPPUtils.getStatusPacketFromMessage(m) != null
                && !XMPPUtils.getStatusPacketFromMessage(m).isJoin && XMPPUtils.getStatusPacketFromMessage(m).user.identifier == me.identifier));
    }

    @Test
    public void inviteFacebookFriendsLinkingFacebookFirst() throws Exception {
        // The remainder keeps the id below 10^12 while still varying from run to run.
        long facebookId = System.nanoTime() % 1000000000000L;
        AuthenticatedUser me = signedIn("Inviter");
        // The account property carries the same number as token and id, the name, and an empty
        // email.
        System.setProperty("facebook.account", facebookId + "|" + facebookId + "|Inviter|");
        // Friends are given as id:name pairs separated by commas, with ids one and two above the
        // account's id.
        System.setProperty("facebook.friends", (facebookId + 1) + ":Pal One," + (facebookId + 2) + ":Pal Two");
        ChatActivity chat = chat();
        chat.findViewById(R.id.invite_btn).performClick();

        // Inviting links the Facebook account first, both locally and on the server, before the
        // requests dialog opens.
        Jobs.waitFor("the requests dialog", () -> ShadowAlertDialog.getLatestAlertDialog() instanceof WebDialog);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(facebookId, AuthenticatedUser.get().facebookIdentifier);
        assertEquals(facebookId, Jobs.call("GET", "users/edit", me.token, null).getLong("facebook_id"));
        ListView friends = listIn(dialog.getWindow().getDecorView());
        Jobs.waitFor("the Facebook friends", () -> friends.getCount() == 2);
        // Row 1 is the second friend, whose id is two above the account's id.
        friends.performItemClick(friends.getChildAt(1), 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The friend joins the app through Facebook and finds the invite.
        String pal = Jobs.call("POST", "auth/facebook/connect", null, new JSONObject().put("access_token", "" + (facebookId + 2))
                .put("email", "pal" + facebookId + "@test.invalid")).getString("authentication_token");
        Jobs.waitFor("the invite", () -> Jobs.call("GET", "friendships/pending_received", pal, null).getJSONArray("users").length() == 1);
        assertEquals(me.identifier, Jobs.call("GET", "friendships/pending_received", pal, null)
                .getJSONArray("users").getJSONObject(0).getLong("id"));
    }

    @Test
    public void addedByAnotherTheAppJoinsAtOnce() throws Exception {
        JSONObject owner = Jobs.newUser("Adder");
        AuthenticatedUser me = signedIn("Added");
        ChatActivity chat = chat();
        // The empty list is shown first, so the new group must arrive while the screen is open.
        AbsListView groups = list(chat, R.id.list_view_groups, "No groups yet.");
        JSONObject group = Jobs.call("POST", "chat_groups", owner.getString("authentication_token"),
                new JSONObject().put("name", "Surprise").put("user_ids", new JSONArray().put(me.identifier)));

        Jobs.waitFor("the new group on the list", () -> Jobs.text(groups, "Surprise") != null);
        // The app must also have joined the new group's room, without any tap.
        assertTrue(joined(group));
    }

    private static void reset(Class<?> type, String field, Object value) throws Exception {
        // Sets a static field through reflection. The target is null, so this works only for
        // static fields, private ones included.
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** A user signed in as the app stores it, once its XMPPService has logged in to the chat server. */
    private static AuthenticatedUser signedIn(String name) throws Exception {
        AuthenticatedUser user = Jobs.signedIn(name, 1);
        // Waits until the app's XMPP client is logged in, so chat steps do not race the
        // connection.
        Jobs.waitFor("the chat login", () -> XMPPUtils.isConnectionUp(XMPP.getSharedInstance().getConnection()));
        return user;
    }

    /** A group the user made with members on the server. */
    public static JSONObject group(AuthenticatedUser owner, String name, JSONObject... members) throws Exception {
        // Only the members' ids are sent; the owner is not added to the list.
        JSONArray ids = new JSONArray();
        for (JSONObject member : members) {
            ids.put(member.getLong("id"));
        }
        return Jobs.call("POST", "chat_groups", owner.token, new JSONObject().put("name", name).put("user_ids", ids));
    }

    /** The user's groups stored and their rooms joined, as the log-in screen leaves them. */
    public static void groupsKnown(JSONObject group) throws Exception {
        // Forces a group update with a callback that does nothing, then polls until the room is
        // joined.
        XMPP.forceGroupUpdate(() -> { });
        Jobs.waitFor("the room joined", () -> joined(group));
    }

    private static boolean joined(JSONObject group) throws Exception {
        // The room list can be null before the first update, which the loop guards against.
        List<MultiUserChat> rooms = XMPP.getSharedInstance().userChatRooms;
        for (int i = 0; rooms != null && i < rooms.size(); i++) {
            if (rooms.get(i).getRoom().equals(group.getString("jid")) && rooms.get(i).isJoined()) {
                return true;
            }
        }
        return false;
    }

    /** The one push the group's posts made, once made. */
    private static JSONObject onlyPush(AuthenticatedUser member, JSONObject group) throws Exception {
        String path = "chat_groups/" + group.getLong("id") + "/pushes";
        // Waits for at least one push and then requires exactly one. A second push that arrives
        // after this read is not caught.
        Jobs.waitFor("the push", () -> Jobs.call("GET", path, member.token, null).getJSONArray("pushes").length() > 0);
        JSONArray pushes = Jobs.call("GET", path, member.token, null).getJSONArray("pushes");
        assertEquals(1, pushes.length());
        return pushes.getJSONObject(0);
    }

    /** The chat screen as the action bar's chat item opens it, with its group list. */
    private ChatActivity chat() {
        return show(Robolectric.buildActivity(ChatActivity.class, ChatActivity.ActivityInitializer
                .intentDefault(FullTimeApp.instance())));
    }

    private <T extends Activity> T show(ActivityController<T> screen) {
        // Recorded so logOut pauses the screen after the test.
        screens.add(screen);
        return screen.setup().get();
    }

    /** The list with this id on screen once a row of it shows text. */
    private static AbsListView list(ChatActivity chat, int id, String text) throws Exception {
        // Checks that the view exists before searching it, since the id may not be on screen yet.
        Jobs.waitFor(text, () -> chat.findViewById(id) != null && Jobs.text(chat.findViewById(id), text) != null);
        return (AbsListView) chat.findViewById(id);
    }

    /** Taps the row that shows text, once one does. */
    private static void tap(AbsListView list, String text) throws Exception {
        Jobs.waitFor(text, () -> Jobs.text(list, text) != null);
        View row = Jobs.row(list, text);
        int position = list.getPositionForView(row);
        // The adapter's id for the position is passed, so listeners that read it see the real one.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The texts of the list's rows, in order. */
    private static String texts(AbsListView list) {
        StringBuilder texts = new StringBuilder();
        // Only the rows currently laid out are read, so rows scrolled off screen are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.append(i == 0 ? "" : ", ").append(firstText(list.getChildAt(i)));
        }
        return "[" + texts + "]";
    }

    /**
     * Depth-first search for the first TextView. Its text is returned even when empty, so only a
     * subtree without any TextView gives null.
     */
    private static CharSequence firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CharSequence text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first ListView in the tree, or null when there is none.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Another member on a plain Smack connection. */
    private XMPPTCPConnection peer(JSONObject user) throws Exception {
        // The host comes from the fulltime.xmpp property, with port 5222, the standard XMPP client
        // port, and TLS required.
        ConnectionConfiguration config = new ConnectionConfiguration(System.getProperty("fulltime.xmpp"), 5222);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        XMPPTCPConnection connection = new XMPPTCPConnection(config);
        peers.add(connection);
        connection.connect();
        // Logs in with the user's id as name and the password XMPPUtils derives from the id and
        // email, under the resource "peer".
        connection.login(user.getString("id"), XMPPUtils.genUserPassword(user.getLong("id"), user.getString("email")), "peer");
        return connection;
    }

    /** The peer in the group's room (without its history); what it hears from now goes to heard. */
    private static MultiUserChat room(XMPPTCPConnection peer, String jid, List<Message> heard) throws Exception {
        MultiUserChat room = new MultiUserChat(peer, jid);
        room.addMessageListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                heard.add((Message) packet);
            }
        });
        DiscussionHistory history = new DiscussionHistory();
        // Zero history stanzas, so heard receives only messages sent after the join.
        history.setMaxStanzas(0);
        // The nickname is the part of the peer's JID before '@', waiting up to 5000 ms for the
        // join.
        room.join(peer.getUser().split("@")[0], "", history, 5000);
        return room;
    }
}
