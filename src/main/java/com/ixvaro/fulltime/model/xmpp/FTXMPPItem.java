package com.ixvaro.fulltime.model.xmpp;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;

/**
 * One chat row of a group, looked up by its stanza identifier. messageType is 1 for a card, 2 for
 * text and 3 for a join/leave event; the matching one of card, message or event is set.
 */
@Table(name = "FTXMPPItem")
public class FTXMPPItem extends Model {

    @Column(name = "identifier", index = true)
    public String identifier;
    @Column(name = "message_type")
    public long messageType;
    /**
     * False until the room echoes the stanza back (own items) or on receipt (other users' items).
     */
    @Column(name = "is_confirmed")
    public boolean isConfirmed;
    @Column(name = "message")
    public FTXMPPMessage message;
    @Column(name = "timestamp")
    public Date timestamp;
    @Column(name = "user")
    public FTXMPPUser user;
    @Column(name = "item_group")
    public FTXMPPGroup group;
    @Column(name = "card")
    public FTXMPPCard card;
    @Column(name = "event")
    public FTXMPPEvent event;

    /**
     * Returns the stored item with this identifier, or a new unsaved instance carrying the
     * identifier, so a re-delivered stanza updates its row instead of adding another.
     */
    public static FTXMPPItem findOrCreate(String identifier) {
        FTXMPPItem item = Query.getByIdentifier(identifier);
        if (item == null) {
            item = new FTXMPPItem();
            item.identifier = identifier;
        }
        return item;
    }

    public static class Query {

        public static FTXMPPItem getByIdentifier(String identifier) {
            return new Select()
                    .from(FTXMPPItem.class)
                    .where("identifier = ?", identifier)
                    .executeSingle();
        }
    }
}
