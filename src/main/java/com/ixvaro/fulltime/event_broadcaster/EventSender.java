/*
 * Announces chat message and group events inside the app through LocalBroadcastManager on the
 * application instance. Each method builds an Intent whose action is a string from Constants.
 * Receivers registered for those actions get the broadcast in-process only. Message events carry
 * the item id under the item_id extra.
 */
package com.ixvaro.fulltime.event_broadcaster;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ixvaro.fulltime.model.xmpp.FTXMPPItem;
import com.ixvaro.fulltime.widget.application.FullTimeApp;

public class EventSender {

    /**
     * item must be non-null; its identifier becomes the item_id extra.
     */
    public static void sendReceivedFTXMPPItemMessage(FTXMPPItem item) {
        Intent intent = new Intent(Constants.ReceivedMessage.EVENT_NAME);
        intent.putExtra(Constants.ReceivedMessage.ITEM_ID, item.identifier);
        LocalBroadcastManager.getInstance(FullTimeApp.instance()).sendBroadcast(intent);
    }

    /**
     * The id passed in is sent as is under item_id, so receivers match it against their own items.
     */
    public static void sentSuccessfulFTXMPPItemMessage(String item_id) {
        Intent intent = new Intent(Constants.SentMessage.EVENT_NAME);
        intent.putExtra(Constants.SentMessage.ITEM_ID, item_id);
        LocalBroadcastManager.getInstance(FullTimeApp.instance()).sendBroadcast(intent);
    }

    public static void sentErrorSendingFTXMPPItemMessage(String item_id) {
        Intent intent = new Intent(Constants.NotSentMessage.EVENT_NAME);
        intent.putExtra(Constants.NotSentMessage.ITEM_ID, item_id);
        LocalBroadcastManager.getInstance(FullTimeApp.instance()).sendBroadcast(intent);
    }

    /**
     * Forced-join and group-renamed broadcasts carry no extras, only the action.
     */
    public static void sendForcedJoinMessage() {
        Intent intent = new Intent(Constants.ForcedJoinMessage.EVENT_NAME);
        LocalBroadcastManager.getInstance(FullTimeApp.instance()).sendBroadcast(intent);
    }

    public static void sendGroupRenamedMessage() {
        Intent intent = new Intent(Constants.GroupRenamed.EVENT_NAME);
        LocalBroadcastManager.getInstance(FullTimeApp.instance()).sendBroadcast(intent);
    }
}
