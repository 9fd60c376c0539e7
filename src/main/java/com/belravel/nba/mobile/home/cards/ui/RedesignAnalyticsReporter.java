package com.belravel.nba.mobile.home.cards.ui;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.nba.mobile.home.cards.Card;

/**
 * Names and reports the taps on home cards.
 */
public class RedesignAnalyticsReporter {

    /**
     * The name of a card's item for analytics: content type, the card's analytics id, its place in
     * a carousel (-1 outside one) and the item's id, e.g. "Media|top_story|-1|n1".
     */
    public String buildAnalyticsTypeMinor(Card.ContentType contentType, String analyticsId, int carouselPosition, String itemId) {
        return contentType + "|" + analyticsId + "|" + carouselPosition + "|" + itemId;
    }

    public void reportCardClickEvent(String major, String minor, String typeMinor, String appId) {
        AnalyticsManager.registerCardClickEvent(major, minor, typeMinor, appId);
    }
}
