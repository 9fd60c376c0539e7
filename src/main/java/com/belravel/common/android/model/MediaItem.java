package com.belravel.common.android.model;

import com.belravel.common.android.xml.Node;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One article, video, audio clip or gallery of a media feed.
 */
public class MediaItem implements CardData.CardDataProvider
{
    public enum Type
    {
        VIDEO, AUDIO, NEWS, PHOTOS
    }

    public final String id;
    public final String title;

    /**
     * Null when the feed gives no type or one not listed in Type.
     */
    public final Type type;

    /**
     * The date as the feed gives it, e.g. "2024-09-08T12:00:00-0500".
     */
    public final String date_string;
    public final String resourceMajor;
    public final String resourceMinor;

    /**
     * The item's picture; empty when the feed gives none.
     */
    public final String imageUrl;
    public final AlertData alertData;

    /**
     * The item's stream (a video's), a URL or a path on the content server; empty when it has none.
     */
    public final String streamUrl;

    /**
     * The item's text (an article's body); empty when the feed gives none.
     */
    public final String text;

    private final CardData cardData;

    public MediaItem(Node node)
    {
        id = node.getAttributeWithName("Id");
        title = node.getAttributeWithName("Title");
        type = typeFor(node.getAttributeWithName("Type"));
        date_string = node.getAttributeWithName("Date");
        resourceMajor = node.getAttributeWithName("ResourceMajor");
        resourceMinor = node.getAttributeWithName("ResourceMinor");
        imageUrl = node.getAttributeWithName("ImageUrl");
        alertData = new AlertData(node);
        streamUrl = node.getAttributeWithName("StreamUrl");
        text = node.getTextForChild("Text");
        cardData = new CardData(node.getChildWithName("CardData"));
    }

    public Date getDateObject() throws ParseException
    {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(date_string);
    }

    @Override
    public CardData getCardData()
    {
        return cardData;
    }

    private static Type typeFor(String value)
    {
        for (Type type : Type.values()) {
            if (type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }

    /**
     * A label shown over the item (e.g. "LIVE"), from the item's Alert child. Colours are hex
     * strings, empty when not given.
     */
    public static class AlertData
    {
        public final boolean isPresent;
        public final String label;
        public final String bgColor;
        public final String textColor;

        AlertData(Node item)
        {
            isPresent = item.hasChildWithName("Alert");
            Node alert = item.getChildWithName("Alert");
            label = alert.getAttributeWithName("Label");
            bgColor = alert.getAttributeWithName("BgColor");
            textColor = alert.getAttributeWithName("TextColor");
        }
    }
}
