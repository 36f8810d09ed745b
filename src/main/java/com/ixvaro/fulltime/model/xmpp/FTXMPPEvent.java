package com.ixvaro.fulltime.model.xmpp;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * A user joining or leaving a group, keyed by the numeric stanza id of the status message.
 */
@Table(name = "FTXMPPEvent")
public class FTXMPPEvent extends Model {

    @Column(name = "identifier", index = true)
    public long identifier;
    /**
     * True for a join, false for a leave.
     */
    @Column(name = "is_join")
    public boolean isJoin;

    /**
     * Returns the stored event with this identifier, or a new unsaved instance carrying the
     * identifier.
     */
    public static FTXMPPEvent findOrCreate(long identifier) {
        FTXMPPEvent event = new Select()
                .from(FTXMPPEvent.class)
                .where("identifier = ?", identifier)
                .executeSingle();
        if (event == null) {
            event = new FTXMPPEvent();
            event.identifier = identifier;
        }
        return event;
    }
}
