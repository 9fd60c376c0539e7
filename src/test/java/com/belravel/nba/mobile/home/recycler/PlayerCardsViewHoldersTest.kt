/*
 * Binds roster, player, top category and cheerleader holders to cards built from feeds under
 * stubs/data/content and reads their views by id. Holders for related presets share one card and
 * one set of view ids, so a single expected list is checked against each holder. One test also
 * puts a drawable into an image view before binding, to check that bind replaces a leftover
 * picture with the placeholder.
 */
package com.belravel.nba.mobile.home.recycler

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.recycler.cheerleaderviewholders.CardCheerleaderG10ViewHolder
import com.belravel.nba.mobile.home.recycler.rosterviewholders.CardPlayerF71ViewHolder
import com.belravel.nba.mobile.home.recycler.rosterviewholders.CardPlayerF7ViewHolder
import com.belravel.nba.mobile.home.recycler.rosterviewholders.CardRosterF2ViewHolder
import com.belravel.nba.mobile.home.recycler.rosterviewholders.CardRosterF35ViewHolder
import com.belravel.nfl.saints.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Roster, top categories and cheerleader cards. */
@RunWith(RobolectricTestRunner::class)
class PlayerCardsViewHoldersTest {
    private val h = Holders()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun rosterCardsShowTheirPlayer() {
        // All four holders below get this one F2 roster card.
        val player = with(h) { card(Card.ContentType.Roster, "F2").withFeed("roster/players.xml") }
        // F35 is inflated from the F2 layout and must fill the same three views.
        listOf(CardRosterF2ViewHolder(h.inflate(R.layout.card_roster_f2)), CardRosterF35ViewHolder(h.inflate(R.layout.card_roster_f2))).forEach {
            it.bind(player)
            assertEquals(listOf("J. Carter", "9", "QB"), listOf(R.id.card_roster_player_name, R.id.card_roster_player_number,
                R.id.card_roster_player_position).map { id -> it.itemView.text(id) })
        }
        // The player presets must also show the full position, height, weight and college.
        listOf(CardPlayerF7ViewHolder(h.inflate(R.layout.card_player_f7)), CardPlayerF71ViewHolder(h.inflate(R.layout.card_player_f71))).forEach {
            it.bind(player)
            assertEquals(listOf("J. Carter", "Quarterback", "6-3", "220", "Lakeshore State"), listOf(R.id.card_player_name, R.id.card_player_position,
                R.id.card_player_height, R.id.card_player_weight, R.id.card_player_college).map { id -> it.itemView.text(id) })
        }
    }

    @Test
    fun aRecycledRosterRowShowsThePlaceholderForAPlayerWithoutPicture() {
        // This player has only an id and a name, so there is no image to load.
        val noPicture = with(h) { card(Card.ContentType.Roster, "F2").withData("<Roster><Player Id=\"p2\" Name=\"M. Ortiz\"/></Roster>") }
        listOf(CardRosterF2ViewHolder(h.inflate(R.layout.card_roster_f2)) to R.id.card_roster_player_image,
            CardPlayerF7ViewHolder(h.inflate(R.layout.card_player_f7)) to R.id.card_player_image).forEach { (holder, id) ->
            val image = holder.itemView.findViewById<ImageView>(id)
            // The red drawable plays a picture left over from a recycled row; bind must replace
            // it, not leave the image untouched.
            image.setImageDrawable(ColorDrawable(Color.RED))
            holder.bind(noPicture)
            // createdFromResId tells which drawable resource the image view now shows.
            assertEquals(R.drawable.hi_res_player_profile_placeholder, shadowOf(image.drawable).createdFromResId)
        }
    }

    @Test
    fun topCategoriesCardsListEachCategorysPlayers() {
        val top = with(h) { card(Card.ContentType.TopCategory, "F6").withFeed("stats/top.xml") }
        // F6 and F6B are inflated from the same layout.
        listOf(TopCategoriesCardF6ViewHolder(h.inflate(R.layout.card_top_categories_f6), null, null),
            TopCategoriesCardF6BViewHolder(h.inflate(R.layout.card_top_categories_f6), null, null)).forEach {
            it.bind(top)
            val sections = it.itemView.findViewById<ViewGroup>(R.id.card_top_categories_container)
            // Two category sections must sit under the card title.
            assertEquals(listOf("League Leaders", "2"), listOf(it.itemView.text(R.id.card_top_categories_title), sections.childCount.toString()))
            // Section 1 is the sacks category. It has three children, and its first player row is
            // at index 1.
            val sacks = sections.getChildAt(1) as ViewGroup
            assertEquals(listOf("Sacks", "3"), listOf(sacks.text(R.id.card_top_categories_category_title), sacks.childCount.toString()))
            assertEquals(listOf("1", "L. Brooks", "MSC", "14.5"), listOf(R.id.card_top_categories_player_rank, R.id.card_top_categories_player_name,
                R.id.card_top_categories_player_team, R.id.card_top_categories_player_stat).map { id -> sacks.getChildAt(1).text(id) })
        }
    }

    @Test
    fun cheerleaderCardShowsHerShortBio() {
        val holder = CardCheerleaderG10ViewHolder(h.inflate(R.layout.card_cheerleader_g10), null)
        with(h) { holder.bind(card(Card.ContentType.Cheerleaders, "G10").withFeed("cheerleaders/squad.xml")) }
        // The bio view must show the short bio from the squad feed.
        assertEquals("Captain, fifth season.", holder.itemView.text(R.id.card_cheerleader_bio))
    }
}
