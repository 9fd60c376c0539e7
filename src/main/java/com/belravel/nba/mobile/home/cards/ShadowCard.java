package com.belravel.nba.mobile.home.cards;

import java.util.HashMap;

/**
 * What a view holder sees of a card. Card is the one parsed from the cards list; wrappers stand
 * for part of a card (a grid cell, the first item of an A11 card) with their own data, preset or
 * style.
 */
public interface ShadowCard
{
    /**
     * The card's items (a List) once loaded, null before.
     */
    Object getData();

    HashMap<String, String> getAdditionalCardData();

    Card.CardType getCardType();

    Card.ContentType getContentType();

    Card.Parameters getParameters();

    Style getStyle();

    Layout getLayout();

    String getResolvedPreset();

    int getStartingColumnIndex();

    Boolean hasCardHeader();

    /**
     * The item's index within its carousel or grid, -1 for a card shown on its own.
     */
    int getCarouselPosition();

    String getAnalyticsId();

    default String getTimeFormat()
    {
        return "";
    }

    default String getDateFormat()
    {
        return "";
    }

    default String getInternalName()
    {
        return "";
    }
}
