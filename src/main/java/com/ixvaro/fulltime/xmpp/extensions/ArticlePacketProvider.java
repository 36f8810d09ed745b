package com.ixvaro.fulltime.xmpp.extensions;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;

/**
 * Turns a received Article element into a ArticlePacket. The payload is all in its attributes.
 */
public class ArticlePacketProvider extends EmbeddedExtensionProvider {

    @Override
    protected PacketExtension createReturnExtension(String currentElement, String currentNamespace,
                                                    Map<String, String> attrs, List<? extends PacketExtension> content) {
        return new ArticlePacket(attrs);
    }
}
