/*
 * Builds the REST requests the app sends. Each static method in the nested groups (Utils,
 * Settings, Session, Match, Team, Competition, Timeline, XMPP, Friendship) takes or looks up a
 * user token where the endpoint needs one, assembles a JSON body if there is one, picks a URL from
 * URLv2 and hands these to a new FullTimeRequest, which the caller then sends. The outer class
 * holds the shared state: the API version, the REST and XMPP endpoints and base_url, which
 * setEndpoint fills in from build flags or from the fulltime.server and fulltime.xmpp system
 * properties. Endpoint and APIv supply the scheme, host, port and version path that base_url is
 * made of, and URLv2 derives its path constants and helpers from base_url. The URLv2 constants are
 * fixed when each of its nested classes is first loaded, so setEndpoint must run before any of
 * them is touched.
 */
package com.ixvaro.fulltime.networking.requests;

import com.android.volley.Request;
import com.ixvaro.fulltime.BuildConfig;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.FullTimeSharedPreferences;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.core.Language;
import com.ixvaro.fulltime.model.core.PushSetting;
import com.ixvaro.fulltime.networking.listeners.DefaultErrorListener;
import com.ixvaro.fulltime.networking.listeners.SuccessListener;
import com.ixvaro.fulltime.networking.types.FullTimeRequest;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The configuration lives in static fields, so one endpoint setup is shared by the whole process;
 * the nested groups are only namespaces for static factory methods.
 */
public class RequestBuilder {

    /**
     * setEndpoint does not read this; the version in use comes from BuildConfig.API_VERSION or
     * from setAPIVersion.
     */
    public static final APIv LATEST_API = APIv.v2;
    /**
     * Paired with PORT_DEV, which is not 443, so the dev endpoint's URLs use plain http.
     */
    private static final String ENDP_DEV = "10.0.3.2";
    private static final String PRODUCTION = "production.example";
    private static final String TEST = "staging.example";
    private static final int PORT_DEV = 3000;
    /**
     * Endpoint.toString chooses https only for this port.
     */
    private static final int PORT_DEFAULT = 443;
    /**
     * Port shared by both predefined XMPP endpoints and by the XMPP endpoint built from a
     * fulltime.server override.
     */
    private static final int PORT_DEFAULT_XMPP = 5222;
    /**
     * Country sent by signup when the device's default Locale has no country.
     */
    private static final String DEFAULT_COUNTRY_CODE = "GB";
    /**
     * Text of Endpoint.toString followed by the version path; for example, a TEST build on v2
     * yields the https staging host on port 443 followed by /v2/. URLv2 reads it when its nested
     * classes load.
     */
    private static String base_url;
    /**
     * Null until setEndpoint or setAPIVersion assigns it.
     */
    private static APIv version;
    private static Endpoint endpoint;
    /**
     * Kept here rather than in Endpoint; every Endpoint's xmppAddress returns this same value.
     */
    private static Endpoint xmppEndpoint;

    /**
     * Sets version, endpoint and xmppEndpoint, then recomputes base_url. currentEndpoint and
     * currentAPIVersion call it lazily while their field is null. A second call resets endpoint
     * from flags and properties, but URLv2 constants that have already loaded keep their old
     * base_url.
     */
    public static void setEndpoint() {

        // With any API_VERSION other than 1 or 2, version keeps whatever value it already had,
        // such as one set through setAPIVersion.
        if (BuildConfig.API_VERSION == 1) {
            setAPIVersion(APIv.v1);
        } else if (BuildConfig.API_VERSION == 2) {
            setAPIVersion(APIv.v2);
        }

        // The flags are tested in order, so a build with LOCAL set uses the dev endpoint even when
        // TEST or PRODUCTION is also true. LOCAL and TEST builds both use the staging XMPP host.
        if (BuildConfig.LOCAL) {
            endpoint = Endpoint.dev;
            xmppEndpoint = Endpoint.xmppStaging;
        } else if (BuildConfig.TEST) {
            endpoint = Endpoint.test;
            xmppEndpoint = Endpoint.xmppStaging;
        } else if (BuildConfig.PRODUCTION) {
            endpoint = Endpoint.production;
            xmppEndpoint = Endpoint.xmppProduction;
        } else {
            endpoint = Endpoint.production;
            xmppEndpoint = Endpoint.xmppProduction;
        }

        // A setting points the app at another machine: "fulltime.server" = host:port of the REST
        // API, "fulltime.xmpp" = the XMPP host. Without it the hosts above stay.
        String server = System.getProperty("fulltime.server");
        // The value must be host:port with a numeric port. For example, myhost:8080 gives host
        // myhost and port 8080, served over http because the port is not 443. Without a colon, the
        // [1] index throws; with a non-numeric port, parseInt throws.
        if (server != null) {
            endpoint = new Endpoint(server.split(":")[0], Integer.parseInt(server.split(":")[1]));
            // The XMPP host defaults to the REST host from the override, but the port is always
            // 5222, whatever port the override gave.
            xmppEndpoint = new Endpoint(System.getProperty("fulltime.xmpp", endpoint.address()), PORT_DEFAULT_XMPP);
        }

        base_url = endpoint + version.toString();
    }

    /**
     * Only replaces version. base_url is not rebuilt until setEndpoint runs again, and setEndpoint
     * overwrites this value whenever API_VERSION is 1 or 2.
     */
    public static void setAPIVersion(APIv versionParam) {
        version = versionParam;
    }

    /**
     * Lazily runs setEndpoint the first time, so callers that only need the host don't depend on
     * startup order.
     */
    public static Endpoint currentEndpoint() {
        if (endpoint == null) {
            setEndpoint();
        }

        return endpoint;
    }

    /**
     * Same lazy initialisation as currentEndpoint, but it checks version instead of endpoint.
     */
    public static APIv currentAPIVersion() {
        if (version == null) {
            setEndpoint();
        }

        return version;
    }

    /**
     * Requests not tied to a single entity: onboarding data, follow registration, newspaper covers
     * and URL shortening.
     */
    public static class Utils {

        /**
         * Requests teams and competitions that will be shown during the onboarding entry screen.
         *
         * @param sl           A success listener to receive the server response.
         * @param el           An error listener to intercept server communication errors.
         * @param countryCode the country code to use.
         */
        public static FullTimeRequest teamsAndCompetitions(String countryCode, SuccessListener sl, DefaultErrorListener el) throws IllegalArgumentException {

            AuthenticatedUser user = AuthenticatedUser.get();
            // With no logged-in user the token is an empty string rather than null, so the request
            // is still built. Several other methods here use the same fallback.
            String param_token = user != null ? user.token : "";

            // For country code GB this is base_url followed by
            // competitions/onboarding.json?country_code=GB; the code goes into the query as given.
            String url = URLv2.Competitions.onboarding(countryCode);
            return new FullTimeRequest(url, param_token, sl, el);
        }

        /**
         * Sends a web request to register the users following all of the passed entities.
         *
         * @param mainTeam     The user's main team. Can be null.
         * @param teams        Optional list of teams to pass to the backend and register. Can be null.
         * @param competitions Optional list of competitions to pass to the backend and register. Can be null.
         * @param matches      Optional list of matches to pass to the backend and register. Can be null.
         * @param sl           A success listener to receive the server response.
         * @param el           An error listener to intercept server communication errors.
         */
        public static FullTimeRequest registerUserFollowing(final com.ixvaro.fulltime.model.core.Team mainTeam, final List<com.ixvaro.fulltime.model.core.Team> teams, final List<com.ixvaro.fulltime.model.core.Competition> competitions, List<com.ixvaro.fulltime.model.core.Match> matches, SuccessListener sl, DefaultErrorListener el) throws IllegalArgumentException {

            // The main team's id, when present, comes first, followed by the teams list. Ids are
            // not de-duplicated, so mainTeam 7 with teams [7, 9] sends team_ids [7, 7, 9].
            List<Long> team_ids = new LinkedList<>();
            if (mainTeam != null) {
                team_ids.add(mainTeam.identifier);
            }

            if (teams != null) {
                for (com.ixvaro.fulltime.model.core.Team t : teams) {
                    team_ids.add(t.identifier);
                }
            }

            // A null list leaves its id list empty, so the overload sends [] for that key rather
            // than leaving the key out.
            List<Long> competition_ids = new LinkedList<>();
            if (competitions != null) {
                for (com.ixvaro.fulltime.model.core.Competition c : competitions) {
                    competition_ids.add(c.identifier);
                }
            }

            List<Long> match_ids = new LinkedList<>();
            if (matches != null) {
                for (com.ixvaro.fulltime.model.core.Match m : matches) {
                    match_ids.add(m.identifier);
                }
            }

            // Delegates to the id-based overload, which reads the stored user's token and builds
            // the JSON body.
            return registerUserFollowing(team_ids, competition_ids, match_ids, sl, el);
        }

        /**
         * @return A web request to request the followings of the user. :D
         */
        public static FullTimeRequest requestFollowing(String token, SuccessListener sl, DefaultErrorListener el) throws IllegalArgumentException {

            // Reads the same user/following URL that registerUserFollowing writes to, using the
            // token passed in rather than the stored user's.
            return new FullTimeRequest(URLv2.User.following, token, sl, el);
        }

        /**
         * @return A web request to register users following a list of identifiers. :D
         */
        public static FullTimeRequest registerUserFollowing(final List<Long> team_ids, final List<Long> competition_ids, List<Long> match_ids, SuccessListener sl, DefaultErrorListener el) throws IllegalArgumentException {

            AuthenticatedUser user = AuthenticatedUser.get();
            String param_token = "";
            if (user != null) {
                param_token = user.token;
            }

            JSONObject params = new JSONObject();

            // All three keys are always present, because a null id list stays an empty JSON array;
            // the smallest body is therefore {team_ids:[], competition_ids:[], match_ids:[]}.
            JSONArray jsonArray_teams = new JSONArray();
            if (team_ids != null) {
                jsonArray_teams = new JSONArray(team_ids);
            }

            JSONArray jsonArray_competitions = new JSONArray();
            if (competition_ids != null) {
                jsonArray_competitions = new JSONArray(competition_ids);
            }

            JSONArray jsonArray_matches = new JSONArray();
            if (match_ids != null) {
                jsonArray_matches = new JSONArray(match_ids);
            }

            // A JSONException is only printed; the request is still built with whatever keys were
            // added before it.
            try {
                params.put("team_ids", jsonArray_teams);
                params.put("competition_ids", jsonArray_competitions);
                params.put("match_ids", jsonArray_matches);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = URLv2.User.following;
            // 2 sits in the slot where other calls pass Request.Method constants; in Volley, 2 is
            // PUT.
            return new FullTimeRequest(2, url, param_token, params, sl, el);
        }

        /* newspaper update */

        public static FullTimeRequest getNewspaperCovers(SuccessListener sl, DefaultErrorListener el) {

            AuthenticatedUser user = AuthenticatedUser.get();
            String param_token = user != null ? user.token : "";

            String url = URLv2.NewspaperCovers.base;
            return new FullTimeRequest(url, param_token, sl, el);
        }

        public static FullTimeRequest shortenUrl(String longUrl, SuccessListener sl, DefaultErrorListener el) {

            // The long URL is the only body field, and no user token is attached.
            JSONObject params = new JSONObject();

            try {
                params.put("longUrl", longUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The API key comes from a string resource. The host is Google's API unless the
            // fulltime.server property redirects it; see URLUtilities.
            String url = URLUtilities.getUrlShortenerUrl(FullTimeApp.getResString(R.string.key_google_url_shortner_api));
            return new FullTimeRequest(Request.Method.POST, url, params, sl, el);
        }
    }

    /**
     * Language and push-notification preferences, read and written with a token supplied by the
     * caller, except requestPushSettings.
     */
    public static class Settings {

        public static FullTimeRequest get(String param_token, SuccessListener sl, DefaultErrorListener el) {

            // Despite the constant's name, this reads users/edit.
            String url = URLv2.Settings.languages;
            return new FullTimeRequest(url, param_token, sl, el);
        }

        public static FullTimeRequest updateLang(List<Language> langs, String param_token, SuccessListener sl, DefaultErrorListener el) {

            JSONObject params = new JSONObject();

            // A null or empty list sends an empty object {}, not an empty language_ids array.
            if (langs != null && langs.size() > 0) {
                try {
                    JSONArray lJ = new JSONArray();
                    for (Language l : langs) {
                        // Each Language contributes only its identifier, so languages with ids 3
                        // and 5 give {"language_ids":[3,5]}.
                        lJ.put(l.identifier);
                    }
                    params.put("language_ids", lJ);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            String url = URLv2.Settings.general;
            // Goes with method 2 to the plain users URL, the same URL that Auth.signup posts to.
            return new FullTimeRequest(2, url, param_token, params, sl, el);
        }

        public static FullTimeRequest updatePush(List<PushSetting> pushes, String param_token, SuccessListener sl, DefaultErrorListener el) {

            JSONObject params = new JSONObject();

            // Same empty-list rule as updateLang. Each PushSetting serialises itself through
            // toJSON, so that class decides the field names inside settings.
            if (pushes != null && pushes.size() > 0) {
                try {
                    JSONArray pJ = new JSONArray();
                    for (PushSetting l : pushes) {
                        pJ.put(l.toJSON());
                    }
                    params.put("settings", pJ);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            String url = URLv2.Settings.Push.all;
            // requestPushSettings reads the same settings/push URL, without the method argument.
            return new FullTimeRequest(2, url, param_token, params, sl, el);
        }

        public static FullTimeRequest requestPushSettings(SuccessListener sl, DefaultErrorListener el) {

            // The token comes from the stored user rather than from a parameter.
            String param_token = AuthenticatedUser.getUserToken();
            String url = URLv2.Settings.Push.all;
            return new FullTimeRequest(url, param_token, sl, el);
        }
    }

    /**
     * Account lifecycle: device registration, password reset, signup, the minimum-version check,
     * login and logout, and the Facebook connect and link calls.
     */
    public static class Session {

        public static FullTimeRequest registerDeviceToken(String token, SuccessListener sl, DefaultErrorListener el) throws IllegalArgumentException {

            // Guava's ImmutableMap.of rejects null keys and values with a NullPointerException, so
            // a null device token fails here, before any request exists.
            Map<String, String> paramsMap = ImmutableMap.of("device_token", token, "device_type", "Android");
            JSONObject params = new JSONObject(paramsMap);

            AuthenticatedUser user = AuthenticatedUser.get();
            String param_token = user != null ? user.token : "";

            String url = URLv2.User.deviceTokens;
            // 1 is Volley's POST, in the slot where other calls use Request.Method constants.
            return new FullTimeRequest(1, url, param_token, params, sl, el);
        }


        public static FullTimeRequest recoverPassword(String email, SuccessListener succListener, DefaultErrorListener errListener) {

            Map<String, String> paramsMap = ImmutableMap.of("email", email);
            // A null email throws from ImmutableMap.of. The five-argument form carries no user
            // token, since the user is not signed in.
            JSONObject params = new JSONObject(paramsMap);

            String url = URLv2.Auth.reset;
            return new FullTimeRequest(1, url, params, succListener, errListener);
        }

        public static FullTimeRequest signup(String email, String name, String password, SuccessListener sl, DefaultErrorListener el) throws IllegalArgumentException {

            // An empty string counts the same as null, and nothing is built unless all three
            // values are present.
            if(Strings.isNullOrEmpty(email) || Strings.isNullOrEmpty(name) || Strings.isNullOrEmpty(password)){
                throw new IllegalArgumentException("Null or empty params");
            }

            JSONObject params = new JSONObject();
            JSONObject userParams = new JSONObject();
            try {
                userParams.put("email", email);
                userParams.put("password", password);
                userParams.put("name", name);

                // The default Locale can have an empty country, as a language-only locale does,
                // and then GB is sent instead.
                String country = Locale.getDefault().getCountry();
                if(Strings.isNullOrEmpty(country)){
                    country = DEFAULT_COUNTRY_CODE;
                }

                // The body has the form {"user":{"email","password","name"},"country_code":"GB"},
                // with the country at the top level and not inside user.
                params.put("user", userParams);
                params.put("country_code", country);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Posts to the users collection with no token, since the account does not exist yet.
            String url = URLv2.Auth.signup;
            return new FullTimeRequest(Request.Method.POST, url, params, sl, el);
        }

        public static FullTimeRequest getMinimumVersionRequired(SuccessListener SuccessListener,
                                                                DefaultErrorListener errorListener) {

            // No token is sent; the URL asks for the Android entry of settings/app.json.
            return new FullTimeRequest(URLv2.Settings.version(), SuccessListener, errorListener);
        }

        public static FullTimeRequest logout(String param_token, SuccessListener sl, DefaultErrorListener el) {

            String url = URLv2.Auth.logout;

            // An explicit GET with the token and a null body.
            return new FullTimeRequest(Request.Method.GET, url, param_token, null, sl, el);
        }

        public static FullTimeRequest login(String email, String password, SuccessListener sl, DefaultErrorListener el) {

            // A null email or password throws from ImmutableMap.of before the request is built.
            Map<String, String> paramsMap = ImmutableMap.of("email", email, "password", password);
            JSONObject params = new JSONObject(paramsMap);

            String url = URLv2.Auth.login;
            return new FullTimeRequest(Request.Method.POST, url, params, sl, el);
        }

        /**
         * The Facebook credentials object is posted unchanged to auth/facebook/connect with no
         * token. linkWithFacebook sends the same kind of object but attaches the stored user's
         * token, to link an existing account.
         */
        public static FullTimeRequest login(JSONObject userCredentials, SuccessListener sl, DefaultErrorListener el) {

            String url = URLv2.Auth.Facebook.connect;
            return new FullTimeRequest(Request.Method.POST, url, userCredentials, sl, el);
        }

        public static FullTimeRequest linkWithFacebook(JSONObject userCredentials, SuccessListener sl, DefaultErrorListener el) {

            String param_token = AuthenticatedUser.getUserToken();

            String url = URLv2.Auth.Facebook.link;
            return new FullTimeRequest(Request.Method.POST, url, param_token, userCredentials, sl, el);
        }
    }

    /**
     * Match betting, following and the match list feeds.
     */
    public static class Match {

        public static FullTimeRequest bet(long identifier, long homeScore, long awayScore, SuccessListener sl, DefaultErrorListener el) {

            // Scores are longs, so a 2-1 bet sends {"home_team_score":2,"away_team_score":1} to
            // matches/{id}/bet.
            JSONObject bPs = new JSONObject();
            try {
                bPs.put("home_team_score", homeScore);
                bPs.put("away_team_score", awayScore);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The token is read after the body is built, from the stored user rather than from a
            // parameter.
            String param_token = AuthenticatedUser.getUserToken();

            String url = URLv2.Matches.bet(identifier);
            return new FullTimeRequest(Request.Method.POST, url, param_token, bPs, sl, el);
        }


        public static FullTimeRequest getFollowing(String param_token, SuccessListener sl, DefaultErrorListener el) {

            String url = URLv2.Matches.following();
            return new FullTimeRequest(url, param_token, sl, el);
        }

        public static FullTimeRequest getLive(String param_token, SuccessListener sl, DefaultErrorListener el) {

            String url = URLv2.Matches.live;
            return new FullTimeRequest(url, param_token, sl, el);
        }

        /**
         * page is passed unchanged as the offset query value, so page 2 gives
         * matches/older.json?offset=2. Unlike in Timeline, there is no lower bound here.
         */
        public static FullTimeRequest getPast(String param_token, int page, SuccessListener sl, DefaultErrorListener el) {

            String url = URLv2.Matches.previous(page);
            return new FullTimeRequest(url, param_token, sl, el);
        }

        public static FullTimeRequest getUpcoming(String param_token, int page, SuccessListener sl, DefaultErrorListener el) {

            // Same as getPast, but it reads newer.json instead of older.json.
            String url = URLv2.Matches.upcoming(page);
            return new FullTimeRequest(url, param_token, sl, el);
        }

        public static FullTimeRequest getTodayCompetitionMatches(String param_token, SuccessListener sl, DefaultErrorListener el) {

            String url = URLv2.Matches.todayCompetitionMatches();
            return new FullTimeRequest(url, param_token, sl, el);
        }

        public static FullTimeRequest getAll(String param_token, SuccessListener sl, DefaultErrorListener el) {

            String url = URLv2.Matches.all();
            return new FullTimeRequest(url, param_token, sl, el);
        }

        public static FullTimeRequest getDetailsAsCard(long matchId, String param_token, String tag, SuccessListener sl, DefaultErrorListener el) {

            String url = URLv2.Matches.match(matchId);
            // tag goes in the third slot, which the Timeline methods fill with null.
            return new FullTimeRequest(url, param_token, tag, sl, el);
        }

        public static FullTimeRequest follow(String param_token, long identifier, SuccessListener sl, DefaultErrorListener el) {

            // Sends an empty JSON object as the body, where the single-id follow methods of Team
            // and Competition send null.
            JSONObject params = new JSONObject();

            String url = URLv2.Matches.follow(identifier);
            return new FullTimeRequest(Request.Method.POST, url, param_token, params, sl, el);
        }
    }

    /**
     * Team detail and follow calls; the single-id and list forms use different URLs.
     */
    public static class Team {

        public static FullTimeRequest get(Long identifier, String param_token, SuccessListener sl, DefaultErrorListener el) {

            String url = URLv2.Teams.team(identifier);
            return new FullTimeRequest(url, param_token, sl, el);
        }

        public static FullTimeRequest unfollow(Long identifier, String param_token, SuccessListener sl, DefaultErrorListener el) {

            String url = URLv2.Teams.follow(identifier);
            // Uses the same teams/{id}/follow URL as follow; only the method, DELETE rather than
            // POST, differs.
            return new FullTimeRequest(Request.Method.DELETE, url, param_token, null, sl, el);
        }

        public static FullTimeRequest follow(Long identifier, String param_token, SuccessListener sl, DefaultErrorListener el) {

            String url = URLv2.Teams.follow(identifier);
            return new FullTimeRequest(Request.Method.POST, url, param_token, null, sl, el);
        }

        public static FullTimeRequest follow(List<Long> identifiers, String param_token, SuccessListener sl, DefaultErrorListener el) {

            // identifiers must not be null. The ids [4, 8] become {"team_ids":[4,8]}, sent with
            // method 2 (PUT) to user/following/teams.
            Long[] tIdsArray = new Long[identifiers.size()];
            identifiers.toArray(tIdsArray);

            Map<String, Long[]> paramsMap = ImmutableMap.of("team_ids", tIdsArray);
            JSONObject params = new JSONObject(paramsMap);

            String url = URLv2.User.Following.teams;
            return new FullTimeRequest(2, url, param_token, params, sl, el);
        }
    }

    /**
     * Competition detail, match pages and follow calls.
     */
    public static class Competition {

        public static FullTimeRequest upcommingMatches(Long identifier, int offset, String param_token, SuccessListener sl, DefaultErrorListener el) {


            // Id 12 with offset 20 gives competitions/12/matches/newer.json?offset=20, requested
            // with an explicit GET and no body.
            String url = URLv2.Competitions.upcommingMatches(identifier, offset);
            return new FullTimeRequest(Request.Method.GET, url, param_token, null, sl, el);
        }

        public static FullTimeRequest finnishedMatches(Long identifier, int offset, String param_token, SuccessListener sl, DefaultErrorListener el) {


            String url = URLv2.Competitions.finnishedMatches(identifier, offset);
            return new FullTimeRequest(Request.Method.GET, url, param_token, null, sl, el);
        }

        public static FullTimeRequest follow(List<Long> identifiers, String param_token, SuccessListener sl, DefaultErrorListener el) {

            Long[] tIdsArray = new Long[identifiers.size()];
            identifiers.toArray(tIdsArray);

            Map<String, Long[]> paramsMap = ImmutableMap.of("competition_ids", tIdsArray);
            JSONObject params = new JSONObject(paramsMap);

            String url = URLv2.User.Following.competitions;
            // Unlike Team.follow(List), which passes 2, this sends the id list with
            // Request.Method.POST to user/following/competitions.
            return new FullTimeRequest(Request.Method.POST, url, param_token, params, sl, el);
        }

        public static FullTimeRequest unfollow(Long identifier, String param_token, SuccessListener sl, DefaultErrorListener el) {

            String url = URLv2.Competitions.follow(identifier);
            // Same competitions/{id}/follow URL as the single-id follow, but with DELETE.
            return new FullTimeRequest(Request.Method.DELETE, url, param_token, null, sl, el);
        }

        public static FullTimeRequest follow(Long identifier, String param_token, SuccessListener sl, DefaultErrorListener el) {

            String url = URLv2.Competitions.follow(identifier);
            return new FullTimeRequest(Request.Method.POST, url, param_token, null, sl, el);
        }

        public static FullTimeRequest get(Long identifier, String param_token, SuccessListener sl, DefaultErrorListener el) {

            String url = URLv2.Competitions.competition(identifier);
            return new FullTimeRequest(url, param_token, sl, el);
        }

        public static FullTimeRequest getAll(String param_token, SuccessListener sl, DefaultErrorListener el) {

            String url = URLv2.Competitions.all();
            return new FullTimeRequest(url, param_token, sl, el);
        }


        public static FullTimeRequest matches(Long identifier, String param_token, SuccessListener sl, DefaultErrorListener el) {


            String url = URLv2.Competitions.matches(identifier);
            return new FullTimeRequest(Request.Method.GET, url, param_token, null, sl, el);
        }
    }

    /**
     * Paged card feeds. Pages start at 1, and page size is 20 except in the hot feed.
     */
    public static class Timeline {

        public static FullTimeRequest get(int page, String param_token, SuccessListener sl, DefaultErrorListener el) {

            // Zero or negative becomes 1, so page 0 gives timeline.json?page=1&per_page=20.
            page = page <= 0 ? 1 : page;
            int per_page = 20;

            String url = URLv2.Timeline.paginated(page, per_page);
            return new FullTimeRequest(url, param_token, null, sl, el);
        }

        public static FullTimeRequest getHotTimeline(int page, String param_token, SuccessListener sl, DefaultErrorListener el) {
            boolean firstPage = page <= 0;
            page = firstPage ? 1 : page;

            // When the stored flag is true, pages hold 20 items; otherwise 60 are requested at
            // once. forHot builds the same URL form as paginated, so per_page is the only
            // difference from get.
            boolean isPagingEnabled = FullTimeSharedPreferences.getServerIsReturningTopStories();
            int per_page = isPagingEnabled ? 20 : 60;

            String url = URLv2.Timeline.forHot(page, per_page);
            return new FullTimeRequest(url, param_token, null, sl, el);
        }

        public static FullTimeRequest getSuperTimeline(int page, String param_token, SuccessListener sl, DefaultErrorListener el) {
            page = page <= 0 ? 1 : page;
            int per_page = 20;

            // Same paging as get, but under timeline/all.
            String url = URLv2.Timeline.forSuper(page, per_page);
            return new FullTimeRequest(url, param_token, null, sl, el);
        }

        public static FullTimeRequest forTeam(long teamId, int page, String param_token, SuccessListener sl, DefaultErrorListener el) {
            page = page <= 0 ? 1 : page;
            int per_page = 20;

            // Team 5 and page 2 give timeline/team/5.json?page=2&per_page=20.
            String url = URLv2.Timeline.forTeam(teamId, page, per_page);
            return new FullTimeRequest(url, param_token, null, sl, el);
        }

        public static FullTimeRequest forCompetition(long compId, int page, String param_token, SuccessListener sl, DefaultErrorListener el) {
            page = page <= 0 ? 1 : page;
            int per_page = 20;

            String url = URLv2.Timeline.forCompetition(compId, page, per_page);
            return new FullTimeRequest(url, param_token, null, sl, el);
        }

        public static FullTimeRequest getRelatedArticles(long timelineCardId, String param_token, SuccessListener sl, DefaultErrorListener el) {

            // Gives cards/{id}/related_articles, using the token passed in.
            String url = URLv2.Cards.related(timelineCardId);
            return new FullTimeRequest(url, param_token, sl, el);
        }

        public static FullTimeRequest getArticle(long timelineCardIdentifier, long articleIdentifier, SuccessListener sl, DefaultErrorListener el) {

            // Uses the stored user's token instead of taking one as a parameter.
            String userToken = AuthenticatedUser.getUserToken();
            String url = URLv2.Cards.cardArticle(timelineCardIdentifier, articleIdentifier);
            return new FullTimeRequest(url, userToken, sl, el);
        }
    }

    /**
     * Chat-group calls made over REST on base_url; none of them uses xmppEndpoint.
     */
    public static class XMPP {

        public static FullTimeRequest sendCardMessage(long groupId, long cardId, String userToken, SuccessListener sl, DefaultErrorListener el) {

            // The body carries only {"card_id":id} and is posted to chat_groups/{groupId}/card.
            Map<String, Long> paramsMap = ImmutableMap.of("card_id", cardId);
            JSONObject params = new JSONObject(paramsMap);

            String url = URLv2.XMPP.sendCard(groupId);
            return new FullTimeRequest(Request.Method.POST, url, userToken, params, sl, el);
        }

        public static FullTimeRequest sendTextMessage(long groupId, String content, String userToken, SuccessListener sl, DefaultErrorListener el) {

            // A null message throws from ImmutableMap.of.
            Map<String, String> paramsMap = ImmutableMap.of("message", content);
            JSONObject params = new JSONObject(paramsMap);

            String url = URLv2.XMPP.sendMessage(groupId);
            return new FullTimeRequest(Request.Method.POST, url, userToken, params, sl, el);
        }

        public static FullTimeRequest leaveGroup(long identifier, SuccessListener sl, DefaultErrorListener el) {

            // Leaving needs no data, so an empty object is posted.
            JSONObject params = new JSONObject();

            String param_token = AuthenticatedUser.getUserToken();
            String url = URLv2.XMPP.leaveGroup(identifier);
            return new FullTimeRequest(Request.Method.POST, url, param_token, params, sl, el);
        }

        public static FullTimeRequest renameGroup(long identifier, String topic, SuccessListener sl, DefaultErrorListener el) {

            // The new name is sent in a "name" field, with PUT to the group's /topic path.
            Map<String, String> paramsMap = ImmutableMap.of("name", topic);
            JSONObject params = new JSONObject(paramsMap);

            String param_token = AuthenticatedUser.getUserToken();
            String url = URLv2.XMPP.changeGroupName(identifier);
            return new FullTimeRequest(Request.Method.PUT, url, param_token, params, sl, el);
        }

        public static FullTimeRequest getUserGroups(SuccessListener sl, DefaultErrorListener el) {

            String param_token = AuthenticatedUser.getUserToken();
            String url = URLv2.XMPP.groups;
            return new FullTimeRequest(url, param_token, sl, el);
        }

        public static FullTimeRequest addMoreMembersToChatGroup(long groupId, List<Long> fbIds, List<Long> userIds, List<String> emails, SuccessListener sl, DefaultErrorListener el) {

            // Null lists become empty, so all three keys are sent, each possibly as [].
            if (userIds == null) {
                userIds = new LinkedList<>();
            }

            if (fbIds == null) {
                fbIds = new LinkedList<>();
            }

            if (emails == null) {
                emails = new LinkedList<>();
            }

            JSONArray userIdsJSON = new JSONArray();
            for (Long id : userIds) {
                // The (long) cast unboxes each id, so a null element inside a list throws a
                // NullPointerException.
                userIdsJSON.put((long) id);
            }

            JSONArray fbIdsJSON = new JSONArray();
            for (Long id : fbIds) {
                fbIdsJSON.put((long) id);
            }

            JSONArray emailsJSON = new JSONArray();
            for (String email : emails) {
                emailsJSON.put(email);
            }

            JSONObject params = new JSONObject();

            try {
                params.put("facebook_ids", fbIdsJSON);
                params.put("user_ids", userIdsJSON);
                params.put("emails", emailsJSON);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String param_token = AuthenticatedUser.getUserToken();

            String url = URLv2.XMPP.group(groupId);
            // A PUT on the group's own URL adds members; createChatGroup posts the same body shape
            // to the collection.
            return new FullTimeRequest(Request.Method.PUT, url, param_token, params, sl, el);
        }

        public static FullTimeRequest createChatGroup(String groupName, List<Long> fbIds, List<Long> userIds, List<String> emails, SuccessListener sl, DefaultErrorListener el) {

            // Same null-to-empty rule as addMoreMembersToChatGroup, so an empty new group sends
            // three [] arrays.
            if (userIds == null) {
                userIds = new LinkedList<>();
            }

            if (fbIds == null) {
                fbIds = new LinkedList<>();
            }

            if (emails == null) {
                emails = new LinkedList<>();
            }

            JSONArray userIdsJSON = new JSONArray();
            for (Long id : userIds) {
                userIdsJSON.put((long) id);
            }

            JSONArray fbIdsJSON = new JSONArray();
            for (Long id : fbIds) {
                fbIdsJSON.put((long) id);
            }

            JSONArray emailsJSON = new JSONArray();
            for (String email : emails) {
                emailsJSON.put(email);
            }

            JSONObject params = new JSONObject();

            try {
                params.put("facebook_ids", fbIdsJSON);
                params.put("user_ids", userIdsJSON);
                params.put("emails", emailsJSON);

                // name is added only when it is given, so a null groupName leaves the key out
                // entirely.
                if (groupName != null) {
                    params.put("name", groupName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String param_token = AuthenticatedUser.getUserToken();

            String url = URLv2.XMPP.groups;
            return new FullTimeRequest(Request.Method.POST, url, param_token, params, sl, el);
        }
    }

    /**
     * Friend list, pending invitations, invites and user search.
     */
    public static class Friendship {

        public static FullTimeRequest getAll(SuccessListener sl, DefaultErrorListener el) {

            // The stored user's token, whereas getPendingInvitations takes one from the caller.
            String param_token = AuthenticatedUser.getUserToken();
            String url = URLv2.Friendship.friends;
            return new FullTimeRequest(url, param_token, sl, el);
        }

        public static FullTimeRequest getPendingInvitations(String param_token, SuccessListener sl, DefaultErrorListener el) {

            String url = URLv2.Friendship.pending;
            return new FullTimeRequest(url, param_token, sl, el);
        }

        public static FullTimeRequest sendInvites(List<String> fIds, List<String> emails, List<String> userIds, String param_token, SuccessListener sl, DefaultErrorListener el) {

            // Each list is turned into an array, and a null list becomes an empty one, so the
            // three keys are always present. With only emails supplied, facebook_ids and user_ids
            // go out as [].
            JSONObject json = new JSONObject(ImmutableMap.of("facebook_ids", fIds == null ? new String[]{} : fIds.toArray(),
                    "emails", emails == null ? new String[]{} : emails.toArray(),
                    "user_ids", userIds == null ? new String[]{} : userIds.toArray()));

            String url = URLv2.Friendship.invite;
            // 1 is Volley's POST.
            return new FullTimeRequest(1, url, param_token, json, sl, el);
        }

        public static FullTimeRequest searchUser(String name, SuccessListener sl, DefaultErrorListener el) {

            String param_token = AuthenticatedUser.getUserToken();
            // The name is appended to the query as given: "ann" gives users.json?name=ann.
            String url = URLv2.User.search(name);
            return new FullTimeRequest(url, param_token, sl, el);
        }
    }

    /** * Define API endpoints ** */
    public static class Endpoint {

        /**
         * Predefined hosts. The two XMPP entries reuse the REST hosts on port 5222, so their
         * toString would give http.
         */
        public static final Endpoint dev = new Endpoint(ENDP_DEV, PORT_DEV);
        public static final Endpoint test = new Endpoint(TEST, PORT_DEFAULT);
        public static final Endpoint production = new Endpoint(PRODUCTION, PORT_DEFAULT);
        public static final Endpoint xmppProduction = new Endpoint(PRODUCTION, PORT_DEFAULT_XMPP);
        public static final Endpoint xmppStaging = new Endpoint(TEST, PORT_DEFAULT_XMPP);
        /**
         * Holds a bare host, not a full URL. The constructor is private, so only these constants
         * and setEndpoint's override create instances.
         */
        private final String url;
        private final int port;

        private Endpoint(final String endp_url, final int port) {
            this.url = endp_url;
            this.port = port;
        }

        public int port() {
            return port;
        }

        public String address() {
            return url;
        }

        /**
         * Returns the outer class's current xmppEndpoint whichever instance it is called on, and
         * null before setEndpoint has run.
         */
        public Endpoint xmppAddress() {
            return xmppEndpoint;
        }

        @Override
        public String toString() {
            // The production and staging hosts, on the default port, are reached over HTTPS.
            return String.format(port == PORT_DEFAULT ? "https://%s:%d" : "http://%s:%d", url, port);
        }
    }

    /** * Define different API versions ** */
    public static class APIv {

        /**
         * The leading and trailing slashes let base_url be endpoint plus path, and let URLv2
         * append segments with no separator of their own.
         */
        public static final APIv v1 = new APIv("/v1/");
        public static final APIv v2 = new APIv("/v2/");

        private final String path;

        private APIv(String path) {
            this.path = path;
        }

        @Override
        public String toString() {
            return path;
        }
    }

    /** * Define URLs for version 2 of the API ** */
    public static class URLv2 {

        public static class Friendship {

            /**
             * Like the other URLv2 constants, this is read from base_url once, when this nested
             * class is initialised; a base_url ending in /v2/ gives /v2/friendships.
             */
            public static final String root = base_url + "friendships";
            public static final String pending = root + "/pending_received";
            public static final String invite = root + "/invite";
            public static final String friends = root + "/friends";
        }

        public static class NewspaperCovers {

            public static final String base = base_url + "newspaper_covers";
        }

        public static class User {

            /**
             * users is the plural collection used by search, and __ is the singular user path that
             * the following URLs hang off.
             */
            public static final String users = base_url + "users";
            public static final String __ = base_url + "user";
            public static final String deviceTokens = base_url + "device_tokens";

            public static final String search(String name) {
                return users + ".json?name=" + name;
            }

            /**
             * The same text as Following.all, built separately.
             */
            public static final String following = __ + "/following";

            public static class Following {

                /**
                 * Qualified as User.__ because this class declares its own __, which would
                 * otherwise hide the outer one.
                 */
                public static final String __ = User.__ + "/following";
                public static final String matches = __ + "/matches";
                public static final String competitions = __ + "/competitions";
                public static final String all = __;
                public static final String teams = __ + "/teams";
            }
        }

        public static class Timeline {

            // page & per_page
            private static final String PAGINATION_FORMAT = ".json?page=%d&per_page=%d";
            /**
             * Private, so callers must go through the builders, which all append
             * PAGINATION_FORMAT.
             */
            private static final String __ = base_url + "timeline";

            public static String paginated(int page, int per_page) {
                return __ + String.format(PAGINATION_FORMAT, page, per_page);
            }

            public static String forTeam(Long teamIdentifier, int page, int per_page) {
                // The prefix and the format join into /team/%d.json?page=%d&per_page=%d, which is
                // then filled with three values in that order.
                return __ + String.format("/team/%d" + PAGINATION_FORMAT, teamIdentifier, page, per_page);
            }

            public static String forCompetition(Long compIdentifier, int page, int per_page) {
                return __ + String.format("/competition/%d" + PAGINATION_FORMAT, compIdentifier, page, per_page);
            }

            public static String forSuper(int page, int per_page) {
                return __ + "/all" + String.format(PAGINATION_FORMAT, page, per_page);
            }

            public static String forHot(int page, int per_page) {
                // Produces exactly the same URL as paginated for the same arguments.
                return __ + String.format(PAGINATION_FORMAT, page, per_page);
            }
        }

        public static class Auth {

            public static final String __ = base_url + "auth";
            public static final String login = __ + "/login";
            public static final String logout = __ + "/logout";
            /**
             * Signup lives under users rather than under auth.
             */
            public static final String signup = base_url + "users";

            public static final String reset = __ + "/reset_password";
            public static class Facebook {

                /**
                 * Qualified as Auth.__ to reach the outer auth path past this class's own __.
                 */
                private static final String __ = Auth.__ + "/facebook";

                public static final String connect = __ + "/connect";
                public static final String link = __ + "/link";
            }
        }

        public static class Cards {

            public static final String __ = base_url + "cards";

            public static final String card(long cardIdentifier) {
                return __ + String.format("/%d", cardIdentifier);
            }

            public static final String cardArticle(long cardIdentifier, long articleIdentifier) {
                // Card 10 with article 3 gives cards/10.json?article_id=3; card and related omit
                // the .json.
                return __ + String.format("/%d.json?article_id=%d", cardIdentifier, articleIdentifier);
            }

            public static final String related(long cardIdentifier) {
                return card(cardIdentifier) + "/related_articles";
            }
        }

        public static class Matches {

            public static final String matches_base = base_url + "matches";

            public static final String all() {
                return matches_base;
            }

            public static final String todayCompetitionMatches() {
                return matches_base + "/competitions_today";
            }

            public static final String live = matches_base + "/live";

            public static final String match(Long matchIdentifier) {
                return matches_base + String.format("/%d", matchIdentifier);
            }

            public static final String upcoming(int offset) {
                // upcoming reads newer.json and previous reads older.json, and both take the same
                // offset parameter.
                return matches_base + String.format("/newer.json?offset=%d", offset);
            }

            public static final String previous(int offset) {
                return matches_base + String.format("/older.json?offset=%d", offset);
            }

            public static final String follow(Long matchIdentifier) {
                // Both follow and bet extend the single-match URL, giving matches/{id}/follow and
                // matches/{id}/bet.
                return match(matchIdentifier) + "/follow";
            }

            public static final String bet(Long matchIdentifier) {
                return match(matchIdentifier) + "/bet";
            }

            public static final String following() {
                return matches_base + "/following";
            }
        }

        public static class Teams {

            public static final String __ = base_url + "teams";

            public static final String team(Long teamIdentifier) {
                return __ + String.format("/%d", teamIdentifier);
            }

            public static final String follow(Long identifier) {
                return team(identifier) + "/follow";
            }
        }

        public static class XMPP {

            /**
             * The base for every chat-group URL; the helpers below add /{id} and then an action
             * segment.
             */
            public static final String groups = base_url + "chat_groups";

            public static final String group(long identifier) {
                return groups + String.format("/%d", identifier);
            }

            public static final String leaveGroup(long identifier) {
                return group(identifier) + "/leave";
            }

            public static final String sendMessage(long identifier) {
                return group(identifier) + "/message";
            }

            public static final String sendCard(long identifier) {
                return group(identifier) + "/card";
            }

            public static final String changeGroupName(long identifier) {
                return group(identifier) + "/topic";
            }
        }

        public static class Competitions {

            public static final String __ = base_url + "competitions";

            /**
             * Private, and read only by the methods of the same name, which add .json and the
             * country query.
             */
            private static final String onboarding = __ + "/onboarding";
            private static final String leagues = __ + "/leagues";

            public static String all() {
                return __;
            }

            public static String onboarding(String countryCode) {
                // The path is concatenated into the format string itself, and countryCode fills
                // %s.
                return String.format(onboarding + ".json?country_code=%s", countryCode);
            }

            public static String leagues(String countryCode) {
                return String.format(leagues + ".json?country_code=%s", countryCode);
            }

            public static String competition(Long competitionIdentifier) {
                return __ + String.format("/%d", competitionIdentifier);
            }

            public static String follow(Long identifier) {
                return competition(identifier) + "/follow";
            }

            public static String phaseOfCompetition(Long competitionIdentifier, Long phaseIdentifier) {
                return competition(competitionIdentifier) + String.format("/phases/%d", phaseIdentifier);
            }

            public static String matches(Long competitionIdentifier) {
                // With no arguments, format returns /matches unchanged.
                return competition(competitionIdentifier) + String.format("/matches");
            }

            public static String upcommingMatches(Long competitionIdentifier, int offset) {
                return competition(competitionIdentifier) + String.format("/matches/newer.json?offset=%d", offset);
            }

            public static String finnishedMatches(Long competitionIdentifier, int offset) {
                return competition(competitionIdentifier) + String.format("/matches/older.json?offset=%d", offset);
            }
        }

        public static class Settings {

            /**
             * languages points at users/edit; general is the same users URL that Auth.signup uses.
             */
            public static final String languages = base_url + "users/edit";
            public static final String general = base_url + "users";
            public static final String baseSettings = base_url + "settings";

            public static String app() {
                return baseSettings + "/app";
            }

            public static String version() {
                // The query limits the app settings to the Android entry; app() gives the same
                // path without .json or the query.
                return baseSettings + "/app.json?device_type=Android";
            }

            public static class Push {

                /**
                 * all is the same URL as __; teams and chatGroups extend it.
                 */
                public static final String __ = baseSettings + "/push";
                public static final String all = __;
                public static final String teams = __ + "/teams";
                public static final String chatGroups = __ + "/chat_groups";
            }
        }
    }

    public static class URLUtilities {

        public static String getUrlShortenerUrl(String googleApiKey) {
            String host = System.getProperty("fulltime.server") == null ? "https://www.googleapis.com" : currentEndpoint().toString();
            return String.format("%s/urlshortener/v1/url?key=%s", host, googleApiKey);
        }
    }
}
