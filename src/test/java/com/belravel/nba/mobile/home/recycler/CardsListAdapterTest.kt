/*
 * Drives CardsListAdapter and CardsViewHolderFactory end to end against a ContentServer started on
 * a free local port. RecyclerViewDataLoader fetches the home cards and then each card's feed,
 * calling the listener, which fills the shared cards list and notifies the adapter. waitFor runs
 * the main looper and lays out the list until a condition holds. The second test calls the factory
 * directly to check holders that build child views of their own: the parts of A11 and the rows of
 * a grid.
 */
package com.belravel.nba.mobile.home.recycler

import android.os.Looper
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA3ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.CardScheduleListD20ViewHolder
import com.belravel.nfl.saints.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.servers.ContentServer

@RunWith(RobolectricTestRunner::class)
class CardsListAdapterTest {
    private val h = Holders()
    /**
     * Port 0 lets the system choose a free port; the loader's base URL reads it back, and
     * stopServer closes the server after each test.
     */
    private val server = ContentServer.start(0)
    private val cards = mutableListOf<Card>()
    private val list = RecyclerView(h.activity).apply { layoutManager = LinearLayoutManager(h.activity) }
    private val loader = RecyclerViewDataLoader(h.activity, object : RecyclerViewDataLoader.Listener {
        override fun onCardsLoaded(loaded: List<Card>) {
            // Cards for which viewTypeOf gives 0 are dropped here, so adapter positions index this
            // filtered list, not the loaded one.
            cards.addAll(loaded.filter { CardsListAdapter.viewTypeOf(it) != 0 })
            list.adapter!!.notifyDataSetChanged()
        }

        // A feed that arrives later refreshes only its own position.
        override fun onCardDataLoaded(position: Int) = list.adapter!!.notifyItemChanged(position)
    }, "http://127.0.0.1:${server.port}/")

    /**
     * Each test gets empty caches of its own; the H15 getter hands out a new map on every call.
     */
    private val caches = object : ViewHolderCacheProvider {
        override fun getH15ProfileImageCache(): MutableMap<Int, android.graphics.Bitmap>? = mutableMapOf()
        override val bioCardsSeeMoreVisibilityCache = mutableMapOf<Int, Boolean>()
        override val injuryReportCardSeeMoreVisibilityCache = mutableMapOf<Int, Boolean>()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Tries for up to 10 s. Each pass runs queued main-looper tasks (loader callbacks, adapter
     * notifications), then measures the list and lays it out at 720 by 20000 so holders are
     * created and bound; the sleep leaves time for the loader's background work. It returns
     * quietly on timeout, so the assertion that follows reports the failure.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(0, 0)
            list.layout(0, 0, 720, 20000)
            Thread.sleep(10)
        }
    }

    @Test
    fun homeCardsShowThroughTheirHoldersAndACardsFeedFillsItOnceLoaded() {
        // The adapter is set before loadCards because the listener dereferences list.adapter with
        // !!.
        list.adapter = CardsListAdapter(cards, "HOME", loader, null, caches, null, null)
        h.activity.setContentView(list)
        loader.loadCards()
        waitFor { cards.isNotEmpty() }

        assertEquals(CardsViewHolderFactory.TYPE_NEW_CAROUSEL, list.adapter!!.getItemViewType(1))
        assertTrue(list.findViewHolderForAdapterPosition(0) is MediaA3ViewHolder)
        // The D20 card is found by preset, not by a fixed position, because the filter in
        // onCardsLoaded can shift positions.
        val d20 = cards.indexOfFirst { it.resolvedPreset == "D20" }
        val rows = { (list.findViewHolderForAdapterPosition(d20) as CardScheduleListD20ViewHolder).itemView
            .findViewById<ViewGroup>(R.id.card_schedule_list_games_container).childCount }
        // The game rows of D20 appear only after that card's own feed loads and onCardDataLoaded
        // rebinds its position, so the test waits for them.
        waitFor { rows() == 3 }
        assertEquals(3, rows())
    }

    @Test
    fun a11AndGridCardsBuildTheirPartsThroughTheFactory() {
        val parent = android.widget.FrameLayout(h.activity)
        val a11 = CardsViewHolderFactory.getCardViewHolder(parent, CardsViewHolderFactory.TYPE_MEDIA_A11, null, null, null, caches, null, null)
        with(h) { a11.bind(card(Card.ContentType.Media, "A11").withFeed("media/news.xml")) }
        val parts = a11.container!!
        // A11 builds two parts, and the second holds a carousel RecyclerView.
        assertEquals(2, parts.childCount)
        val carousel = parts.getChildAt(1).findViewById<RecyclerView>(R.id.scroll_recycler_view)
        carousel.measure(0, 0); carousel.layout(0, 0, 720, 600)
        assertEquals(5, carousel.adapter!!.itemCount)

        val grid = CardsViewHolderFactory.getCardViewHolder(parent, CardsViewHolderFactory.TYPE_GRID, null, null, null, null, null, null)
        val picture = "http://127.0.0.1:${server.port}/grid.png"
        // GridNumColumns=4 sets four cells per row; the feed fills two such rows.
        with(h) { grid.bind(card(Card.ContentType.Media, "A5", "<Parameters GridNumColumns=\"4\"/><Style><CardBackgroundImageUrl>$picture</CardBackgroundImageUrl></Style>", type = "Grid").withFeed("media/news.xml")) }
        val rows = grid.container!!
        assertEquals(2, rows.childCount)
        assertEquals(listOf(4, 4), (0..1).map { (rows.getChildAt(it) as ViewGroup).childCount })
        // The cells' own styles drop the picture; the grid card itself still shows it.
        assertEquals(android.view.View.VISIBLE, grid.itemView.findViewById<android.view.View>(R.id.card_background_image).visibility)
    }
}
