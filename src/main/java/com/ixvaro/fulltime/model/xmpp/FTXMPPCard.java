package com.ixvaro.fulltime.model.xmpp;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * Card shared in a chat. cardType picks the payload: 1 match, 2 match event, 3 article.
 */
@Table(name = "FTXMPPCard")
public class FTXMPPCard extends Model {

    @Column(name = "identifier", index = true)
    public String identifier;
    @Column(name = "card_id")
    public long cardId;
    @Column(name = "card_type")
    public long cardType;
    @Column(name = "card_article")
    public FTXMPPArticle article;
    @Column(name = "card_match")
    public FTXMPPMatch match;
    @Column(name = "card_match_event")
    public FTXMPPMatchEvent matchEvent;

    /**
     * Returns the stored card with this identifier, or a new unsaved instance carrying the
     * identifier. The caller sets the other fields and saves.
     */
    public static FTXMPPCard findOrCreate(String identifier) {
        FTXMPPCard card = new Select()
                .from(FTXMPPCard.class)
                .where("identifier = ?", identifier)
                .executeSingle();
        if (card == null) {
            card = new FTXMPPCard();
            card.identifier = identifier;
        }
        return card;
    }
}
