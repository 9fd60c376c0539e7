/*
 * Robolectric tests for the settings cards and the HTML card: each binds a holder, and most then
 * perform a click. The test then reads what the holder wrote into SharedPreferences, into a static
 * field, into the push tag store or into the WebView. The preferences file name and keys are
 * literal strings here, so they must match what the holders write.
 */
package com.belravel.nba.mobile.home.recycler

import android.content.Context
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.belravel.common.android.loading.autoupdate.AutoupdateManager
import com.belravel.nba.mobile.c2dm.BetterC2DMManager
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.recycler.customviewholders.CardArticleSizePickerG58ViewHolder
import com.belravel.nba.mobile.home.recycler.customviewholders.CardAutoRefreshToggleG59ViewHolder
import com.belravel.nba.mobile.home.recycler.customviewholders.CardPushToggleG55ViewHolder
import com.belravel.nba.mobile.media.news.ArticleFragment
import com.belravel.nfl.saints.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsViewHoldersTest {
    private val h = Holders()
    /**
     * Read after each click to see what the holder stored; if a holder used another file or key,
     * the reads below would return their defaults and the checks would fail.
     */
    private val settings = h.activity.getSharedPreferences("Application Settings Preferences Filename", Context.MODE_PRIVATE)

    @Test
    fun g58MarksTheArticleTextSizeAndStoresTheOneTapped() {
        val holder = CardArticleSizePickerG58ViewHolder(h.inflate(R.layout.card_article_text_size_picker_g58))
        holder.bind(h.card(Card.ContentType.ArticleTextPicker, "G58"))
        // Reads a label's current text color; the two colors defined next tell the labels apart.
        val label = { id: Int -> holder.itemView.findViewById<TextView>(id).currentTextColor }
        val primary = 0xFF101820.toInt()
        val secondary = 0xFF4A4F55.toInt()
        // Before any tap, the small label has the primary color and the medium label the secondary
        // color.
        assertEquals(listOf(primary, secondary), listOf(label(R.id.card_text_small), label(R.id.card_text_medium)))

        // Tapping the small button must store 14 both in the preferences and in
        // ArticleFragment.ARTICLE_TEXT_SIZE, and swap the two label colors.
        holder.itemView.findViewById<android.view.View>(R.id.card_button_small).performClick()
        // The default of 0 makes a missing write fail the check.
        assertEquals(listOf(14, 14), listOf(settings.getInt("Application Settings Preference Article Text Size", 0), ArticleFragment.ARTICLE_TEXT_SIZE))
        assertEquals(listOf(secondary, primary), listOf(label(R.id.card_text_small), label(R.id.card_text_medium)))
    }

    @Test
    fun g59TurnsAutoRefreshOffAndOnAgainEveryThirtySeconds() {
        val holder = CardAutoRefreshToggleG59ViewHolder(h.inflate(R.layout.card_auto_refresh_toggle_g59))
        holder.bind(h.card(Card.ContentType.AutoRefreshToggle, "G59"))
        val toggle = holder.itemView.findViewById<SwitchCompat>(R.id.card_refresh_toggle)
        // The toggle starts checked, so the first click turns auto refresh off.
        assertTrue(toggle.isChecked)

        toggle.performClick()
        // Off stores 0 both in the preferences and in AutoupdateManager.AUTOUPDATE_PERIOD; the
        // default of -1 keeps an unwritten key from passing as 0.
        assertEquals(listOf(0L, 0L), listOf(settings.getLong("Application Settings Preference Auto Refresh", -1), AutoupdateManager.AUTOUPDATE_PERIOD))
        toggle.performClick()
        // Turning it on again stores 30000 milliseconds, thirty seconds, in both places.
        assertEquals(listOf(30000L, 30000L), listOf(settings.getLong("Application Settings Preference Auto Refresh", -1), AutoupdateManager.AUTOUPDATE_PERIOD))
    }

    @Test
    fun g55SwitchesItsPushTag() {
        val holder = CardPushToggleG55ViewHolder(h.inflate(R.layout.card_push_toggle_g55), null)
        // The data is set straight to a one-element list of PushTag, with the tag enabled, instead
        // of being loaded from a feed.
        holder.bind(h.card(Card.ContentType.PushToggle, "G55").apply { data = listOf(BetterC2DMManager.PushTag("news", "Breaking news", true)) })
        assertEquals("Breaking news", holder.itemView.findViewById<TextView>(R.id.card_push_tag_name).text.toString())
        // The switch starts checked because the tag was given as enabled.
        assertTrue(holder.pushTagToggle.isChecked)

        holder.pushTagToggle.performClick()
        // After one click the tag store holds only the news tag, now false.
        assertEquals(mapOf("news" to false), BetterC2DMManager.getTagData())
    }

    @Test
    fun anHtmlCardShowsItsPageInAWebView() {
        val frame = FrameLayout(h.activity)
        // The holder is built on a bare FrameLayout and must add its WebView as the frame's first
        // child.
        val holder = HtmlCardViewHolder(frame)
        // The page sits in the html element as escaped markup, so the holder must unescape it
        // before loading.
        holder.bind(h.card(Card.ContentType.HTML, "", "<AdditionalCardData><html>&lt;p&gt;Gameday&lt;/p&gt;</html></AdditionalCardData>"))
        assertTrue(frame.getChildAt(0) is WebView)
        // The test expects the page to be loaded base64-encoded, so it decodes the shadow's last
        // load data to read the HTML.
        val page = String(android.util.Base64.decode(shadowOf(holder.webView).lastLoadData.data, android.util.Base64.DEFAULT))
        // The page must end with the unescaped paragraph followed by a closing html tag.
        assertTrue(page.endsWith("<p>Gameday</p></html>"))
    }
}
