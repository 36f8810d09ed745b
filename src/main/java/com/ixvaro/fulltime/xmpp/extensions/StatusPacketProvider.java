/*
 * Turns squadra join and leave extensions into StatusPacket objects. UserPacketProvider reads a
 * flat element's children into a name-to-text map wrapped in a UserPacket. The join and leave
 * providers extend Smack's EmbeddedExtensionProvider, which hands them the already-parsed nested
 * extensions. Each wraps the first UserPacket it finds in a StatusPacket, flagged true for join
 * and false for leave, or returns null if there is none.
 */
package com.ixvaro.fulltime.xmpp.extensions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class StatusPacketProvider {
    public static class UserPacketProvider implements PacketExtensionProvider {
        public UserPacketProvider() {
            super();
        }

        @Override
        public PacketExtension parseExtension(XmlPullParser parser)
                throws Exception {
            Map<String, String> map = new HashMap<String, String>(5);

            while (true) {
                int eventType = parser.next();
                // Child end tags are consumed inside the START_TAG branch, so the first END_TAG
                // seen here closes the wrapper; e.g. <user><id>7</id><name/></user> yields {id=7,
                // name=null}.
                if (eventType == XmlPullParser.END_TAG) {
                    return new StatusPacket.UserPacket(map);
                } else if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    // Assumes each child holds at most a single text node, read as its value (null
                    // when empty); a repeated child name replaces the earlier value.
                    String text = null;
                    // For an empty child, this next() already returns the child's END_TAG, which
                    // is thereby consumed without the extra skip.
                    if (parser.next() == XmlPullParser.TEXT) {
                        text = parser.getText();
                        // Skip the child's closing tag
                        parser.next();
                    }
                    map.put(name, text);
                }
            }
        }
    }

    public static class LeftStatusPacketProvider extends EmbeddedExtensionProvider {
        public static final String NAMESPACE = "squadra:user_leave";
        public static final String ELEMENT_NAME = "leave";

        @Override
        protected PacketExtension createReturnExtension(String currentElement, String currentNamespace,
                                                        Map<String, String> attributeMap, List<? extends PacketExtension> content) {
            // A join or leave element with no nested extensions yields null rather than a
            // StatusPacket.
            if (content == null || content.size() == 0) {
                return null;
            }

            Iterator<? extends PacketExtension> iterator = content.iterator();
            PacketExtension e;
            // Only the first UserPacket counts; any other extension type in the content is passed
            // over.
            while (iterator.hasNext()) {
                if ((e = iterator.next()) instanceof StatusPacket.UserPacket) {
                    return new StatusPacket((StatusPacket.UserPacket) e, false);
                }
            }

            return null;
        }
    }

    public static class JoinStatusPacketProvider extends EmbeddedExtensionProvider {
        public static final String NAMESPACE = "squadra:user_join";
        public static final String ELEMENT_NAME = "join";

        @Override
        protected PacketExtension createReturnExtension(String currentElement, String currentNamespace,
                                                        Map<String, String> attributeMap, List<? extends PacketExtension> content) {
            if (content == null || content.size() == 0) {
                return null;
            }

            Iterator<? extends PacketExtension> iterator = content.iterator();
            PacketExtension e;
            while (iterator.hasNext()) {
                if ((e = iterator.next()) instanceof StatusPacket.UserPacket) {
                    // Same scan as the leave provider, differing only in passing true to mark a
                    // join.
                    return new StatusPacket((StatusPacket.UserPacket) e, true);
                }
            }

            return null;
        }
    }
}
