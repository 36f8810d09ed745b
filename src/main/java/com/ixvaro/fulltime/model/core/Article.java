/*
 * Maps one news article between its JSON form, the ActiveAndroid "Article" table and what the app
 * reads. JSON values reach the fields or the transformation methods, which turn body and
 * description into sentence paragraphs and choose one linked team or competition, preferring one
 * the user follows. The static save finds the stored row or a new one, merges the incoming
 * article's non-empty values into it, and writes it. The linked team or competition is kept in
 * flattened columns that getArticleLinkedObject rebuilds, and every related id is stored as one
 * divider-delimited string.
 */
package com.ixvaro.fulltime.model.core;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.ixvaro.fulltime.model.tmpObjects.ArticleLinkedObject;
import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;
import com.google.common.base.Strings;

import java.text.BreakIterator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * This Article class will be used to define the attributes of every article
 */
@Table(name = "Article")
public class Article extends Model implements Parsable, Comparable<Article>
{
    /**
     * Constants for text layout and for the id list format; in the code here, maxCharPerParagraph
     * is read only by OLDhandleBodyString.
     */
    public static class Values
    {
        public static final int maxCharPerParagraph = 90;
        /**
         * Written before and after every id in relatedTeams and relatedCompetitions, so each
         * stored id sits between two dividers.
         */
        public static final String identifierDivider = "a";
    }

    public interface Columns
    {
        String identifier = "identifier";
        String teamIdentifier = "team_identifier";
        String competitionIdentifier = "competition_identifier";
        String cardIdentifier = "card_identifier";
        String timestamp = "timestamp";
        String title = "title";
        String body = "body";
        String description = "description";
        String imageLink = "image_link";
        String sourceLink = "source_link";
        String sourceName = "source_name";
        String teamName = "team_name";
        String teamColor = "team_color";
        String mainColor = "main_color";
        String relatedTeams = "related_teams";
        String relatedCompetitions = "related_competitions";
        String articleReadStatus = "article_read_status";
    }

    /**
     * Unique and indexed; inserting a second row with an existing identifier replaces the old row
     * instead of failing.
     */
    @Column(name = Columns.identifier, index = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE, onUpdate = Column.ForeignKeyAction.CASCADE, onDelete = Column.ForeignKeyAction.CASCADE)
    @JSON.Value(key = "id", type = JSON.Type.LONG)
    public long identifier;

    @Column(name = Columns.teamIdentifier)
    public long teamIdentifier;

    @Column(name = Columns.competitionIdentifier)
    public long competitionIdentifier;

    //Used internally to store the article in a "card"
    @Column(name = Columns.cardIdentifier)
    public long card_identifier;

    @Column(name = Columns.timestamp)
    @JSON.Value(key = "date", type = JSON.Type.DATE)
    public Date timestamp;

    @Column(name = Columns.title)
    @JSON.Value(key = "title", type = JSON.Type.STRING)
    public String title;

    //The article body, split into paragraphs - usually bigger than description
    @Column(name = Columns.body)
    public String body;

    /**
     * Receives the raw "description" value and stores it reformatted by handleBodyString, so the
     * column holds sentences split by blank lines, or "" for null or empty input.
     */
    @JSON.TransformationMethod
    @JSON.Value(key = "description", type = JSON.Type.STRING)
    public void parseDescription(String description)
    {
        this.description = handleBodyString(description);
    }

    @Column(name = Columns.description)
    public String description;

    /**
     * Same handling as parseDescription, applied to the "body" value.
     */
    @JSON.TransformationMethod
    @JSON.Value(key = "body", type = JSON.Type.STRING)
    public void parseBody(String body)
    {
        this.body = handleBodyString(body);
    }

    @Column(name = Columns.sourceLink)
    @JSON.Value(key = "url", type = JSON.Type.STRING)
    public String sourceLink;

    @Column(name = Columns.sourceName)
    @JSON.Value(key = "source_name", type = JSON.Type.STRING)
    public String sourceName;

    @Column(name = Columns.imageLink)
    @JSON.Value(key = "img_url", type = JSON.Type.STRING)
    public String imageLink;

    //Color correspondent to the image color
    @Column(name = Columns.mainColor)
    @JSON.Value(key = "main_color", type = JSON.Type.STRING)
    public String mainColor;

    //The linked teams and competitions for given article
    @JSON.ParseAs(ArticleLinkedObject.class)
    @JSON.TransformationMethod
    @JSON.ValueCollection(key = "teams", of = JSON.Type.OBJ)
    public void parseTeams(List<ArticleLinkedObject> array)
    {
        //Add the linked objects
        if (array != null && !array.isEmpty())
        {
            //Getting the team the user follows, if any
            ArticleLinkedObject userTeam = getUserLinkedObject(array, true);
            // The stored link is the first team the user follows, else the first team listed;
            // linkedTeam is set only in the followed case.
            if (userTeam != null)
            {
                this.linkedTeam = userTeam;
                setArticleLinkedObject(userTeam, true);
            } else setArticleLinkedObject(array.get(0), true);

            // Every listed team is stored, not only the one chosen as the link.
            setTeamIds(array);
        }
    }

    /**
     * Unlike parseTeams, this does not change the stored link columns; it only records a followed
     * competition and the competition ids.
     */
    @JSON.ParseAs(ArticleLinkedObject.class)
    @JSON.TransformationMethod
    @JSON.ValueCollection(key = "competitions", of = JSON.Type.OBJ)
    public void parseCompetitions(List<ArticleLinkedObject> array)
    {
        //Add the linked objects
        if (array != null && !array.isEmpty())
        {
            //Getting the competition the user follows, if any
            ArticleLinkedObject userCompetition = getUserLinkedObject(array, false);
            // Left untouched when the user follows none, so before_save_merging then keeps the
            // link chosen earlier.
            if (userCompetition != null)
                this.linkedCompetition = userCompetition;

            setCompetitionIds(array);
        }
    }

    /**
     * Returns the first element, in list order, whose identifier is a key in the user's team or
     * competition map; null if none match.
     */
    private ArticleLinkedObject getUserLinkedObject(List<ArticleLinkedObject> array, boolean isTeam)
    {
        Map<Long, String> user = isTeam ? AuthenticatedUser.get().userTeamsMap() : AuthenticatedUser.get().userCompetitionsMap();
        for (ArticleLinkedObject linked : array)
        {
            if (user.containsKey(linked.identifier))
                return linked;
        }
        return null;
    }

    /**
     * For ids 12 and 34 this builds "a12a34a"; a null or empty list gives "", never a bare
     * divider.
     */
    private String getIdsToStore(List<ArticleLinkedObject> array)
    {
        String ids = "";
        if (array != null && !array.isEmpty())
        {
            StringBuilder builder = new StringBuilder();
            builder.append(Values.identifierDivider);
            for (ArticleLinkedObject linkedObject : array)
            {
                builder.append(linkedObject.identifier).append(Values.identifierDivider);
            }
            ids = builder.toString();
        }
        return ids;
    }

    @Column(name = Columns.relatedCompetitions)
    public String relatedCompetitions;

    public void setCompetitionIds(List<ArticleLinkedObject> competitions)
    {
        relatedCompetitions = getIdsToStore(competitions);
    }

    @Column(name = Columns.relatedTeams)
    public String relatedTeams;

    public void setTeamIds(List<ArticleLinkedObject> teams)
    {
        relatedTeams = getIdsToStore(teams);
    }

    /**
     * Not copied by before_save_merging, so saving a refreshed article keeps the read flag already
     * stored.
     */
    @Column(name = Columns.articleReadStatus)
    public boolean isRead;

    /**
     * Shares the team_name column for either kind of link; setArticleLinkedObject decides which.
     */
    @Column(name = Columns.teamName)
    public String linkedName; //used to save the name both of the team or competition

    @Column(name = Columns.teamColor)
    public String linkedColor;

    /**
     * Returns null while both ids are 0 or below, as on a new Article, so callers must handle a
     * missing link.
     */
    public ArticleLinkedObject getArticleLinkedObject()
    {
        ArticleLinkedObject linked = null;
        if (teamIdentifier > 0 || competitionIdentifier > 0)
        {
            //The stored object is valid
            linked = new ArticleLinkedObject();
            // setArticleLinkedObject writes -1 to the unused id, so a competition link (team -1,
            // competition 7) gives isTeam false and identifier 7.
            linked.isTeam = teamIdentifier >= 0;
            if (linked.isTeam)
                linked.identifier = teamIdentifier;
            else linked.identifier = competitionIdentifier;

            linked.commonName = linkedName;
            linked.color = linkedColor;
        }
        return linked;
    }

    /**
     * Flattens a link into the three columns; object must be non-null, and the id of the other
     * kind is set to -1 as the marker getArticleLinkedObject reads.
     */
    public void setArticleLinkedObject(ArticleLinkedObject object, boolean isTeam)
    {
        if (isTeam)
        {
            teamIdentifier = object.identifier;
            competitionIdentifier = -1;
        } else
        {
            teamIdentifier = -1;
            competitionIdentifier = object.identifier;
        }

        // Falls back to name when commonName is null or empty.
        linkedName = Strings.isNullOrEmpty(object.commonName) ? object.name : object.commonName;
        linkedColor = object.color;
    }

    /**
     * Not annotated as columns, so these are filled only on a freshly parsed object and read only
     * during merging.
     */
    public ArticleLinkedObject linkedTeam;
    public ArticleLinkedObject linkedCompetition;

    /**
     * For 12 this gives "a12a", the exact piece that getIdsToStore writes around id 12 in the
     * stored lists.
     */
    public static String getLinkedObjectStringId(Long identifier)
    {
        return Values.identifierDivider + identifier + Values.identifierDivider;
    }

    public static class Query
    {
        /**
         * A row that is not found gives an unsaved Article holding only the identifier and field
         * defaults.
         */
        public static Article findOrCreate(long identifier)
        {
            Article obj = new Select().from(Article.class).where("identifier = ?", identifier).executeSingle();
            if (obj == null)
            {
                obj = new Article();
                obj.identifier = identifier;
            }
            return obj;
        }

        public static boolean exists(long identifier)
        {
            return new Select().from(Article.class).where("identifier = ?", identifier).exists();
        }

        public static Article find(long identifier)
        {
            return new Select().from(Article.class).where("identifier = ?", identifier).executeSingle();
        }
    }

    /**
     * Called on the stored or new row with, in save, the newly parsed article as argument; each
     * non-empty parsed value overwrites the stored one, and card_identifier and isRead keep their
     * stored values.
     */
    public Article before_save_merging(Article existedObject)
    {
        Article article = this;

        // Always true when called from save, since findOrCreate looks up by the same identifier.
        if (existedObject != null && identifier == existedObject.identifier)
        {
            //Normal synch
            if (existedObject.timestamp != null)
                article.timestamp = existedObject.timestamp;

            if (!Strings.isNullOrEmpty(existedObject.title))
                article.title = existedObject.title;

            if (!Strings.isNullOrEmpty(existedObject.body))
                article.body = existedObject.body;

            if (!Strings.isNullOrEmpty(existedObject.description))
                article.description = existedObject.description;

            if (!Strings.isNullOrEmpty(existedObject.sourceLink))
                article.sourceLink = existedObject.sourceLink;

            if (!Strings.isNullOrEmpty(existedObject.imageLink))
                article.imageLink = existedObject.imageLink;

            if (!Strings.isNullOrEmpty(existedObject.mainColor))
                article.mainColor = existedObject.mainColor;

            if (!Strings.isNullOrEmpty(existedObject.sourceName))
                article.sourceName = existedObject.sourceName;

            if (!Strings.isNullOrEmpty(existedObject.relatedTeams))
                article.relatedTeams = existedObject.relatedTeams;

            // Only a null check here, so an empty parsed list ("") clears the stored competitions,
            // while an empty relatedTeams leaves them kept.
            if (existedObject.relatedCompetitions != null)
                article.relatedCompetitions = existedObject.relatedCompetitions;

            //Linked objects: the parsed link first, then a followed competition or team over it
            ArticleLinkedObject parsedLink = existedObject.getArticleLinkedObject();
            // Later calls overwrite earlier ones, so a followed team beats a followed competition,
            // which beats the parsed link.
            if (parsedLink != null)
            {
                setArticleLinkedObject(parsedLink, parsedLink.isTeam);
            }

            if (existedObject.linkedCompetition != null)
            {
                setArticleLinkedObject(existedObject.linkedCompetition, false);
            }

            // The team is checked against the user's follows again at save time.
            if (existedObject.linkedTeam != null && AuthenticatedUser.get().userHasTeam(existedObject.linkedTeam.identifier))
            {
                setArticleLinkedObject(existedObject.linkedTeam, true);
            }
        }
        return article;
    }

    /**
     * Returns the instance written to the table, which is not the argument; callers should use the
     * result.
     */
    public static Article save(Article article)
    {
        Article article_to_save = Query.findOrCreate(article.identifier);
        article_to_save = article_to_save.before_save_merging(article);
        article_to_save.save();
        return article_to_save;
    }


    //--------------NON ESSENTIAL METHODS - ReFACTORING CODE---------------
    private String OLDhandleBodyString(String string)
    {
        // Null gives ""; the text is cut into sentences and grouped into paragraphs by character
        // counts.
        if (string != null)
        {
            string = string.replace("\n", " ");
            string = string.replace("...", ". ");
            string = string.replace(";", "");
            string = string.replace("(em actualiza\u00e7\u00e3o)", ""); //implement it for all languages! These kind of expressions are not part of the articles
            // Splits on a period followed by a space or tab, so "Goal. Win" gives "Goal" and
            // "Win"; the last piece gets no period added back.
            String[] strings = string.split("\\.[ \\t]");

            StringBuilder finalString = new StringBuilder();
            int charCount = 0;

            for (int j = 0; j < strings.length; j++)
            {
                String string1 = strings[j].trim();
                //Quick ending
                if (j == strings.length - 1)
                {
                    finalString.append(string1);
                    break;
                }
                charCount += string1.length();
                //If the next sentence is very small - less than 30 characters - hold together
                if (strings[j + 1].length() <= 30)
                    finalString.append(string1).append(". ");
                    //Don't merge sentences together if they overflow the max number of characters per paragraph
                else if (charCount > Values.maxCharPerParagraph || strings[j + 1].length() + charCount > Values.maxCharPerParagraph * 2)
                {
                    // Starts a new paragraph when the running count passes 90, or when the next
                    // piece would push it past 180, then restarts the count.
                    finalString.append(string1).append(".\n\n");
                    charCount = 0;
                } else
                    finalString.append(string1).append(". ");
            }

            return finalString.toString();
        }
        return "";
    }

    /**
     * Turns line breaks and tabs into spaces so sentence detection sees one running text, and
     * removes the listed phrases; the input must be non-null.
     */
    private String removeBannedExpressions(String string)
    {
        //implement it for all languages! These kind of expressions are not part of the articles
        return string.replace("\n", " ").replace("\r", " ").replace("\t", " ").
                replace("(em actualiza\u00e7\u00e3o)", "").
                replace("View image ","").
                replace("gettyimages.com", "").
                replace("| ", " ");
    }

    /**
     * Uses the default locale's sentence BreakIterator; each trimmed sentence becomes a paragraph
     * followed by a blank line.
     */
    private String handleBodyString(String string)
    {
        String finalString = "";
        if (!Strings.isNullOrEmpty(string))
        {
            string = removeBannedExpressions(string);
            BreakIterator boundary = BreakIterator.getSentenceInstance();
            boundary.setText(string);

            int start = boundary.first();
            StringBuilder builder = new StringBuilder();
            for (int end = boundary.next(); end != BreakIterator.DONE; start = end, end = boundary.next())
            {
                // A sentence of two characters or fewer, such as "1.", gets no separator, so the
                // next sentence follows it directly with no space.
                String sentence = string.substring(start, end).trim();
                builder.append(sentence);
                if (sentence.length() > 2)
                    builder.append("\n\n");
            }

            finalString = builder.toString();
            // Removes the trailing separator, present whenever the final sentence was longer than
            // two characters.
            if(finalString.endsWith("\n\n"))
                finalString = finalString.substring(0, finalString.length() - 2);
        }
        return finalString;
    }

    /**
     * Orders by timestamp with the newest first: when this is later than another, the result is
     * negative. Both timestamps must be set, and a null argument compares as equal.
     */
    @Override
    public int compareTo (Article another){
        int returnVal = 0;
        if(another != null)
            returnVal = another.timestamp.compareTo(this.timestamp);
        return returnVal;
    }

}
