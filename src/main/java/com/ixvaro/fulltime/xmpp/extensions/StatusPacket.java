/*
 * Announces a user joining or leaving. One isJoin flag picks both the element name and the
 * namespace, and an optional nested UserPacket carries who it was. UserPacket is filled from an
 * attribute map but writes its values out as child elements.
 */
package com.ixvaro.fulltime.xmpp.extensions;

import com.ixvaro.fulltime.xmpp.XMPPUtils;

import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Packet sent when a user joins or leaves
 */
public class StatusPacket implements PacketExtension {

    public static class UserPacket implements PacketExtension {
        public static final String ELEMENT_NAME = "user";

        public static final String NAMESPACE = "squadra:user";

        public long identifier;

        public String displayName;

        public String avatar;

        public String jid;

        public UserPacket(Map<String, String> attrs) {
            // Long.valueOf throws NumberFormatException when the id attribute is missing or not a
            // whole number, so no UserPacket is built in that case.
            identifier = Long.valueOf(attrs.get("id"));
            displayName = attrs.get("display_name");
            avatar = attrs.get("avatar");
            jid = attrs.get("jid");
        }

        @Override
        public String getElementName() {
            return ELEMENT_NAME;
        }

        @Override
        public String getNamespace() {
            return NAMESPACE;
        }

        @Override
        public String toXML() {
            // The numeric id is written as it stands, and the other fields go through
            // XMPPUtils.escapeXMLString.
            return "<" + ELEMENT_NAME + " xmlns='" + NAMESPACE + "'>" +
                    "<id>" + identifier + "</id>" +
                    "<display_name>" + XMPPUtils.escapeXMLString(displayName) + "</display_name>" +
                    "<avatar>" + XMPPUtils.escapeXMLString(avatar) + "</avatar>" +
                    "<jid>" + XMPPUtils.escapeXMLString(jid) + "</jid>" +
                    "</" + ELEMENT_NAME + ">";
        }
    }

    /**
     * Instance constants, chosen between by getElementName and getNamespace.
     */
    private final String NAMESPACE_JOIN = "squadra:user_join";

    private final String ELEMENT_NAME_JOIN = "join";

    private final String NAMESPACE_LEAVE = "squadra:user_leave";

    private final String ELEMENT_NAME_LEAVE = "leave";

    public boolean isJoin;

    public UserPacket user;

    public StatusPacket(UserPacket user, boolean join) {
        isJoin = join;
        this.user = user;
    }

    @Override
    public String getElementName() {
        // Both this and getNamespace test isJoin, so a join always pairs join with
        // squadra:user_join and a leave pairs leave with squadra:user_leave.
        return isJoin ? ELEMENT_NAME_JOIN : ELEMENT_NAME_LEAVE;
    }

    @Override
    public String getNamespace() {
        return isJoin ? NAMESPACE_JOIN : NAMESPACE_LEAVE;
    }

    @Override
    public String toXML() {
        // Without a user the element is written empty and self-closing.
        if (user == null) {
            return "<" + getElementName() + " xmlns='" + getNamespace() + "'/>";
        }

        return "<" + getElementName() + " xmlns='" + getNamespace() + "'>" +
                user.toXML() + "</" + getElementName() + ">";
    }
}
