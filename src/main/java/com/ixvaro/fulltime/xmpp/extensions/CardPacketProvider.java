/*
 * Turns a parsed Card element into a CardPacket. Smack's EmbeddedExtensionProvider hands over the
 * element's attributes and its already parsed child extensions, and the id attribute becomes the
 * card's identifier.
 */
package com.ixvaro.fulltime.xmpp.extensions;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;

public class CardPacketProvider extends EmbeddedExtensionProvider {

    @Override
    protected PacketExtension createReturnExtension(String currentElement, String currentNamespace,
                                                    Map<String, String> attrs, List<? extends PacketExtension> content) {
        CardPacket cp;

        // A null child list yields no extension at all.
        if (content == null) {
            cp = null;
        } else {
            String idString = attrs.get("id");
            cp = new CardPacket(getIdFromString(idString), content);
        }

        return cp;
    }

    /**
     * Tries a whole number first, then the text before the first dot, e.g. "12.5" gives 12. A
     * null, empty or otherwise unparseable id, such as "abc", falls back to the current time in
     * milliseconds.
     */
    private long getIdFromString(String idString) {
        long id;
        try {
            id = Long.valueOf(idString);
        } catch (NumberFormatException e) {
            // fall back to the part before the decimal point, else to the current time
            try {
                id = Long.valueOf(idString.split("\\.")[0]);
            } catch (Exception exe) {
                id = Calendar.getInstance().getTimeInMillis();
            }
        }

        return id;
    }
}
