/*
 * Presents a ShadowCard that passes the wrapped card's formats, header flag, name, carousel
 * position, analytics id, content type, layout, parameters, card type and starting column straight
 * through. It overrides only the style, the data and the preset. Given the same card and list,
 * this class and MediaA11RemainingItemsShadowCard split the list with no overlap: this one takes
 * index 0 and the other takes index 1 onward.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import com.belravel.common.android.model.MediaItem
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.Layout
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style

/**
 * Wraps a card so that it shows only the first media item with the "A3" preset
 * and a stripped-down style.
 */
class MediaA11FirstItemShadowCard(private val card: ShadowCard, private val mediaItems: List<MediaItem>) : ShadowCard {

    override fun getAdditionalCardData(): HashMap<String, String> {
        return card.additionalCardData
    }

    override fun getTimeFormat(): String {
        return card.timeFormat
    }

    override fun getDateFormat(): String {
        return card.dateFormat
    }

    override fun hasCardHeader(): Boolean {
        return card.hasCardHeader()
    }

    override fun getInternalName(): String {
        return card.internalName
    }

    override fun getCarouselPosition(): Int {
        return card.carouselPosition
    }

    override fun getAnalyticsId(): String {
        return card.analyticsId
    }

    /**
     * Starts from a Style built from the wrapped card's style and switches off the label, share
     * button, author, date and shadow, with no corner rounding. Any other style field keeps
     * whatever that constructor gives it.
     */
    override fun getStyle(): Style {
        val style = Style(card.style)
        style.showMediaTypeLabel = false
        style.showShareButton = false
        style.showMediaAuthor = false
        style.showDate = false
        style.shadowVisible = false
        style.cardCornerRadius = Style.CardCornerRadius.NONE
        return style
    }

    override fun getData(): Any? {
        val data = ArrayList<MediaItem>()
        // The list must not be empty, because index 0 of an empty list throws
        // IndexOutOfBoundsException. A list of four items yields a one-element list holding only
        // the first.
        data.add(mediaItems[0])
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
     * The preset is fixed and ignores anything the wrapped card would resolve.
     */
    override fun getResolvedPreset(): String {
        return "A3"
    }
}
