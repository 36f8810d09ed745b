/*
 * Card is the persisted, JSON-parsable feed card that wraps an article, rumour, match or match
 * event, stored through ActiveAndroid. Server JSON goes through fromJSON and the annotation
 * parser, whose transformation methods fill in cardType and the related-article count. save then
 * merges that parsed card into the stored row with the same identifier, or into a new one, and
 * saves nested objects first. Query reads cards back for the team, competition, all and hot feeds
 * and sorts them with compareTo. transformToFTXMPPCard turns a stored card into an outgoing
 * message item.
 */
package com.ixvaro.fulltime.model.core;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.util.Log;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.helpers.FullTimeSharedPreferences;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.model.core.extensions.MatchEventExtension;
import com.ixvaro.fulltime.model.core.extensions.MatchExtensions;
import com.ixvaro.fulltime.model.xmpp.FTXMPPArticle;
import com.ixvaro.fulltime.model.xmpp.FTXMPPCard;
import com.ixvaro.fulltime.model.xmpp.FTXMPPItem;
import com.ixvaro.fulltime.model.xmpp.FTXMPPMatch;
import com.ixvaro.fulltime.model.xmpp.FTXMPPMatchEvent;
import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.JSONAnnotationParser;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;
import com.google.common.base.Strings;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

@Table(name = "Card")
public class Card extends Model implements  Parsable, Comparable<Card> {

    /**
     * Page sizes and thresholds used by the Query methods and by isTopStory.
     */
    public interface Values {
        public static final int ITEMS_PER_PAGE = 20;
        public static final int SUPER_ITEMS_PER_PAGE = 40;
        public static final int THRESHOLD_PER_PAGE_QUERY = 100; //maximum of queried items in each query
        public static final int MIN_SOURCES_TO_HOT = 2;
    }

    public class Columns {

        public static final String identifier = "identifier";
        public static final String timestamp = "timestamp";
        public static final String commentsCount = "comments_count";
        public static final String downVotesCount = "down_votes_count";
        public static final String upVotesCount = "up_votes_count";
        public static final String voteStatus = "vote_status";
        public static final String mediaUrl = "media_url";
        public static final String cardType = "card_type";
        public static final String cardArticle = "card_article";
        public static final String cardMatch = "card_match";
        public static final String cardMatchEvent = "card_match_event";
        public static final String isTopStory = "is_top_story";
        public static final String relatedArticleIdsCount = "related_article_ids_count";
    }

    /**
     * Local card type codes, set by setTypeFromString; transformToFTXMPPCard maps them to
     * different outgoing codes.
     */
    public interface Type {
        public static final int ARTICLE         = 1;
        public static final int RUMOUR          = 2;
        public static final int AD              = 3;
        public static final int MATCH           = 4;
        public static final int MATCH_EVENT     = 5;
        public static final int COMPETITION     = 6;
    }

    public interface VoteState {
        public static final int UPVOTED   = 1;
        public static final int DOWNVOTED = -1;
        public static final int UNDEFINED  = 0;
    }

    /**
     * Unique index with REPLACE on conflict, so inserting a second row with an existing identifier
     * replaces the first; findOrCreate relies on this being the lookup key.
     */
    @Column(index = true, unique = true, name=Columns.identifier, onUniqueConflict = Column.ConflictAction.REPLACE, onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    @JSON.Value(key = "id", type = JSON.Type.LONG)
    public long identifier;

    @Column(name=Columns.timestamp)
    @JSON.Value(key = "created_at", type = JSON.Type.DATE)
     public Date timestamp;

    @Column(name=Columns.commentsCount)
    @JSON.Value(key = "comments_count", type = JSON.Type.INT)
    public int commentsCount;

    @Column(name=Columns.downVotesCount)
    @JSON.Value(key = "down_votes_count", type = JSON.Type.INT)
    public int downVotesCount;

    @Column(name=Columns.upVotesCount)
    @JSON.Value(key = "up_votes_count", type = JSON.Type.INT)
    public long upVotesCount;

    @Column(name=Columns.voteStatus)
    @JSON.Value(key = "vote_status", type = JSON.Type.INT)
    public int voteStatus;

    @Column(name=Columns.mediaUrl)
    @JSON.Value(key = "media_url", type = JSON.Type.STRING)
    public String mediaUrl;

    /**
     * Not read from JSON directly; setTypeFromString derives it from the "type" key.
     */
    @Column(name=Columns.cardType)
    public int cardType;

    @Column(name=Columns.cardArticle)
    @JSON.Value(key = "main_article", type = JSON.Type.OBJ)
    @JSON.ParseAs(Article.class)
    public Article article;

    @Column(name=Columns.cardMatch)
    @JSON.Value(key = "match", type = JSON.Type.OBJ)
    @JSON.ParseAs(Match.class)
    public Match match;

    @Column(name=Columns.cardMatchEvent)
    @JSON.Value(key = "event", type = JSON.Type.OBJ)
    @JSON.ParseAs(MatchEvent.class)
    public MatchEvent matchEvent;

    @Column(name=Columns.isTopStory)
    @JSON.Value(key = "is_top", type = JSON.Type.BOOL)
    public boolean isTopStory;

    /**
     * A card counts as a top story when the server flag is set, which also records in shared
     * preferences that the server sends top stories. Otherwise it needs more than
     * MIN_SOURCES_TO_HOT related articles: with the flag off, 3 related articles gives true and 2
     * gives false.
     */
    public boolean isTopStory(){
        boolean result = false;
        if (isTopStory) {
            result = true;
            FullTimeSharedPreferences.setServerIsReturningTopStories(true);
        } else if (numberOfRelatedArticles > Values.MIN_SOURCES_TO_HOT) {
            result = true;
        }
        return result;
    }

    @Column(name=Columns.relatedArticleIdsCount)
    public int numberOfRelatedArticles;

     @JSON.TransformationMethod
    @JSON.ValueCollection(key = "article_ids", of = JSON.Type.LONG)
    public void countRelatedIDs(List<Long> ids)
    {
       // Only the count of "article_ids" is kept, not the ids themselves.
       this.numberOfRelatedArticles = ids.size();
    }

    @JSON.TransformationMethod
    @JSON.Value(key = "type", type = JSON.Type.STRING)
    public void setTypeFromString(String type)
    {
        // Matching ignores case, so "hotTopic" and "HOTTOPIC" both map to ARTICLE.
        String upperCaseType = type.toUpperCase();
        if (upperCaseType.equals("RUMOUR")) {
            cardType = Type.RUMOUR;
        }else if (upperCaseType.equals("HOTTOPIC")) {
            cardType = Type.ARTICLE;
        } else if (upperCaseType.equals("MATCH")) {
            cardType = Type.MATCH;
        } else if (upperCaseType.equals("EVENT")) {
            cardType = Type.MATCH_EVENT;
        } else {
            // Unknown types get -1, which before_save_merging treats as "no type" and does not
            // copy over a stored type.
            cardType = -1;
        }
    }

    @Override
    public int compareTo(Card card) {
        // Cards of the same type are ordered by their match or article; otherwise, including
        // different types, by timestamp ascending. A null argument compares as equal.
        if(card != null) {
            if (this.cardType == card.cardType) {
                if(this.cardType == Type.MATCH) {
                    return this.match.compareTo(card.match);
                }
                else if (this.cardType == Type.ARTICLE) {
                    return this.article.compareTo(card.article);
                }
                else
                    return this.timestamp.compareTo(card.timestamp);
            }
            else
                return this.timestamp.compareTo(card.timestamp);
        }
	    return 0;
    }

    //card methods
    public boolean hasImage(){
        return getImageLink() != null;
    }

    /**
     * mediaUrl wins when non-empty; the article's image is used only for ARTICLE cards, so a
     * RUMOUR card without mediaUrl has no image.
     */
    public String getImageLink(){
        String link = null;
        if (!Strings.isNullOrEmpty(mediaUrl))
        {
            link = mediaUrl;
        } else if (cardType == Type.ARTICLE && article != null  && !Strings.isNullOrEmpty(article.imageLink)) {
            link = article.imageLink;
        }
        return link;
    }

    /* Begin comments */
    public List<Comment> comments() {
        // Comments are found through the "card" column of Comment, which references this card.
        return getMany(Comment.class, "card");
    }

    public static Card save(Card from, final Team homeTeam, final Team awayTeam){

        // shouldIgnoreSaveToDB may rewrite matchEvent.eventType; an ignored card is returned as
        // given and never written.
        if ( shouldIgnoreSaveToDB(from) ) {
            return from;
        }

        // Merges into the stored row for this identifier, or a new unsaved card carrying that
        // identifier, and saves it; the returned instance is the stored one, not the argument.
        Card card = Query.findOrCreate(from.identifier);
        card.before_save_merging(from, homeTeam, awayTeam).save();
        return card;

    }

    public Card before_save_merging(Card from, final Team homeTeam, final Team awayTeam) {

        // Only merges data for the same identifier; otherwise this card is returned unchanged.
        if( from != null && this.identifier == from.identifier) {

            if(from.timestamp        != null)  this.timestamp        = from.timestamp;
            // A cardType of 0 or -1 (unset or unknown) keeps the stored type.
            if(from.cardType          > 0)      this.cardType         = from.cardType;
            // The counts are copied whenever they are non-negative, so a parsed 0, which is also
            // the field default, overwrites a stored count.
            if(from.commentsCount     > -1)     this.commentsCount    = from.commentsCount;
            if(from.downVotesCount    > -1)     this.downVotesCount   = from.downVotesCount;
            if(from.upVotesCount      > -1)     this.upVotesCount     = from.upVotesCount;
            if(from.numberOfRelatedArticles > -1)           this.numberOfRelatedArticles = from.numberOfRelatedArticles;
            // The vote status is always copied, even when it is 0 (UNDEFINED).
            this.voteStatus = from.voteStatus;
            if(!Strings.isNullOrEmpty(from.mediaUrl))this.mediaUrl          = from.mediaUrl;
            if(from.article          != null)        {
                // Nested objects are saved through their own save methods before this card, so the
                // card stores references to rows that exist.
                this.article            = Article.save(from.article);

            }
            if(from.match            != null)       this.match              = Match.save(from.match);
            if(from.matchEvent       != null)       this.matchEvent         = MatchEvent.save(from.matchEvent, homeTeam, awayTeam);
        }

        return this;
    }

    /**
     * Same merge rules as the overload taking teams, but without team data for the match event,
     * and the top-story flag is always copied.
     */
    public Card before_save_merging(Card from) {


        if( from != null && this.identifier == from.identifier) {

            if(from.timestamp        != null)  this.timestamp        = from.timestamp;
            if(from.cardType          > 0)      this.cardType         = from.cardType;
            if(from.commentsCount     > -1)     this.commentsCount    = from.commentsCount;
            if(from.downVotesCount    > -1)     this.downVotesCount   = from.downVotesCount;
            if(from.upVotesCount      > -1)     this.upVotesCount     = from.upVotesCount;
            if(from.numberOfRelatedArticles > -1)           this.numberOfRelatedArticles = from.numberOfRelatedArticles;
            this.voteStatus = from.voteStatus;
            this.isTopStory = from.isTopStory;
            if(!Strings.isNullOrEmpty(from.mediaUrl))this.mediaUrl          = from.mediaUrl;
            if(from.article          != null)       {
                this.article            = Article.save(from.article);
                // Links the saved article back to this card; cardsFromArticles follows this link
                // in byTeam and byCompetition.
                this.article.card_identifier = this.identifier;
            }
            if(from.match            != null)       this.match              = Match.save(from.match);
            if(from.matchEvent       != null)       this.matchEvent         = MatchEvent.save(from.matchEvent);
        }

        return this;
    }

    public static Card save(Card from) {


        if ( shouldIgnoreSaveToDB(from) ) {
            return from;
        }

        Card card = Query.findOrCreate(from.identifier);
        card.before_save_merging(from);
        try {
            // A failing save is reported to analytics instead of thrown, and the merged card is
            // still returned.
            card.save();
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.trackError("Erro marado", e.toString());
        }
        return card;
    }

    /*Matchevents types should be ignored and not saved.
     */
    public static boolean shouldIgnoreSaveToDB(final Card card) {
        boolean result = false;
        // The event type is derived from the event's descriptions and reason before the ignore
        // check, and that type is kept on the event for the later save.
        if (card.matchEvent != null) {
            //map event type here before checking whether it should be ignored
            card.matchEvent.eventType = MatchEventExtension.getMatchEventType(card.matchEvent.shortDescription, card.matchEvent.description, card.matchEvent.reason);
            result = MatchEventExtension.shouldIgnoreMatchEvent(card.matchEvent.eventType, card.matchEvent);

            if (result) {
                FTLogger.logException("Ingoring cardevent");
            }
        }
        return result;
    }

    public static Card fromJSON(JSONObject data) {
        Card card = null;
        try {
            // Returns null when parsing fails, so callers must check before calling save.
            card = JSONAnnotationParser.parse(data, Card.class);
        } catch (JSONAnnotationParser.JSONParserException e) {
            Log.e("PARSER ERROR", e.getHumanReadableReason());
            e.printStackTrace();
        }

        return card;
    }

    /* Begin querying */
    public static class Query {

        private static List<Card> cardsFromArticles(List<Article> articles)
        {
            // Follows each article's card_identifier to its card, skipping articles with no stored
            // card and keeping the article order. It stops at ITEMS_PER_PAGE cards, so 40 queried
            // articles give at most 20 cards.
            LinkedList<Card> cards = new LinkedList<>();
            if (articles != null) {
                for (Article article : articles) {
                    Card card = Card.Query.find(article.card_identifier);
                    if(card != null)
                    {
                        cards.addLast(card);
                    }

                    if(cards.size() == Values.ITEMS_PER_PAGE)
                    {
                        break;
                    }
                }
                return cards;
            }

            return cards;
        }

        public static List<Card> byTeam(long team) {
            final String[] args = new String[1];
            // The linked id is wrapped in % so the LIKE clause matches it anywhere in the
            // related_teams text.
            args[0] = "%" +Article.getLinkedObjectStringId(team)+ "%"; // for like clause, the params are passed this way
            List<Article> articles = new Select().from(Article.class).where("related_teams like ? ", (Object[])args).orderBy("timestamp desc").limit(Values.SUPER_ITEMS_PER_PAGE).execute();
            List<Card> cards = cardsFromArticles(articles);
            // The newest-first order from the query is replaced by compareTo order.
            Collections.sort(cards);
            return cards;
        }

        public static List<Card> byCompetition(long comp) {
            final String[] args = new String[1];
            args[0] = "%" +Article.getLinkedObjectStringId(comp)+ "%"; // for like clause, the params are passed this way
            final List<Article> articles = new Select().from(Article.class).where("related_competitions like ? ", (Object[])args).orderBy("timestamp desc").limit(Values.SUPER_ITEMS_PER_PAGE).execute();
            List<Card> cards = cardsFromArticles(articles);
            Collections.sort(cards);
            return cards;
        }

        public static List<Card> all(boolean extended) {
            // The limit is applied before filtering, so fewer than 20 or 40 cards can come back.
            final List<Card> cards = new Select().from(Card.class).where(Columns.cardType + " in (?,?)", Type.ARTICLE, Type.RUMOUR).orderBy(Columns.timestamp + " DESC").limit(extended ? Values.SUPER_ITEMS_PER_PAGE : Values.ITEMS_PER_PAGE).execute();

            //Keep only cards whose article is linked to a team or a competition.
            final List<Card> filteredCards = new LinkedList<>();
            for ( final Card card : cards ) {
                // A card is kept only when its article has a positive competition or team
                // identifier.
                if ( card.article.competitionIdentifier > 0 || card.article.teamIdentifier > 0 ) {
                    filteredCards.add(card);
                }
            }
            Collections.sort(filteredCards);
            return filteredCards;
        }

        public static List<Card> hot() {
            // Hot cards are article or rumour cards with at least MIN_SOURCES_TO_HOT related
            // articles, at most 40, then sorted with compareTo.
            final List<Card> cards = new Select().from(Card.class).
                    where(Columns.cardType + " in (?,?)", Type.ARTICLE, Type.RUMOUR).
                    and(Columns.relatedArticleIdsCount + " >= ?", Values.MIN_SOURCES_TO_HOT ).
                    orderBy(Columns.timestamp + " DESC").limit(Values.SUPER_ITEMS_PER_PAGE).execute();
            Collections.sort(cards);
            return cards;
        }

        public static Card findOrCreate(long id) {
            Card card = new Select().from(Card.class).where(Columns.identifier +" = ?",id).executeSingle();
            // A stored row with identifier 0 is treated as missing. The new card is not saved
            // here; save() writes it after merging.
            if ( card == null || card.identifier == 0 ) {
                card = new Card();
                card.identifier = id;
            }
            return card;
        }

        public static Card find(long id) {
            return new Select().from(Card.class).where(Columns.identifier +" = ?",id).executeSingle();
        }

        public static Card findByMatch(long siportalMatchId) {
            // ActiveAndroid stores a Model field as the referenced row's id, so the argument is
            // compared against that stored value, restricted to MATCH cards.
            return new Select().from(Card.class).where(Columns.cardMatch +" = ?", siportalMatchId).and(Columns.cardType + " = ?" , Type.MATCH).executeSingle();
        }

        public static boolean exists(long id) {
            return new Select().from(Card.class).where(Columns.identifier +" = ?",id).exists();
        }

    }

    /* Begin trasnsformation */
    public FTXMPPItem transformToFTXMPPCard() {
        FTXMPPItem message = new FTXMPPItem();
        // Every non-null message has messageType 1 and starts unconfirmed; only the nested card
        // differs by type.
        message.messageType  = 1L;
        message.isConfirmed = false;
        FTXMPPCard outCard = new FTXMPPCard();
        outCard.cardId = identifier;

        switch (cardType) {
            case Type.ARTICLE:
            case Type.RUMOUR:
	            FTXMPPArticle theArticle = new FTXMPPArticle();
                theArticle.identifier = identifier+"";
                // Articles and rumours share one outgoing shape, told apart by isRumour, and both
                // are sent with card type 3.
                theArticle.isRumour = cardType == Type.RUMOUR;
                theArticle.imageUrl = getImageLink();
                theArticle.articleTitle = this.article.title;
                theArticle.articleId = this.article.identifier+"";
                theArticle.articleSource = this.article.sourceName;
                outCard.article = theArticle;
                outCard.cardType = 3L;

                message.card = outCard;
                break;
            case Type.MATCH_EVENT:
                outCard.cardType = 2L;
                MatchEvent event = this.matchEvent;
                FTXMPPMatchEvent matchEvent = new FTXMPPMatchEvent();
                matchEvent.homeTeamName = event.getHomeTeam().getCommonNameWithFallback();
                matchEvent.awayTeamName = event.getAwayTeam().getCommonNameWithFallback();
                matchEvent.playerOneName = event.playerOneShortName;
                matchEvent.playerTwoName = event.playerTwoShortName;
                matchEvent.periodShort = event.periodShort;
                matchEvent.identifier = identifier+"";
                matchEvent.eventShortDescription = event.shortDescription;
                // When eventType is 29, a fixed description replaces the event's own.
                if ( event.eventType == 29 ) {
                    matchEvent.eventDescription = "GPenalty";
                } else {
                    matchEvent.eventDescription = event.description;
                }
                // A null isHomeEvent counts as an away event.
                matchEvent.isFromHomeTeam = Boolean.TRUE.equals(event.isHomeEvent);
                matchEvent.minute = event.minute;
                matchEvent.matchIdentifier = event.matchIdentifier;
                matchEvent.matchCardId = identifier;
                // Goal counts of zero or below are sent as "0"; for example, -1 becomes "0" and 2
                // becomes "2".
                matchEvent.homeGoals = event.homeGoals > 0 ? event.homeGoals+"" : "0";
                matchEvent.awayGoals = event.awayGoals > 0 ? event.awayGoals+"" : "0";
                outCard.matchEvent = matchEvent;
		        message.card = outCard;
                break;
            case Type.MATCH:
                outCard.cardType = 1L;
                Match theMatch = this.match;
                FTXMPPMatch outMatch = new FTXMPPMatch();
                outMatch.identifier = identifier+"";
                outMatch.timestamp = theMatch.startedAt;
                outMatch.period = theMatch.matchPeriod +"";
                outMatch.status = theMatch.status +"";
                outMatch.minute = MatchExtensions.getMatchCurrentMinute(theMatch);
                outMatch.awayTeamLogo = theMatch.awayTeam.getBigImageUrl();
                outMatch.homeTeamLogo = theMatch.homeTeam.getBigImageUrl();
                outMatch.awayTeamName = theMatch.awayTeam.getCommonNameWithFallback();
                outMatch.homeTeamName = theMatch.homeTeam.getCommonNameWithFallback();
                // Scores follow the same rule as event goals: values of zero or below become "0".
                outMatch.homeTeamScore = theMatch.homeTeamScore > 0 ? theMatch.homeTeamScore+"" : "0";
                outMatch.awayTeamScore = theMatch.awayTeamScore > 0 ? theMatch.awayTeamScore+"" : "0";
                outMatch.isUpcomingMatch = theMatch.isUpcomingMatch();
                outMatch.matchIdentifier = theMatch.identifier;
                outMatch.isInPrecidionMode = this.match.isPredictionShare;
                outCard.match = outMatch;
		        message.card = outCard;
                break;
            case Type.COMPETITION:
            // Competition cards, unknown types (-1) and any other code produce no message, so
            // callers get null.
            default:
                message = null;
                break;
        }

        return message;
    }
}
