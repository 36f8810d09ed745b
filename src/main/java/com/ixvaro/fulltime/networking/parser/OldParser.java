/*
 * Converts JSON API responses into stored model objects: competitions, phases, matches, match
 * events, cards, articles, rumours, teams, and chat groups with their users. Each single-object
 * parser reads an id, takes the object that the model's findOrCreate gives for it, overwrites its
 * fields from the JSON and saves it. The list parsers loop over an array, print and skip elements
 * that cannot be read as objects, drop null results, and collect the rest. The parsers call into
 * one another: a card wraps an article, rumour, match or match event; a match carries a phase, two
 * teams and a cards array of events; an event carries teams. Storage is written as a side effect
 * of parsing, so callers get saved objects back as well as the lists.
 */
package com.ixvaro.fulltime.networking.parser;

import android.util.Pair;

import com.ixvaro.fulltime.model.core.Article;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.model.core.Competition;
import com.ixvaro.fulltime.model.core.Match;
import com.ixvaro.fulltime.model.core.MatchEvent;
import com.ixvaro.fulltime.model.core.Phase;
import com.ixvaro.fulltime.model.core.Rumour;
import com.ixvaro.fulltime.model.core.Team;
import com.ixvaro.fulltime.model.core.extensions.MatchEventExtension;
import com.ixvaro.fulltime.model.xmpp.FTXMPPGroup;
import com.ixvaro.fulltime.model.xmpp.FTXMPPUser;
import com.ixvaro.fulltime.model.xmpp.FTXMPPUserInGroup;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nested classes split the parsers by model kind, and every field read goes through the helpers
 * inherited from FailSafeParser (getLong, getString, getDate, getJSONObject and the like).
 */
public class OldParser extends FailSafeParser {


    /**
     * Parses competitions and phases; the two competition parsers share the same field mapping and
     * differ only in whether an entry card is read.
     */
    public static class Competitions {

        /**
         * Reads the "competitions" array and returns it sorted by countryId. If the array is
         * absent, an empty list comes back unsorted.
         */
        public static List<Competition> getCompetitionsFromJSON(JSONObject object) {
            List<Competition> competitionList = new LinkedList<>();
            JSONArray jsonCompetitionsArray = getJSONArray(object, "competitions");
            if (jsonCompetitionsArray != null) {
                for (int i = 0; i < jsonCompetitionsArray.length(); i++) {
                    try {
                        Competition c = Competitions.getCompetitionFromJSON(jsonCompetitionsArray.getJSONObject(i));
                        if (c != null) {
                            competitionList.add(c);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Ascending by countryId. Collections.sort is stable, so competitions from one
                // country keep their array order. For example, ids 3, 1, 3 for competitions A, B,
                // C come out as B, A, C.
                Collections.sort(competitionList, new Comparator<Competition>() {
                    @Override
                    public int compare(Competition c1, Competition c2) {
                        if (c1.countryId > c2.countryId) {
                            return 1;
                        } else if (c1.countryId < c2.countryId) {
                            return -1;
                        }
                        return 0;
                    }
                });
            }
            return competitionList;
        }

        /**
         * Returns each competition paired with the match of its entry card, if any.
         *
         * @param object API response object
         * @return list of competition and entry match pairs
         */
        public static List<Pair<Competition, Match>> getCompetitionsWithMatchFromJSON(JSONObject object) {
            // Unlike getCompetitionsFromJSON, this keeps the array order and does no sorting.
            List<Pair<Competition, Match>> competitionList = new LinkedList<>();
            JSONArray jsonCompetitionsArray = getJSONArray(object, "competitions");
            if (jsonCompetitionsArray != null) {
                for (int i = 0; i < jsonCompetitionsArray.length(); i++) {
                    try {
                        Pair<Competition, Match> c = Competitions.getCompetitionWithEntryFromJSON(jsonCompetitionsArray.getJSONObject(i));
                        if (c != null) {
                            competitionList.add(c);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return competitionList;
        }

        private final static class KEYS {
        }

        /**
         * The object from findOrCreate for this id is overwritten field by field and saved, so
         * parsing the same id again updates that one object rather than adding another.
         */
        public static Competition getCompetitionFromJSON(JSONObject jsonObject) {
            long id = getLong(jsonObject, "id");

            Competition competition = Competition.Query.findOrCreate(id);
            competition.identifier = id;
            competition.imageUrl = getString(jsonObject, "img_url");
            competition.countryId = getLong(jsonObject, "country_id");
            competition.name = getString(jsonObject, "name");
            competition.isLeague = getBool(jsonObject, "is_league");
            competition.save();
            return competition;

        }

        /**
         * The field mapping matches getCompetitionFromJSON, and an entry match is read as well.
         * The entry's shape depends on isLeague, so is_league must be parsed before the entry is
         * read.
         */
        public static Pair<Competition, Match> getCompetitionWithEntryFromJSON(JSONObject jsonObject) {
            long id = getLong(jsonObject, "id");

            Competition competition = Competition.Query.findOrCreate(id);
            competition.identifier = id;
            competition.imageUrl = getString(jsonObject, "img_url");
            competition.countryId = getLong(jsonObject, "country_id");
            competition.name = getString(jsonObject, "name");
            competition.isLeague = getBool(jsonObject, "is_league");

            JSONObject entry;
            Match entryMatch = null;
            // For a league, the card is nested one level deeper, at entry.card. Otherwise the
            // entry object is itself the card.
            if (competition.isLeague) {
                entry = getJSONObject(jsonObject, "entry");
                if (entry != null) {
                    // entryMatch comes from the card's match field, which cardFromJSON fills for
                    // Match cards. If the card parses to null, the pair carries a null match.
                    Card entryCard = Cards.cardFromJSON(getJSONObject(entry, "card"));
                    if (entryCard != null) {
                        entryMatch = entryCard.match;
                    }
                }
            } else {
                Card entryCard = Cards.cardFromJSON(getJSONObject(jsonObject, "entry"));
                if (entryCard != null) {
                    entryMatch = entryCard.match;
                }
            }


            // Saving happens after the entry card is parsed, so the card's own saves, and any
            // match, phase or team saves, come before the competition's.
            competition.save();
            return new Pair<>(competition, entryMatch);

        }

        /**
         * Turns a phase object into a stored Phase; matchFromJSON calls this with the match's
         * "phase" sub-object.
         */
        public static Phase getPhaseFromJSON(JSONObject jsonObject) {
            Phase phase = Phase.Query.findOrCreate(FailSafeParser.getLong(jsonObject, "id"));
            phase.current = FailSafeParser.getBool(jsonObject, "current");
            phase.hasTable = FailSafeParser.getBool(jsonObject, "has_table");
            phase.name = FailSafeParser.getString(jsonObject, "name");
            phase.shortName = FailSafeParser.getString(jsonObject, "short_name");
            phase.save();
            return phase;
        }

    }

    /**
     * Parses matches and match events. Events arrive wrapped as cards inside a match's "cards"
     * array.
     */
    public static class Matches {

        /**
         * A null array yields an empty list; elements whose getJSONObject call throws are printed
         * and skipped.
         */
        public static List<Match> matchesFromJSON(JSONArray jsonArray) {
            List<Match> matchList = new LinkedList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        Match m = matchFromJSON(jsonArray.getJSONObject(i));
                        if (m != null) {
                            matchList.add(m);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            return matchList;
        }

        /**
         * Parses each element as a card and keeps only those whose cardType is 5, which
         * cardFromJSON sets for event cards. The kept events are returned sorted. The match
         * argument is not read here.
         */
        public static List<MatchEvent> matchEventsFromJSON(JSONArray cards, Match match) {
            List<MatchEvent> eventsList = new LinkedList<>();

            if (cards != null) {
                for (int i = 0; i < cards.length(); i++) {
                    try {
                        Card card = Cards.cardFromJSON(cards.getJSONObject(i));
                        if (card != null) {
                            // Cards of other types, such as a nested Match card, are still parsed
                            // and saved by cardFromJSON, but they are left out of the result.
                            if (card.cardType == 5) {
                                card.matchEvent.save();
                                eventsList.add(card.matchEvent);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Sorts by orderNumber (the "sort" field) first and by time second. For example,
                // an event with sort 2 and time 10 comes after one with sort 1 and time 50. Two
                // events with sort 1 and times 30 and 20 come out in the order 20, 30.
                Collections.sort(eventsList, new Comparator<MatchEvent>() {
                    @Override
                    public int compare(MatchEvent lhs, MatchEvent rhs) {
                        if (lhs.orderNumber > rhs.orderNumber) {
                            return 1;
                        } else if (lhs.orderNumber < rhs.orderNumber) {
                            return -1;
                        } else {
                            if (lhs.time > rhs.time) {
                                return 1;
                            } else if (lhs.time < rhs.time) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    }
                });

            }
            return eventsList;

        }

        /**
         * Builds an event from the JSON and returns null when MatchEventExtension says to ignore
         * it. Only events that are kept get their type, score, side and teams set and are saved.
         */
        public static MatchEvent matchEventFromJSON(JSONObject object) {
            long identifier = getLong(object, "id");
            MatchEvent event = MatchEvent.Query.findOrCreate(identifier);
            event.identifier = identifier;
            event.description = getString(object, "description");
            event.matchIdentifier = getLong(object, "match_id");
            event.period = getString(object, "period");
            event.periodShort = getString(object, "period_short");
            event.orderNumber = getLong(object, "sort");
            event.reason = getString(object, "reason");


            event.playerOneName = getString(object, "person_name");
            event.playerTwoName = getString(object, "person2_name");
            event.playerOneShortName = getString(object, "person_short_name");
            event.playerTwoShortName = getString(object, "person2_short_name");
            // "info" may be numeric or textual; fall back to the string value when no number is present
            event.info = "" + getLong(object, "info");
            if (event.info.equalsIgnoreCase("-1")) {
                event.info = getString(object, "info");
            }

            event.minute = getString(object, "minute");
            event.time = getLong(object, "time");
            event.shortDescription = getString(object, "short_description");
            // The type is worked out from the short description, description and reason, so those
            // three fields must be read before this call.
            int eventType = MatchEventExtension.getMatchEventType(event.shortDescription, event.description, event.reason);

            // An early return leaves the fields set so far only on the in-memory object from
            // findOrCreate. That object is not saved here.
            if (MatchEventExtension.shouldIgnoreMatchEvent(eventType, event)) {
                return null;
            }

            event.eventType = eventType;
            event.homeGoals = getInt(object, "home_goals");
            event.awayGoals = getInt(object, "away_goals");
            event.isHomeEvent = getBool(object, "home_event");
            // Each team object is parsed and saved through Teams.parse. A missing team key leaves
            // the event's existing team field as it was.
            JSONObject teamObject = getJSONObject(object, "home_team");
            if (teamObject != null) {
                event.homeTeam = Teams.parse(teamObject);
            }
            teamObject = getJSONObject(object, "away_team");
            if (teamObject != null) {
                event.awayTeam = Teams.parse(teamObject);
            }
            event.save();
            return event;
        }

        /**
         * Maps a match object onto the stored Match and saves it. After that, any events in its
         * "cards" array are parsed and saved.
         */
        public static Match matchFromJSON(JSONObject jsonObject) {
            long matchIdentifier = getLong(jsonObject, "id");

            Match match = Match.Query.findOrCreate(matchIdentifier);
            match.identifier = matchIdentifier;
            match.aggregateWinnerIdentifier = getLong(jsonObject, "aggregate_winner_id");
            match.awayTeamScore = getInt(jsonObject, "away_goals");
            match.homeTeamScore = getInt(jsonObject, "home_goals");
            match.city = getString(jsonObject, "city");
            match.competitionName = getString(jsonObject, "competition");
            match.currentPeriodStartedAt = getDate(jsonObject, "current_period_started_at");
            match.playedAt = getDate(jsonObject, "played_at");
            match.startedAt = getDate(jsonObject, "started_at");
            match.matchPeriod = getInt(jsonObject, "period");

            match.referee = getString(jsonObject, "referee");
            match.stadium = getString(jsonObject, "stadium");
            match.round = getInt(jsonObject, "round");
            match.matchSpectators = getInt(jsonObject, "spectators");
            match.status = getInt(jsonObject, "status");
            // The phase parser is given whatever getJSONObject returns for "phase", with no null
            // check first.
            match.phase = Competitions.getPhaseFromJSON(getJSONObject(jsonObject, "phase"));

            JSONObject teamObject = getJSONObject(jsonObject, "home_team");
            if (teamObject != null) {
                match.homeTeam = Teams.parse(teamObject);
            }
            teamObject = getJSONObject(jsonObject, "away_team");
            if (teamObject != null) {
                match.awayTeam = Teams.parse(teamObject);
            }
            // The match is saved before its cards are parsed, so the match row is stored by the
            // time its events are.
            match.save();

            // The list that matchEventsFromJSON returns is not used here; events reach storage
            // through the saves made while they are parsed. A Match card inside this array would
            // call back into matchFromJSON.
            JSONArray matchEventCards = getJSONArray(jsonObject, "cards");
            if (matchEventCards != null) {
                Matches.matchEventsFromJSON(matchEventCards, match);
            }
            return match;
        }
    }

    /**
     * The type strings are compared with equalsIgnoreCase in cardFromJSON, so "match" and "MATCH"
     * both select the Match branch.
     */
    public static class Cards {
        public static String CARD_TYPE_HOT_TOPIC = "HotTopic";
        public static String CARD_TYPE_RUMOUR = "Rumour";
        public static String CARD_TYPE_MATCH = "Match";
        public static String CARD_TYPE_MATCH_EVENT = "event";

        /**
         * Keeps only the cards that parse to non-null, in array order; a null array yields an
         * empty list.
         */
        public static List<Card> cardsFromJSON(JSONArray jsonArray) {
            List<Card> cardsList = new LinkedList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        Card card = Cards.cardFromJSON(jsonArray.getJSONObject(i));
                        if (card != null) {
                            cardsList.add(card);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return cardsList;
        }

        /**
         * The two lists in the returned pair stay aligned, so the id at index i belongs to the
         * card at index i.
         */
        public static Pair<List<Card>, List<Long>> cardsAndIDsFromJSON(JSONArray jsonArray) {
            Pair<List<Card>, List<Long>> cardsCarrier = new Pair<>(new LinkedList<Card>(), new LinkedList<Long>());

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        Card card = Cards.cardFromJSON(jsonArray.getJSONObject(i));
                        if (card != null) {
                            //only add cards/ids if they differ from null.
                            cardsCarrier.first.add(card);
                            cardsCarrier.second.add(card.identifier);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return cardsCarrier;
        }

        /**
         * Dispatches on the "type" string. It returns null when the type is missing or unknown,
         * when the needed sub-object is absent, or when the wrapped content fails its check. Only
         * a successful card is saved, with cardType 1 (HotTopic), 2 (Rumour), 4 (Match) or 5
         * (event).
         */
        public static Card cardFromJSON(JSONObject jsonObject) {
            long cardIdentifier = getLong(jsonObject, "id");
            // findOrCreate is called before the type check, so an untyped object still goes
            // through that lookup before null is returned.
            Card card = Card.Query.findOrCreate(cardIdentifier);
            String type = getString(jsonObject, "type");
            if (type == null) {
                return null;
            }
            card.identifier = cardIdentifier;
            card.voteStatus = getInt(jsonObject, "vote_status");
            card.commentsCount = getInt(jsonObject, "comments_count");
            card.mediaUrl = getString(jsonObject, "media_url");
            card.upVotesCount = getLong(jsonObject, "up_votes_count");
            card.downVotesCount = getInt(jsonObject, "down_votes_count");
            card.timestamp = getDate(jsonObject, "created_at");
            Article article;
            JSONObject subObject;

            // A HotTopic needs an image from somewhere: the main article's img_url or the card's
            // media_url. If a HotTopic has neither, it is dropped, even though articleFromJSON has
            // already saved the article.
            if (type.equalsIgnoreCase(CARD_TYPE_HOT_TOPIC)) {
                subObject = getJSONObject(jsonObject, "main_article");
                if (subObject == null) {
                    return null;
                }
                article = Cards.articleFromJSON(subObject);
                if (article.imageLink == null && card.mediaUrl == null) {
                    return null;
                }
                card.article = article;
                card.cardType = 1;

            } else if (type.equalsIgnoreCase(CARD_TYPE_RUMOUR)) {
                subObject = getJSONObject(jsonObject, "main_article");
                if (subObject != null) {
                    Rumour rumour = Cards.rumourFromJSON(subObject);
                    // This is the same image rule as for HotTopic, applied to the rumour's
                    // article. The card keeps the article rather than the Rumour object.
                    if (rumour.article.imageLink == null && card.mediaUrl == null) {
                        return null;
                    }
                    card.article = rumour.article;
                    card.cardType = 2;
                } else {
                    return null;
                }

            } else if (type.equalsIgnoreCase(CARD_TYPE_MATCH)) {
                subObject = getJSONObject(jsonObject, "match");
                if (subObject != null) {
                    // matchFromJSON saves the match along with its phase, teams and event cards
                    // before this card is saved.
                    card.match = Matches.matchFromJSON(subObject);
                    card.cardType = 4;
                } else {
                    return null;
                }
            } else if (type.equalsIgnoreCase(CARD_TYPE_MATCH_EVENT)) {
                subObject = getJSONObject(jsonObject, "event");
                if (subObject == null) {
                    return null;
                }
                // A null result here means MatchEventExtension chose to ignore the event, so the
                // whole card is dropped.
                MatchEvent event = Matches.matchEventFromJSON(subObject);
                if (event == null) {
                    return null;
                }
                card.matchEvent = event;
                card.cardType = 5;

            } else {
                return null;
            }
            // The fields set above, such as vote counts, media URL and created_at, reach storage
            // only on this path.
            card.save();
            return card;
        }


        /**
         * A null array yields an empty list. Articles keep their array order.
         */
        public static List<Article> articlesFromJSON(JSONArray jsonArray) {
            List<Article> articlesList = new LinkedList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        Article article = Cards.articleFromJSON(jsonArray.getJSONObject(i));
                        if (article != null) {
                            articlesList.add(article);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return articlesList;
        }

        /**
         * Every field is taken directly from the JSON, and the article is saved before it is
         * returned. It is used on its own and by rumourFromJSON and the HotTopic card branch.
         */
        public static Article articleFromJSON(JSONObject jsonObject) {
            long articleIdentifier = getLong(jsonObject, "id");
            Article article = Article.Query.findOrCreate(articleIdentifier);
            article.identifier = articleIdentifier;
            article.imageLink = getString(jsonObject, "img_url");
            article.mainColor = getString(jsonObject, "main_color");
            article.body = getString(jsonObject, "body");
            article.title = getString(jsonObject, "title");
            article.description = getString(jsonObject, "description");
            article.sourceName = getString(jsonObject, "source_name");
            article.sourceLink = getString(jsonObject, "url");
            article.timestamp = getDate(jsonObject, "date");
            article.save();
            return article;
        }

        /**
         * A rumour and its article are read from the same JSON object, so both use the same "id".
         * Both also take their timestamp from the "date" key.
         */
        public static Rumour rumourFromJSON(JSONObject jsonObject) {
            long rumourIdentifier = getLong(jsonObject, "id");
            Rumour rumour = Rumour.Query.findOrCreate(rumourIdentifier);
            // The article is parsed and saved before the rumour's own fields are set.
            rumour.article = Cards.articleFromJSON(jsonObject);
            rumour.identifier = rumourIdentifier;

            rumour.timestamp = FailSafeParser.getDate(jsonObject, "date");

            rumour.save();
            return rumour;
        }

    }

    public static class Teams {

        /**
         * Maps a team object onto the stored Team using the key names in KEYS, then saves it. It
         * is called for the home and away teams of matches and events.
         */
        public static Team parse(JSONObject jsonObject) {
            long teamIdentifier = getLong(jsonObject, KEYS.ID);
            Team team = Team.Query.findOrCreate(teamIdentifier);
            team.identifier = teamIdentifier;
            team.imageUrl = getString(jsonObject, KEYS.IMG);
            team.bigImageUrl = getString(jsonObject, KEYS.BIG_IMG);
            team.commonName = getString(jsonObject, KEYS.COMMON_NAME);
            team.shortName = getString(jsonObject, KEYS.SHORT_NAME);
            team.name = getString(jsonObject, KEYS.NAME);
            team.color = getString(jsonObject, KEYS.COLOR);
            team.save();
            return team;

        }

        /**
         * These are the JSON key names that parse reads.
         */
        public final static class KEYS {
            public final static String ID = "id";


            public final static String IMG = "img_url";
            public final static String BIG_IMG = "big_img_url";
            public final static String COMMON_NAME = "common_name";
            public final static String SHORT_NAME = "short_name";
            public final static String NAME = "name";
            public final static String COLOR = "color";


        }
    }

    /**
     * Parses chat groups, the users in them and the records that link users to groups.
     */
    public static class FTXMPP {


        /**
         * jsonGroups is used without a null check. Groups keep their array order, and an element
         * that cannot be read as an object is printed and skipped.
         */
        public static List<FTXMPPGroup> xmppGroupsFromJSON(JSONArray jsonGroups) {
            List<FTXMPPGroup> groups = new LinkedList<>();

            for (int i = 0; i < jsonGroups.length(); i++) {
                try {
                    FTXMPPGroup group = FTXMPP.xmppGroupFromJSON(jsonGroups.getJSONObject(i));
                    groups.add(group);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return groups;
        }

        /**
         * The group's fields are set and the group is saved. The owner is parsed and linked when
         * present. When a "users" array is given, the group's membership records are rebuilt from
         * it.
         */
        public static FTXMPPGroup xmppGroupFromJSON(JSONObject jsonObject) {
            long groupId = getLong(jsonObject, "id");

            FTXMPPGroup group = FTXMPPGroup.findOrCreate(groupId);
            group.identifier = groupId;
            group.created_at = getDate(jsonObject, "created_at");
            group.jid = getString(jsonObject, "jid");
            group.name = getString(jsonObject, "name");
            // Only a group with no lastUpdatedAt gets the current time. A group that has one keeps
            // it, so reparsing does not move the timestamp.
            if (group.lastUpdatedAt == null) {
                group.lastUpdatedAt = Calendar.getInstance().getTime();
            }

            // Falls back to lastUpdatedAt. On a first parse, both fields therefore hold the same
            // moment.
            if (group.lastActivity == null) {
                group.lastActivity = group.lastUpdatedAt;
            }
            Object object = getObject(jsonObject, "owner");
            // A JSON null owner comes back as an object whose toString is "null", so it is
            // filtered out along with a missing key. Any other value is cast to JSONObject.
            if (object != null && !object.toString().equalsIgnoreCase("null")) {
                JSONObject owner = (JSONObject) object;
                FTXMPPUser ownerUser = FTXMPP.xmppUserFromJSON(owner);
                group.owner = ownerUser;
            }

            // The group is saved before its membership records are created, so each record refers
            // to a stored group. The records of an earlier parse are replaced, not added to.
            group.save();
            JSONArray users = getJSONArray(jsonObject, "users");
            if (users != null) {
                // The deletion runs only when a users array is present. If the key is missing, the
                // earlier memberships are kept.
                FTXMPPUserInGroup.Operation.deleteAllFromGroup(groupId);
                xmppUsersFromJSON(users, group);
            }

            return group;
        }

        /**
         * For each element, the user is saved and a new FTXMPPUserInGroup linking it to xmppGroup
         * is created and saved. If the same user appears twice in the array, two link records are
         * made.
         */
        public static List<FTXMPPUser> xmppUsersFromJSON(JSONArray xmppUserArray, FTXMPPGroup xmppGroup) {
            List<FTXMPPUser> users = new LinkedList<>();

            for (int i = 0; i < xmppUserArray.length(); i++) {
                try {
                    FTXMPPUser user = xmppUserFromJSON(xmppUserArray.getJSONObject(i));
                    user.save();
                    // Each link record refers to the saved group and user, so both must be saved
                    // before this record is.
                    FTXMPPUserInGroup userInGroup = new FTXMPPUserInGroup();
                    userInGroup.uGroup = xmppGroup;
                    userInGroup.user = user;
                    userInGroup.save();
                    users.add(user);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return users;

        }

        /**
         * Maps a user object onto the stored FTXMPPUser and saves it. It is called for group
         * owners and for each member.
         */
        public static FTXMPPUser xmppUserFromJSON(JSONObject object) {
            long userId = getLong(object, "id");

            FTXMPPUser user = FTXMPPUser.findOrCreate(userId);
            user.identifier = userId;

            user.displayName = getString(object, "display_name");
            user.facebookId = getString(object, "facebook_id");
            user.jid = getString(object, "jid");
            user.imageUrl = getString(object, "avatar");
            user.email = getString(object, "email");
            user.save();
            return user;
        }

    }
}
