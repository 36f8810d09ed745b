/*
 * Tracks outgoing XMPP messages until the server echoes them back, and reports each one as sent or
 * failed. sendMessage stores the message and a 10-second Timer under its packet ID. When a
 * received text or card message carries a pending ID, messageSent drops both entries and cancels
 * the timer, then the sent event is raised and a push notification request is queued. If no echo
 * arrives first, the timer calls errorSendingMessage, which drops the entries and raises the
 * not-sent event. The shared instance is created on first access.
 */
package com.ixvaro.fulltime.xmpp;

import android.util.Log;

import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.networking.GlobalNetQueue;
import com.ixvaro.fulltime.networking.listeners.DefaultErrorListener;
import com.ixvaro.fulltime.networking.listeners.SuccessListener;
import com.ixvaro.fulltime.networking.requests.RequestBuilder;
import com.ixvaro.fulltime.xmpp.extensions.CardPacket;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

public class XMPPDelivery {

    private static XMPPDelivery sharedInstance;
    /**
     * Both maps are keyed by packet ID and kept in step. Hashtable's synchronized methods matter
     * here because timer threads and the receiving thread both remove entries.
     */
    private Dictionary<String, Message> pendingMessages = new Hashtable<String, Message>(100);
    private Dictionary<String, Timer> pendingMessageRequests = new Hashtable<String, Timer>(100);

    public static XMPPDelivery getSharedInstance(){

        if(sharedInstance == null){
            sharedInstance = new XMPPDelivery();
        }

        return sharedInstance;
    }

    public void sendMessage(final Message message){
        pendingMessages.put(message.getPacketID(), message);

        // Each message gets its own Timer, so cancelling one message's timeout never affects
        // another's.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                errorSendingMessage(message.getPacketID());
            }
        };
        timer.schedule(task, 10000);
        pendingMessageRequests.put(message.getPacketID(), timer);
    }

    public void recieveMessageText(Message message){
        // Only a message that is still pending counts as delivered. An echo arriving after the
        // timeout has fired finds no entry and is ignored, so no sent event or push follows a
        // failure event.
        if (pendingMessages.get(message.getPacketID()) != null){
            messageSent(message.getPacketID());
            sendPushNotificationForMessage(message);
            notifyMessageSent(message);
        }
    }

    public void receiveMessageCard(Message message, CardPacket card){
        if (pendingMessages.get(message.getPacketID()) != null){
            messageSent(message.getPacketID());
            notifyMessageSent(message);
            sendPushNotificationForCard(message, card);
        }
    }


    /**
     * Runs on the timer's thread, and cancelling that timer ends the thread once this task
     * returns.
     */
    private void errorSendingMessage(String messagePacketId){
        Timer timer = pendingMessageRequests.remove(messagePacketId);
        if (timer != null) {
            timer.cancel();
        }
        pendingMessages.remove(messagePacketId);
        XMPP.notSenTMessageSentEvent(messagePacketId);
    }

    private void notifyMessageSent(Message item){
        XMPP.sendMessageSentEvent(item.getPacketID());
    }

    private void sendPushNotificationForMessage(Message m) {
        GlobalNetQueue.execute(RequestBuilder.XMPP.sendTextMessage(XMPPUtils.XMPPNameSpaceParser.getIdFrom(m.getFrom()), m.getBody(), AuthenticatedUser.get().token, new SuccessListener() {
            @Override
            public void onErrorResponse(JSONObject error) {
                if (error != null) {
                    Log.d("teste", error.toString());
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    Log.d("teste", response.toString());
                }
            }
        }, new DefaultErrorListener()));
    }

    private void sendPushNotificationForCard(Message m, CardPacket card){
        // The sender ID is the numeric part of the sender address before '@'. A card identifier of
        // -1 means no push request is queued.
        long from = XMPPUtils.XMPPNameSpaceParser.getIdFrom(m.getFrom());
        long creator = card.getCardIdentifier();

        if (creator != -1) {
            GlobalNetQueue.execute(RequestBuilder.XMPP.sendCardMessage(from, creator, AuthenticatedUser.getToken(), new SuccessListener() {
                        @Override
                        public void onErrorResponse(JSONObject error) {
                            if (error != null) {
                                Log.d("teste", error.toString());
                            }
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            if (response != null) {
                                Log.d("teste", response.toString());
                            }
                        }
                    }, new DefaultErrorListener()));
        }
    }

    private void messageSent(String id){
        pendingMessages.remove(id);
        Timer timer = pendingMessageRequests.remove(id);
        if(timer != null){
            timer.cancel();
        }
    }
}
