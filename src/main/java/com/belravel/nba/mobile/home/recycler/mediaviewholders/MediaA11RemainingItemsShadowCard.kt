/*
 * Presents a ShadowCard that hands every metadata getter to the wrapped card and replaces only the
 * style, the data and the preset. The data is the media list minus its first element, the part
 * that MediaA11FirstItemShadowCard leaves out when given the same list. The style is a reduced
 * copy of the wrapped card's style.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import com.belravel.common.android.model.MediaItem
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.Layout
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style

/**
 * Wraps a card so that it shows every media item after the first with the "A5" preset
 * and a stripped-down style.
 */
class MediaA11RemainingItemsShadowCard(private val card: ShadowCard, private val mediaItems: List<MediaItem>) : ShadowCard {

    override fun getAdditionalCardData(): HashMap<String, String> {
        return card.additionalCardData
    }

    override fun getTimeFormat(): String {
        return card.timeFormat
    }

    override fun getDateFormat(): String {
        return card.dateFormat
    }

    override fun getInternalName(): String {
        return card.internalName
    }

    override fun hasCardHeader(): Boolean {
        return card.hasCardHeader()
    }

    override fun getCarouselPosition(): Int {
        return card.carouselPosition
    }

    override fun getAnalyticsId(): String {
        return card.analyticsId
    }

    /**
     * Turns off the same flags as the first-item card except the date, which keeps the wrapped
     * style's value. It also hides the page control.
     */
    override fun getStyle(): Style {
        val style = Style(card.style)
        style.showMediaTypeLabel = false
        style.showShareButton = false
        style.showMediaAuthor = false
        style.shadowVisible = false
        style.cardCornerRadius = Style.CardCornerRadius.NONE
        style.setShowPageControl(false)
        return style
    }

    override fun getData(): Any? {
        val data = ArrayList<MediaItem>()
        // Starting at 1 means an empty list or a single-item list returns an empty ArrayList
        // without throwing. For example, four items yield the items at indexes 1, 2 and 3 in their
        // original order.
        for (i in 1 until mediaItems.size) {
            data.add(mediaItems[i])
        }
        return data
    }

    override fun getContentType(): Card.ContentType {
        return card.contentType
    }

    override fun getLayout(): Layout {
        return card.layout
    }

    override fun getParameters(): Card.Parameters {
        return card.parameters
    }

    override fun getCardType(): Card.CardType {
        return card.cardType
    }

    override fun getStartingColumnIndex(): Int {
        return card.startingColumnIndex
    }

    /**
     * The preset is fixed regardless of the wrapped card.
     */
    override fun getResolvedPreset(): String {
        return "A5"
    }
}
