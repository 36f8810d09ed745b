/*
 * Carries one news article inside a card as an XMPP packet extension. Outgoing packets are built
 * from the stored card and article models, and incoming ones from the attribute map of a parsed
 * element. toXML writes every field back as an attribute of a single self-closing Article element
 * in the squadra:article namespace. The same ELEMENT_ constants name the attributes on both paths,
 * so reading and writing stay in step.
 */
package com.ixvaro.fulltime.xmpp.extensions;

import com.ixvaro.fulltime.model.xmpp.FTXMPPArticle;
import com.ixvaro.fulltime.model.xmpp.FTXMPPCard;
import com.ixvaro.fulltime.xmpp.XMPPUtils;

import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;

public class ArticlePacket implements PacketExtension {

    public static final String ELEMENT_IDENTIFIER = "identifier";

    public static final String ELEMENT_CARD_ID = "cardId";

    public static final String ELEMENT_ARTICLE_ID = "articleId";

    public static final String ELEMENT_ARTICLE_SOURCE = "articleSource";

    public static final String ELEMENT_ARTICLE_TITLE = "articleTitle";

    public static final String ELEMENT_IS_RUMOUR = "isRumor";

    public static final String ELEMENT_ARTICLE_PICTURE = "articlePicture";

    public static final String NAMESPACE = "squadra:article";

    public static final String ELEMENT_NAME = "Article";

    public String identifier;

    public String cardId;

    public String articleId;

    public String articleSource;

    public String articleTitle;

    public boolean isRumour;

    public String articlePicture;

    public ArticlePacket(FTXMPPCard card, FTXMPPArticle article) {
        // The identifier comes from XMPPUtils.generateIdentifier rather than from the article
        // model. The card id is copied from the card as text, e.g. 42 becomes "42".
        identifier = XMPPUtils.generateIdentifier();
        cardId = "" + card.cardId;
        articleId = article.articleId;
        isRumour = article.isRumour;
        articleSource = article.articleSource;
        articleTitle = article.articleTitle;
        articlePicture = article.imageUrl;
    }

    /**
     * Any attribute missing from the map leaves its field null; no defaults are applied on this
     * path.
     */
    public ArticlePacket(Map<String, String> attrs) {
        identifier = attrs.get(ELEMENT_IDENTIFIER);
        cardId = attrs.get(ELEMENT_CARD_ID);
        articleId = attrs.get(ELEMENT_ARTICLE_ID);
        articleSource = attrs.get(ELEMENT_ARTICLE_SOURCE);
        articleTitle = attrs.get(ELEMENT_ARTICLE_TITLE);
        articlePicture = attrs.get(ELEMENT_ARTICLE_PICTURE);

        String rumour = attrs.get(ELEMENT_IS_RUMOUR);
        // Only a missing attribute or "0" gives false; any other text, such as "1" or "yes", gives
        // true.
        if (rumour == null || rumour.equalsIgnoreCase("0")) {
            isRumour = false;
        } else {
            isRumour = true;
        }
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
        // Written as "1" or "0", which the map constructor reads back to the same value.
        String rumor = isRumour ? "1" : "0";
        // Identifier and card id are written as they stand, while the free-text fields pass
        // through XMPPUtils.escapeXMLString.
        return "<" + ELEMENT_NAME + " xmlns=\"" + NAMESPACE + "\"" +
                " " + ELEMENT_IDENTIFIER + "=\"" + identifier + "\"" +
                " " + ELEMENT_CARD_ID + "=\"" + cardId + "\"" +
                " " + ELEMENT_IS_RUMOUR + "=\"" + rumor + "\"" +
                " " + ELEMENT_ARTICLE_ID + "=\"" + XMPPUtils.escapeXMLString(articleId) + "\"" +
                " " + ELEMENT_ARTICLE_SOURCE + "=\"" + XMPPUtils.escapeXMLString(articleSource) + "\"" +
                " " + ELEMENT_ARTICLE_TITLE + "=\"" + XMPPUtils.escapeXMLString(articleTitle) + "\"" +
                " " + ELEMENT_ARTICLE_PICTURE + "=\"" + XMPPUtils.escapeXMLString(articlePicture) + "\"" +
                "/>";
    }

}
