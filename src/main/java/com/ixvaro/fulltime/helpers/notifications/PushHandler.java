/*
 * Turns Google Cloud Messaging pushes into system notifications. onHandleIntent runs on the
 * IntentService worker thread and passes only regular data messages to handleFTPush. handleFTPush
 * tries four handlers in a fixed order and stops at the first that claims the bundle. Each handler
 * builds a deep-link URL, wraps it in a PendingIntent, and passes the text, icons and a typed id
 * to NotificationBuilder. Chat and match payloads carry a JSON "message" whose loc-key picks a
 * localized string resource and whose loc-args fill it in. The wake lock taken by PushReceiver is
 * released once handling returns.
 */
package com.ixvaro.fulltime.helpers.notifications;

import android.app.Activity;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.model.xmpp.FTXMPPGroup;
import com.ixvaro.fulltime.networking.request_factories.CardRequestFactory;
import com.ixvaro.fulltime.networking.request_factories.Utilities;
import com.ixvaro.fulltime.networking.requests.response.RequestCalls;
import com.ixvaro.fulltime.ui.core.fragments.ChatRoomFragment;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.common.base.Strings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushHandler extends IntentService {

    /**
     * Shared fallback id used by every Generic notification and by Match notifications with no
     * positive match id, so each new one replaces the last instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1337;

    /**
     * Compared case-insensitively against the payload's loc-key in Chat.parseParams.
     */
    private static final String PN_CHAT_EVENT_FORMAT = "PN_CHAT_EVENT_FORMAT";
    private static final String PN_CHAT_RUMOUR_FORMAT = "PN_CHAT_RUMOUR_FORMAT";
    private static final String PN_CHAT_HOTTOPIC_FORMAT = "PN_CHAT_HOTTOPIC_FORMAT";
    private static final String PN_CHAT_MATCH_FORMAT = "PN_CHAT_MATCH_FORMAT";

    private static final String PN_CHAT_EVENT_FORMAT_IN_APP = "PN_CHAT_EVENT_FORMAT_IN_APP";
    private static final String PN_CHAT_RUMOUR_FORMAT_IN_APP = "PN_CHAT_RUMOUR_FORMAT_IN_APP";
    private static final String PN_CHAT_HOTTOPIC_FORMAT_IN_APP = "PN_CHAT_HOTTOPIC_FORMAT_IN_APP";
    private static final String PN_CHAT_MATCH_FORMAT_IN_APP = "PN_CHAT_MATCH_FORMAT_IN_APP";

    /**
     * Compared against loc-key by Match.parseMatchParams; the string value, not the constant's
     * name, is what must match the payload.
     */
    private static final String PN_GOAL_FORMAT = "PN_GOAL_FORMAT";
    private static final String PN_MATCH_START_FORMAT = "PN_MATCH_START_FORMAT";
    private static final String PN_MATCH_END_FORMAT = "PN_MATCH_END_FORMAT";
    private static final String PN_MATCH_UPCOMING_FORMAT = "PN_MATCH_UPCOMMING_FORMAT";

    private static final String PN_GOAL_FORMAT_IN_APP = "PN_GOAL_FORMAT_IN_APP";
    private static final String PN_MATCH_START_FORMAT_IN_APP = "PN_MATCH_START_FORMAT_IN_APP";
    private static final String PN_MATCH_END_FORMAT_IN_APP = "PN_MATCH_END_FORMAT_IN_APP";

    public PushHandler() {
        // The string passed to IntentService only names the worker thread.
        super("GcmIntentService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            switch (messageType) {
                // Send-error and deleted notices are accepted but show nothing; only the plain
                // message type reaches handleFTPush.
                case GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR:
                    break;
                case GoogleCloudMessaging.MESSAGE_TYPE_DELETED:
                    break;
                case GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE:
                    handleFTPush(intent);
                    break;
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        PushReceiver.completeWakefulIntent(intent);
    }

    private void handleFTPush(Intent intent) {

        // do not show notifications if user has been signed out
        if((null == AuthenticatedUser.get()) || (Strings.isNullOrEmpty(AuthenticatedUser.getToken())))
            return;
        // Guards the bundle lookups below, which all assume extras exist.
        if(intent.getExtras() == null)
            return;

        Bundle extras = intent.getExtras();

        // The || chain short-circuits, so order decides ownership. Chat claims any bundle with
        // chat_group_id. Match claims only its four known loc-keys. Article needs positive card
        // and article ids. Generic accepts any message text, so it must stay last or it would
        // swallow everything.
        boolean handled = Chat.handled(this, extras)
                || Match.handled(this, extras)
                || Article.handled(this, extras)
                || Generic.handled(this, extras);

        // Reached only when even Generic declined, which means the bundle had neither a "message"
        // nor an "lqd_message" key.
        if (!handled)
            FTLogger.logException("PN not handled -> " + extras.toString(), "PushHandler", "handleFTPush");
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT: PendingIntents for the same URL share one slot and
     * are updated in place, while a different URL (different data) gets its own.
     */
    private static PendingIntent intentForDeeplink(Context context, String url) {
        Intent launchIntent = new Intent(Intent.ACTION_VIEW);
        launchIntent.setData(Uri.parse(url));
        return PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static class Chat {

        /**
         * Returned as Pair.second by parseParams; showNotificationForArticle's switch has only a
         * default branch, so all four codes currently render the same way.
         */
        private static final int EVENT = 1;
        private static final int HOTTOPIC = 2;
        private static final int RUMOUR = 3;
        private static final int MATCH = 5;

        /**
         * Maps loc-key to a localized format filled with the first loc-arg. Example: loc-key
         * "pn_chat_rumour_format" and args ["X"] give pn_chat_rumour_format formatted with "X",
         * paired with RUMOUR. A missing arg becomes "". An unknown key or missing loc-args/loc-key
         * gives null, since the JSONException is swallowed.
         */
        private static Pair<String, Integer> parseParams(Context context, final JSONObject payload) {
            try {
                JSONArray args = payload.getJSONArray("loc-args");
                String key = payload.getString("loc-key");

                if (key.equalsIgnoreCase(PN_CHAT_EVENT_FORMAT))
                    return new Pair<>(context.getString(R.string.pn_chat_event_format, getAllrequiredParams(args, 1)[0]), EVENT);
                else if (key.equalsIgnoreCase(PN_CHAT_HOTTOPIC_FORMAT))
                    return new Pair<>(context.getString(R.string.pn_chat_hottopic_format, getAllrequiredParams(args, 1)[0]), HOTTOPIC);
                else if (key.equalsIgnoreCase(PN_CHAT_RUMOUR_FORMAT))
                    return new Pair<>(context.getString(R.string.pn_chat_rumour_format, getAllrequiredParams(args, 1)[0]), RUMOUR);
                else if (key.equalsIgnoreCase(PN_CHAT_MATCH_FORMAT))
                    return new Pair<>(context.getString(R.string.pn_chat_match_format, getAllrequiredParams(args, 1)[0]), MATCH);

            } catch (JSONException ignored) {
            }
            return null;
        }

        /**
         * Claims every bundle that carries chat_group_id and always returns true then, even when
         * it shows nothing, so later handlers never see chat pushes.
         */
        public static boolean handled(Context context, Bundle payloadBundle) {

            String messageJson = null;
            String groupID = null;

            if(payloadBundle.containsKey("chat_group_id"))
                groupID = payloadBundle.getString("chat_group_id");

            if (groupID == null)
                return false;

            // A non-numeric id throws NumberFormatException here, and nothing in this class
            // catches it.
            long groupId = Long.valueOf(groupID);

            // If the user is already viewing this group's chat room, the push is consumed
            // silently.
            if (ChatRoomFragment.currentGroup == groupId)
                return true;

            String deepLink = DeepLinking.ChatLinking.generateLinkToGroup(groupId, true);

            // When the group is not found locally, the link falls back to the group list instead
            // of a specific room.
            FTXMPPGroup chat = FTXMPPGroup.Query.getByIdentifier(Long.valueOf(groupID));
            if (null == chat)
                deepLink = DeepLinking.ChatLinking.generateLinkToGroupList(true);

            // Without a message payload, a fixed default text is shown under the group link.
            if (!payloadBundle.containsKey("message")) {
                showNotificationForMessage(context, context.getString(R.string.you_have_a_new_message), deepLink, groupId);
                return true;
            }
            else {
                messageJson = payloadBundle.getString("message");
                try {
                    // Only the JSONObject constructor can throw here, because parseParams catches
                    // its own JSONException.
                    Pair<String, Integer> messageContent = parseParams(context, new JSONObject(messageJson));
                    // A null result means an unrecognized loc-key, which leads to the default text
                    // below.
                    messageJson = messageContent == null ? null : messageContent.first;
                    if (messageJson == null) {
                        messageJson = context.getString(R.string.you_have_a_new_message);
                        showNotificationForMessage(context, messageJson, deepLink, groupId);  // fallback to default message
                        return true;
                    }
                    else {
                        showNotificationForArticle(context, messageJson, messageContent.second, deepLink, groupId);
                        return true;
                    }
                } catch (JSONException ignored) {
                    // messageJson still holds the raw, unparsed string here, because the exception
                    // came before any reassignment.
                    showNotificationForMessage(context, messageJson, deepLink, groupId); // fallback to raw message
                    return true;
                }
            }
        }

        /**
         * Uses the no-title builder, unlike showNotificationForMessage. The (int) cast keeps only
         * the low 32 bits of the group id.
         */
        private static void showNotificationForArticle(Context context, final String message, int messageType, String deepLink, long groupId) {

            PendingIntent intent;

            switch (messageType) {
                default:
                    intent = intentForDeeplink(context, deepLink);
                    NotificationBuilder.buildAndShowNotificationNoTitle(context,
                            new NotificationHolder.FullTimeNotificationId((int)groupId, NotificationHolder.FullTimeNotificationId.Type.MESSAGE),
                            intent, message, R.drawable.push_icon_chat, R.drawable.push_icon_chat_big);
                    return;
            }
        }

        private static void showNotificationForMessage(Context context, final String message, String deepLink, long groupId) {
            PendingIntent intent = intentForDeeplink(context, deepLink);
            NotificationBuilder.buildAndShowNotification(context,
                    new NotificationHolder.FullTimeNotificationId(groupId, NotificationHolder.FullTimeNotificationId.Type.MESSAGE),
                    intent, message, R.drawable.push_icon_chat, R.drawable.push_icon_chat_big);
        }
    }

    /**
     * Handles match events. It claims a push only when its loc-key is one of the four match
     * formats.
     */
    public static class Match {

        private static final int MATCH_START = 1;
        private static final int MATCH_GOAL = 2;
        private static final int MATCH_END = 3;
        private static final int MATCH_UPCOMING = 4;

        /**
         * Required loc-arg counts: goal 6, start 2, end 4, upcoming 2. Short arrays are padded.
         * Example: end with args ["A","1","0"] formats with "A","1","0","". Returns null for any
         * other key or for missing fields.
         */
        private static Pair<String, Integer> parseMatchParams(Context context, final JSONObject payload) {

            JSONArray args = null;
            String key = null;

            try {
                args = payload.getJSONArray("loc-args");
                key = payload.getString("loc-key");

                if (key.equalsIgnoreCase(PN_GOAL_FORMAT)) {
                    String[] goalArgs = getAllrequiredParams(args, 6);
                    String message = context.getString(R.string.pn_goal_format, goalArgs[0], goalArgs[1], goalArgs[2], goalArgs[3], goalArgs[4], goalArgs[5]);
                    return new Pair<>(message, MATCH_GOAL);
                }
                else if (key.equalsIgnoreCase(PN_MATCH_START_FORMAT)) {
                    String[] matchArgs = getAllrequiredParams(args, 2);
                    String message = context.getString(R.string.pn_match_start_format, matchArgs[0], matchArgs[1]);
                    return new Pair<>(message, MATCH_START);
                }
                else if (key.equalsIgnoreCase(PN_MATCH_END_FORMAT)) {
                    String[] matchArgs = getAllrequiredParams(args, 4);
                    String message = context.getString(R.string.pn_match_end_format, matchArgs[0], matchArgs[1], matchArgs[2], matchArgs[3]);
                    return new Pair<>(message, MATCH_END);
                }
                else if (key.equalsIgnoreCase(PN_MATCH_UPCOMING_FORMAT)) {
                    String[] matchArgs = getAllrequiredParams(args, 2);
                    String message = context.getString(R.string.pn_match_upcoming_format, matchArgs[0], matchArgs[1]);
                    return new Pair<>(message, MATCH_UPCOMING);
                }
            } catch (JSONException ignored) {
            }
            return null;
        }

        /**
         * Returns false for a missing message, non-JSON text or an unknown key, which leaves the
         * bundle for Article and Generic.
         */
        public static boolean handled(Context context, Bundle payloadBundle) {

            String messageJson = null;

            if (!payloadBundle.containsKey("message"))
                return false;
            else {
                messageJson = payloadBundle.getString("message");
                try {
                    Pair<String, Integer> messageContent = parseMatchParams(context, new JSONObject(messageJson));
                    if (messageContent == null)   // no match
                        return false;
                    else {
                        // The getLong branch runs only when "match_id" is absent, so it always
                        // yields Bundle's default 0. showNotification treats that as no match and
                        // uses the generic link and shared id.
                        long matchIdentifier = -1;
                        if(payloadBundle.containsKey("match_id"))
                            matchIdentifier = Long.valueOf(payloadBundle.getString("match_id"));
                        else
                            matchIdentifier = payloadBundle.getLong("match_id");
                        // parseMatchParams only ever returns the four period codes, so canShow is
                        // true and this returns true whenever it is reached.
                        return showNotification(context, messageContent.first, messageContent.second, matchIdentifier);
                    }
                } catch (JSONException ignored) {
                    return false;
                }
            }
        }

        private static boolean showNotification(Context context, final String message, int matchPeriod, long matchIdentifier) {

            PendingIntent intent;
            int smallIconResource, largeIconResource;
            smallIconResource = largeIconResource = 0;
            boolean canShow = false;
            String deeplink;
            int notificationID;

            deeplink = DeepLinking.MatchesLinking.generateLink(matchIdentifier, true);
            // Using the match id as the notification id makes later events for the same match
            // replace its earlier notification.
            notificationID = (int)matchIdentifier;

            // Non-positive ids cannot form a match link, so the generic deep link and the shared
            // NOTIFICATION_ID are used instead.
            if(matchIdentifier <= 0) {
                deeplink = DeepLinking.GenericLinking.generateLink(true);
                notificationID = NOTIFICATION_ID;
            }

            intent = intentForDeeplink(context, deeplink);

            // Match icons are the default; only goals switch to the goal icons below.
            smallIconResource = R.drawable.push_icon_match;
            largeIconResource = R.drawable.push_icon_match_big;

            switch (matchPeriod) {
                case MATCH_START:
                    canShow = true;
                    break;
                case MATCH_END:
                    canShow = true;
                    break;
                case MATCH_GOAL:
                    smallIconResource = R.drawable.push_icon_goal;
                    largeIconResource = R.drawable.push_icon_goal_big;
                    canShow = true;
                    break;
                case MATCH_UPCOMING:
                    canShow = true;
                    break;
            }
            if (canShow) {

                // When the match is missing locally or still marked upcoming, a details request is
                // started. Its callbacks do nothing, and the notification below does not wait for
                // it.
                com.ixvaro.fulltime.model.core.Match match = com.ixvaro.fulltime.model.core.Match.Query.find(matchIdentifier);

                if(null == match || match.isUpcomingMatch())
                    com.ixvaro.fulltime.networking.request_factories.Match.getMatchDetails(matchIdentifier, new RequestCalls<Card>() {
                        @Override
                        public void onRequestStart() {
                        }

                        @Override
                        public void onSuccess(Card success) {
                        }
                    });

                NotificationBuilder.buildAndShowNotification(context,
                        new NotificationHolder.FullTimeNotificationId(notificationID, NotificationHolder.FullTimeNotificationId.Type.EVENT),
                        intent, message, smallIconResource, largeIconResource);
            }
            return canShow;
        }
    }

    public static class Article {

        /**
         * Prefers "lqd_message" over "message" when both keys are present. Returns null when
         * neither is present.
         */
        private static String getMessage(Bundle payloadBundle) {
            String messageJson = null;

            if (payloadBundle.containsKey("lqd_message"))
                messageJson = payloadBundle.getString("lqd_message");
            else if (payloadBundle.containsKey("message"))
                messageJson = payloadBundle.getString("message");

            return messageJson;
        }

        /**
         * Needs a body and both ids positive. Example: card_id "12" with no article_id leaves
         * articleIdentifier at -1, so nothing is shown and Generic gets the bundle. Non-numeric id
         * strings throw NumberFormatException.
         */
        public static boolean handled(Context context, Bundle payloadBundle) {
            String body = getMessage(payloadBundle);
            long articleIdentifier, cardIdentifier;
            articleIdentifier = cardIdentifier = -1;

            if (body != null) {
                if(payloadBundle.containsKey("card_id"))
                    cardIdentifier = Long.valueOf(payloadBundle.getString("card_id"));
                else
                    cardIdentifier = payloadBundle.getLong("card_id");
                if(payloadBundle.containsKey("article_id"))
                    articleIdentifier = Long.valueOf(payloadBundle.getString("article_id"));
                else if(cardIdentifier <= 0)
                    articleIdentifier = payloadBundle.getLong("article_id");
                if(cardIdentifier > 0 && articleIdentifier > 0)
                    return showNotification(context, body, cardIdentifier, articleIdentifier);
            }

            return false;
        }


        /**
         * Returns true at once; the notification is posted later from the request callbacks. First
         * the card is fetched, then its image. Either failure posts a plain notification, and
         * image success posts one with the bitmap. All three paths use the same article-based id,
         * so the latest post replaces any earlier one.
         */
        private static boolean showNotification(final Context context, final String message, long cardIdentifier, final long articleIdentifier) {

            // The PendingIntent is built before the requests so each callback can reuse it through
            // the captured final.
            PendingIntent intent = intentForDeeplink(context, DeepLinking.ArticlesLinking.generateLink(articleIdentifier, cardIdentifier, true));
            final int id = (int)articleIdentifier;

            CardRequestFactory.getArticleCard(cardIdentifier, articleIdentifier, new RequestCalls<Card>() {
                @Override
                public void onRequestStart() {
                }

                @Override
                public void onGenericError() {
                    super.onGenericError();
                    NotificationBuilder.buildAndShowNotification(context,
                            new NotificationHolder.FullTimeNotificationId(id, NotificationHolder.FullTimeNotificationId.Type.ARTICLE),
                            intent, message, R.drawable.icon_news, R.drawable.push_icon_generic_big);
                }

                @Override
                public void onSuccess(final Card card) {
                    Utilities.getBitMapFromUrl(card.getImageLink(), new RequestCalls<Bitmap>() {
                        @Override
                        public void onRequestStart() {}

                        @Override
                        public void onGenericError() {
                            super.onGenericError();
                            NotificationBuilder.buildAndShowNotification(context,
                                    new NotificationHolder.FullTimeNotificationId(id, NotificationHolder.FullTimeNotificationId.Type.ARTICLE),
                                    intent, message, R.drawable.icon_news, R.drawable.push_icon_generic_big);
                        }

                        @Override
                        public void onSuccess(Bitmap bitmap) {

                            NotificationBuilder.buildAndShowNotificationWithImage(context,
                                    new NotificationHolder.FullTimeNotificationId(id, NotificationHolder.FullTimeNotificationId.Type.ARTICLE),
                                    intent, message, R.drawable.icon_news, R.drawable.push_icon_generic_big, bitmap);
                        }
                    });
                }
            });

            return true;
        }
    }

    /**
     * Catch-all handler: any bundle with "lqd_message" or "message" is shown as plain text. It
     * uses the fixed NOTIFICATION_ID, so each generic push replaces the previous one.
     */
    public static class Generic {
        public static boolean handled(Context context, Bundle payloadBundle) {
            String message = null;

            if (payloadBundle.containsKey("lqd_message"))
                message = payloadBundle.getString("lqd_message");
            else if (payloadBundle.containsKey("message"))
                message = payloadBundle.getString("message");

            if(message == null)
                return false;

            showNotification(context, message);

            return true;
        }

        private static void showNotification(Context context, final String message) {

            // The generic link carries no ids, so tapping opens the app's default destination.
            String link = DeepLinking.GenericLinking.generateLink(true);
            PendingIntent intent = intentForDeeplink(context, link);

            NotificationBuilder.buildAndShowNotificationGeneric(context,
                    new NotificationHolder.FullTimeNotificationId((long) NOTIFICATION_ID,
                            NotificationHolder.FullTimeNotificationId.Type.GENERIC),
                    intent, message);
        }
    }

    /**
     * Always returns exactly requiredParams strings. Missing positions become "" and extra args
     * are ignored. Example: args ["a"] with requiredParams 2 gives ["a", ""]. This keeps
     * String.format from failing when a payload sends too few args.
     */
    private static String[] getAllrequiredParams(JSONArray args, int requiredParams) throws JSONException {
        String[] params = new String[requiredParams];

        for (int i = 0; i < requiredParams; i++) {
            String requiredParameter = "";
            if (i < args.length())
                requiredParameter = args.getString(i);
            params[i] = requiredParameter;
        }
        return params;
    }

    public static void dismissNotification(final Activity activity, long cardId) {
        // Narrows to int the same way the notification ids were narrowed when built, so the low 32
        // bits select the notification.
        dismissNotification(activity, (int)cardId);
    }

    public static void dismissNotification(final Activity activity, int cardId) {
        // A null activity is a no-op. Otherwise it cancels by numeric id alone through the system
        // NotificationManager.
        if(activity != null) {
            NotificationManager nm = (NotificationManager)activity.getSystemService(NOTIFICATION_SERVICE);
            nm.cancel(cardId);
        }
    }
}
