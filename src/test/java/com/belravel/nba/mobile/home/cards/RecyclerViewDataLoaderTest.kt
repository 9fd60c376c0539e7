/*
 * Builds the full home card list from the local content server with loadCards, then loads the
 * extra data of chosen cards with loadDataFor. The listener collects the list once, and collects a
 * position each time a card's data finishes loading. The test checks order, ad placement, how
 * items are dealt from shared sources, and how the loader treats a working feed, a broken one and
 * a footer card.
 */
package com.belravel.nba.mobile.home.cards

import android.os.Looper
import com.belravel.common.android.model.MediaItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.servers.ContentServer

@RunWith(RobolectricTestRunner::class)
class RecyclerViewDataLoaderTest {

    private val server = ContentServer.start(0)
    /**
     * Stays null until onCardsLoaded runs; the wait below keys on it.
     */
    private var cards: List<Card>? = null
    private val loadedPositions = mutableListOf<Int>()

    private val loader = RecyclerViewDataLoader(RuntimeEnvironment.getApplication(), object : RecyclerViewDataLoader.Listener {
        override fun onCardsLoaded(cards: List<Card>) {
            this@RecyclerViewDataLoaderTest.cards = cards
        }

        override fun onCardDataLoaded(position: Int) {
            loadedPositions.add(position)
        }
    }, "http://127.0.0.1:${server.port}/")

    @After
    fun stopServer() = server.stop()

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun homeCardsComeInOrderWithSourceItemsAdsAndTheirOwnFeeds() {
        loader.loadCards()
        waitFor { cards != null }
        val cards = cards!!

        assertEquals(36, cards.size)
        // Five ads, first at index 3 and then six cards apart.
        assertEquals(listOf(3, 10, 17, 24, 31), cards.indices.filter { cards[it].contentType == Card.ContentType.Ad })
        assertEquals(listOf(Card.ContentType.Media, Card.ContentType.GameSchedule, Card.ContentType.Media, Card.ContentType.Ad),
            cards.take(4).map { it.contentType })
        // The first three cards get 1, 4 and 3 items from their sources.
        assertEquals(listOf(1, 4, 3), cards.take(3).map { (it.data as List<*>).size })
        val headlines = cards.first { it.resolvedPreset == "B11" }
        // B11 gets only the last two news items, those left after earlier media cards took theirs.
        assertEquals(listOf("n5", "n6"), Card.getMediaItems(headlines).map { it.id })

        val coaches = cards.indexOfFirst { it.contentType == Card.ContentType.Coaches }
        val broken = cards.indexOfFirst { it.analyticsId == "community" }
        val footer = cards.lastIndex
        // Three cards are loaded, but the wait expects two callbacks: the footer card is not
        // expected to report one.
        listOf(coaches, broken, footer).forEach { loader.loadDataFor(cards[it], it) }
        waitFor { loadedPositions.size == 2 }

        assertEquals(setOf(coaches, broken), loadedPositions.toSet())
        assertEquals(3, (cards[coaches].data as List<*>).size)
        // A failing feed still reports its position and leaves an empty list rather than null.
        assertEquals(emptyList<Any>(), cards[broken].data)
        // The footer's media item is set although no callback was made for it.
        assertEquals("f1", (Card.getMediaItem(cards[footer]) as MediaItem).id)
    }
}
