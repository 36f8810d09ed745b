/*
 * Static helpers shared by the XMPP layer: credential and identifier generation, connection
 * checks, XML escaping, extension lookup on messages, parsing of sender addresses, and a debounced
 * group refresh. xmppGroupUpdated keeps a single static Timer, so a burst of calls produces one
 * forceGroupUpdate three seconds after the last call. removeUnsentItems deletes a group's
 * unconfirmed items on a background task. The nested parser splits addresses of the form
 * id@domain/resource into their numeric parts.
 */
package com.ixvaro.fulltime.xmpp;

import android.os.AsyncTask;

import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.model.xmpp.FTXMPPGroup;
import com.ixvaro.fulltime.model.xmpp.FTXMPPItem;
import com.ixvaro.fulltime.ui.utils.Callbacks;
import com.ixvaro.fulltime.xmpp.extensions.CardPacket;
import com.ixvaro.fulltime.xmpp.extensions.StatusPacket;
import com.google.common.base.Charsets;
import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hasher;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.delay.packet.DelayInfo;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class XMPPUtils {

    public static Timer xmppGroupsUpdateTimer;

    /**
     * Returns the MD5 of a fixed template that embeds userId and passkey, as 32 lowercase hex
     * characters. The same inputs always give the same password.
     */
    public static String genUserPassword(long userId, String passkey){
        HashFunction hf = com.google.common.hash.Hashing.md5();
        String textPassword = String.format("%d_squadra_%s_squadra_", userId, passkey);
        Hasher hasher = hf.newHasher().putString(textPassword, Charsets.UTF_8);
        HashCode hc = hasher.hash();
        return hc.toString();
    }

    /**
     * Takes the current time in milliseconds, divides it by a random 1 to 1000, adds a random 0 to
     * 4999 and returns the result as a decimal string. For example, 1,000,000 ms with nextInt
     * returning 9 gives 100,000, and adding 42 gives "100042".
     */
    public static String generateIdentifier(){
        Date date = Calendar.getInstance().getTime();
        long temp = date.getTime();
        Random generator = new SecureRandom("squadra".getBytes());
        temp = temp / (generator.nextInt(1000) + 1);
        generator = new SecureRandom("fulltime".getBytes());
        temp += generator.nextInt(5000);
        return "" + temp;
    }

    public static boolean isConnectionUp(XMPPConnection connection){
        // All three must hold: the connection is non-null, connected and authenticated.
        return (connection != null && connection.isConnected() && connection.isAuthenticated());
    }

    /**
     * Finds the first chat whose nickname equals the group's jid, ignoring case. Null chats, null
     * nicknames and a null group are skipped and never match. No match, or an empty list, gives
     * -1.
     */
    public static int getMucIndexGroups(FTXMPPGroup group, List<MultiUserChat> chatGroups){

        if(chatGroups.size() == 0){
            return -1;
        }

        for(int i = 0; i < chatGroups.size(); i++){
            MultiUserChat chat = chatGroups.get(i);

            if(chat == null || chat.getNickname() == null || group == null)
                continue;

            if(chat.getNickname().equalsIgnoreCase(group.jid))
                return i;
        }
        return -1;
    }

    public static String escapeXMLString(String str){

        if(str == null){
            return null;
        }

        // ampersands first, so the entities added below are not escaped again
        String result = str.replace("&", "&amp;");
        // For example, a<b&c becomes a&lt;b&amp;c.
        result = result.replace("<", "&lt;");
        result = result.replace(">", "&gt;");
        result = result.replace("'", "&apos;");
        result = result.replace("\"", "&quot;");
        return result;
    }

    /**
     * Returns the first CardPacket among the message's extensions, or null if there is none.
     */
    public static CardPacket getCardPacketFromMessage(Message message){

        if(message.getExtensions() == null || message.getExtensions().size() == 0){
            return null;
        }

        for(PacketExtension extension : message.getExtensions()){
            if(extension instanceof CardPacket){
                return (CardPacket)extension;
            }
        }

        return null;
    }

    public static StatusPacket getStatusPacketFromMessage(Message message){

        if(message.getExtensions() == null || message.getExtensions().size() == 0){
            return null;
        }

        for(PacketExtension extension : message.getExtensions()){
            if(extension instanceof StatusPacket){
                return (StatusPacket)extension;
            }
        }

        return null;
    }

    public static void xmppGroupUpdated()
    {
        // Skips the refresh unless the shared connection exists and is connected and the service
        // flag is set.
        if( XMPP.getSharedInstance() == null ||  XMPP.getSharedInstance().getConnection() == null ||
                !XMPP.getSharedInstance().getConnection().isConnected() ||
                !XMPPService.isConnected())
           return;

        // Cancelling the previous timer debounces the refresh: calls at 0 s and 2 s run a single
        // update at 5 s.
        if(xmppGroupsUpdateTimer != null){
            xmppGroupsUpdateTimer.cancel();
        }

        xmppGroupsUpdateTimer = new Timer();
        xmppGroupsUpdateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                XMPP.forceGroupUpdate(new Callbacks.Generic() {
                    @Override
                    public void callback() {
                        FTLogger.logDebug("reorder finnished");
                    }
                });
            }
        }, 3000);
    }

    public static void removeUnsentItems(String groupJID) {

        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... params) {

                // An unknown JID finds no group and deletes nothing. Only items whose isConfirmed
                // is false are removed.
                FTXMPPGroup group = FTXMPPGroup.Query.getByJID(groupJID);

                if(group != null){
                    for(FTXMPPItem item : group.messages()){
                        if(!item.isConfirmed){
                            item.delete();
                        }
                    }
                }

                return null;
            }
        }.execute();
    }

    public static class XMPPNameSpaceParser{
        public static String MESSAGE_SENDER_ADMIN = "admin";
        public static String MESSAGE_SENDER_TYPE_RUBY = "ruby";

        /**
         * Returns the DelayInfo stamp when one is attached and null when extensions exist without
         * one. It returns the current time only when the extension collection is null.
         */
        public static Date getTimeSpampForPacket(Packet p){
            Collection<PacketExtension> extension = p.getExtensions();

            if(extension != null){
                for(PacketExtension e : extension){
                    if(e instanceof DelayInfo){
                        Date d = ((DelayInfo) e).getStamp();
                        Calendar c = Calendar.getInstance();
                        c.setTime(d);
                        d = c.getTime();
                        return d;
                    }
                }
                return null;
            }

            return Calendar.getInstance().getTime();
        }

        /**
         * Parses the part before '@' as a number, so "42@host/res" gives 42. A non-numeric part
         * gives null instead of throwing.
         */
        public static Long getIdFrom(String from){
            String idFrom = getFrom(from);
            Long number = null;

            if(idFrom != null){
                try{
                    number = Long.valueOf(idFrom);
                }
                catch(NumberFormatException e){

                }
            }

            return number;
        }

        /**
         * Works like getIdFrom but parses the segment after the first '/', so "room@host/17" gives
         * 17. No '/', or a non-numeric segment, gives null.
         */
        public static Long getIdFinal(String from){
            String idFrom = getType(from);
            Long number = null;

            if(idFrom != null){
                try{
                    number = Long.valueOf(idFrom);
                }
                catch(NumberFormatException e){

                }
            }

            return number;
        }

        /**
         * With no '@' the whole string is returned. from must not be null.
         */
        public static String getFrom(String from){
            String[] split = from.split("@");
            String result = split[0];
            return result;
        }

        public static String getType(String from){
            String[] split = from.split("/");
            if(split.length <= 1){
                return null;
            }
            // Only the second segment is returned, so "a/b/c" gives "b".
            String result = split[1];
            return result;
        }
    }

    public static Calendar getMinimumHistoryDate() {

        Calendar date = Calendar.getInstance();
        // Sets a fixed year, month, day, hour and minute. Seconds and milliseconds keep the
        // current time's values.
        date.set(2014, Calendar.SEPTEMBER, 1, 0, 0);

        return date;
    }
}
