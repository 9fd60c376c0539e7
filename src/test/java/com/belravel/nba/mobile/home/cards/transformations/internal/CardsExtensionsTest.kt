/*
 * Exercises two MutableList<Card> extensions. addCardWithData deals the next items from a source
 * to each card, with a count set by card type and preset; it drops cards whose source is unknown
 * or used up, and keeps cards with their own Path or no preset without data. insertInlineAds
 * inserts ad cards at a starting index and then after every frequency cards, cycling through the
 * ads in order.
 */
package com.belravel.nba.mobile.home.cards.transformations.internal

import com.belravel.common.android.ads.AdsData
import com.belravel.common.android.xml.Node
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.sources.Source
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CardsExtensionsTest {

    private fun node(xml: String) = Node.parse(xml.byteInputStream())

    private fun card(type: String, preset: String, parameters: String = "SourceID=\"s\" CarouselMaxLength=\"4\"") =
        Card(node("<Card Type=\"$type\" ContentType=\"Media\"><Layout Preset=\"$preset\"/><Parameters $parameters/></Card>"))

    /**
     * Items are the integers 1..items, so each card's data shows which slice of the source it
     * took.
     */
    private fun source(items: Int) = Source(node("<Source ID=\"s\" ContentType=\"Media\"/>")).apply { setItems((1..items).toList()) }

    @Test
    fun cardsTakeTheirNextItemsFromTheSourceByTypeAndPreset() {
        val sources = mapOf("s" to source(40))
        val cards = mutableListOf<Card>()
        listOf(card("Single", "A3"), card("Single", "A11"), card("Single", "B11"), card("Single", "A14"),
            card("Carousel", "A5"), card("Grid", "A5"), card("Pager", "A5"))
            .forEach { cards.addCardWithData(sources, it) }

        // A3 takes 1, A11 4, B11 6 and A14 2, and Carousel, Grid and Pager each take
        // CarouselMaxLength, which is 4: 25 of the 40 items in all.
        assertEquals(listOf(1, 4, 6, 2, 4, 4, 4), cards.map { (it.data as List<*>).size })
        assertEquals(listOf(1), cards[0].data)
        // The source keeps a cursor: after the first card takes 1, the next takes 2 to 5.
        assertEquals(listOf(2, 3, 4, 5), cards[1].data)
    }

    @Test
    fun cardsWithoutItemsOrSourceAreLeftOutAndOthersKeptWithoutData() {
        val sources = mapOf("s" to source(1))
        val cards = mutableListOf<Card>()

        // An unknown SourceID returns false and the card is not added.
        assertFalse(cards.addCardWithData(sources, card("Single", "A3", "SourceID=\"missing\"")))
        cards.addCardWithData(sources, card("Single", "A3"))
        // The one item was taken by the previous card, so this card is refused.
        assertFalse(cards.addCardWithData(sources, card("Single", "A3")))
        // A card with its own Path is kept without data even though it also names the source.
        val ownFeed = card("Single", "A3", "Path=\"feed.xml\" SourceID=\"s\"")
        val noPreset = card("Single", "", "SourceID=\"s\"")
        cards.addCardWithData(sources, ownFeed)
        cards.addCardWithData(sources, noPreset)

        // The accepted A3 card, ownFeed and noPreset remain.
        assertEquals(3, cards.size)
        assertSame(ownFeed, cards[1])
        assertNull(ownFeed.data)
        assertNull(noPreset.data)
    }

    private fun ads(start: Int, frequency: Int) = AdsData(node(
        "<Ads><InlineAds StartingIndex=\"$start\" Frequency=\"$frequency\"><Ad Id=\"a\"/><Ad Id=\"b\"/></InlineAds></Ads>")).inlineAds

    /**
     * Ads are shown by analyticsId and other cards by preset, so a layout reads like "c0 a c1".
     */
    private fun layout(cards: List<Card>) = cards.joinToString(" ") { if (it.contentType == Card.ContentType.Ad) it.analyticsId else it.resolvedPreset }

    @Test
    fun inlineAdsGoAtTheStartingIndexThenEveryFrequencyCards() {
        val cards = { mutableListOf(card("Single", "c0"), card("Single", "c1"), card("Single", "c2"), card("Single", "c3"), card("Single", "c4")) }

        // Start 1, frequency 2: the first ad after c0, then an ad after every two cards, with a
        // and b taking turns.
        assertEquals("c0 a c1 c2 b c3 c4", layout(cards().insertInlineAds(ads(1, 2))))
        // Start 0 puts an ad first; the third ad cycles back to a.
        assertEquals("a c0 c1 b c2 c3 a c4", layout(cards().insertInlineAds(ads(0, 2))))
        // A start past the end still yields one ad after c2, the same as a start of 5.
        assertEquals("c0 c1 c2 a c3 c4", layout(cards().insertInlineAds(ads(9, 3))))
        assertEquals("c0 c1 c2 a c3 c4", layout(cards().insertInlineAds(ads(5, 3))))
        // Frequency 0 inserts no ads.
        assertEquals("c0 c1 c2 c3 c4", layout(cards().insertInlineAds(ads(1, 0))))
    }
}
