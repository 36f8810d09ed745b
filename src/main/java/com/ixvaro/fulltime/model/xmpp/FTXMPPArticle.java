package com.ixvaro.fulltime.model.xmpp;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * Article payload of a chat card. articleId is the article's own id as text; identifier is the
 * payload's.
 */
@Table(name = "FTXMPPArticle")
public class FTXMPPArticle extends Model {

    @Column(name = "identifier", index = true)
    public String identifier;
    @Column(name = "article_id")
    public String articleId;
    @Column(name = "article_source")
    public String articleSource;
    @Column(name = "article_title")
    public String articleTitle;
    @Column(name = "image_url")
    public String imageUrl;
    @Column(name = "is_rumour")
    public boolean isRumour;

    /**
     * Returns the stored article with this identifier, or a new unsaved instance carrying the
     * identifier. The caller sets the other fields and saves.
     */
    public static FTXMPPArticle findOrCreate(String identifier) {
        FTXMPPArticle article = new Select()
                .from(FTXMPPArticle.class)
                .where("identifier = ?", identifier)
                .executeSingle();
        if (article == null) {
            article = new FTXMPPArticle();
            article.identifier = identifier;
        }
        return article;
    }
}
