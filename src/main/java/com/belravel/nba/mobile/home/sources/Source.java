package com.belravel.nba.mobile.home.sources;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.home.cards.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed of items that several cards of the list share, from a Source node:
 * {@code <Source ID="news" ContentType="Media" Path="media/news.xml"/>}. A source without an ID
 * is the default source of its content type, the one a card that names no source reads from.
 * Cards take their items in list order: each card extracts the next items, so two cards never
 * show the same item.
 */
public class Source
{
    private final String id;
    private final Card.ContentType contentType;
    private final String path;
    private final List<Object> items = new ArrayList<>();

    public Source(Node node)
    {
        contentType = Card.ContentType.from(node.getAttributeWithName("ContentType"));
        String given = node.getAttributeWithName("ID");
        id = given.isEmpty() ? keyForContentType(contentType) : given;
        path = node.getAttributeWithName("Path");
    }

    /**
     * The ID of the default source of a content type.
     */
    public static String keyForContentType(Card.ContentType contentType)
    {
        return contentType.name();
    }

    public String getId()
    {
        return id;
    }

    public Card.ContentType getContentType()
    {
        return contentType;
    }

    public String getPath()
    {
        return path;
    }

    public void setItems(List<?> items)
    {
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Removes and returns the next count items, fewer when fewer are left.
     */
    public List<Object> extractItems(int count)
    {
        List<Object> extracted = new ArrayList<>(items.subList(0, Math.min(count, items.size())));
        items.subList(0, extracted.size()).clear();
        return extracted;
    }
}
