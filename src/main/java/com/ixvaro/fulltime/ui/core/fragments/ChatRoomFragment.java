/*
 * Shows one chat group and lets the user send text messages and cards into it. onCreateView
 * resolves the group from a numeric id or a JID in the arguments, plus an optional card to share.
 * onResume loads the group's messages into a ChatAdapter, hides owner-only buttons, and sends any
 * pending card. Outgoing items go through the shared XMPP instance, are saved locally and appended
 * to the adapter; incoming items and send results arrive through the ChatRoomInterfaceCallbacks
 * methods. Rename and leave use GlobalNetQueue requests behind a progress dialog that each outcome
 * dismisses.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.helpers.notifications.PushHandler;
import com.ixvaro.fulltime.helpers.utils.Widget;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.model.xmpp.FTXMPPCard;
import com.ixvaro.fulltime.model.xmpp.FTXMPPGroup;
import com.ixvaro.fulltime.model.xmpp.FTXMPPItem;
import com.ixvaro.fulltime.model.xmpp.FTXMPPUser;
import com.ixvaro.fulltime.networking.GlobalNetQueue;
import com.ixvaro.fulltime.networking.listeners.DefaultErrorListener;
import com.ixvaro.fulltime.networking.listeners.SuccessListener;
import com.ixvaro.fulltime.networking.requests.RequestBuilder;
import com.ixvaro.fulltime.ui.core.activities.CardDetailActivity;
import com.ixvaro.fulltime.ui.core.activities.DrawerActivity;
import com.ixvaro.fulltime.ui.core.adapters.ChatAdapter;
import com.ixvaro.fulltime.ui.core.interfaces.ChatActivityNavigationCallbacks;
import com.ixvaro.fulltime.ui.core.interfaces.ChatRoomInterfaceCallbacks;
import com.ixvaro.fulltime.ui.generic.FullTimeFragment;
import com.ixvaro.fulltime.ui.utils.Callbacks;
import com.ixvaro.fulltime.ui.views.CustomDialogBuilder;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.ExtendedTextView;
import com.ixvaro.fulltime.xmpp.XMPP;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class ChatRoomFragment extends FullTimeFragment implements ChatRoomInterfaceCallbacks{

    /**
     * Returned by getFragmentTag as this fragment's tag.
     */
    public final static String FTTag = "ChatRoomFragment";

    /**
     * These view fields are filled by ButterKnife.bind in onCreateView and cannot be used before
     * it runs.
     */
    @Bind(R.id.chat_message_input)
    EditText messageText;
    @Bind(R.id.group_members_btn)
    FrameLayout groupMembersBtn;
    @Bind(R.id.edit_group_btn)
    FrameLayout editGroupBtn;
    @Bind(R.id.add_members_btn)
    FrameLayout addMembersBtn;
    @Bind(R.id.leave_btn)
    FrameLayout leaveGroupBtn;
    @Bind(R.id.list_view_chat_group)
    ListView messagesList;

    @Bind(R.id.edit)
    ExtendedTextView editTxt;

    @Bind(R.id.members)
    ExtendedTextView membersTxt;

    @Bind(R.id.add)
    ExtendedTextView addTxt;

    @Bind(R.id.leave)
    ExtendedTextView leaveTxt;


    /**
     * Created in onResume only when the group and its owner exist; the methods that call it rely
     * on that setup having run.
     */
    private ChatAdapter chatAdapter;
    /**
     * Set only when the hosting activity implements the interface; while it is null, the members
     * and add buttons do nothing.
     */
    private ChatActivityNavigationCallbacks navigationCallbacks;

    /**
     * Argument keys read in onCreateView. KEY_CARD_ID is removed again after the card is shared,
     * so a rebuilt view does not send it twice.
     */
    public static final String KEY_GROUP_ID = "group_id";
    public static final String KEY_GROUP_JID = "group_jid";
    public static final String KEY_CARD_ID = "card_id";

    private FTXMPPGroup group;
    private List<FTXMPPItem> groupMessages;
    private Card card;
    /**
     * Identifier of the group shown while this fragment is resumed, or -1 when none is; written in
     * onResume and onPause.
     */
    public static long currentGroup = -1;

    /**
     * The shared card converted into a chat item and waiting to be sent. It is cleared once it is
     * sent, or when the same card id arrives in receivedItem.
     */
    private FTXMPPItem ftxmppCardItem;

    public ChatRoomFragment() {
        // Required empty public constructor
    }

    /**
     * Opens a group by its local identifier.
     */
    public static ChatRoomFragment newInstance(long groupId) {
        ChatRoomFragment fragment = new ChatRoomFragment();

        Bundle args = new Bundle();
        args.putLong(KEY_GROUP_ID, groupId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens a group by its JID.
     */
    public static ChatRoomFragment newInstance(String jid) {
        ChatRoomFragment fragment = new ChatRoomFragment();

        Bundle args = new Bundle();
        args.putString(KEY_GROUP_JID, jid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens a group and queues the card with cardId to be sent into it on resume.
     */
    public static ChatRoomFragment newInstance(long groupId, long cardId) {
        ChatRoomFragment fragment = new ChatRoomFragment();

        Bundle args = new Bundle();
        args.putLong(KEY_GROUP_ID, groupId);
        args.putLong(KEY_CARD_ID, cardId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return FTTag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.fragment_chat_group, container, false);
        FullTimeApp.getTracker().setScreenName(ChatRoomFragment.class.getName());
        ButterKnife.bind(this, inflatedView);

        // Missing keys give -1 or null, so only the lookup whose argument was supplied runs. If
        // both an id and a JID are present, the JID result wins because it is assigned last.
        Long groupId = getArguments().getLong(KEY_GROUP_ID, -1);

        if(groupId != -1) {
            group = FTXMPPGroup.Query.getByIdentifier(groupId);
        }

        String jid = getArguments().getString(KEY_GROUP_JID,null);

        if (jid != null){
            group = FTXMPPGroup.Query.getByJID(jid);
        }


        Long cardId = getArguments().getLong(KEY_CARD_ID,-1);

        // An unknown card id leaves card null, and nothing is queued.
        if (cardId != -1) {
            card = Card.Query.find(cardId);
            if (card != null) {
                ftxmppCardItem = card.transformToFTXMPPCard();
            }
        }


        // The labels are upper-cased in code from the string resources.
        editTxt.setText(getString(R.string.edit).toUpperCase());
        membersTxt.setText(getString(R.string.members).toUpperCase());
        addTxt.setText(getString(R.string.add).toUpperCase());
        leaveTxt.setText(getString(R.string.leave).toUpperCase());


        return inflatedView;
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.Groups.groups_single_loaded();

        Widget.setupDismissEditText(getActivity(), messageText);



        // navigationCallbacks is cast from getActivity() once ftActivity passes the interface
        // check.
        if(ftActivity instanceof ChatActivityNavigationCallbacks) {
            navigationCallbacks = (ChatActivityNavigationCallbacks) getActivity();
        }

        if (group != null){
            ChatRoomFragment.currentGroup =  group.identifier;
        }

        // Messages and the adapter are set up only when the group and its owner exist; otherwise
        // the list stays empty and chatAdapter stays null.
        if(group != null && group.owner != null) {

            groupMessages = group.messages();

            // Only the owner can add members or rename the group. For everyone else both buttons
            // are made unclickable and INVISIBLE, which keeps their layout space.
            if(group.owner.identifier != AuthenticatedUser.get().identifier) {
                addMembersBtn.setClickable(false);
                addMembersBtn.setVisibility(View.INVISIBLE);
                editGroupBtn.setClickable(false);
                editGroupBtn.setVisibility(View.INVISIBLE);
            }

            chatAdapter = new ChatAdapter(groupMessages);
            messagesList.setAdapter(chatAdapter);
            // Selects the last row so the newest message is visible; with 12 messages this selects
            // position 11.
            messagesList.setSelection(chatAdapter.getCount() - 1);

            // A card passed in the arguments is sent only after the adapter exists, because
            // sendCard appends to it.
            if (card != null){
                sendCard();
            }
        }

        // The error toast shows once: the counter is reset to 0 and saved, so the next resume
        // finds no errors.
        if (group != null && group.haveErrors()){
            FTLogger.showToast(getActivity(), getString(R.string.error));
            group.numberOfErrors = 0;
            group.save();
        }

        // clear notifications

        if (group != null){
            // Uses the group identifier, narrowed to int, as the notification id to dismiss.
            PushHandler.dismissNotification(getActivity(), (int) group.identifier);
        }

        // The read time is stamped on both resume and pause, so messages that arrive while the
        // room is open count as read.
        updateGroupLastRead();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateGroupLastRead();
        Widget.removeDismissEditText(getActivity());
        // Back to -1, since this fragment no longer shows a group.
        ChatRoomFragment.currentGroup = -1;
    }

    @OnClick(R.id.group_members_btn)
    void groupMembersBtn() {
        if(navigationCallbacks != null) {
            Analytics.Groups.groups_single_check_members();
            navigationCallbacks.goToGroupMembersView(group.identifier);
        }
    }

    @OnClick(R.id.edit_group_btn)
    void editGroupBtn() {

        // Builds a rename dialog prefilled with the current name. Save passes the text to
        // changeRoomName and hides the keyboard; dismiss only cancels and hides it.
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(getActivity(), R.style.dialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View customView = inflater.inflate(R.layout.layout_text_input, null);
        alert.setTitle(getString(R.string.new_group_name));
        final EditText input = (EditText) customView.findViewById(R.id.dialog_input_text);
        input.setInputType(InputType.TYPE_CLASS_TEXT);

        if(!(group.name == null || group.name.length() == 0)) {
            input.setText(group.name);
        }

        alert.setView(customView);

        alert.setPositiveButton(getString(R.string.save).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Analytics.Groups.groups_single_edit();
                changeRoomName(input.getText().toString());
                Widget.hideKeyboard(getActivity(), input);
            }
        });

        alert.setNegativeButton(getString(R.string.dismiss).toUpperCase(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                Widget.hideKeyboard(getActivity(), input);
            }
        });

        // The divider color is applied to the dialog instance that show returns.
        AlertDialog d = alert.show();
        CustomDialogBuilder.setDividerColor(d);
    }

    @OnClick(R.id.add_members_btn)
    void addMembersBtn() {
        if(navigationCallbacks != null) {
            navigationCallbacks.goToAddFriendsToGroup(group.jid);
            Analytics.Groups.groups_single_add_members();
        }
    }

    @OnClick(R.id.leave_btn)
    void leaveGroupBtn() {
        // The progress dialog is shown first, so every path below has to dismiss it.
        CustomDialogBuilder.showProgressDialog(getActivity());

        // With no group there is nothing to leave on the server, so the fragment just pops itself.
        if (group == null){
            CustomDialogBuilder.dismissDialog();
            ftActivity.popFragment(getTag());
            Analytics.Groups.groups_single_leave();
            return;
        }

        GlobalNetQueue.execute(RequestBuilder.XMPP.leaveGroup(group.identifier, new SuccessListener() {
            @Override
            public void onResponse(JSONObject response) {
                // After the server accepts, local XMPP state is updated and the group is removed
                // from the shared XMPP instance. Only then is the dialog dismissed and the
                // fragment popped.
                XMPP.leftGroup(ChatRoomFragment.this.group.identifier, new Callbacks.Generic() {
                    @Override
                    public void callback() {
                        XMPP.getSharedInstance().removeGroup(ChatRoomFragment.this.group.jid);
                        CustomDialogBuilder.dismissDialog();
                        ftActivity.popFragment(getTag());
                        Analytics.Groups.groups_single_leave();
                    }
                });
            }

            @Override
            public void onErrorResponse(JSONObject response) {
                CustomDialogBuilder.dismissDialog();
                // The response can arrive after the fragment has detached, so the toast is skipped
                // when there is no activity.
                if (getActivity() != null) {
                    FTLogger.showToast(getActivity(), getString(R.string.error));
                }
            }
        }, new DefaultErrorListener()));
    }

    @OnClick(R.id.chat_send_message_button)
    void sendMessage() {
        // Empty input is ignored; whitespace-only text is still sent.
        if(messageText.getText().length() > 0 ) {
            sendMessage(messageText.getText().toString());
        }
    }

    @OnItemClick(R.id.list_view_chat_group)
    void selectCard(int pos) {
        // pos indexes groupMessages directly, so that list must hold the same items in the same
        // order as the adapter rows.
        FTXMPPItem item = groupMessages.get(pos);
        // Only items with messageType 1 carry a card; clicks on other rows do nothing.
        if(item.messageType == 1L) {
            FTXMPPCard cardReceived = item.card;
            // cardType 1 and 2 both open the match screen, using the match's or the match event's
            // match identifier. Type 3 opens the article card and parses articleId, which throws
            // NumberFormatException if it is not numeric. Other types are ignored.
            switch ((int)cardReceived.cardType){
                case 1:
                    DrawerActivity.Initializer.startWithMatchIdentifier(getActivity(),
                            cardReceived.match.matchIdentifier);
                    break;
                case 2:
                    DrawerActivity.Initializer.startWithMatchIdentifier(getActivity(),
                            cardReceived.matchEvent.matchIdentifier);
                    break;
                case 3:
                    CardDetailActivity.Initializer.startWithCardWithArticle(getActivity(),
                            cardReceived.cardId,
                            Long.parseLong(cardReceived.article.articleId));
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * Records the current time as lastReadAt and persists the group.
     */
    private void updateGroupLastRead(){
        // group might be null
        if (group != null){
            group.lastReadAt = Calendar.getInstance().getTime();
            group.save();

        }
    }

    private void changeRoomName(final String newName) {
        // A null name counts as empty, so the comparison below never sees null.
        final String oldName = (group.name == null || group.name.length() == 0) ? "" : group.name;

        // For example, an old name of "Team" and a new name of "TEAM" are equal ignoring case, so
        // no request is sent. An empty new name is skipped too.
        if(!newName.equalsIgnoreCase(oldName) && newName.length() > 0) {
            CustomDialogBuilder.showProgressDialog(getActivity());
            GlobalNetQueue.execute(RequestBuilder.XMPP.renameGroup(group.identifier, newName, new SuccessListener() {
                @Override
                public void onResponse(JSONObject response) {
                    // The local name changes only after the server accepts the rename.
                    ChatRoomFragment.this.group.name = newName;
                    ChatRoomFragment.this.group.save();
                    CustomDialogBuilder.dismissDialog();
                    Analytics.Groups.groups_single_edit();
                }

                @Override
                public void onErrorResponse(JSONObject response) {
                    CustomDialogBuilder.dismissDialog();
                    if (getActivity() != null) {
                        FTLogger.showToast(getActivity(), getString(R.string.error));
                    }
                }
            }, new DefaultErrorListener()));
        }
    }

    @Override
    public void receivedItem(final FTXMPPItem itemReceived) {
        // Items that arrive before onResume builds the adapter are not added here.
        if(chatAdapter != null) {
            chatAdapter.addItemToChat(itemReceived, new Callbacks.Generic() {
                @Override
                public void callback() {
                    // When the queued card comes back with the same card id, the pending item is
                    // cleared, so later sendCard calls find nothing to send.
                    if (ftxmppCardItem != null){
                        if (itemReceived.card != null && itemReceived.card.cardId == ftxmppCardItem.card.cardId){
                            ftxmppCardItem = null;
                        }
                    }
                    // Scrolls to the row count, one past the last index, which brings the newest
                    // row into view.
                    messagesList.smoothScrollToPosition(messagesList.getAdapter().getCount());
                }
            });
        }
    }

    @Override
    public void recievedNameChange(String nameChanged) {
    }

    @Override
    public void itemSentConfirmation(FTXMPPItem itemSent) {
        Analytics.Groups.groups_message_sent();
        // Only redraws the rows; the item was already added to the adapter when it was sent.
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void itemNotSentConfirmation(FTXMPPItem itemSent) {
        if(getActivity() != null) {
            FTLogger.showToast(getActivity(), getActivity().getString(R.string.error_sending_message));
        }
        // A failed item is removed from the list and the rows are redrawn before the stored copy
        // is deleted.
        groupMessages.remove(itemSent);
        chatAdapter.notifyDataSetChanged();
        itemSent.delete();
    }

    @Override
    public long getRoomId() {
        return group.identifier;
    }

    /* Private methods */

    private void sendMessage(String message) {
        // Sends through the shared XMPP instance first. The item is saved and shown only when
        // sendMessageToJid returns true; otherwise it is deleted and the user is told the group is
        // still connecting.
        if(group != null) {
            FTXMPPItem item = XMPP.generateItemFromString(message, group.jid);
            // The item is marked unconfirmed and attributed to the signed-in user before it is
            // sent.
            item.isConfirmed = false;
            item.user = FTXMPPUser.findOrCreate(AuthenticatedUser.get().identifier);
            if(XMPP.getSharedInstance().sendMessageToJid(item, group.jid)) {
                item.save();
                chatAdapter.addItemToChat(item, new Callbacks.Generic() {
                    @Override
                    public void callback() {
                        Analytics.Groups.groups_message_sent();
                        messagesList.smoothScrollToPosition(messagesList.getAdapter().getCount());
                    }
                });
                // The input is cleared only on success, so a failed send keeps the typed text.
                messageText.setText("");
            } else {
                item.delete();
                FTLogger.showToast(getActivity(), getString(R.string.still_connecting_to_group));
            }
        }
    }

    private void sendCard(){
        if (ftxmppCardItem != null){
            // The timestamp is set at send time, not when the card item was built in onCreateView.
            if(XMPP.getSharedInstance().sendCardToJid(ftxmppCardItem.card, group.jid)) {
                ftxmppCardItem.timestamp = Calendar.getInstance().getTime();
                ftxmppCardItem.user = FTXMPPUser.findOrCreate(AuthenticatedUser.get().identifier);
                ftxmppCardItem.isConfirmed = false;
                ftxmppCardItem.save();

                chatAdapter.addItemToChat(ftxmppCardItem, new Callbacks.Generic() {
                    @Override
                    public void callback() {
                        // Removing the card id from the arguments keeps a recreated view from
                        // queuing and sending the same card again.
                        invalidateArguments();
                        messagesList.smoothScrollToPosition(messagesList.getAdapter().getCount());
                    }
                });
            } else {
                // On failure the card stays queued, so the next onResume tries to send it again.
                FTLogger.showToast(getActivity(), getString(R.string.error));
            }
        }
    }

    /**
     * Runs only when arguments exist, and then clears the card and its pending item together with
     * the key.
     */
    private void invalidateArguments(){
        Bundle arguments = getArguments();
        if (arguments != null){
            arguments.remove(KEY_CARD_ID);
            card = null;
            ftxmppCardItem = null;
        }
    }


}
