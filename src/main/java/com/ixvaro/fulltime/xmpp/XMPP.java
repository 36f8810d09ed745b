/*
 * Keeps one XMPP session for the app, the group chat rooms it has joined, and the local records of
 * chat traffic. Callers get the shared instance and call connectXMPP to register the packet
 * extension providers and open a TCP connection that requires TLS. They then call loginXMPPServer,
 * and after that connectToChatGroups, which joins each stored group through connectToChat and
 * fills the shared userChatRooms list. Outgoing text and card messages look up a room in that
 * list, go out through it and are handed to XMPPDelivery; when a send fails, the room is dropped
 * and joined again, or the service is restarted. Incoming packets enter through handleMessages,
 * are routed by type and extension to handlers that persist items inside ActiveAndroidTransaction,
 * and are broadcast through EventSender.
 */
package com.ixvaro.fulltime.xmpp;

import android.os.AsyncTask;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.event_broadcaster.EventSender;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.model.ActiveAndroidTransaction;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.xmpp.FTXMPPCard;
import com.ixvaro.fulltime.model.xmpp.FTXMPPEvent;
import com.ixvaro.fulltime.model.xmpp.FTXMPPGroup;
import com.ixvaro.fulltime.model.xmpp.FTXMPPItem;
import com.ixvaro.fulltime.model.xmpp.FTXMPPMessage;
import com.ixvaro.fulltime.model.xmpp.FTXMPPUser;
import com.ixvaro.fulltime.model.xmpp.FTXMPPUserInGroup;
import com.ixvaro.fulltime.networking.GlobalNetQueue;
import com.ixvaro.fulltime.networking.listeners.DefaultErrorListener;
import com.ixvaro.fulltime.networking.listeners.SuccessListener;
import com.ixvaro.fulltime.networking.parser.FailSafeParser;
import com.ixvaro.fulltime.networking.parser.OldParser;
import com.ixvaro.fulltime.networking.requests.RequestBuilder;
import com.ixvaro.fulltime.ui.utils.Callbacks;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.xmpp.extensions.ArticlePacketProvider;
import com.ixvaro.fulltime.xmpp.extensions.CardPacket;
import com.ixvaro.fulltime.xmpp.extensions.CardPacketProvider;
import com.ixvaro.fulltime.xmpp.extensions.MatchEventPacketProvider;
import com.ixvaro.fulltime.xmpp.extensions.MatchPacketProvider;
import com.ixvaro.fulltime.xmpp.extensions.StatusPacket;
import com.ixvaro.fulltime.xmpp.extensions.StatusPacketProvider;
import com.google.common.collect.Iterables;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.SubjectUpdatedListener;
import org.json.JSONObject;

public class XMPP {

    /**
     * Static flag checked first by connectXMPP; while it is true, no connection is attempted and
     * connectXMPP returns false.
     */
    public static boolean userNotAuthorized;
    /**
     * Created lazily by getSharedInstance; the static helpers such as forceGroupUpdate reach
     * instance state only through it.
     */
    private static XMPP sharedInstance;
    private static final int defaultPort = 5222;

    /**
     * The live connection, or null before the first connectXMPP call and after disconnectFromXMPP
     * has finished; almost every method checks it before touching rooms.
     */
    private XMPPConnection xmppConnection;
    /**
     * Re-entry guard for connectToChatGroups. It is set at the start of the method and cleared on
     * each return path, so a nested or repeated call returns at once while a pass is running.
     */
    private boolean connectingToGroups = false;


    public void setConnection(XMPPConnection connection) {
        this.xmppConnection = connection;
    }

    public XMPPConnection getConnection() {
        return xmppConnection;
    }

    /**
     * Lazy singleton; the first call creates the instance and each later call returns that same
     * object.
     */
    public static XMPP getSharedInstance () {
        if (sharedInstance == null) {
            sharedInstance = new XMPP();
        }
        return sharedInstance;
    }

    // Connection to XMPP
    public boolean connectXMPP(ConnectionListener xmppConnectionListener)
            throws IOException, XMPPException, SmackException {

        // Starts true so that an existing authenticated session is reported as connected without
        // doing any work.
        boolean connected = true;

        if (XMPP.userNotAuthorized) {
            return false;
        }

        // Three cases. A connected and authenticated connection is reused as is. A connected but
        // unauthenticated one is closed and the room list is emptied, so the rooms can be joined
        // again later. A connection that is no longer connected is simply replaced below.
        if (getConnection() != null) {
            if (getConnection().isConnected()) {
                if (getConnection().isAuthenticated()) {
                    return connected;
                } else {
                    getConnection().disconnect();
                    removeAllGroups();
                    setConnection(null);
                }
            }
        }

        // This must be called before recieving or sending packets
        SmackAndroid.init(FullTimeApp.instance());

        // Card Packet
        ProviderManager.addExtensionProvider("Card", "squadra:card", new CardPacketProvider());
        // The lowercase and capitalised element names both map to the card namespace, so cards
        // parse whichever casing the server sends.
        ProviderManager.addExtensionProvider("card", "squadra:card", new CardPacketProvider());

        // Article Packet
        ProviderManager.addExtensionProvider("Article", "squadra:article", new ArticlePacketProvider());

        // Event Match Packet
        ProviderManager.addExtensionProvider("Match", "squadra:match", new MatchPacketProvider());
        // Match updates and match events use separate namespaces, squadra:match and
        // squadra:match:event, each with its own provider.
        ProviderManager.addExtensionProvider("Event", "squadra:match:event", new MatchEventPacketProvider());

        // Group status packets
        ProviderManager.addExtensionProvider("join", "squadra:user_join", new StatusPacketProvider.JoinStatusPacketProvider());
        ProviderManager.addExtensionProvider("leave", "squadra:user_leave", new StatusPacketProvider.LeftStatusPacketProvider());
        ProviderManager.addExtensionProvider("user", "squadra:user", new StatusPacketProvider.UserPacketProvider());


        // Host and port come from the currently selected endpoint, so switching endpoints only
        // takes effect on the next connectXMPP call.
        ConnectionConfiguration config = new ConnectionConfiguration(RequestBuilder.currentEndpoint().xmppAddress().address(), RequestBuilder.currentEndpoint().xmppAddress().port());

        config.setDebuggerEnabled(false);
        // Required security mode makes the connection refuse to go on without TLS.
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);


        // The new connection is stored before the listener is added and before connect runs, so
        // other methods already see it while the connect call is in progress.
        XMPPConnection connection = new XMPPTCPConnection(config);
        setConnection(connection);
        connection = getConnection();

        // The caller's listener is attached before connect, so it also receives events raised
        // during the connection attempt.
        connection.addConnectionListener(xmppConnectionListener);
        // A freshly built connection has not connected yet, so this branch normally runs. A failed
        // connect is logged and reported as false, not thrown.
        if (!connection.isConnected() && !connection.isAuthenticated()) {
            try {
                connection.connect();
                connected = connection.isConnected();
            } catch (Exception e) {
                XMPPLog.error("Error connecting! ->" + e.toString());
                connected = false;
            }

        }

        if (connection == null) {
            connected = false;
        }

        // True only means the socket connected; login is a separate step through loginXMPPServer.
        return connected;
    }

    /**
     * Logs in only when the connection is up and not yet authenticated, and returns false in every
     * other case, including an already authenticated session. The connection must be non-null
     * before this is called.
     */
    public boolean loginXMPPServer ()  throws IOException, SmackException, XMPPException {

        boolean logged = false;
        // getConnection is dereferenced directly, so connectXMPP has to have created a connection
        // first.
        if (getConnection().isConnected() && !getConnection().isAuthenticated()) {

            AuthenticatedUser user = AuthenticatedUser.get();

            try {
                // The username is the user's numeric identifier as text; the password is derived
                // from the identifier and email by XMPPUtils.genUserPassword.
                getConnection().login("" + user.identifier, XMPPUtils.genUserPassword(user.identifier, user.email));
            } catch (Exception unauthorizedAccessException){
                // User is logged but not registered in chat server
                unauthorizedAccessException.printStackTrace();
                FTLogger.logException("User not authorized -> check server");
                // A rejected login makes the running service drop its server connection, if there
                // is one, before false is returned.
                if (XMPPService.getSharedInstance() != null) {
                    XMPPService.getSharedInstance().disconnectFromServer(null);
                }

                return false;
            } catch (Throwable t) {
                // The Throwable catch also turns Errors raised during login into a plain false
                // result.
                return false;
            }

            // Available presence is sent only after a login that did not throw.
            sendOnlinePresence();
            logged = true;
        }
        return logged;
    }



    // Disconnect from XMPP
    public void disconnectFromXMPP() {
        // Convenience overload without a completion callback.
        disconnectFromXMPP(null);
    }
    /**
     * The disconnect runs on a background thread and the callback runs on the UI thread
     * afterwards, so callers must not assume the connection is gone when this method returns.
     */
    public void disconnectFromXMPP(final Callbacks.Generic callback) {

        // As with any AsyncTask, this has to be started from the main thread so that onPostExecute
        // is delivered there.
        AsyncTask<Void, Void, Void> disconnectTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (getConnection() != null) {
                    // The room list is replaced with an empty one before the disconnect, so
                    // lookups made during teardown find no rooms.
                    userChatRooms = new LinkedList<MultiUserChat>();
                    try {
                        getConnection().disconnect();
                    } catch (SmackException.NotConnectedException e) {
                        FTLogger.logException("Error trying to disconect");
                    }

                    finally {
                        // In finally, so the connection is cleared even when disconnect throws
                        // NotConnectedException.
                        setConnection(null);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // A null callback is allowed; the one-argument overload passes null.
                if (callback != null) {
                    callback.callback();
                }
            }
        };

        // Starts the task; everything above only defines it.
        disconnectTask.execute();
    }

    /**
     * Does nothing when there is no connection or it is not connected; a send failure is logged
     * and not propagated.
     */
    public void sendOnlinePresence() {

        if (getConnection() != null) {

            // The presence packet is only built after the connection is confirmed to be up.
            if (getConnection().isConnected()) {
                Presence presence = new Presence(Presence.Type.available);

                try {
                    getConnection().sendPacket(presence);
                } catch (SmackException.NotConnectedException e) {
                    XMPPLog.error("sendOnlinePresence", e.toString());
                }
            }
        }
    }

    // SendMessage
    public boolean sendMessageToJid(FTXMPPItem xmppMessage, String jid) {
        // Stays false on every path except a successful sendMessageToChat, so a false result does
        // not mean the message was dropped for good.
        boolean sent = false;

        // With no running service, the service is restarted and the message is not sent.
        if (XMPPService.getSharedInstance() == null) {
            XMPPService.forceRestart();
            return false;
        }

        // With no connection, the service is asked to connect and the call returns false; the
        // caller has to send again later.
        if (getConnection() == null) {

            XMPPService.getSharedInstance().connectToServer();

            return false;
        }

        // A null list means no join pass has run since the connection was made; that case is
        // handled in the else branch below.
        if (userChatRooms != null) {

            MultiUserChat groupToChat = null;
            // Room lookup ignores case, so a jid of "Group@conf" matches a room stored as
            // "group@conf". The first match wins.
            for (int i = 0 ; i < userChatRooms.size(); i++) {
                MultiUserChat temp = userChatRooms.get(i);
                if (temp != null && jid.equalsIgnoreCase(temp.getRoom())) {
                    groupToChat = temp;
                    break;
                }
            }

            try {
                // All four checks must pass: room found, room joined, connection up, and MUC
                // service enabled for the room. The service check is a round trip that can throw
                // the exceptions caught below.
                if (groupToChat != null && groupToChat.isJoined() && getConnection().isConnected() && MultiUserChat.isServiceEnabled(getConnection(), groupToChat.getRoom())) {
                    sent = sendMessageToChat(xmppMessage,groupToChat);
                } else {
                    // Starts a join for the missing or unjoined room but does not resend the
                    // message, so this call still returns false.
                    connectToChat(jid, subjectUpdatedListener);
                    XMPPLog.error("sendMessageToJid", "jid not connected");
                }
            } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException e) {
                // Any server timeout, error reply or dropped connection during the checks restarts
                // the whole service.
                XMPPService.forceRestart();
            }

        } else {

            // Groups are rejoined only on an authenticated connection; either way the failure is
            // logged and false is returned.
            if (getConnection().isConnected() && getConnection().isAuthenticated()) {
                reconnectToChatGroups();
                FTLogger.logException("Error sending xmpp message -> reconnecting to groups");
            }

            FTLogger.logException("Error sending xmpp message -> no connection available");
        }

        return sent;
    }

    /**
     * Sends only when the connection is up and the room is joined, and returns false otherwise. On
     * success, the group's lastActivity is updated with the current time; because the sender is
     * the signed-in user, lastUpdatedAt stays unchanged.
     */
    public boolean sendMessageToChat(FTXMPPItem message, MultiUserChat muc) {

        // muc is dereferenced here, so a null room throws NullPointerException and is not reported
        // as false.
        if (XMPPUtils.isConnectionUp(getConnection()) && muc.isJoined()) {
            try {
                Message xmppMsg = generateMessageWithString(message, muc);

                muc.sendMessage(xmppMsg);

                // Save last change in group
                updateXMPPGroupWithMessage(AuthenticatedUser.get().identifier, muc.getRoom(), Calendar.getInstance().getTime());

                // The sent packet goes to XMPPDelivery after the room send and the database
                // update, so delivery tracking starts only once the packet has left.
                XMPPDelivery.getSharedInstance().sendMessage(xmppMsg);
                return true;
            } catch (XMPPException |SmackException.NotConnectedException e) {
                // A failed send removes the room from the list first, so the next
                // connectToChatGroups pass treats it as missing and joins it again.
                removeGroup(muc.getRoom());
                connectToChatGroups();
                FTLogger.logException("not connected removed muc from list");
            }
        }


        return false;

    }

    /**
     * Card counterpart of sendMessageToJid. It checks neither the service nor the connection
     * before the lookup, and returns false when the room list is null or the room is not in it.
     */
    public boolean sendCardToJid(FTXMPPCard card, String jid){
        boolean sent = false;

        // A null list means no join pass has run yet, so there is no room to send through.
        if (userChatRooms == null) {
            return false;
        }

        // Same case-insensitive, first-match room lookup as in sendMessageToJid.
        MultiUserChat groupToChat = null;
        for (int i = 0 ; i < userChatRooms.size(); i++) {
            MultiUserChat temp = userChatRooms.get(i);
            if (temp != null && jid.equalsIgnoreCase(temp.getRoom())) {
                groupToChat = temp;
                break;
            }
        }


            // Unlike sendMessageToJid, a found room is handed on without checking whether it is
            // joined; sendCardToChat makes that check itself.
            if (groupToChat != null) {
                return sendCardToChat(card,groupToChat);
            } else {
                connectToChat(jid, subjectUpdatedListener);
                XMPPLog.error("sendMessageToJid", "jid not connected");
            }


        return sent;
    }

    /**
     * Same flow as sendMessageToChat but without updating group timestamps. The card packet gets a
     * fresh packet ID rather than one tied to a stored item.
     */
    public boolean sendCardToChat(FTXMPPCard card, MultiUserChat muc){
        if (XMPPUtils.isConnectionUp(getConnection()) && muc.isJoined()) {
            try {
                Message xmppMsg = generateMessageWithCard(card, muc);

                muc.sendMessage(xmppMsg);
                // Each card that muc.sendMessage accepts is also handed to XMPPDelivery.
                XMPPDelivery.getSharedInstance().sendMessage(xmppMsg);
                return true;
            } catch (XMPPException |SmackException.NotConnectedException e) {
                removeGroup(muc.getRoom());
                connectToChatGroups();
                FTLogger.logException("not connected removed muc from list");
            }
        }


        return false;
    }

    /**
     * Builds and stores an outgoing text item before it is sent. The message row is saved first so
     * the item can reference it; the item is then linked to the stored group with that jid, which
     * may be null if no such group exists.
     */
    public static FTXMPPItem generateItemFromString(String smsMessage, String jid) {

        FTXMPPItem xmppMsg = new FTXMPPItem();

        xmppMsg.identifier = XMPPUtils.generateIdentifier();
        // Type 2 is the same value the incoming text handler stores. Cards use 1 and join or leave
        // events use 3, and publishFTXMPPItem switches on these values.
        xmppMsg.messageType = 2;

        FTXMPPMessage msg = new FTXMPPMessage();
        msg.body = smsMessage;
        // Saved before the item, so the item's message reference points to a stored row.
        msg.save();

        xmppMsg.message = msg;
        // The group lookup uses the jid as passed, so its case has to match the stored group's
        // jid.
        xmppMsg.group = FTXMPPGroup.Query.getByJID(jid);
        xmppMsg.timestamp = Calendar.getInstance().getTime();

        xmppMsg.save();

        return xmppMsg;
    }

    public Message generateMessageWithCard(FTXMPPCard card, MultiUserChat muc) {
        return generateMessage(null, card, muc);
    }

    public Message generateMessageWithString(FTXMPPItem item, MultiUserChat muc) {
        return generateMessage(item, null, muc);
    }

    private Message generateMessage(FTXMPPItem item, FTXMPPCard card, MultiUserChat muc) {
        // Builds a groupchat message with an empty sender field; the recipient is set to the
        // room's jid below.
        Message msg = new Message("", Message.Type.groupchat);

        // Card messages keep this single-space body, because only a text item replaces it.
        String body = " ";

        if (item != null) {
            body = item.message.body;
            // A text message reuses the stored item's identifier as its packet ID, which lets the
            // delivery layer and incoming echoes refer back to the same item.
            msg.setPacketID(item.identifier);
        }

        msg.setBody(body);
        msg.setTo(muc.getRoom());

        if (card != null) {
            CardPacket cardPacket = new CardPacket(card);
            msg.addExtension(cardPacket);
            // A card gets a newly generated packet ID. If both an item and a card were passed,
            // this overwrites the item's ID.
            msg.setPacketID(XMPPUtils.generateIdentifier());
        }

        return msg;
    }

    /**
     * Detaches the shared subject listener from each tracked room, then empties the list. It does
     * nothing when the list is null.
     */
    public void invalidateChatRooms() {
        XMPPLog.warning("Invalidating rooms");

        if (userChatRooms != null) {
            for (MultiUserChat muc : userChatRooms) {
                muc.removeSubjectUpdatedListener(subjectUpdatedListener);
            }

            // The list is replaced through the shared instance, which is this object whenever
            // callers go through getSharedInstance.
            getSharedInstance().userChatRooms = new LinkedList<MultiUserChat>();
        }

    }

    /**
     * Emptying the list first makes connectToChatGroups treat every stored group as not yet
     * joined.
     */
    public void reconnectToChatGroups() {
        XMPPLog.warning("Reconnecting to rooms");
        invalidateChatRooms();
        connectToChatGroups();
    }

    /**
     * The method is synchronized, and connectingToGroups also stops a nested call on the same
     * thread. If the connection is down, it forces a service restart instead of joining.
     */
    public synchronized void connectToChatGroups() {

        // Returns early while another pass is running; the flag has to be cleared on each exit
        // below, or later passes would never run.
        if (connectingToGroups) {
            return;
        }
        connectingToGroups = true;

        // The flag is cleared before the restart, so a later call can proceed.
        if (!XMPPUtils.isConnectionUp(getConnection())) {
            connectingToGroups = false;
            XMPPService.forceRestart();
            return;
        }

        XMPPLog.debug("Connecting to groups", "Starting to connect");

        // get user groups and check if there is a group that is not connected and connect
        List<FTXMPPGroup> groups = FTXMPPGroup.Query.getAll(false);
        // A null list is created here, so a first pass after connecting can add rooms.
        if (userChatRooms == null) {
            userChatRooms = new LinkedList<MultiUserChat>();
        }

        for (int i = 0; i < groups.size(); i++) {
            FTXMPPGroup ftGroup = groups.get(i);
            // Returns -1 when the stored group has no entry in the room list; a missing room and
            // an unjoined room both lead to a join attempt.
            int mucIndex = XMPPUtils.getMucIndexGroups(ftGroup, userChatRooms);
            if (mucIndex == -1) {
                connectToChat(ftGroup.jid, subjectUpdatedListener);
            } else {
                MultiUserChat muc = userChatRooms.get(mucIndex);
                // Rooms that are already joined are only logged, so running this method again does
                // not join a room twice.
                if (!muc.isJoined()) {
                    connectToChat(ftGroup.jid, subjectUpdatedListener);
                } else {
                    XMPPLog.warning("Connecting to groups","Connection to already connected group index: " + mucIndex);
                }
            }
        }

        XMPPLog.debug("Connecting to groups", "Finnished Connecting to groups");
        connectingToGroups = false;

    }

    /**
     * Joins one group with the shared subject listener, so its subject changes rename the stored
     * group.
     */
    public boolean connectToChatGroup(String groupJID) {
        return connectToChat(groupJID, subjectUpdatedListener);
    }


    /**
     * Matches by substring on the lower-cased room jid, so the identifier should be lower case.
     * Only the first matching room is removed.
     */
    public void removeGroup(String groupIdentifier) {
        int i = 0;
        for (MultiUserChat muc : userChatRooms) {
            // contains is a substring test: an identifier of "12" would also match a room named
            // "112@...".
            if (muc.getRoom().toLowerCase().contains(groupIdentifier)) {
                // Removing by index inside the for-each is followed at once by return, so
                // iteration never continues after the list changes.
                userChatRooms.remove(i);
                return;
            }
            i++;
        }
    }

    public void removeAllGroups() {
        // Replaces the list with an empty one, dropping existing entries.
        userChatRooms = new LinkedList<MultiUserChat>();
    }

    /**
     * Number of stored groups, refreshed after each successful forceGroupUpdate.
     */
    public static int groupsCount = 0;

    /**
     * Rooms this session has joined, or tried to join. It is null until the first join pass or
     * reset, and it is replaced rather than cleared by disconnect, invalidateChatRooms and
     * removeAllGroups.
     */
    public List<MultiUserChat> userChatRooms;

    /**
     * Case-insensitive check of whether a room jid is already tracked; a null list counts as not
     * tracked.
     */
    private boolean groupsContainsGroup(String jid) {

        boolean contains = false;

        if (userChatRooms == null) {
            return contains;
        }

        for (int i = 0 ; i < userChatRooms.size(); i++) {
            if (i < userChatRooms.size()) {
                MultiUserChat temp = userChatRooms.get(i);
                if (temp.getRoom().equalsIgnoreCase(jid)) {
                    return true;
                }
            }
        }

        return contains;

    }

    /**
     * Returns true only after a successful join that was added to the room list. It returns false
     * when the jid is already tracked, when there is no connection, when the group is not stored
     * or has errors, when no user is signed in, or when the join fails.
     */
    public boolean connectToChat(String groupJID, SubjectUpdatedListener subjectListener) {

        boolean connected = false;

        // The duplicate check comes first, so a tracked room is never joined a second time through
        // this method.
        if (groupsContainsGroup(groupJID)|| getConnection() == null) {
            return connected;
        }

        final MultiUserChat multiUserChat = new MultiUserChat(getConnection(), groupJID);
        try {

            // The history sets how far back the server replays room messages when the join
            // happens.
            DiscussionHistory history = new DiscussionHistory();
            FTXMPPGroup group = FTXMPPGroup.Query.getByJID(groupJID);

            // Rooms are joined only for groups already stored locally.
            if (group == null) {
                return connected;
            }

            // A group marked with errors is skipped; the XMPPErrorException branch below is what
            // records such an error.
            if (group.haveErrors()) {
                return connected;
            }

            List<FTXMPPItem> messages = group.messages();
            Date lastMessageDateSended = null;

            // The newest stored message is taken to be the last element of group.messages().
            if (messages != null && messages.size() > 0) {
                lastMessageDateSended = messages.get(messages.size() - 1).timestamp;
            }

            if (lastMessageDateSended != null) {
                Calendar cal2 = Calendar.getInstance();
                Date now = cal2.getTime();

                long difference = now.getTime() - lastMessageDateSended.getTime();

                // Two hours before the last stored message
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(lastMessageDateSended.getTime());
                cal.add(Calendar.MILLISECOND, -7200000);
                Date sinceDate = cal.getTime();

                if ((difference * 1000) * 60 * 60 * 2 > 7200000L ) {

                    history.setSince(new Date(lastMessageDateSended.getTime()));

                } else {

                    history.setSince(sinceDate);

                }
            } else {
                // A group with no stored messages asks for history from the minimum date that
                // XMPPUtils provides.
                history.setSince(XMPPUtils.getMinimumHistoryDate().getTime());
            }

            if (AuthenticatedUser.get() != null) {
                // The nickname is the signed-in user's identifier, the password is empty, and the
                // join waits up to 5000 ms for a reply.
                multiUserChat.join("" + AuthenticatedUser.get().identifier, "" , history, 5000);
            } else {
                return connected;
            }


        } catch (SmackException.NoResponseException|SmackException.NotConnectedException e) {
            // A timeout or a lost connection during the join restarts the service instead of
            // retrying this room.
            XMPPService.forceRestart();
            return connected;
        } catch (XMPPException.XMPPErrorException e) {
            // An error reply from the server records one error on the stored group and saves it,
            // then restarts the service.
            FTXMPPGroup g = FTXMPPGroup.Query.getByJID(groupJID);
            if (g != null) {
                FTLogger.logException("Error" + groupJID);
                g.numberOfErrors = 1;
                g.save();
            }
            XMPPLog.error("Error connecting to MUC", getConnection().toString());
            XMPPService.forceRestart();

            return connected;
        }

        // The listener is attached only after a successful join; invalidateChatRooms later removes
        // this same shared listener.
        multiUserChat.addSubjectUpdatedListener(subjectListener);


        XMPPLog.warning("connected to:" + groupJID);

        // A joined room is added to the list only when the list exists; otherwise an error toast
        // is shown and false is returned.
        if (userChatRooms != null) {
            userChatRooms.add(multiUserChat);
            connected = true;
        } else {
            FTLogger.showToast(FullTimeApp.instance(), FullTimeApp.getResString(R.string.error));
        }


        return connected;
    }

    //Update group activity timestamps from a message.
    private void updateXMPPGroupWithMessage (long identifier, String jid, Date timestamp) {
        // Does nothing when no group is stored for the jid.
        FTXMPPGroup group = FTXMPPGroup.Query.getByJID(jid);
        if (group != null) {

            // lastActivity moves for every message, including the user's own.
            group.lastActivity = timestamp;

            // lastUpdatedAt moves only for other senders. For example, with a signed-in identifier
            // of 42, a message from 42 updates lastActivity alone, while one from 7 updates both
            // fields.
            if (identifier != AuthenticatedUser.get().identifier) {
                group.lastUpdatedAt = timestamp;
            }

            group.save();
        }
    }
    // Handle messages
    public void handleMessages(Packet packet) {

        // Only Message packets are handled; any other packet type is ignored.
        if (packet instanceof Message) {
            handleMessageTypeMessage((Message)packet);
        }

    }

    /**
     * Routes a message by type. With nobody signed in, it disconnects instead. Groupchat messages
     * need both a packet ID and a sender address before they are routed.
     */
    public void handleMessageTypeMessage(Message packet) {

        AuthenticatedUser user = AuthenticatedUser.get();

        // With no signed-in user, the session is torn down rather than storing messages for
        // nobody.
        if (user == null) {
            disconnectFromXMPP();
            return;
        }


        // Only groupchat messages are stored; chat and headline messages are only logged, and
        // normal messages go to handleAdminMessage.
        if (packet.getType() == Message.Type.groupchat) {

            // Groupchat messages without a packet ID or sender address are ignored, since items
            // are keyed by packet ID and groups by sender address.
            if (packet.getPacketID() != null && packet.getFrom() != null) {

                // Card extensions are checked first, then join or leave status extensions, and
                // plain text last.
                CardPacket cardPacket = XMPPUtils.getCardPacketFromMessage(packet);

                if (cardPacket != null) {

                    XMPPDelivery.getSharedInstance().receiveMessageCard(packet, cardPacket);

                    handleMessageCardAndPublish(packet, cardPacket, false);

                } else {

                    // A status packet becomes a join or leave event item and is never published.
                    StatusPacket statusPacket = XMPPUtils.getStatusPacketFromMessage(packet);

                    if (statusPacket != null) {
                        handlePresenceMessage(packet, statusPacket);
                    } else {

                        // The sender is parsed from the from address; null means no sender could
                        // be found.
                        Long messageSender = XMPPUtils.XMPPNameSpaceParser.getIdFinal(packet.getFrom());

                        // Echoes of the user's own messages, and messages with no sender, are
                        // confirmed to XMPPDelivery and stored without publishing. Messages from
                        // others are stored and published.
                        if (messageSender == null || messageSender == user.identifier) {
                            XMPPDelivery.getSharedInstance().recieveMessageText(packet);
                            handleMessage(packet);
                        } else {
                            handleMessageAndPublish(packet);
                        }
                    }

                }


            }

        } else if (packet.getType() == Message.Type.chat) {
            XMPPLog.warning("Recieved message type chat");
        }
        else if (packet.getType() == Message.Type.normal) {
            // Normal-type messages are treated as admin commands.
            handleAdminMessage(packet);
        }
        else if (packet.getType() == Message.Type.headline) {
            XMPPLog.warning("Recieved message type headline");
        } else {
            XMPPLog.error("FTXMPP-Handle messages", packet.toString());
        }
    }

    /**
     * Stores the text message and publishes it when it carries no date.
     */
    public void handleMessageAndPublish(final Message packet) {
        handleMessageAndPublish(packet, true);
    }
    /**
     * Stores the text message without publishing it.
     */
    public void handleMessage(final Message packet) {
        handleMessageAndPublish(packet, false);
    }
    /**
     * Parses the addresses on a new thread, then stores the text item in a database transaction.
     * The group identifier and the sender identifier both come from the from address; the item is
     * then looked up by packet ID or created.
     */
    public void handleMessageAndPublish(final Message packet, final boolean publish) {

        //Start new thread to handle complex packet operations
        new Thread(new Runnable() {
            @Override
            public void run() {

                // getIdFrom supplies the group identifier and getIdFinal the sender identifier,
                // both from the same from address.
                final long identifier = XMPPUtils.XMPPNameSpaceParser.getIdFrom(packet.getFrom());
                final Long userIdentifier = XMPPUtils.XMPPNameSpaceParser.getIdFinal(packet.getFrom());

                // Without a sender identifier nothing is stored.
                if (userIdentifier == null) {
                    XMPPLog.error("handleMessageAndPublish " + publish, "Error getting message sender");
                    return;
                }

                final String body = packet.getBody();

                // A null body is only logged; storage continues and a new message row would hold a
                // null body.
                if (body == null) {
                    XMPPLog.error("PACKET", packet.getType().toString());
                }

                final String messageIDPacket = packet.getPacketID();
                final Date dateFromMessage = XMPPUtils.XMPPNameSpaceParser.getTimeSpampForPacket(packet);

                // The group lookup, the timestamp update and the item save run in one
                // ActiveAndroidTransaction.
                new ActiveAndroidTransaction<FTXMPPItem>() {

                    @Override
                    public FTXMPPItem setTransaction() {
                        FTXMPPGroup ftGroup = FTXMPPGroup.Query.getByIdentifier(identifier);


                        if (ftGroup == null) {
                            return null;
                        }

                        if (dateFromMessage != null) {
                            updateXMPPGroupWithMessage(userIdentifier, ftGroup.jid, dateFromMessage);
                        } else {
                            updateXMPPGroupWithMessage(userIdentifier, ftGroup.jid, Calendar.getInstance().getTime());
                        }

                        // The item is looked up or created by packet ID, so a message seen twice,
                        // for example from history replay, updates the same item.
                        FTXMPPItem xmppItem = FTXMPPItem.findOrCreate(messageIDPacket);
                        FTXMPPMessage storedMessage = xmppItem.message;

                        // An existing message row is kept, so a repeated packet does not replace
                        // the stored body.
                        if (storedMessage == null) {
                            storedMessage = new FTXMPPMessage();
                            storedMessage.body = body;
                            storedMessage.save();
                        }

                        FTXMPPUser recieverUser = FTXMPPUser.findOrCreate(userIdentifier);


                        // Type 2 marks a text item, matching the value used for outgoing text.
                        xmppItem.group = ftGroup;
                        xmppItem.messageType = 2;

                        if (dateFromMessage != null) {
                            xmppItem.timestamp = dateFromMessage;
                        } else {
                            xmppItem.timestamp = Calendar.getInstance().getTime();
                        }

                        ftGroup.lastUpdatedAt = Calendar.getInstance().getTime();

                        xmppItem.user = recieverUser;
                        xmppItem.message = storedMessage;
                        xmppItem.isConfirmed = true;
                        xmppItem.save();

                        XMPPUtils.xmppGroupUpdated();

                        return xmppItem;
                    }

                    @Override
                    public void onSuccess (final FTXMPPItem ftxmppItem) {
                        super.onSuccess(ftxmppItem);

                        // Only packets without a date are published. Dated packets are stored
                        // silently, and so are messages from the handleMessage path.
                        if (publish && dateFromMessage == null) {
                            publishFTXMPPItem(ftxmppItem);
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                    }
                }.execute();
            }
        }).start();
    }



    /**
     * Card counterpart of handleMessageAndPublish, run on a new thread. Publishing depends on the
     * packet having no date and the sender not being the signed-in user.
     */
    public void handleMessageCardAndPublish(final Message packet, final CardPacket card, final boolean publish) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same address parsing as for text: getIdFrom gives the group and getIdFinal gives
                // the sender.
                final long identifier = XMPPUtils.XMPPNameSpaceParser.getIdFrom(packet.getFrom());
                final Long userIdentifier = XMPPUtils.XMPPNameSpaceParser.getIdFinal(packet.getFrom());

                if (userIdentifier == null) {
                    XMPPLog.error("handleMessageAndPublish " + publish, "Error getting message sender");
                    return;
                }


                final String messageIDPacket = packet.getPacketID();

                final Date dateFromMessage = XMPPUtils.XMPPNameSpaceParser.getTimeSpampForPacket(packet);

                new ActiveAndroidTransaction<FTXMPPItem>() {

                    @Override
                    public FTXMPPItem setTransaction() {
                        FTXMPPGroup ftGroup = FTXMPPGroup.Query.getByIdentifier(identifier);

                        if (ftGroup == null) {
                            return null;
                        }

                        // Unlike the text path, the group update always uses the current time,
                        // even when the packet has a date; lastActivity is then set to the item's
                        // timestamp below.
                        updateXMPPGroupWithMessage(userIdentifier, ftGroup.jid, Calendar.getInstance().getTime());

                        FTXMPPItem xmppItem = FTXMPPItem.findOrCreate(messageIDPacket);
                        FTXMPPMessage storedMessage = xmppItem.message;

                        // The card is rebuilt from the packet each time, so a repeated packet ID
                        // replaces the stored card.
                        xmppItem.card = CardPacket.cardFromPacket(card);

                        FTXMPPUser recieverUser = FTXMPPUser.findOrCreate(userIdentifier);


                        xmppItem.group = ftGroup;
                        // Type 1 marks a card item.
                        xmppItem.messageType = 1;

                        if (dateFromMessage != null) {
                            xmppItem.timestamp = dateFromMessage;
                        } else {
                            xmppItem.timestamp = Calendar.getInstance().getTime();
                        }

                        ftGroup.lastUpdatedAt = Calendar.getInstance().getTime();
                        ftGroup.lastActivity = xmppItem.timestamp;

                        xmppItem.user = recieverUser;
                        xmppItem.message = storedMessage;
                        xmppItem.identifier = messageIDPacket;
                        xmppItem.isConfirmed = true;
                        xmppItem.save();

                        ftGroup.save();

                        return xmppItem;
                    }

                    @Override
                    public void onSuccess (final FTXMPPItem ftxmppItem) {
                        super.onSuccess(ftxmppItem);

                        // The user's own cards and dated cards are stored without being broadcast.
                        if (dateFromMessage == null && userIdentifier != AuthenticatedUser.get().identifier) {
                            publishFTXMPPItem(ftxmppItem);
                        }

                    }

                    @Override
                    public void onError() {
                        super.onError();
                    }
                }.execute();
            }
        }).start();
    }

    /**
     * Turns a join or leave status packet into an event item of type 3 in one transaction, started
     * from the calling thread.
     */
    public void handlePresenceMessage(Message message, final StatusPacket statusPacket) {

        final String messageId = message.getPacketID();
        final long userId = statusPacket.user.identifier;
        // May be null; the item's timestamp is then stored as null.
        final Date dateFromMessage = XMPPUtils.XMPPNameSpaceParser.getTimeSpampForPacket(message);
        // The group identifier comes from the from address, as in the other handlers.
        final long groupIdentifier = XMPPUtils.XMPPNameSpaceParser.getIdFrom(message.getFrom());

        if (statusPacket.isJoin) {

            XMPPLog.warning("Status Message JOIN", "Recieved Status message");
        } else {
            XMPPLog.warning("Status Message LEAVE", "Recieved Status message");
        }

        // The group update, event, item and group saves all run in this transaction.
        new ActiveAndroidTransaction<FTXMPPItem>() {


            @Override
            public FTXMPPItem setTransaction() {


                // Events for groups that are not stored are dropped.
                FTXMPPGroup ftGroup = FTXMPPGroup.Query.getByIdentifier(groupIdentifier);

                if (ftGroup == null) {
                    return null;
                }

                // -1 stands for "no sender". Unless the signed-in identifier is -1, both
                // lastActivity and lastUpdatedAt move to the packet date, or to the current time
                // when the packet has none.
                updateXMPPGroupWithMessage(-1, ftGroup.jid, dateFromMessage != null ? dateFromMessage : Calendar.getInstance().getTime());

                // Event items are looked up or created by packet ID, like text and card items.
                FTXMPPItem xmppItem = FTXMPPItem.findOrCreate(messageId);

                // The packet ID is also used as the event key, so it must be numeric text;
                // Long.valueOf throws NumberFormatException otherwise.
                FTXMPPEvent event = FTXMPPEvent.findOrCreate(Long.valueOf(messageId));
                event.isJoin = statusPacket.isJoin;



                FTXMPPUser userStatus = FTXMPPUser.findOrCreate(userId);


                xmppItem.group = ftGroup;
                xmppItem.messageType = 3;
                // The packet date is stored as is, with no current-time fallback.
                xmppItem.timestamp = dateFromMessage;
                xmppItem.user = userStatus;
                xmppItem.event = event;

                xmppItem.isConfirmed = true;

                event.save();
                xmppItem.save();
                ftGroup.save();

                return xmppItem;
            }

            @Override
            public void onSuccess (final FTXMPPItem ftxmppItem) {
                super.onSuccess(ftxmppItem);

                if (ftxmppItem != null && ftxmppItem.event  != null ) {
                    XMPPLog.warning("FTXMPP MESSAGE EVENT IS SAVED", ftxmppItem.event.isJoin + " <- isJoin");
                }

            }

            @Override
            public void onError() {
                super.onError();
            }
        }.execute();


    }

    /**
     * Acts only on messages whose from address parses to the admin sender with the ruby type. It
     * refreshes the groups from the server, then joins the room named in the message body;
     * anything else is only logged.
     */
    public void handleAdminMessage(final Message messagePacket) {

        String fromStr = messagePacket.getFrom();
        String fromAdmin = XMPPUtils.XMPPNameSpaceParser.getFrom(fromStr);
        String type = XMPPUtils.XMPPNameSpaceParser.getType(fromStr);


        // getFrom and getType are dereferenced directly, so both parse results must be non-null
        // for this comparison.
        if (fromAdmin.equalsIgnoreCase(XMPPUtils.XMPPNameSpaceParser.MESSAGE_SENDER_ADMIN) && type.equalsIgnoreCase(XMPPUtils.XMPPNameSpaceParser.MESSAGE_SENDER_TYPE_RUBY)) {

            // The join waits for the group refresh, so the group named in the body is already
            // stored when connectToChat looks it up.
            forceGroupUpdate(new Callbacks.Generic() {
                @Override
                public void callback() {
                    publishForceJoinGroup(messagePacket.getBody());
                }
            });

        } else {
            XMPPLog.warning("Recieved message type ADIM");
        }

    }
    /**
     * Broadcasts cards (type 1) and text (type 2) as received-message events. Events (type 3) are
     * only logged, and any other type is logged as an error.
     */
    public void publishFTXMPPItem(FTXMPPItem xmppItem){

        switch ((int) xmppItem.messageType) {
            case 1: {
                sendRecievedMessageEvent(xmppItem);
            }
            break;

            case 2: {
                sendRecievedMessageEvent(xmppItem);
            }
            break;
            // Join and leave events are stored but never broadcast.
            case 3: {
                XMPPLog.warning("Publish event", "NOT IMPLEMENTED");
            }
            break;
            default: {
                XMPPLog.error("publish FTXMPPITEM", xmppItem.toString());
            }
            break;
        }


    }


    /**
     * Joins the named room and then broadcasts a forced-join event; the event is sent whether or
     * not the join succeeded.
     */
    public void publishForceJoinGroup(final String groupJid) {
        XMPPLog.warning("groups refreshed", groupJid);

        // connectToChat returns early when the room is already tracked, so a repeated admin
        // message does not join twice.
        connectToChat(groupJid, subjectUpdatedListener);
        sendForcedJoinMessage();
    }

    /**
     * One shared listener instance is attached to every joined room, so invalidateChatRooms can
     * remove it from each room by reference.
     */
    SubjectUpdatedListener subjectUpdatedListener = new SubjectUpdatedListener() {
        @Override
        public void subjectUpdated(final String subject, final String jid) {
            recieveSubjectChange(subject, jid);
        }
    };


    /**
     * Saves the new room subject as the stored group's name in a transaction, then broadcasts a
     * group-renamed event.
     */
    private void recieveSubjectChange(final String newSubject, final String groupJID) {

        FTLogger.logDebug(newSubject + " -> " + groupJID, "FTXMPPSERVICE subject change");

        new ActiveAndroidTransaction<FTXMPPGroup>() {

            @Override
            public FTXMPPGroup setTransaction() {

                FTXMPPGroup ftGroup = FTXMPPGroup.Query.getByJID(groupJID);
                // An unknown jid changes nothing, but the renamed event is still sent in
                // onSuccess.
                if (ftGroup != null) {
                    ftGroup.name  = newSubject;
                    ftGroup.save();
                }
                return ftGroup;
            }

            @Override
            public void onSuccess(FTXMPPGroup ftxmppGroup) {
                super.onSuccess(ftxmppGroup);

                // Runs after the transaction, so listeners read the saved name.
                XMPP.sendGroupRenamedMessage();
            }
        }.execute();
    }

    // EVENTS

    public static void sendRecievedMessageEvent(FTXMPPItem xmppItem) {
        EventSender.sendReceivedFTXMPPItemMessage(xmppItem);
    }

    /**
     * These static wrappers only forward to EventSender, keeping the event broadcasting behind
     * this class.
     */
    public static void sendMessageSentEvent(String uniqueMessageId) {
        EventSender.sentSuccessfulFTXMPPItemMessage(uniqueMessageId);
    }

    public static void notSenTMessageSentEvent(String uniqueMessageId) {
        EventSender.sentErrorSendingFTXMPPItemMessage(uniqueMessageId);
    }

    public static void sendForcedJoinMessage() {
        EventSender.sendForcedJoinMessage();
    }

    public static void sendGroupRenamedMessage() {
        EventSender.sendGroupRenamedMessage();
    }

    /**
     * Fetches the user's groups from the server, brings the stored groups in line with them, and
     * then rejoins rooms and calls the callback. The callback runs only after a successful
     * response and a completed transaction; on a network error nothing further happens.
     */
    public static synchronized void forceGroupUpdate(final Callbacks.Generic callback) {

        GlobalNetQueue.execute(RequestBuilder.XMPP.getUserGroups(new SuccessListener() {
            // An error response body is ignored, so the callback does not run.
            @Override
            public void onErrorResponse(JSONObject response) {
            }

            @Override
            public void onResponse(final JSONObject response) {

                new ActiveAndroidTransaction<Boolean>() {

                    @Override
                    public Boolean setTransaction() {

                        // All user-in-group rows are deleted before the response is parsed.
                        FTXMPPUserInGroup.Operation.deleteAll();

                        List<FTXMPPGroup> networkGroups = OldParser.FTXMPP.xmppGroupsFromJSON(FailSafeParser.getJSONArray(response, "chat_groups"));
                        List<FTXMPPGroup> localGroups = FTXMPPGroup.Query.getAll(false);

                        // After removeAll, localGroups holds only the stored groups that the
                        // server no longer returns, compared with equals. Those are deleted, so a
                        // stored group missing from the response is removed.
                        Iterables.removeAll(localGroups, networkGroups);
                        for (FTXMPPGroup localGroup : localGroups) {
                            FTXMPPGroup.Operation.deleteGroup(localGroup.identifier);
                        }


                        // The unread counts of the groups returned by the server are recalculated
                        // from each group's lastReadAt.
                        for (FTXMPPGroup group : networkGroups) {
                            FTXMPPGroup.Query.setNumberOfUnreadMessages(group.identifier, group.lastReadAt);
                        }

                        return true;
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        super.onSuccess(aBoolean);
                        // The count and the room joins are updated after the transaction, so they
                        // reflect the synced groups.
                        XMPP.groupsCount = FTXMPPGroup.Query.getAll(false).size();
                        XMPP.getSharedInstance().connectToChatGroups();
                        callback.callback();
                    }
                }.execute();


            }

        }, new DefaultErrorListener() {}));

    }

    /**
     * Deletes a group from the database and then calls the callback; the joined room list is not
     * changed here.
     */
    public static void leftGroup(final long groupId, final Callbacks.Generic callback) {

        new ActiveAndroidTransaction<Boolean> () {

            @Override
            public Boolean setTransaction() {
                // The deletion result is passed to onSuccess, but the callback runs whether or not
                // anything was deleted.
                return FTXMPPGroup.Operation.deleteGroup(groupId);
            }

            @Override
            public void onSuccess(Boolean deleted) {
                super.onSuccess(deleted);

                callback.callback();
            }
        }.execute();

    }

}
