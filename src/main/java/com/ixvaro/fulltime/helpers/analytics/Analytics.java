/*
 * Sends user-interaction analytics to the Liquid SDK as named events, each carrying an optional
 * attribute map. Private builders turn a Card, Team or Competition into a fresh HashMap; for null
 * input they return an empty map, never null, so callers can always add keys to it. Nested static
 * classes group the events by screen, and every tracked event goes through the private trackEvent
 * into Liquid.getInstance().track. identifyUser builds a profile from AuthenticatedUser and
 * flushes it. unIdentifyUser resets that profile. No fields hold state; the only stored values
 * read are the user and the AnalyticsSharedPreferences counters.
 */
package com.ixvaro.fulltime.helpers.analytics;

import android.app.Activity;

import com.ixvaro.fulltime.helpers.notifications.Utils;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.model.core.Competition;
import com.ixvaro.fulltime.model.core.Match;
import com.ixvaro.fulltime.model.core.MatchEvent;
import com.ixvaro.fulltime.model.core.Team;
import com.google.common.base.Strings;

import io.lqd.sdk.Liquid;

import java.util.HashMap;
import java.util.List;

/**
 * Static-only entry point; the event name strings below are the exact values sent, so renaming a
 * Java constant is harmless while editing its string value changes what the analytics backend
 * receives.
 */
public class Analytics {

    /**
     * Builds the match attributes from card.match; a non-null card is expected to carry a match,
     * because match.homeTeam is read without checking match itself. Team names are added only when
     * the team exists, so a match with no away team yields home_team_name, match_identifier,
     * card_id and matchType only.
     */
    private static HashMap<String, Object> getHashForMatch(Card card) {

        HashMap<String, Object> attrs = new HashMap<>();

        if (card != null) {
            Match match = card.match;
            if (match.homeTeam != null) {
                attrs.put("home_team_name", match.homeTeam.getCommonNameWithFallback());
            }
            if (match.awayTeam != null) {
                attrs.put("away_team_name", match.awayTeam.getCommonNameWithFallback());
            }
            attrs.put("match_identifier", match.identifier);
            attrs.put("card_id", card.identifier);

            // The status label starts as LIVE and is overwritten by the checks below; finished is
            // tested before upcoming, so a match reporting both is labelled finished, and one
            // reporting neither stays LIVE.
            String typeStr = "LIVE";
            if (match.isFinishedMatch()) {
                typeStr = "FINNISHED";
            } else if (match.isUpcomingMatch()) {
                typeStr = "UPCOMMING";
            }
            // The key here is matchType, while MatchList.games_filter_option_selected sends the
            // same three labels under the key type, so reports joining the two must map the keys.
            attrs.put("matchType", typeStr);
        }

        return attrs;
    }

    /**
     * Same shape as the match builder but reads card.matchEvent, which must be non-null for a
     * non-null card; description, short_description and reason are stored even when null, since
     * HashMap accepts null values.
     */
    private static HashMap<String, Object> getHashForMatchEvent(Card card) {

        HashMap<String, Object> attrs = new HashMap<>();

        if (card != null) {
            MatchEvent matchEvent = card.matchEvent;
            if (matchEvent.homeTeam != null) {
                attrs.put("home_team_name", matchEvent.homeTeam.getCommonNameWithFallback());
            }
            if (matchEvent.awayTeam != null) {
                attrs.put("away_team_name", matchEvent.awayTeam.getCommonNameWithFallback());
            }
            // match_identifier comes from the event's own matchIdentifier field rather than a
            // Match object, so event cards do not need a loaded match.
            attrs.put("match_identifier", matchEvent.matchIdentifier);
            attrs.put("match_event_identifier", matchEvent.identifier);
            attrs.put("card_id", card.identifier);
            attrs.put("description", matchEvent.description);
            attrs.put("short_description", matchEvent.shortDescription);
            attrs.put("reason", matchEvent.reason);

        }

        return attrs;
    }

    /**
     * Builds article attributes from card.article, which must be non-null for a non-null card;
     * both team_name and competition_name are filled from the single linkedName field, chosen by
     * which linked identifier is positive.
     */
    private static HashMap<String, Object> getHashForArticle(Card card) {

        HashMap<String, Object> attrs = new HashMap<>();

        if (card != null) {
            // Fully qualified: the nested Analytics.Article class shadows the model class
            com.ixvaro.fulltime.model.core.Article article = card.article;

            // Example: teamIdentifier 12 and competitionIdentifier 0 with linkedName set gives
            // only team_name; if both identifiers are positive, both keys receive the same
            // linkedName, and a null linkedName adds neither.
            if (article.teamIdentifier > 0 && article.linkedName != null) {
                attrs.put("team_name", article.linkedName);
            }
            if (article.competitionIdentifier > 0 && article.linkedName != null) {
                attrs.put("competition_name", article.linkedName);
            }
            // Only the title is guarded; source_name, article_id and card_id are always put, with
            // source_name possibly null.
            if (article.title != null) {
                attrs.put("article_title", article.title);
            }
            attrs.put("source_name", article.sourceName);
            attrs.put("article_id", article.identifier);
            attrs.put("card_id", card.identifier);
        }

        return attrs;
    }

    /**
     * Uses the generic keys name and id, the same keys as getHashForCompetition, so events that
     * accept either a team or a competition send one attribute shape and differ only in which
     * entity filled it.
     */
    private static HashMap<String, Object> getHashForTeam(Team team) {

        HashMap<String, Object> attrs = new HashMap<>();

        if (team != null) {
            attrs.put("name", team.getCommonNameWithFallback());
            attrs.put("id", team.identifier);
        }

        return attrs;
    }

    /**
     * Unlike the team builder, the name is read straight from the name field with no fallback, so
     * a competition without a name sends a null name value.
     */
    private static HashMap<String, Object> getHashForCompetition(Competition competition) {

        HashMap<String, Object> attrs = new HashMap<>();

        if (competition != null) {
            attrs.put("name", competition.name);
            attrs.put("id", competition.identifier);
        }

        return attrs;
    }

    /**
     * Joins the display names with commas and no trailing separator: three teams give "A,B,C", one
     * team gives "A", and a null or empty list gives the empty string; list elements must be
     * non-null.
     */
    private static String getTeamNames(List<Team> ids) {
        StringBuilder result = new StringBuilder();
        if (ids != null) {
            for (int index = 0; index < ids.size(); index++) {
                result.append(ids.get(index).getCommonNameWithFallback());
                if (index < ids.size() - 1) {
                    result.append(",");
                }
            }
        }
        return result.toString();
    }

    /**
     * Same joining rule as getTeamNames, but reads name directly; StringBuilder appends a null
     * name as the text "null", so a list with one unnamed competition yields "null".
     */
    private static String getCompetitionNames(List<Competition> ids) {
        StringBuilder result = new StringBuilder();
        if (ids != null) {
            for (int index = 0; index < ids.size(); index++) {
                result.append(ids.get(index).name);
                if (index < ids.size() - 1) {
                    result.append(",");
                }
            }
        }
        return result.toString();
    }

    /**
     * Events without attributes pass a null map to the SDK rather than an empty one.
     */
    private static void trackEvent(String event) {
        trackEvent(event, null);
    }

    /**
     * Every event method in the nested classes that sends anything ends in this call, so changing
     * how events reach the SDK needs only this method; identifyUser and unIdentifyUser talk to the
     * SDK directly instead.
     */
    private static void trackEvent(String event, HashMap<String, Object> attrs) {
        Liquid.getInstance().track(event, attrs);
    }

    /**
     * Identifies the user with the SDK first and only then starts the background registration
     * through Utils, so the profile is already sent when that registration begins; it is a no-op
     * for identification when no user is logged in.
     */
    public static void identifyUserAndGetToken(Activity activity) {
        identifyUser();
        Utils.silentRegisterInBackground(activity);
    }

    /**
     * Sends under the event name held in AndroidErrorType.ERROR_USER_DATA_INVALID and stores the
     * text under description, whereas trackError uses the key Error_desc, so the two error paths
     * are read with different keys.
     */
    public static void trackCriticalError(String data){
        HashMap<String, Object> attrs = new HashMap<>();
        attrs.put("description", data);
        trackEvent(AndroidErrorType.ERROR_USER_DATA_INVALID, attrs);
    }

    /**
     * The caller chooses the event name; AndroidErrorType supplies the string values used for it.
     */
    public static void trackError(String errorType, String data){
        HashMap<String, Object> attrs = new HashMap<>();
        attrs.put("Error_desc", data);
        trackEvent(errorType, attrs);
    }

    /**
     * Clears the identified profile and flushes; both calls share one try block, so if resetUser
     * throws, flush is skipped and the caller never sees the exception.
     */
    public static void unIdentifyUser() {
        try {
            Liquid.getInstance().resetUser();
            Liquid.getInstance().flush();
        } catch (Exception e) {
            // failures while resetting the analytics user are ignored
        }
    }

    /**
     * Sign-up funnel events; each method sends a fixed event name with no attributes.
     */
    public static class SignUp {

        public static void notice_tutorial() {
            trackEvent("notice_tutorial_v2");
        }

        public static void facebook_connect_pressed() {
            trackEvent("facebook_connect_pressed_v2");
        }

        public static void login_pressed() {
            trackEvent("login_pressed_v2");
        }

        public static void signup_pressed() {
            trackEvent("signup_pressed_v2");
        }

        public static void signup_view_signup_pressed() {
            trackEvent("signup_view_signup_pressed_v2");
        }

        public static void signup_view_facebook_pressed() {
            trackEvent("signup_view_facebook_pressed_v2");
        }

        public static void facebook_registered() {
            trackEvent("facebook_registered_v2");
        }

        public static void email_registered() {
            trackEvent("email_registered_v2");
        }

        private static final String NOTICE_TUTORIAL = "notice_tutorial_v2";
        private static final String FACEBOOK_CONNECT_PRESSED = "facebook_connect_pressed_v2";
        private static final String LOGIN_PRESSED = "login_pressed_v2";
        private static final String SIGNUP_PRESSED = "signup_pressed_v2";
        private static final String SIGNUP_VIEW_SIGNUP_PRESSED = "signup_view_signup_pressed_v2";
        private static final String SIGNUP_VIEW_FACEBOOK_PRESSED = "signup_view_facebook_pressed_v2";
        private static final String FACEBOOK_REGISTERED = "facebook_registered_v2";
        private static final String EMAIL_REGISTERED = "email_registered_v2";

    }

    /**
     * Sends the logged-in user's profile and flushes it at once; when AuthenticatedUser.get()
     * returns null nothing is sent and no flush happens.
     */
    public static void identifyUser() {
        AuthenticatedUser user = AuthenticatedUser.get();

        if (user != null) {

            String facebookId = null;

            // Only a positive Facebook identifier is turned into a string and reported; zero or
            // negative leaves facebookId null, so the attribute is omitted below.
            if (user.facebookIdentifier > 0) {
                facebookId = "" + user.facebookIdentifier;
            }

            HashMap<String, Object> attributes = new HashMap<>();

            // unique_id is added only for a positive identifier, yet the identifyUser call further
            // down always passes the stringified identifier, so a user with identifier 0 is
            // identified as "0" with no unique_id attribute.
            if (user.identifier > 0) {
                attributes.put("unique_id", "" + user.identifier);
            }


            attributes.put("name", user.name);
            attributes.put("app_int_version", 41);
            attributes.put("email", user.email);
            // Premium is true only when user_premium is exactly 1; 0, 2 or any other value reports
            // false.
            attributes.put("isPremiumUser", user.user_premium == 1 ? true : false);
            attributes.put("operatingSystem", "Android");
            attributes.put("number_of_followable", user.getMaxTeamsNumber());

            if (facebookId != null) {
                attributes.put("facebookId", facebookId);
            }

            // getMainTeam is called twice, once for the null check and once for the name, so the
            // two calls are expected to return the same team.
            if (user.getMainTeam() != null) {
                attributes.put("main_team", user.getMainTeam().getCommonNameWithFallback());
            }

            // The raw teams string is tested before the team list is built, so a user with an
            // empty teams string sends no teamIds key at all rather than an empty value; despite
            // the key name, the value holds comma-joined team names, for example "A,B".
            if (!Strings.isNullOrEmpty(user.teams)) {
                attributes.put("teamIds", getTeamNames(user.getUserTeams()));
            }
            // Same guard for competitions: the key appears only when the stored competitions
            // string is non-empty, and its value is the comma-joined competition names.
            if (!Strings.isNullOrEmpty(user.competitions)) {
                attributes.put("competitions", getCompetitionNames(user.getUserCompetitions()));
            }

            // The flush right after identification pushes the profile out immediately instead of
            // waiting for the SDK's own schedule.
            Liquid.getInstance().identifyUser("" + user.identifier, attributes);
            Liquid.getInstance().flush();
        }
    }

    /**
     * Onboarding step events; only the team and league selections carry attributes, built from the
     * chosen Team or Competition, and a null selection sends an empty map.
     */
    public static class OnBoarding {

        public static void start_button_pressed(){
            trackEvent("start_button_pressed_v2");
        }

        public static void search_for_team_used(){
            trackEvent("search_for_team_used_v2");
        }

        public static void main_team_selected(Team team){
            trackEvent("main_team_selected_v2", getHashForTeam(team));
        }

        public static void first_step_accomplished(){
            trackEvent("first_step_accomplished_v2");
        }

        public static void search_for_league_used(){
            trackEvent("search_for_league_used_v2");
        }

        public static void main_league_selected(Competition competition){
            trackEvent("main_league_selected_v2", getHashForCompetition(competition));
        }

        public static void second_step_accomplished(){
            trackEvent("second_step_accomplished_v2");
        }

        public static void secondary_team_league_added(){
            trackEvent("secondary_team_league_added_v2");
        }

        public static void onboarding_concluded(){
            trackEvent("onboarding_concluded_v2");
        }

        private static final String START_BUTTON_PRESSED = "start_button_pressed_v2";
        private static final String SEARCH_FOR_TEAM_USED = "search_for_team_used_v2";
        private static final String MAIN_TEAM_SELECTED = "main_team_selected_v2";
        private static final String FIRST_STEP_ACOMPLISHED = "first_step_accomplished_v2";
        private static final String SEARCH_FOR_LEAGUE_USED = "search_for_league_used_v2";
        private static final String MAIN_LEAGUE_SELECTED = "main_league_selected_v2";
        private static final String SECOND_STEP_ACOMPLISHED = "second_step_accomplished_v2";
        private static final String SECONDARY_TEAM_LEAGUE_ADDED = "secondary_team_league_added_v2";
        private static final String ONBOARDING_CONCLUDED = "onboarding_concluded_v2";

    }

    /**
     * Sign-in screen events, each sent by fixed name with no attributes.
     */
    public static class SignIn {
        public static void signin_login_pressed() {
            trackEvent("signin_login_pressed_v2");
        }

        public static void signin_facebook_connect_pressed() {
            trackEvent("signin_facebook_connect_pressed_v2");
        }

        public static void signin_forgot_password() {
            trackEvent("signin_forgot_password_v2");
        }

        private static final String SIGNIN_LOGIN_PRESSED = "signin_login_pressed_v2";
        private static final String SIGNIN_FACEBOOK_CONNECT_PRESSED = "signin_facebook_connect_pressed_v2";
        private static final String SIGNIN_FORGOT_PASSWORD = "signin_forgot_password_v2";

    }

    /**
     * Follow-editor events; the public overloads for Team and Competition both funnel into one
     * private method per action, passing null for the other kind.
     */
    public static class SettingsEditFollow {
        public static void editor_add(Team team) {
            editor_add(team, null);
        }

        public static void editor_add(Competition competition) {
            editor_add(null, competition);
        }

        /**
         * The empty map is replaced by the team map and then by the competition map, so if both
         * were non-null the competition attributes alone would be sent; with both null an empty
         * map, not null, reaches the SDK.
         */
        private static void editor_add(Team team, Competition competition) {
            HashMap<String, Object> attrs = new HashMap<>();
            if (team != null) {
                attrs = getHashForTeam(team);
            }

            if (competition != null) {
                attrs = getHashForCompetition(competition);
            }

            trackEvent(SettingsEditFollow.EDITOR_ADD, attrs);
        }

        public static void editor_remove(Team team) {
            editor_remove(team, null);
        }

        public static void editor_remove(Competition competition) {
            editor_remove(null, competition);
        }

        /**
         * Mirrors editor_add with the removal event name, including the rule that a competition
         * map replaces a team map.
         */
        private static void editor_remove(Team team, Competition competition) {
            HashMap<String, Object> attrs = new HashMap<>();
            if (team != null) {
                attrs = getHashForTeam(team);
            }

            if (competition != null) {
                attrs = getHashForCompetition(competition);
            }

            trackEvent(SettingsEditFollow.EDITOR_REMOVE, attrs);
        }

        private static final String EDITOR_ADD = "editor_add_v2";
        private static final String EDITOR_REMOVE = "editor_remove_v2";

    }

    /**
     * Side-menu navigation events; only team_open and competition_open attach the entity map, the
     * rest send a bare name.
     */
    public static class LeftMenu {
        public static void menu_open() {
            trackEvent(LeftMenu.MENU_OPEN);
        }

        public static void settings_menu_open() {
            trackEvent(LeftMenu.SETTINGS_MENU_OPEN);
        }

        public static void news_menu_open() {
            trackEvent(LeftMenu.NEWS_MENU_OPEN);
        }

        public static void live_games_open() {
            trackEvent(LeftMenu.LIVE_GAMES_OPEN);
        }

        public static void competitions_open() {
            trackEvent(LeftMenu.COMPETITIONS_OPEN);
        }

        public static void newspaperCoversOpen() {
            trackEvent(LeftMenu.NEWSPAPER_COVERS_OPEN);
        }

        public static void edit_team_open() {
            trackEvent(LeftMenu.EDIT_TEAM_OPEN);
        }

        public static void team_open(Team team) {
            trackEvent(LeftMenu.TEAM_OPEN, getHashForTeam(team));
        }

        public static void competition_open(Competition competition) {
            trackEvent(LeftMenu.COMPETITION_OPEN, getHashForCompetition(competition));
        }

        private static final String MENU_OPEN = "menu_open_v2";
        private static final String SETTINGS_MENU_OPEN = "settings_menu_open_v2";
        private static final String NEWS_MENU_OPEN = "news_menu_open_v2";
        private static final String LIVE_GAMES_OPEN = "live_games_open_v2";
        private static final String COMPETITIONS_OPEN = "competitions_open_v2";
        private static final String NEWSPAPER_COVERS_OPEN = "newspaper_covers_open_v2";
        private static final String EDIT_TEAM_OPEN = "edit_team_open_v2";
        private static final String TEAM_OPEN = "team_open_v2";
        private static final String COMPETITION_OPEN = "competition_open_v2";

    }

    /**
     * The value of each constant is what gets sent, so newspaperCoversOpenDetail sends
     * newspaper_covers_open_detail_v2 and newspaperCoversOpenImage sends
     * newspaper_covers_open_image_v2, regardless of the constants' Java names.
     */
    public static class NewspaperCovers {
        public static void newspaperCoversOpenDetail() {
            trackEvent(NewspaperCovers.CLICKED_GRID);
        }

        public static void newspaperCoversOpenImage() {
            trackEvent(NewspaperCovers.CLICKED_DETAIL);
        }

        public static void newspaperCoversShared() {
            trackEvent(NewspaperCovers.SHARED);
        }

        public static void newspaperCoversGoExternal() {
            trackEvent(NewspaperCovers.GO_EXTERNAL);
        }

        private static final String CLICKED_GRID = "newspaper_covers_open_detail_v2";
        private static final String CLICKED_DETAIL = "newspaper_covers_open_image_v2";
        private static final String SHARED = "newspaper_covers_shared_v2";
        private static final String GO_EXTERNAL = "newspaper_covers_open_website_v2";

    }

    /**
     * Timeline events; loading and filter selection are reported with a team map, a competition
     * map, or a marker for the general timeline.
     */
    public static class Timeline {

        public static void top_timeline_loaded(){
            trackEvent(Timeline.TOP_TIMELINE_LOADED);
        }

        public static void timeline_loaded(Team team){
            timeline_loaded(team,  null);
        }

        public static void timeline_loaded(Competition competition){
            timeline_loaded(null, competition);
        }

        public static void timeline_loaded(){
            timeline_loaded(null,  null);
        }

        /**
         * A team or competition replaces the empty map with its name and id; only when both are
         * null is overall_timeline set to true, so the no-argument overload is the only public
         * path that sends that flag, and a team timeline never carries it.
         */
        private static void timeline_loaded(Team team, Competition competition){
            HashMap<String, Object> attrs = new HashMap<String, Object>();

            if (team != null){
                attrs = getHashForTeam(team);
            }

            if (competition != null){
                attrs = getHashForCompetition(competition);
            }

            if (competition == null && team == null) {
                attrs.put("overall_timeline", true);
            }

            trackEvent(Timeline.TIMELINE_LOADED, attrs);
        }

        public static void timeline_scrolled_down(){
        }

        public static void filter_used(){
            trackEvent(Timeline.FILTER_USED);
        }

        public static void filter_option_selected(Team team){
            filter_option_selected(team, null);
        }

        public static void filter_option_selected(Competition competition){
            filter_option_selected(null, competition);
        }

        /**
         * Same replacement order as timeline_loaded, but with both arguments null the map stays
         * empty and no overall flag is added.
         */
        private static void filter_option_selected(Team team, Competition competition){
            HashMap<String, Object> attrs = new HashMap<String, Object>();

            if (team != null){
                attrs = getHashForTeam(team);
            }

            if (competition != null){
                attrs = getHashForCompetition(competition);
            }

            trackEvent(Timeline.FILTER_OPTION_SELECTED, attrs);
        }

        /**
         * Reuses the article builder, so a non-null card must carry an article.
         */
        public static void article_clicked(Card card) {
            trackEvent(Timeline.ARTICLE_CLICKED, getHashForArticle(card));
        }

        private static final String TOP_TIMELINE_LOADED = "top_timeline_loaded_v2";
        private static final String TIMELINE_LOADED = "timeline_loaded_v2";
        private static final String TIMELINE_SCROLLED = "timeline_scrolled_down_v2";
        private static final String FILTER_USED = "filter_used_v2";
        private static final String FILTER_OPTION_SELECTED = "filter_option_selected_v2";
        private static final String ARTICLE_CLICKED = "article_clicked_v2";

    }

    /**
     * Inside this nested class the simple name Article means this class, so Article.ARTICLE_LOADED
     * resolves to the constants below and the model type has to be written fully qualified
     * elsewhere in the file.
     */
    public static class Article {
        public static void article_loaded(Card card){
            trackEvent(Article.ARTICLE_LOADED, getHashForArticle(card));
        }

        public static void article_scrolled(Card card){
            trackEvent(Article.ARTICLE_SCROLLED, getHashForArticle(card));
        }

        /**
         * The social network is added only when given, under the key SocialNetwork, the same key
         * the match share events use; a null card still sends the network with no article keys.
         */
        public static void article_shared_social(Card card, String network){
            HashMap<String, Object> attrs = getHashForArticle(card);
            if (network != null) {
                attrs.put("SocialNetwork", network);
            }
            trackEvent(Article.ARTICLE_SHARED_SOCIAL, attrs);
        }

        public static void article_group_shared(Card card){
            trackEvent(Article.ARTICLE_GROUP_SHARED, getHashForArticle(card));
        }

        public static void article_view_image(){
            trackEvent(Article.ARTICLE_VIEW_IMAGE);
        }

        public static void article_swiped(){
            trackEvent(Article.ARTICLE_SWIPED);
        }

        public static void article_source_pressed(Card card){
            trackEvent(Article.ARTICLE_SOURCE_PRESSED, getHashForArticle(card));
        }

        public static void article_other_sources_pressed(){
            trackEvent(Article.ARTICLE_OTHER_SOURCES_PRESSED);
        }

        private static final String ARTICLE_LOADED = "article_loaded_v2";
        private static final String ARTICLE_SCROLLED = "article_scrolled_v2";
        private static final String ARTICLE_SHARED_SOCIAL = "article_shared_social_v2";
        private static final String ARTICLE_GROUP_SHARED = "article_group_shared_v2";
        private static final String ARTICLE_VIEW_IMAGE = "article_view_image_v2";
        private static final String ARTICLE_SWIPED = "article_swipped_v2";
        private static final String ARTICLE_SOURCE_PRESSED = "article_source_pressed_v2";
        private static final String ARTICLE_OTHER_SOURCES_PRESSED = "article_oter_sources_pressed_v2";

    }

    /**
     * Group feature events; some read locally stored counters from AnalyticsSharedPreferences at
     * the moment the event is sent.
     */
    public static class Groups {
        /**
         * The caller's view label is stored under from_view as given, including null.
         */
        public static void groups_button_pressed(String from_view){
            HashMap<String, Object> attrs = new HashMap<String, Object>();
            attrs.put("from_view", from_view);
            trackEvent(Groups.GROUPS_BUTTON_PRESSED, attrs);
        }

        public static void groups_view_loaded(){
            trackEvent(Groups.GROUPS_VIEW_LOADED);
        }

        public static void groups_share_loaded(){
            HashMap<String, Object> attrs = new HashMap<String, Object>();
            // Sends whether the user has ever shared, as read from stored preferences when this
            // event fires.
            attrs.put("user_has_shared", AnalyticsSharedPreferences.userHasShared());
            trackEvent(Groups.GROUPS_SHARE_LOADED, attrs);
        }

        /**
         * The stored counter is incremented before it is read, so the sent total includes the
         * group being created: with two earlier groups the counter becomes 3 and
         * user_groups_created is 3. Arguments map in order to in_app_users_added,
         * facebook_users_added and email_users_added.
         */
        public static void groups_create_new(int inAppSuers, int fbUsers, int emailUsers){
            AnalyticsSharedPreferences.incrementGroupsCreated();
            int groupsCreated = AnalyticsSharedPreferences.userGroupsCreated();
            HashMap<String, Object> attrs = new HashMap<String, Object>();
            attrs.put("user_groups_created", groupsCreated);
            attrs.put("facebook_users_added", fbUsers);
            attrs.put("in_app_users_added", inAppSuers);
            attrs.put("email_users_added", emailUsers);
            trackEvent(Groups.GROUPS_CREATE_NEW, attrs);
        }

        public static void groups_check_friends(){
            trackEvent(Groups.GROUPS_CHECK_FRIENDS);
        }

        public static void groups_invite_friends(){
            trackEvent(Groups.GROUPS_INVITE_FRIENDS);
        }

        public static void groups_single_loaded(){
            trackEvent(Groups.GROUPS_SINGLE_LOADED);
        }

        public static void groups_message_sent(){
            trackEvent(Groups.GROUPS_MESSAGE_SENT);
        }

        public static void groups_single_edit(){
            trackEvent(Groups.GROUPS_SINGLE_EDIT);
        }

        public static void groups_single_check_members(){
            trackEvent(Groups.GROUPS_SINGLE_CHECK_MEMBERS);
        }

        public static void groups_single_add_members(){
            trackEvent(Groups.GROUPS_SINGLE_ADD_MEMBERS);
        }

        public static void groups_single_leave(){
            trackEvent(Groups.GROUPS_SINGLE_LEAVE);
        }

        private static final String GROUPS_BUTTON_PRESSED = "groups_button_pressed_v2";
        private static final String GROUPS_VIEW_LOADED = "groups_view_loaded_v2";
        private static final String GROUPS_SHARE_LOADED = "groups_share_loaded_v2";
        private static final String GROUPS_CREATE_NEW = "groups_create_new_v2";
        private static final String GROUPS_CHECK_FRIENDS = "groups_check_friends_v2";
        private static final String GROUPS_INVITE_FRIENDS = "groups_invite_friends_v2";
        private static final String GROUPS_SINGLE_LOADED = "groups_single_loaded_v2";
        private static final String GROUPS_MESSAGE_SENT = "groups_message_sent_v2";
        private static final String GROUPS_SINGLE_EDIT = "groups_single_edit_v2";
        private static final String GROUPS_SINGLE_CHECK_MEMBERS = "groups_single_check_members_v2";
        private static final String GROUPS_SINGLE_ADD_MEMBERS = "groups_single_add_members_v2";
        private static final String GROUPS_SINGLE_LEAVE = "groups_single_leave_v2";

    }

    /**
     * Invitation flow events; only the external send carries an attribute.
     */
    public static class Invites {
        public static void invites_search_used(){
            trackEvent(Invites.INVITES_SEARCH_USED);
        }

        public static void invites_cancel(){
            trackEvent(Invites.INVITES_CANCEL);
        }

        public static void invites_sent(){

        }

        /**
         * The count is sent as passed, with no lower bound, so a caller passing 0 reports zero
         * invites.
         */
        public static void invites_external_sent(int numberOfSends){
            HashMap<String, Object> attrs = new HashMap<String, Object>();
            attrs.put("number_of_invites", numberOfSends);

            trackEvent(Invites.INVITES_EXTERNAL_SENT, attrs);
        }

        private static final String INVITES_SEARCH_USED = "invites_search_used_v2";
        private static final String INVITES_CANCEL = "invites_cancel_v2";
        private static final String INVITES_SENT = "invites_sent_v2";
        private static final String INVITES_EXTERNAL_SENT = "invites_external_sent_v2";

    }

    /**
     * Single-match screen events; match-level ones use getHashForMatch and event-level ones use
     * getHashForMatchEvent, so the card must carry the matching field.
     */
    public static class MatchDetails {
        public static void single_game_tracked(Card card){
            trackEvent(MatchDetails.SINGLE_GAME_TRACKED, getHashForMatch(card));
        }

        /**
         * Passes a null card, which the match builder turns into an empty map, so this event goes
         * out with no match attributes.
         */
        public static void single_game_video_highlights(){
            single_game_video_highlights(null);
        }

        public static void single_game_video_highlights(Card card){
            trackEvent(MatchDetails.SINGLE_GAME_HIGHLIGHTS, getHashForMatch(card));
        }

        public static void single_game_scrolled(Card card){
            trackEvent(MatchDetails.SINGLE_GAME_SCROLLED, getHashForMatch(card));
        }

        /**
         * is_external is always added, even for a null card, while SocialNetwork is added only
         * when non-null; the map is the fresh one built for this call.
         */
        public static void single_game_shared(Card card, boolean isExternal, String socialNetwork){
            HashMap<String, Object> attrs = getHashForMatch(card);
            attrs.put("is_external", isExternal);
            if (socialNetwork != null) {
                attrs.put("SocialNetwork", socialNetwork);
            }

            trackEvent(MatchDetails.SINGLE_GAME_SHARED, attrs);
        }

        public static void single_game_shared_to_(Card card){
            trackEvent(MatchDetails.SINGLE_GAME_SHARED_TO_, getHashForMatch(card));
        }

        /**
         * Event-level calls read card.matchEvent rather than card.match, so a plain match card
         * here would fail inside the builder.
         */
        public static void single_game_event_clicked(Card card){
            trackEvent(MatchDetails.SINGLE_GAME_EVENT_CLICKED, getHashForMatchEvent(card));
        }

        /**
         * Same attribute rule as single_game_shared: is_external always present, SocialNetwork
         * only when a network name is given.
         */
        public static void single_game_event_shared(Card card, boolean isExternal, String socialNetwork){
            HashMap<String, Object> attrs = getHashForMatchEvent(card);
            attrs.put("is_external", isExternal);
            if (socialNetwork != null) {
                attrs.put("SocialNetwork", socialNetwork);
            }

            trackEvent(MatchDetails.SINGLE_GAME_EVENT_SHARED, attrs);
        }

        public static void single_game_event_shared_to_group(Card card){
            trackEvent(MatchDetails.SINGLE_GAME_EVENT_SHARED_TO_GROUP, getHashForMatchEvent(card));
        }

        private static final String SINGLE_GAME_TRACKED = "single_game_tracked_v2";
        private static final String SINGLE_GAME_HIGHLIGHTS = "single_game_highlights_v2";
        private static final String SINGLE_GAME_SCROLLED = "single_game_scrolled_v2";
        private static final String SINGLE_GAME_SHARED = "single_game_shared_v2";
        private static final String SINGLE_GAME_SHARED_TO_ = "single_game_shared_to__v2";
        private static final String SINGLE_GAME_EVENT_CLICKED = "single_game_event_clicked_v2";
        private static final String SINGLE_GAME_EVENT_SHARED = "single_game_event_shared_v2";
        private static final String SINGLE_GAME_EVENT_SHARED_TO_GROUP = "single_game_event_shared_to_group_v2";
    }

    /**
     * Team screen events; the Analytics. qualifier on these calls resolves to the same private
     * helpers used unqualified elsewhere.
     */
    public static class TeamScreen {


        public static void team_follow_pressed(Team team){
            HashMap<String, Object> attrs = Analytics.getHashForTeam(team);
            Analytics.trackEvent(TeamScreen.TEAM_FOLLOW_PRESSED, attrs);
        }
        public static void team_league_pressed(){
            Analytics.trackEvent(TeamScreen.TEAM_LEAGUE_PRESSED);
        }
        public static void team_matches_more_pressed(){
            Analytics.trackEvent(TeamScreen.TEAM_MATCHES_MORE_PRESSED);
        }
        public static void team_match_pressed(){
            Analytics.trackEvent(TeamScreen.TEAM_MATCH_PRESSED);
        }

        private static final String TEAM_FOLLOW_PRESSED ="team_follow_pressed_v2";
        private static final String TEAM_LEAGUE_PRESSED ="team_league_pressed_v2";
        private static final String TEAM_MATCHES_MORE_PRESSED ="team_matches_more_pressed_v2";
        private static final String TEAM_MATCH_PRESSED ="team_match_pressed_v2";
    }


    /**
     * Competition screen events; following sends the competition's name and id, the others send a
     * bare name.
     */
    public static class CompetitionScreen {


        public static void league_follow_pressed(Competition competition){
            HashMap<String, Object> attrs = getHashForCompetition(competition);
            trackEvent(CompetitionScreen.LEAGUE_FOLLOW_PRESSED, attrs);
        }
        public static void league_team_pressed(){
            trackEvent(CompetitionScreen.LEAGUE_TEAM_PRESSED);
        }
        public static void league_match_pressed(){
            trackEvent(CompetitionScreen.LEAGUE_MATCH_PRESSED);
        }

        private static final String LEAGUE_FOLLOW_PRESSED ="league_follow_pressed_v2";
        private static final String LEAGUE_TEAM_PRESSED ="league_team_pressed_v2";
        private static final String LEAGUE_MATCH_PRESSED ="league_match_pressed_v2";
        private static final String LEAGUE_SCROLLED ="league_scrolled_v2";
    }

    /**
     * Match list events; pressing or following a game sends the match map built from the card.
     */
    public static class MatchList {


        public static void games_pressed(Card card){
            HashMap<String, Object> attrs = getHashForMatch(card);
            trackEvent(MatchList.GAMES_PRESSED, attrs);
        }
        public static void games_filter_used(){
            trackEvent(MatchList.GAMES_FILTER_USED);
        }
        /**
         * Maps the filter position to a status label: 0 gives LIVE, 1 gives UPCOMMING, and every
         * other value, such as 2, 5 or -1, gives FINNISHED; the initial LIVE is always overwritten
         * by one of the branches.
         */
        public static void games_filter_option_selected(int optionIndex){
            HashMap<String, Object> attrs = new HashMap<>();

            String typeStr = "LIVE";

            if (optionIndex == 0) {
                typeStr = "LIVE";
            }
            else if(optionIndex == 1){
                typeStr = "UPCOMMING";
            }
            else{
                typeStr = "FINNISHED";
            }
            attrs.put("type", typeStr);
            trackEvent(MatchList.GAMES_FILTER_OPTION_SELECTED, attrs);
        }
        public static void games_follow_game(Card card){
            HashMap<String, Object> attrs = getHashForMatch(card);
            trackEvent(MatchList.GAMES_FOLLOW_GAME, attrs);
        }

        private static final String GAMES_PRESSED ="games_pressed_v2";
        private static final String GAMES_FILTER_USED ="games_filter_used_v2";
        private static final String GAMES_FILTER_OPTION_SELECTED ="games_filter_option_selected_v2";
        private static final String GAMES_FOLLOW_GAME ="games_follow_game_v2";
    }

    /**
     * Settings screen actions, each sent by fixed name with no attributes.
     */
    public static class Settings{
        public static void settings_send_feedback_pressed(){
            trackEvent(Settings.SETTINGS_SEND_FEEDBACK_PRESSED);
        }
        public static void settings_rate_this_app_pressed(){
            trackEvent(Settings.SETTINGS_RATE_THIS_APP_PRESSED);
        }
        public static void settings_change_language(){
            trackEvent(Settings.SETTINGS_CHANGE_LANGUAGE);
        }
        public static void settings_game_notifications(){
            trackEvent(Settings.SETTINGS_GAME_NOTIFICATIONS);
        }
        public static void settings_chat_notifications(){
            trackEvent(Settings.SETTINGS_CHAT_NOTIFICATIONS);
        }
        public static void settings_logout(){
            trackEvent(Settings.SETTINGS_LOGOUT);
        }


        private static final String SETTINGS_SEND_FEEDBACK_PRESSED = "settings_send_feedback_pressed_v2";
        private static final String SETTINGS_RATE_THIS_APP_PRESSED = "settings_rate_this_app_pressed_v2";
        private static final String SETTINGS_CHANGE_LANGUAGE = "settings_change_language_v2";
        private static final String SETTINGS_GAME_NOTIFICATIONS = "settings_game_notifications_v2";
        private static final String SETTINGS_CHAT_NOTIFICATIONS = "settings_chat_notifications_v2";
        private static final String SETTINGS_LOGOUT = "settings_logout_v2";
    }

    /**
     * Deep-link opening events; every one starts from a map holding from_push, and the id-taking
     * methods add the target identifier as a Long value.
     */
    public static class DeepLinking{
        public static final void open_chat(boolean source){
            trackEvent(DeepLinking.OPEN_CHAT, isFromPushParams(source));
        }

        public static final void open_match(long matchId, boolean source){
            HashMap<String, Object> params = isFromPushParams(source);
            params.put("match_id", matchId);
            trackEvent(DeepLinking.OPEN_MATCH, params);
        }
        /**
         * Both identifiers are stored as passed, so a link without a card can still report its
         * article with whatever card value the caller supplies.
         */
        public static final void open_article(long articleId, long cardId, boolean source){
            HashMap<String, Object> params = isFromPushParams(source);
            params.put("article_id", articleId);
            params.put("card_id", cardId);
            trackEvent(DeepLinking.OPEN_ARTICLE, params);
        }
        public static final void open_team(long teamId, boolean source){
            HashMap<String, Object> params = isFromPushParams(source);
            params.put("team_id", teamId);
            trackEvent(DeepLinking.OPEN_TEAM, params);
        }
        public static final void open_competition(long competitionId, boolean source){
            HashMap<String, Object> params = isFromPushParams(source);
            params.put("competition_id", competitionId);
            trackEvent(DeepLinking.OPEN_COMPETITION, params);
        }
        public static final void open_covers(boolean source){
            trackEvent(DeepLinking.OPEN_COVERS, isFromPushParams(source));
        }
        public static final void open_app(boolean source){
            trackEvent(DeepLinking.OPEN_APP, isFromPushParams(source));
        }

        /**
         * Creates a new map on every call, so the ids added by one deep-link event never appear on
         * the next one.
         */
        private static HashMap<String, Object> isFromPushParams(boolean source){
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("from_push", source);
            return params;
        }

        private static final String OPEN_CHAT ="deeplink_open_chat_v2";
        private static final String OPEN_MATCH ="deeplink_open_match_v2";
        private static final String OPEN_ARTICLE ="deeplink_open_article_v2";
        private static final String OPEN_TEAM ="deeplink_open_team_v2";
        private static final String OPEN_COMPETITION ="deeplink_open_competition_v2";
        private static final String OPEN_COVERS ="deeplink_open_covers_v2";
        private static final String OPEN_APP ="deeplink_open_app_v2";
    }


    /**
     * String values used as error event names by trackCriticalError and trackError; the value, not
     * the field name, is what the backend receives.
     */
    public static class AndroidErrorType{
        public static final String ERROR_USER_DATA_INVALID = "USER_DATA_INVALID";
        public static final String INVALID_TOKEN_DENIED = "ERROR_EMAIL_DENIED";
        public static final String LOGIN_CANCELED = "ERROR_EMAIL_DENIED";
        public static final String EMAIL_DENIED = "ERROR_EMAIL_DENIED";

        public static final String ERROR_ANDROID = "ERROR_ANDROID";
    }

}
