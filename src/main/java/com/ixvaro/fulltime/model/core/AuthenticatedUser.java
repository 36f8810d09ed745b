/*
 * Persists the signed-in user as a single ActiveAndroid row that is filled from a server JSON
 * object through annotation-driven parsing. A static cached instance is loaded from that row, and
 * most reads go through get(). Followed team and competition ids are stored as Gson-encoded JSON
 * arrays; the main team is kept in its own column and is left out of the teams array. Followed
 * matches are kept as a delimited string. Merges and bulk deletes run on AsyncTask background
 * threads and report back through optional callbacks on the main thread.
 */
package com.ixvaro.fulltime.model.core;

import android.os.AsyncTask;
import android.util.Log;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.crashlytics.android.Crashlytics;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.helpers.analytics.LiquidValues;
import com.ixvaro.fulltime.model.xmpp.FTXMPPArticle;
import com.ixvaro.fulltime.model.xmpp.FTXMPPCard;
import com.ixvaro.fulltime.model.xmpp.FTXMPPGroup;
import com.ixvaro.fulltime.model.xmpp.FTXMPPItem;
import com.ixvaro.fulltime.model.xmpp.FTXMPPMatch;
import com.ixvaro.fulltime.model.xmpp.FTXMPPMatchEvent;
import com.ixvaro.fulltime.model.xmpp.FTXMPPMessage;
import com.ixvaro.fulltime.model.xmpp.FTXMPPUser;
import com.ixvaro.fulltime.model.xmpp.FTXMPPUserInGroup;
import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.JSONAnnotationParser;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;
import com.ixvaro.fulltime.networking.parser.responses.UserWithTeamsResponse;
import com.ixvaro.fulltime.ui.utils.Callbacks;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Table(name = "AuthenticatedUser")
public class AuthenticatedUser extends Model implements Parsable{

    public Map<Long, String> userTeamsMap;
    public Map<Long, String> userCompetitionsMap;
    @Column(index = true, name = "identifier")
    @JSON.Value(key = "id", type = JSON.Type.LONG)
    public long identifier;
    @Column(name = "avatar_url")
    @JSON.Value(key = "avatar", type = JSON.Type.STRING)
    public String avatarUrl;
    @Column(name = "facebook_identifier")
    @JSON.Value(key = "facebook_id", type = JSON.Type.LONG)
    public long facebookIdentifier;
    @Column(name = "name")
    @JSON.Value(key = "display_name", type = JSON.Type.STRING)
    public String name;
    @Column(name = "max_teams_number")
    @JSON.Value(key = "max_teams_number", type = JSON.Type.INT)
    public int maxTeamsNumber;
    @Column(name = "email")
    @JSON.Value(key = "email", type = JSON.Type.STRING)
    public String email;
    @Column(name = "token")
    @JSON.Value(key = "authentication_token", type = JSON.Type.STRING)
    public String token;
    @Column(name = "jid")
    @JSON.Value(key = "jid", type = JSON.Type.STRING)
    public String jid;
    @Column(name = "facebookTokenExpirationDate")
    public Date facebookTokenExpirationDate;
    @Column(name = "user_role")
    @JSON.Value(key = "superuser", type = JSON.Type.INT)
    public int user_role;
    @Column(name = "user_premium")
    @JSON.Value(key = "premium_user", type = JSON.Type.INT)
    public int user_premium;
    /**
     * The main team is parsed as a nested Team object and stored as a reference column.
     * getUserTeamIDs and getUserTeams always put it first.
     */
    @Column(name = "main_team")
    @JSON.ParseAs(Team.class)
    @JSON.Value(key = "main_team", type = JSON.Type.OBJ)
    public Team userMainTeam;
    /**
     * teams holds a Gson JSON array of the ids of the additional followed teams, for example
     * "[9,11]". It never includes the main team.
     */
    @Column(name = "teams")
    public String teams;
    @Column(name = "competitions")
    public String competitions;
    /**
     * followingMatches holds match ids, each wrapped in the divider, for example "a12a34a" for
     * matches 12 and 34. Wrapping every id keeps a lookup for 3 from matching inside 34.
     */
    @Column(name = "following_matches")
    public String followingMatches;

    String divider = "a";
    /**
     * This is the process-wide cache of the single stored user. updateAuthenticatedUser reloads
     * it, and deleteUser sets it to null.
     */
    private static AuthenticatedUser authenticatedUserInstance;

    @JSON.ParseAs(Team.class)
    @JSON.TransformationMethod
    @JSON.ValueCollection(key = "teams", of = JSON.Type.OBJ)
    public void transformTeamIDsToString(List<Team> colletionOfTeams){

        // Each team is saved before the list is reduced, so the main team is stored too.
        for (Team team : colletionOfTeams) {
            Team.save(team);
        }
        // If the main team is already set, it is taken out so that teams keeps only extra ids.
        // With parsed teams 7 and 9 and main team 7, the result is "[9]".
        Team mainTeam = getMainTeam();
        colletionOfTeams.remove(mainTeam);
        int size = colletionOfTeams.size();
        Long[] ids = new Long[size];

        int i = 0;
        for (Team team : colletionOfTeams) {
            ids[i] = team.identifier;
            i++;
        }

        Gson gsonParser = new Gson();
        teams = gsonParser.toJson(ids);

    }

    @JSON.ParseAs(Competition.class)
    @JSON.TransformationMethod
    @JSON.ValueCollection(key = "competitions", of = JSON.Type.OBJ)
    public void transformCompetitionIDsToString(List<Competition> colletionOfCompetitions){

        // Every competition is saved locally, and then its ids are written as a JSON array such as
        // "[3,5]" into competitions.
        for (Competition competition : colletionOfCompetitions) {
            Competition.save(competition);
        }
        Long[] ids = new Long[colletionOfCompetitions.size()];

        int i = 0;
        for (Competition competition : colletionOfCompetitions) {
            ids[i] = competition.identifier;
            i++;
        }

        Gson gsonParser = new Gson();

        competitions = gsonParser.toJson(ids);

    }

    @JSON.ParseAs(Language.class)
    @JSON.TransformationMethod
    @JSON.ValueCollection(key = "languages", of = JSON.Type.OBJ)
    public void storeLanguageSettings(List<Language> colletionOfLanguages){
        for (Language language : colletionOfLanguages) {
            Language.save(language);
        }
    }
    @JSON.ParseAs(PushSetting.class)
    @JSON.TransformationMethod
    @JSON.ValueCollection(key = "push_notification_settings", of = JSON.Type.OBJ)
    public void storePushSettings(List<PushSetting> colletionOfPushs){

        // Settings of type 1 refer to a chat group, so they are stored only when that group
        // already exists locally; all other types are saved unconditionally.
        for (PushSetting pushSetting : colletionOfPushs) {
            if(pushSetting.type != 1) {
                PushSetting.save(pushSetting);
            }else{
                FTXMPPGroup group = FTXMPPGroup.Query.getByIdentifier(pushSetting.pushableID);
                if(group != null){
                    PushSetting.save(pushSetting);
                }
            }
        }

    }

    /**
     * This returns null when parsing fails; the error is logged and not rethrown, so callers must
     * check for null.
     */
    public static AuthenticatedUser fromJSON(JSONObject jsonObject){

        AuthenticatedUser instance = null;
        try {
            instance = JSONAnnotationParser.parse(jsonObject, AuthenticatedUser.class);
        } catch (JSONAnnotationParser.JSONParserException e) {
            Log.e("PARSE ERROR", e.getHumanReadableReason());
            e.printStackTrace();
        }
        return  instance;
    }

    /**
     * When no main team is set, this forces a logout and logs to Crashlytics, but it still returns
     * null. getMainTeam returns the same value without those side effects.
     */
    public Team getUserMainTeam(){
        if(userMainTeam == null){
            FullTimeApp.instance().logout(true);
            Crashlytics.log("Error getting main team");
        }
        return userMainTeam;
    }
    public Team getMainTeam(){
        return userMainTeam;
    }

    public boolean needsOnBoarding(){
        return getMainTeam() == null;
    }

    /**
     * getUserTeamIDs already includes the main team, so the count covers it. For example, main
     * team 7, teams "[9]" and competitions "[3,5]" give 2 + 2 = 4.
     */
    public int numberOfTeamsAndCompetitions(){
        int missing = getUserTeamIDs() != null ? getUserTeamIDs().size() : 0;
        int total = missing;
        if(getUserCompetitionIDs() != null){
            total += getUserCompetitionIDs().size();
        }

        return total;
    }

    /**
     * The limit is the larger of the remotely configured value and the server-sent maxTeamsNumber.
     * With 3 and 5, the limit is 5.
     */
    public int getMaxTeamsNumber(){
        int max = LiquidValues.getMaxNumberOfTeams();
        return Math.max(max, maxTeamsNumber);
    }

    /**
     * The current count must stay strictly below the limit; 5 followed items against a limit of 5
     * returns false.
     */
    public boolean canHaveMoreFollowable(){
        int followables = numberOfTeamsAndCompetitions();
        return followables < getMaxTeamsNumber();
    }

    public boolean isFollowingMatch(long matchID){

        // If the field is null on this object, the code falls back to a LIKE query on the table.
        // That query returns true if any stored row contains the wrapped id.
        if(followingMatches != null){
            return (followingMatches.contains(divider+matchID+divider));
        }else{
            String param = "%"+divider+matchID+divider+"%";
            return (!new Select().from(AuthenticatedUser.class).where("following_matches like ? ", param).execute().isEmpty());
        }

    }

    /**
     * The id is appended at most once; a repeat call returns before anything is saved.
     */
    public void addFollowingMatch(long matchID){
        String localIdentifier = divider+matchID+divider;

            if(followingMatches == null){
                followingMatches = localIdentifier;
            }else{
                if(followingMatches.contains(localIdentifier)){
                    return;
                }else{
                    followingMatches +=  localIdentifier;
                }
            }
            // saveMerge merges in the background, while the following save writes this object
            // immediately on the calling thread.
            AuthenticatedUser.saveMerge(this);
            this.save();

    }
    public void setFollowingMatches(List<Long> ids){
        // A null or empty list clears the string to "" without saving. A list such as [12, 34]
        // becomes "a12a34a", is merged asynchronously and then the cache is reloaded from the
        // database.
        if(ids != null && !ids.isEmpty()){
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(divider);
            for(Long id : ids){
                stringBuilder.append(id);
                stringBuilder.append(divider);
            }
            followingMatches = stringBuilder.toString();
            AuthenticatedUser.saveMerge(this);
            AuthenticatedUser.updateAuthenticatedUser();
        }else{
            followingMatches = "";
        }

    }

    /**
     * When the field is unset, a new Hashtable is built from getUserTeamIDs with empty-string
     * values, used only as a key set. It is not stored back, so it is rebuilt on every call.
     */
    public Map<Long, String> userTeamsMap(){

        if(this.userTeamsMap != null){
            return userTeamsMap;
        }else{
            Map<Long, String> userTeamsMap =  new Hashtable<Long , String>();
            List<Long> userTeamsIds =  getUserTeamIDs();
            for(Long i : userTeamsIds){
                userTeamsMap.put(i, "");
            }
            return userTeamsMap;
        }

    }

    /**
     * This works the same way as userTeamsMap, using the competition ids; the built map is not
     * cached either.
     */
    public Map<Long, String> userCompetitionsMap(){

        if(this.userCompetitionsMap != null){
            return userCompetitionsMap;
        }else{
            Map<Long, String> userCompetitionsMap =  new Hashtable<Long , String>();
            List<Long> userCompetitionsIds =  getUserCompetitionIds();
            for(Long i : userCompetitionsIds){
                userCompetitionsMap.put(i, "");
            }
            return userCompetitionsMap;
        }
    }
    /**
     * Returns a list of team ids the user is following
     */
    public List<Long> getUserTeamIDs(){
        // The main team id comes first, followed by the decoded ids from teams. Main team 7 with
        // teams "[9,11]" gives [7, 9, 11].
        List<Long> teams = new LinkedList<Long>();
        if(getMainTeam() != null) {
            teams.add(getMainTeam().identifier);
        }
        if(this.teams != null) {
            Gson gsonParser = new Gson();
            Long[] followedTeams = gsonParser.fromJson(this.teams, Long[].class);
            teams.addAll(Arrays.asList(followedTeams));
        }
        return teams;
    }
    /**
     * Returns a list of competition ids the user is following
     */
    public List<Long> getUserCompetitionIds(){
        // When competitions is null, this returns an empty list rather than null.
        List<Long> competitions = new LinkedList<Long>();
        if(this.competitions != null) {
            Gson gsonParser = new Gson();
            Long[] followedCompetitions = gsonParser.fromJson(this.competitions, Long[].class);
            competitions.addAll(Arrays.asList(followedCompetitions));
        }
        return competitions;
    }

    public List<Competition> getUserCompetitions(){
        List<Competition> competitions = new LinkedList<Competition>();

        // The decoded ids are turned into Competition rows through Competition.Query.find.
        competitions.addAll(Competition.Query.find(getUserCompetitionIds()));

        return competitions;
    }

    public boolean userHasCompetition(Competition competition){
        boolean hasCompetiotn = false;
        // The Long id is unboxed and compared numerically with the primitive identifier, so equal
        // values match even when the boxed instances differ.
        for(Long id : getUserCompetitionIds()){
            if(id == competition.identifier){
                hasCompetiotn = true;
                break;
            }
        }
        return hasCompetiotn;
    }
    public boolean userHasTeam(Team team){
       return userHasTeam(team.identifier);
    }
    /**
     * This checks the main team and the followed teams through getUserTeamIDs.
     */
    public boolean userHasTeam(long team){
        boolean hasTeam = false;

        for(Long teamID : getUserTeamIDs()){
            if(teamID == team){
                hasTeam = true;
                break;
            }
        }
        return hasTeam;
    }

    /**
     * The main team is added first, and then the teams loaded for the stored ids follow.
     */
    public List<Team> getUserTeams(){
        List<Team> teams = new LinkedList<Team>();
        if(getMainTeam() != null){
            teams.add(getMainTeam());
        }
        if(this.teams != null){
            Long[] followedTeams = new Gson().fromJson(this.teams, Long[].class);
            List<Team> teams2 = Team.Query.find(followedTeams);
            teams.addAll(teams2);
        }


        return  teams;
    }

    /**
     * Like getUserCompetitionIds, this returns an empty list when competitions is null.
     * addCompetition and numberOfTeamsAndCompetitions use it.
     */
    private List<Long> getUserCompetitionIDs(){
        List<Long> competitions = new LinkedList<Long>();
        Gson gsonParser = new Gson();
        Long[] followedCompetitions = null;
        if(this.competitions != null) {
            followedCompetitions = gsonParser.fromJson(this.competitions, Long[].class);
            competitions.addAll(Arrays.asList(followedCompetitions));
        }
        return competitions;
    }
    /**
     * This saves the row and then reloads the static cache, so the cached instance afterwards is
     * the one read back from the database.
     */
    public static synchronized void save(AuthenticatedUser user){
        user.save();
        updateAuthenticatedUser();
    }


    /**
     * This runs the merge on the calling thread. The lock is held for the whole merge, unlike
     * saveMerge.
     */
    public static synchronized void syncSaveMerge(AuthenticatedUser user){
        AuthenticatedUser.merge(user);
    }

    public static synchronized void saveMerge(AuthenticatedUser user){
        saveMerge(user, null);
    }

    /**
     * The synchronized lock only covers scheduling the task; merge itself runs later on the
     * AsyncTask background thread. The optional callback runs in onPostExecute on the main thread.
     */
    public static synchronized void saveMerge(final AuthenticatedUser user, final Callbacks.Generic onTransactionFinnish){

        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                AuthenticatedUser.merge(user);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if(onTransactionFinnish != null){
                    onTransactionFinnish.callback();
                }

            }
        };

        asyncTask.execute();
    }

    private static void merge(AuthenticatedUser user){

        // The main team is saved first so that the user row references a stored Team.
        if(user.getMainTeam() != null){
            user.userMainTeam = Team.save(user.getMainTeam());
        }
        //Fetch all users to be sure there is only one
        List<AuthenticatedUser> all = new Select().from(AuthenticatedUser.class).execute();
        // Extra rows past the first are deleted.
        if(all != null && all.size() > 1){
            FTLogger.logException("Error more than one user detected");
            for(int i = 1 ; i < all.size(); i ++){
                AuthenticatedUser user1 = all.get(i);
                user1.delete();
            }
        }

        // Keeps the instance that was current before saving reloads the static one
        AuthenticatedUser authenticatedUserInstance = AuthenticatedUser.authenticatedUserInstance;
        // When nothing is cached yet, the incoming user is saved as is. The row is then loaded,
        // saved again and loaded once more so that the cache ends up filled.
        if(authenticatedUserInstance == null){
            user.save();
            AuthenticatedUser.get().save();
            AuthenticatedUser.get();
        }else{

            // Only non-empty incoming values overwrite the cached ones. Null strings and dates are
            // skipped, facebookIdentifier is copied only when greater than 0, and role and premium
            // only when not negative.
            authenticatedUserInstance.identifier = user.identifier ;

            if(user.avatarUrl != null){
                authenticatedUserInstance.avatarUrl = user.avatarUrl;
            }

            if(user.facebookIdentifier > 0){
                authenticatedUserInstance.facebookIdentifier = user.facebookIdentifier;
            }
            if(user.name != null){
                authenticatedUserInstance.name = user.name;
            }

            if(user.email != null) {
                authenticatedUserInstance.email = user.email;
            }

            if(user.token != null) {
                authenticatedUserInstance.token = user.token;
            }

            if(user.jid != null) {
                authenticatedUserInstance.jid = user.jid;
            }

            if(user.facebookTokenExpirationDate != null){
                authenticatedUserInstance.facebookTokenExpirationDate = user.facebookTokenExpirationDate;
            }
            if (user.user_role >= 0) {
                authenticatedUserInstance.user_role = user.user_role;
            }

            if (user.user_premium >= 0) {
                authenticatedUserInstance.user_premium = user.user_premium;
            }

            // This save also reloads the static cache, so the three setters below write to the
            // static field as it is after that reload. followingMatches and the final save go
            // through the local reference.
            AuthenticatedUser.save(authenticatedUserInstance);

            // The setters are called with doSave false, so the single save after followingMatches
            // persists their changes together.
            if(user.getMainTeam() != null){
                AuthenticatedUser.setUserMainTeam(user.getMainTeam(), false);
            }

            if(user.competitions != null){
                AuthenticatedUser.setUserCompetitionIDsWithCompetition(user.getUserCompetitions(), false);
            }

            if(user.teams != null){
                AuthenticatedUser.setUserTeamIDsWithTeams(user.getUserTeams(), false);
            }

            if(user.followingMatches != null){
                authenticatedUserInstance.followingMatches = user.followingMatches;
            }

            authenticatedUserInstance.save();

            AuthenticatedUser.get();
        }
    }

    /**
     * This does nothing when no user is cached. The team is saved first, and the returned Team
     * becomes the main team reference.
     */
    public static void setUserMainTeam(Team team, boolean doSave){
        if(authenticatedUserInstance != null){
            authenticatedUserInstance.userMainTeam = Team.save(team);

            if(doSave) {
                authenticatedUserInstance.save();
            }
        }
    }

    public static void setUserTeamIDsWithTeams(List<Team> teams, boolean doSave){

        // The main team is removed from the caller's list itself, so the list passed in is
        // changed. This keeps the main id out of the teams array.
        if(authenticatedUserInstance != null){
            Team muserMainTeam = authenticatedUserInstance.getMainTeam();
            if(muserMainTeam != null) {
                teams.remove(muserMainTeam);
            }
            Long[] ids = new Long[teams.size()];

            int i = 0;
            for (Team team : teams) {
                ids[i] = team.identifier;
                i++;
            }

            if(ids.length != teams.size()){
                FTLogger.logException("Error setting teams");
            }

            Gson gsonParser = new Gson();
            authenticatedUserInstance.teams = gsonParser.toJson(ids);
            if(doSave) {
                authenticatedUserInstance.save();
            }
        }
    }

    public static void setUserCompetitionIDsWithCompetition(List<Competition> competitions, boolean doSave){
        // The ids array is always built, but it is written only when a user is cached.
        Long[] ids = new Long[competitions.size()];

        int i = 0;
        for (Competition competition : competitions) {
            ids[i] = competition.identifier;
            i++;
        }
        Gson gsonParser = new Gson();
        if(authenticatedUserInstance != null) {
            authenticatedUserInstance.competitions = gsonParser.toJson(ids);
            if(doSave) {
                authenticatedUserInstance.save();
            }
        }

    }

    public static void addTeam(AuthenticatedUser user, Team team){

        // The list starts with the main team id, which is removed again before encoding. Passing a
        // Long makes the call remove by value rather than by index.
        List<Long> newList = user.getUserTeamIDs();

        if(user.getMainTeam() != null){
            newList.remove(Long.valueOf(user.getMainTeam().identifier));
        }

        // There is no duplicate check, so an id that is already followed is appended again. For
        // example, teams "[9]" plus team 11 gives "[9,11]".
        newList.add(team.identifier);
        Gson gsonParser = new Gson();
        user.teams = gsonParser.toJson(newList.toArray());
        AuthenticatedUser.save(user);
    }

    public static void addCompetition(AuthenticatedUser user, Competition competition){
        // The new id is appended to the stored competition ids, and save then persists the row and
        // reloads the cache.
        List<Long> newList = user.getUserCompetitionIDs();
        newList.add(competition.identifier);
        Gson gsonParser = new Gson();
        user.competitions = gsonParser.toJson(newList.toArray());
        AuthenticatedUser.save(user);
    }

    public static void updateUserWithTeamsCompetitionsResponse(UserWithTeamsResponse response){

        AuthenticatedUser authenticatedUser = AuthenticatedUser.get();
        // This does nothing when the response is null or no user is stored.
        if(response != null && authenticatedUser != null){
            // Without an explicit main team, the first team in the list is taken out and used as
            // the main team; an empty teams list makes remove(0) throw. Only the last setter
            // saves, so one write stores all three changes.
            if(response.mainTeam == null){
                response.mainTeam = response.teams.remove(0);

            }
            AuthenticatedUser.setUserMainTeam(response.mainTeam, false);
            AuthenticatedUser.setUserTeamIDsWithTeams(response.teams, false);
            AuthenticatedUser.setUserCompetitionIDsWithCompetition(response.competitions, true);

        }
    }

    public static boolean exists(){
        return get() != null;
    }

    /**
     * With no stored user, this returns an empty string instead of null. getToken behaves the same
     * way but calls get twice.
     */
    public static String getUserToken() {
        AuthenticatedUser user = get();
        return user != null ? user.token : "";
    }

    public static String getToken() {
        return get() != null ? get().token : "";
    }

    public static AuthenticatedUser get(){

        // The database is queried only while the cache is empty, so each call made while no row
        // exists queries again and resets the Crashlytics user fields to blanks.
        if(authenticatedUserInstance == null){
            AuthenticatedUser.updateAuthenticatedUser();
            if(authenticatedUserInstance != null) {
                Crashlytics.setUserIdentifier((authenticatedUserInstance.identifier) + "");
                Crashlytics.setUserEmail((authenticatedUserInstance.email) + "");
                Crashlytics.setUserName((authenticatedUserInstance.name) + "");
                if (authenticatedUserInstance.facebookIdentifier > 0) {
                    Crashlytics.setString("facebook_id", authenticatedUserInstance.facebookIdentifier + "");
                }
                // getUserMainTeam is reached only when the main team is non-null, so its logout
                // branch is never triggered here.
                Crashlytics.setString("main_team", authenticatedUserInstance.getMainTeam() != null ? authenticatedUserInstance.getUserMainTeam().getCommonNameWithFallback() : "NULL");
                Crashlytics.setString("teams", authenticatedUserInstance.teams);
                Crashlytics.setString("competitions", authenticatedUserInstance.competitions);
            }else{
                Crashlytics.setUserIdentifier("");
                Crashlytics.setUserEmail("");
                Crashlytics.setUserName("");
                Crashlytics.setString("teams", "");
                Crashlytics.setString("competitions", "");
            }

        }
        return authenticatedUserInstance;
    }

    public static boolean isFacebookUser(){
        // get() must return a user here; with no stored user, the call fails with a
        // NullPointerException.
        return (get().facebookIdentifier > 0);
    }

    /**
     * executeSingle loads the first row of the table, or null when the table is empty.
     */
    private synchronized static void updateAuthenticatedUser(){
        authenticatedUserInstance = new Select()
                .from(AuthenticatedUser.class)
                .executeSingle();
    }

    /**
     * The cache is cleared even when no row existed, so the next get() queries the database again.
     */
    public static void deleteUser(){
        if(AuthenticatedUser.get() != null){
            AuthenticatedUser.get().delete();
        }
        authenticatedUserInstance = null;
    }

    public static synchronized void deleteAll(final Callbacks.Generic callback){

        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                // Language and push setting rows are deleted one model at a time, and the
                // remaining tables are cleared with bulk Delete statements. For cards, only rows
                // with card_match_event greater than 0 are removed.
                deleteUser();
                List<Language> languages = new Select().from(Language.class).execute();
                for(Model language : languages){
                    language.delete();
                }
                List<PushSetting> pushSettings = new Select().from(PushSetting.class).execute();
                for(Model pushSetting : pushSettings){
                    pushSetting.delete();
                }
                new Delete().from(Friendship.class).execute();
                new Delete().from(FTXMPPUserInGroup.class).execute();
                new Delete().from(FTXMPPItem.class).execute();
                new Delete().from(FTXMPPCard.class).execute();
                new Delete().from(FTXMPPArticle.class).execute();
                new Delete().from(FTXMPPMatch.class).execute();
                new Delete().from(FTXMPPMatchEvent.class).execute();
                new Delete().from(FTXMPPMessage.class).execute();
                new Delete().from(FTXMPPGroup.class).execute();
                new Delete().from(FTXMPPUser.class).execute();
                new Delete().from(Comment.class).execute();
                new Delete().from(Card.class).where("card_match_event > ?", 0).execute();
                new Delete().from(Rumour.class).execute();
                new Delete().from(MatchEvent.class).execute();
                // The cache is reloaded after the user row is gone, so it normally becomes null
                // before the callback runs on the main thread.
                updateAuthenticatedUser();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if(callback != null){
                    callback.callback();
                }

            }
        };
        asyncTask.execute();
    }

    }
