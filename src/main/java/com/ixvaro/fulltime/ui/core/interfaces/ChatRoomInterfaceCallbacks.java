/*
 * Chat room callbacks covering incoming items, name changes, room id lookup and confirmation of
 * whether sent items went through.
 */
package com.ixvaro.fulltime.ui.core.interfaces;

import com.ixvaro.fulltime.model.xmpp.FTXMPPItem;

public interface ChatRoomInterfaceCallbacks {

    public void receivedItem(FTXMPPItem ftxmppItem);

    public void recievedNameChange(String name);

    public long getRoomId();

    public void itemSentConfirmation(FTXMPPItem item);

    public void itemNotSentConfirmation(FTXMPPItem item);

}
