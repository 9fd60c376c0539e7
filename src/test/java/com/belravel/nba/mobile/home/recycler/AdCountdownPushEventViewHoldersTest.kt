/*
 * Binds the ad, countdown, push-toggle and event card holders to layouts inflated through Holders,
 * then reads their views by id and, after clicks, the intent the activity was last asked to start.
 * Each card is parsed from XML or from a feed file under stubs/data/content, so the assertions
 * rest on those files' contents. Binding one holder a second time with another card checks that
 * bind resets what the first card left in its views.
 */
package com.belravel.nba.mobile.home.recycler

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.belravel.common.android.ads.AdsData
import com.belravel.common.android.xml.Node
import com.belravel.nba.mobile.c2dm.BetterC2DMManager
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.recycler.adsviewholders.CardAdG1ViewHolder
import com.belravel.nba.mobile.home.recycler.countdownviewholders.CardCountdownE23ViewHolder
import com.belravel.nba.mobile.home.recycler.countdownviewholders.CardTimedEntryG45ViewHolder
import com.belravel.nba.mobile.home.recycler.customviewholders.CardPushToggleG53ViewHolder
import com.belravel.nba.mobile.home.recycler.eventviewholders.*
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nfl.saints.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AdCountdownPushEventViewHoldersTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own Holders and activity,
     * and intents started in one test are never seen by another.
     */
    private val h = Holders()

    /**
     * Returns the text as a String so it compares equal to a literal.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both read as hidden.
     */
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun g1ShowsAnImageAdOrABannersTitleAndOpensTheAdsLink() {
        // The assertions below need the first inline ad of this file to show an image and the
        // second to show only a title.
        val ads = AdsData(Node.parse(File("stubs/data/content/ads/home.xml").inputStream())).inlineAds.ads
        val holder = CardAdG1ViewHolder(h.inflate(R.layout.card_ad_g1))
        holder.bind(Card(ads[0], true))
        assertEquals(listOf(true, false), listOf(holder.itemView.shown(R.id.card_ad_image), holder.itemView.shown(R.id.card_ad_title)))
        // The click goes to the whole item, not to a child view. nextActivity pops the started
        // intent, so it would be null had nothing been started.
        holder.itemView.performClick()
        assertEquals("http://127.0.0.1:8780/tickets", h.nextActivity()!!.getStringExtra(WebActivity.EXTRA_URL))

        // The same holder is bound again, and it must hide the image it showed for the first ad.
        holder.bind(Card(ads[1], true))
        assertEquals(listOf(false, "Partner"), listOf(holder.itemView.shown(R.id.card_ad_image), holder.itemView.text(R.id.card_ad_title)))
    }

    /**
     * Sets the countdown target inMillis from now, written with a numeric zone offset (Z) so the
     * text names one instant in any time zone; a negative inMillis puts the target in the past.
     */
    private fun countdown(preset: String, inMillis: Long) = h.card(Card.ContentType.Countdown, preset,
        "<AdditionalCardData><innerTitle>Kickoff</innerTitle><countdownDate>" +
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(Date(System.currentTimeMillis() + inMillis)) +
            "</countdownDate><entryUrl>http://127.0.0.1:8780/entry</entryUrl></AdditionalCardData>")

    @Test
    fun countdownsShowTheTimeLeftAndTheTimedEntryOpensOnceItHasCome() {
        val e23 = CardCountdownE23ViewHolder(h.inflate(R.layout.card_countdown_e23))
        // 26 h 3 min 30 s ahead: 26 h is 1 day and 2 h, so the text starts with 1d 02h 03m. The
        // seconds go unchecked because time passes between building the card and binding it.
        e23.bind(countdown("E23", ((26 * 60 + 3) * 60 + 30) * 1000L))
        assertEquals("Kickoff", e23.itemView.text(R.id.card_countdown_title))
        assertTrue(e23.itemView.text(R.id.card_countdown_time).startsWith("1d 02h 03m "))

        val g45 = CardTimedEntryG45ViewHolder(h.inflate(R.layout.card_timed_entry_g45))
        // One minute ahead, so the entry view must stay hidden.
        g45.bind(countdown("G45", 60_000))
        assertEquals(false, g45.itemView.shown(R.id.card_countdown_entry))
        // One minute past: the time left must read all zeros rather than a negative value, and the
        // entry must show.
        g45.bind(countdown("G45", -60_000))
        assertEquals(listOf("0d 00h 00m 00s", "Enter Now"), listOf(g45.itemView.text(R.id.card_countdown_time), g45.itemView.text(R.id.card_countdown_entry)))
        g45.itemView.findViewById<View>(R.id.card_countdown_entry).performClick()
        assertEquals("http://127.0.0.1:8780/entry", h.nextActivity()!!.getStringExtra(WebActivity.EXTRA_URL))
    }

    @Test
    fun g53SwitchesItsPushTag() {
        val holder = CardPushToggleG53ViewHolder(h.inflate(R.layout.card_push_toggle_g53), null)
        // The card's data is set directly to one unchecked push tag, so no feed is read.
        holder.bind(h.card(Card.ContentType.PushToggle, "G53").apply { data = listOf(BetterC2DMManager.PushTag("scores", "Final scores", false)) })
        val toggle = holder.itemView.findViewById<SwitchCompat>(R.id.card_push_tag_toggle)
        assertEquals(listOf("Final scores", false), listOf(holder.itemView.text(R.id.card_push_tag_name), toggle.isChecked))
        // The click must turn the switch on and also write the tag through to BetterC2DMManager's
        // stored tag data.
        toggle.performClick()
        assertEquals(true, BetterC2DMManager.getTagData()["scores"])
    }

    @Test
    fun eventCardsShowTheirEventsTitleAndDay() {
        // Five event holder types share one H1 card, so each layout must use the same title and
        // date ids.
        val holders = listOf(EventH1ViewHolder(h.inflate(R.layout.card_event_h1)), EventH2ViewHolder(h.inflate(R.layout.card_event_h2)),
            EventH3ViewHolder(h.inflate(R.layout.card_event_h3), null), CardEventH4ViewHolder(h.inflate(R.layout.card_event_h4), null),
            EventH7ViewHolder(h.inflate(R.layout.card_event_h7), null))
        for (holder in holders) {
            // with(h) brings the Holders extension withFeed into scope.
            with(h) { holder.bind(card(Card.ContentType.Events, "H1").withFeed("events/calendar.xml")) }
            assertEquals("Fan Fest", holder.itemView.text(R.id.card_event_title))
            // Only the day prefix is compared, so holders may differ in what follows it.
            assertTrue(holder.itemView.text(R.id.card_event_date).startsWith("Sat 8/16"))
        }
    }
}
