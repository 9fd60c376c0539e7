package com.belravel.common.android.model;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * What a card item does when tapped, read from its CardData node.
 */
public class CardData implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Empty when the item has no link of its own.
     */
    public final String clickthroughURL;

    public CardData(Node node)
    {
        clickthroughURL = node.getAttributeWithName("ClickthroughURL");
    }

    public interface CardDataProvider
    {
        CardData getCardData();
    }
}
