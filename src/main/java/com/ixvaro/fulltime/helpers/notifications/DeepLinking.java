package com.ixvaro.fulltime.helpers.notifications;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.model.core.Article;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.model.xmpp.FTXMPPGroup;
import com.ixvaro.fulltime.networking.requests.RequestBuilder;
import com.ixvaro.fulltime.ui.core.activities.CardDetailActivity;
import com.ixvaro.fulltime.ui.core.activities.ChatActivity;
import com.ixvaro.fulltime.ui.core.activities.DrawerActivity;
import com.ixvaro.fulltime.ui.landing.activities.Splash;

public class DeepLinking {

    //Keys
    private static final String NOTIFICATION_PARAM_KEY = "notification";
    public static String LINK_KEY = "link_key";

    /**
     * *******************************************************************************************
     * Main functionality
     */
    private static boolean isUriFromPush(Uri uri) {
        // Boolean.valueOf is true only for "true" in any letter case. A missing parameter gives
        // null and so false. Exceptions, such as from a URI that is not hierarchical, are
        // swallowed and leave false.
        boolean fromPush = false;

        try {
            fromPush = Boolean.valueOf(uri.getQueryParameter(NOTIFICATION_PARAM_KEY));
        } catch (Exception e) {
            //Not from push, do nothing
        }

        return fromPush;
    }

    public static void handleLinking(Activity currentActivity, Uri uri) {
        boolean fromPush = isUriFromPush(uri);

        // Exactly one screen is started: either by the handler that accepted the link, or Splash
        // through launchDefault.
        if (!isHandled(currentActivity, uri, fromPush)) {
            launchDefault(currentActivity, fromPush);
        }
    }

    private static boolean isHandled(Activity context, Uri uri, boolean fromPush) {
        // Checked first because every handledLink below calls getAuthority().equalsIgnoreCase with
        // no null check.
        if (uri.getAuthority() == null) {
            return false;
        }

        if (AuthenticatedUser.get() == null ) {
            //User not logged in
            return false;
        }

        // The || chain short-circuits, so later handlers are not called once one returns true. The
        // authorities are distinct, so at most one handler matches. A handler that matches but
        // cannot parse its ids returns false, and the link ends at launchDefault.
        boolean handledLink =
                ArticlesLinking.handledLink(context, uri, fromPush) ||
                ChatLinking.handledLink(context, uri, fromPush) ||
                TeamsLinking.handledLink(context, uri, fromPush) ||
                CompetitionLinking.handledLink(context, uri, fromPush) ||
                MatchesLinking.handledLink(context, uri, fromPush) ||
                NewspaperCoversLinking.handledLink(context, uri, fromPush) ||
                GenericLinking.handledLink(context, uri, fromPush);

        return handledLink;
    }

    private static void launchDefault(Activity currentActivity, boolean fromPush) {
        FTLogger.logException("Deeplinking not handled");

        Analytics.DeepLinking.open_app(fromPush);

        Intent intent = new Intent(currentActivity, Splash.class);
        currentActivity.startActivity(intent);
    }

    /**
     * *******************************************************************************************
     * HTTPDeepLink - Links to Cards
     */
    public static class HTTPDeepLink {

        /**
         * Computed once, when the class loads, from the endpoint RequestBuilder reports at that
         * moment.
         */
        private static String baseUrl = RequestBuilder.currentEndpoint().toString() + "/deeplink/";

        public static String generate(Card card) {
            String link;

            // Card types 1 and 2 link to the article, 4 to the card's match, and 5 to the match of
            // its event. Any other type gets the bare base URL. For example, type 4 with match id
            // 99 gives baseUrl + "match?match_id=99".
            switch (card.cardType) {
                case 1:
                    link = forArticle(card, card.article);
                    break;

                case 2:
                    link = forArticle(card, card.article);
                    break;

                case 4:
                    link = forMatch(card.match.identifier);
                    break;

                case 5:
                    link = forMatch(card.matchEvent.matchIdentifier);
                    break;

                default:
                    link = baseUrl;
                    break;
            }

            return link;
        }

        private static String forMatch(long matchIdentifier) {
            return baseUrl + String.format("match?match_id=%d", matchIdentifier);
        }

        private static String forArticle(Card card, Article article) {
            return baseUrl + String.format("article_detail?card_id=%d&article_id=%d", card.identifier, article.identifier);
        }
    }

    /**
     * *******************************************************************************************
     * News Paper Covers
     */
    public static class NewspaperCoversLinking {

        public static String generateLinkToNewspaperCovers(boolean fromPush) {
            return (fromPush) ? "fulltime://newspaper_covers?notification=true" : "fulltime://newspaper_covers";
        }

        public static void goToNewspaperCovers(Activity context, boolean fromPush) {
            DrawerActivity.Initializer.startToNewspaperCoverList(context);
        }

        public static boolean handledLink(Activity context, Uri uri, boolean fromPush) {

            boolean handled = false;

            if (uri.getAuthority().equalsIgnoreCase("newspaper_covers")) {
                goToNewspaperCovers(context, fromPush);
                handled = true;
            }

            return handled;
        }
    }

    /**
     * *******************************************************************************************
     * Chat Screen Group Chat
     */
    public static class ChatLinking {

        public static String generateLinkToGroupList(boolean fromPush) {
            return (fromPush) ? "fulltime://chat_group?notification=true" : "fulltime://chat_group";
        }

        public static String generateLinkToGroup(long id, boolean fromPush) {
            return (fromPush) ? String.format("fulltime://chat_group?groupId=%d&%s=%b", id, NOTIFICATION_PARAM_KEY, true) :
                                String.format("fulltime://chat_group?groupId=%d", id);
        }

        public static void goToChatGroup(Activity context, long id, boolean fromPush) {
            // The group is looked up locally by id. An unknown id is logged and still opens the
            // chat screen, without a specific group.
            FTXMPPGroup group = FTXMPPGroup.Query.getByIdentifier(id);

            if (group != null) {
                Analytics.DeepLinking.open_chat(fromPush);
                ChatActivity.ActivityInitializer.startWithGroup(context, group.identifier);
            } else {
                FTLogger.logException("Group not found: " + id);
                ChatActivity.ActivityInitializer.start(context);
            }
        }

        public static void goToGroupsList(Activity context, boolean fromPush) {
            Analytics.DeepLinking.open_chat(fromPush);
            ChatActivity.ActivityInitializer.start(context);
        }

        public static boolean handledLink(Activity context, Uri uri, boolean fromPush) {

            boolean handled = false;

            if (uri.getAuthority().equalsIgnoreCase("chat_group")) {

                String groupIdParam = uri.getQueryParameter("groupId");

                // A chat link is always handled, falling back to the group list
                handled = true;

                try {
                    // A missing or non-numeric groupId makes Long.valueOf throw, since null also
                    // gives NumberFormatException. The catch then opens the group list, so the
                    // link still counts as handled.
                    long groupId = Long.valueOf(groupIdParam);

                    goToChatGroup(context, groupId, fromPush);

                    if (fromPush) {
                        PushHandler.dismissNotification(context, groupId);
                    }

                } catch (Exception exception) {
                    //Something went wrong push to generic list
                    FTLogger.logException("Invalid deeplinking url parameters: " + uri.toString());
                    goToGroupsList(context, fromPush);
                }
            }

            return handled;
        }
    }

    /**
     * *******************************************************************************************
     * Article Detail Screen
     */
    public static class ArticlesLinking {

        public static String generateLink(long articleId, long cardId, boolean fromPush) {
            return (!fromPush) ? String.format("fulltime://article_detail?articleId=%d&cardId=%d", articleId, cardId) :
                                 String.format("fulltime://article_detail?articleId=%d&cardId=%d&%s=%b", articleId, cardId, NOTIFICATION_PARAM_KEY, true);
        }

        public static void goToArticleDetail(Activity context, long cardId, long articleId, boolean fromPush) {
            Analytics.DeepLinking.open_article(articleId, cardId, fromPush);

            CardDetailActivity.Initializer.startWithCardWithArticle(context, cardId, articleId);
        }

        public static boolean handledLink(Activity context, Uri uri, boolean fromPush) {

            boolean handled = false;

            if (uri.getAuthority().equalsIgnoreCase("article_detail")) {
                String articleIdParam = uri.getQueryParameter("articleId");
                String cardIdParam = uri.getQueryParameter("cardId");

                try {
                    // Both ids must parse. If either is missing or invalid, nothing opens, the
                    // link stays unhandled and handleLinking falls back to Splash.
                    long articleId = Long.valueOf(articleIdParam);
                    long cardIdentifier = Long.valueOf(cardIdParam);

                    goToArticleDetail(context, cardIdentifier, articleId, fromPush);

                    if (fromPush) {
                        // The article id, not the card id, is passed to dismissNotification.
                        PushHandler.dismissNotification(context, articleId);
                    }

                    // Set only after navigation returned without throwing, so an exception there
                    // also leaves the link unhandled.
                    handled = true;

                } catch (Exception exception) {
                    FTLogger.logException("Invalid deeplinking url parameters: " + uri.toString());
                }
            }

            return handled;
        }
    }

    /**
     * *******************************************************************************************
     * Match Detail Screen
     */
    public static class MatchesLinking {

        public static String generateLink(long id, boolean fromPush) {
            return (fromPush) ? String.format("fulltime://match?id=%d&%s=%b", id, NOTIFICATION_PARAM_KEY, true) :
                                String.format("fulltime://match?id=%d", id);
        }

        public static void goToLiveMatchStream(Activity context, long identifier, boolean fromPush) {
            Analytics.DeepLinking.open_match(identifier, fromPush);
            DrawerActivity.Initializer.startWithMatchIdentifier(context, identifier);
        }

        public static boolean handledLink(Activity context, Uri uri, boolean fromPush) {

            boolean handled = false;

            if (uri.getAuthority().equalsIgnoreCase("match")) {
                // Reads the query key id, unlike the web link's match_id.
                String matchId = uri.getQueryParameter("id");

                try {
                    long totalMatchId = Long.valueOf(matchId);

                    goToLiveMatchStream(context, totalMatchId, fromPush);

                    if (fromPush) {
                        PushHandler.dismissNotification(context, totalMatchId);
                    }

                    handled = true;

                } catch (Exception exception) {
                    FTLogger.logException("Invalid deeplinking url parameters: " + uri.toString());
                }
            }

            return handled;
        }
    }

    /**
     * *******************************************************************************************
     * Team Detail Screen
     */
    public static class TeamsLinking {

        public static String generateLink(long id, boolean fromPush) {
            return (fromPush) ? String.format("fulltime://team?id=%d&%s=%b", id, NOTIFICATION_PARAM_KEY, true) :
                                String.format("fulltime://team?id=%d", id);
        }

        public static void goToTeamScreen(Activity context, long teamId, boolean fromPush) {
            Analytics.DeepLinking.open_team(teamId, fromPush);
            DrawerActivity.Initializer.startWithTeamId(context, teamId);
        }

        public static boolean handledLink(Activity context, Uri uri, boolean fromPush) {

            boolean handled = false;

            // Team links never dismiss a notification, even when fromPush is true.
            if (uri.getAuthority().equalsIgnoreCase("team")) {
                String teamId = uri.getQueryParameter("id");

                try {
                    long idFromQueryParam = Long.valueOf(teamId);

                    goToTeamScreen(context, idFromQueryParam, fromPush);

                    handled = true;

                } catch (Exception exception) {
                    FTLogger.logException("Invalid deeplinking url parameters: " + uri.toString());
                }
            }

            return handled;
        }
    }

    /**
     * *******************************************************************************************
     * Competition Detail Screen
     */
    public static class CompetitionLinking {

        public static String generateLink(long id, boolean fromPush) {
            return (fromPush) ? String.format("fulltime://competition?id=%d&%s=%b", id, NOTIFICATION_PARAM_KEY, true) :
                                String.format("fulltime://competition?id=%d", id);
        }

        public static void goToCompetitionScreen(Activity context, long competitionId, boolean fromPush) {
            Analytics.DeepLinking.open_competition(competitionId, fromPush);
            DrawerActivity.Initializer.startWithCompetitionId(context, competitionId);
        }

        public static boolean handledLink(Activity context, Uri uri, boolean fromPush) {

            boolean handled = false;

            if (uri.getAuthority().equalsIgnoreCase("competition")) {

                String competitionId = uri.getQueryParameter("id");

                try {
                    long idFromQueryParam = Long.valueOf(competitionId);

                    goToCompetitionScreen(context, idFromQueryParam, fromPush);
                    handled = true;

                } catch (Exception exception) {
                    FTLogger.logException("Invalid deeplinking url parameters: " + uri.toString());
                }
            }

            return handled;
        }
    }

    /**
     * *******************************************************************************************
     * Generic Link
     */
    public static class GenericLinking {

        public static String generateLink(boolean fromPush) {
            return (fromPush) ? String.format("fulltime://generic?%s=%b", NOTIFICATION_PARAM_KEY, true) :
                                String.format("fulltime://generic");
        }

        public static void goToGenericLink(Activity context, boolean fromPush) {
            Analytics.DeepLinking.open_app(fromPush);
            Intent intent = new Intent(context, Splash.class);
            context.startActivity(intent);
        }

        public static boolean handledLink(Activity context, Uri uri, boolean fromPush) {
            boolean handledLink = false;
            // Opens Splash like launchDefault but counts as handled, so the "Deeplinking not
            // handled" exception is not logged.
            if (uri.getAuthority().equalsIgnoreCase("generic")) {
                handledLink = true;
                goToGenericLink(context, fromPush);

                if (fromPush) {
                    //Only dismissing 1 generic notification
                    PushHandler.dismissNotification(context, 1337);
                }
            }

            return handledLink;
        }
    }
}
