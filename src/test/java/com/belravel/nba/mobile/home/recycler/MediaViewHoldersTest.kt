/*
 * Tests the media holders whose binding depends on the card's Style or Type: A3 shown alone and
 * inside a carousel, the title colours and hidden parts of several presets, and the stack of B11.
 * Clicks are checked through the intent the activity was last asked to start. Each nextActivity
 * call pops one intent, so a test that clicks twice reads the intents in the order they were
 * started.
 */
package com.belravel.nba.mobile.home.recycler

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA13ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA18ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA27ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA3ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA5ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB11ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB19ViewHolder
import com.belravel.nba.mobile.media.MediaActivity
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nfl.saints.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaViewHoldersTest {
    private val h = Holders()
    /**
     * Turns on the optional parts that the A3 tests read. Presets bound without this Style show
     * their defaults.
     */
    private val style = "<Style><ShowDate>true</ShowDate><ShowMediaTypeLabel>true</ShowMediaTypeLabel>" +
            "<ShowShareButton>true</ShowShareButton><InlineVideoEnabled>true</InlineVideoEnabled></Style>"
    /**
     * A one-item video feed whose Date cannot be parsed, which tests the fallback text of the date
     * view; its clickthrough points at a video file for inline play.
     */
    private val video = "<Media><Section><Item Id=\"v1\" Title=\"Practice\" Type=\"video\" Date=\"not a date\">" +
            "<CardData ClickthroughURL=\"http://127.0.0.1/v1.mp4\"/></Item></Section></Media>"

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun a3CardShowsTheFirstNewsItemSharesItAndOpensIt() {
        val holder = MediaA3ViewHolder(h.inflate(R.layout.card_media_a3), null)
        with(h) { holder.bind(card(Card.ContentType.Media, "A3", style).withFeed("media/news.xml")) }
        val view = holder.itemView

        assertEquals("Kings open camp with a full roster", view.text(R.id.card_media_title))
        assertEquals("News", view.text(R.id.card_media_label))
        assertEquals("Jul 23, 2025", view.text(R.id.card_media_date))
        val alert = view.findViewById<TextView>(R.id.card_media_alert)
        // The first news item carries the NEW alert, which must be visible with the text colour
        // asserted here.
        assertEquals(listOf("NEW", View.VISIBLE, 0xFFFFFFFF.toInt()), listOf(alert.text.toString(), alert.visibility, alert.currentTextColor))

        // Sharing wraps the send intent in a chooser, and the shared text must begin with the
        // item's title.
        view.findViewById<View>(R.id.card_media_share).performClick()
        val share = h.nextActivity()!!
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertTrue(share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Kings open camp"))

        // A click on the card itself, not on the share button, opens MediaActivity with the item's
        // title. The share intent was popped above, so this call reads the next one.
        view.performClick()
        val opened = h.nextActivity()!!
        assertEquals(MediaActivity::class.java.name, opened.component!!.className)
        assertEquals("Kings open camp with a full roster", opened.getStringExtra(MediaActivity.EXTRA_ITEM_TITLE))
    }

    @Test
    fun a3InACarouselFixesTwoTitleLinesHidesTheAlertAndPlaysVideoInline() {
        val holder = MediaA3ViewHolder(h.inflate(R.layout.card_media_a3), null)
        // Type Carousel changes how the same A3 holder binds.
        with(h) { holder.bind(card(Card.ContentType.Media, "A3", style, type = "Carousel").withData(video)) }

        // Inside a carousel the title is capped at two lines and the alert is hidden.
        assertEquals(2, holder.mediaTitle!!.maxLines)
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.card_media_alert).visibility)
        // A date that cannot be parsed is shown as its own text, with each word capitalised.
        assertEquals("Not A Date", holder.mediaDate!!.text.toString())
        // With InlineVideoEnabled, tapping the image plays in place: the inline container shows
        // and the image is hidden.
        holder.mediaImage!!.performClick()
        assertEquals(View.VISIBLE, holder.inlineMediaViewContainer!!.visibility)
        assertEquals(View.GONE, holder.mediaImage!!.visibility)
    }

    @Test
    fun eachMediaPresetPaintsAndShowsItsOwnParts() {
        // No Style is given to these cards, so each title colour asserted below comes from the
        // preset alone.
        val primary = 0xFF101820.toInt()
        val secondary = 0xFF4A4F55.toInt()
        val background = 0xFFFFFFFF.toInt()

        val a18 = MediaA18ViewHolder(h.inflate(R.layout.card_media_a18), null)
        with(h) { a18.bind(card(Card.ContentType.Media, "A18").withFeed("media/news.xml")) }
        assertEquals(background, a18.mediaTitle!!.currentTextColor)

        val b19 = MediaB19ViewHolder(h.inflate(R.layout.card_media_b19), null)
        with(h) { b19.bind(card(Card.ContentType.Media, "B19").withFeed("media/news.xml")) }
        assertEquals(secondary, b19.mediaTitle!!.currentTextColor)

        val a5 = MediaA5ViewHolder(h.inflate(R.layout.card_media_a5), null)
        with(h) { a5.bind(card(Card.ContentType.Media, "A5").withFeed("media/news.xml")) }
        assertEquals(primary, a5.mediaTitle!!.currentTextColor)

        // The card XML asks for a large thumb radius.
        val rounded = h.card(Card.ContentType.Media, "A27", "<Style><CardMediaThumbRadius>large</CardMediaThumbRadius></Style>")
        with(h) { MediaA27ViewHolder(inflate(R.layout.card_media_a27)).bind(rounded.withFeed("media/news.xml")) }
        // Once A27 has bound, the card's own style reads NONE, so binding replaces the radius the
        // XML asked for.
        assertEquals(Style.CardMediaThumbRadius.NONE, rounded.style.cardMediaThumbRadius)

        val a13 = MediaA13ViewHolder(h.inflate(R.layout.card_media_a13))
        with(h) { a13.bind(card(Card.ContentType.Media, "A13").withFeed("media/news.xml")) }
        // A13 must hide its action view.
        assertEquals(View.GONE, a13.itemView.findViewById<View>(R.id.card_media_action).visibility)
    }

    @Test
    fun b11StacksTheItemsUnderItsTitleAndOpensEachOne() {
        // B11 is inflated from the stack layout card_media_stack_b11.
        val holder = MediaB11ViewHolder(h.inflate(R.layout.card_media_stack_b11))
        with(h) { holder.bind(card(Card.ContentType.Media, "B11").withFeed("media/news.xml")) }
        val stack = holder.itemView.findViewById<android.view.ViewGroup>(R.id.card_media_stack_container)

        assertEquals("Latest Headlines", holder.itemView.text(R.id.card_media_stack_title))
        assertEquals(6, stack.childCount)
        // Row 3, the fourth item, is a photo, so its type icon must be the photo stack drawable.
        val photoIcon = stack.getChildAt(3).findViewById<ImageView>(R.id.card_media_stack_item_type_icon)
        assertEquals(R.drawable.icon_photo_stack, org.robolectric.Shadows.shadowOf(photoIcon.drawable).createdFromResId)

        // Row 4 opens its link in WebActivity. Row 1 opens MediaActivity with stream type VOD.
        stack.getChildAt(4).performClick()
        val link = h.nextActivity()!!
        assertEquals(WebActivity::class.java.name, link.component!!.className)
        assertEquals("http://127.0.0.1:8780/news/rookie-report", link.getStringExtra(WebActivity.EXTRA_URL))
        stack.getChildAt(1).performClick()
        assertEquals("VOD", h.nextActivity()!!.getStringExtra(MediaActivity.EXTRA_STREAM_TYPE))

        // A second bind with innerTitle and the one-item video feed: the stack title comes from
        // AdditionalCardData, and the stack is rebuilt from one row, so no rows remain from the
        // first bind.
        with(h) { holder.bind(card(Card.ContentType.Media, "B11", "<AdditionalCardData><innerTitle>More</innerTitle></AdditionalCardData>").withData(video)) }
        assertEquals(listOf("More", "1"), listOf(holder.itemView.text(R.id.card_media_stack_title), stack.childCount.toString()))
    }
}
