/*
 * Turns a card's top-categories data into a titled column of sections, one per category, with
 * tappable player rows; F6B reuses it all. The primary-text hook colours only the title, so rows
 * read their colour from the style when they are built.
 */
package com.belravel.nba.mobile.home.recycler

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

/**
 * The league's top players per stat category under a title ("innerTitle", else "League
 * Leaders"): each category's title, then its first five players with rank, name, team and stat;
 * a player's tap opens the player's link. The card asks the loader for its categories until it
 * has them.
 */
open class TopCategoriesCardF6ViewHolder(
    itemView: View,
    private val loader: RecyclerViewDataLoader?,
    popup: RedesignCardsListPopup?
) : BaseViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.card_top_categories_title)
    private val categories: ViewGroup = itemView.findViewById(R.id.card_top_categories_container)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        // When Card.getTopCategoriesItem gives null, the loader is asked for this position and
        // bind stops after styling, leaving the title and sections from any earlier bind in place.
        val items = Card.getTopCategoriesItem(card) ?: return run { loader?.loadDataFor(card, adapterPosition) }
        // takeUnless sends a missing key and an empty string alike to the default title.
        title.text = card.additionalCardData["innerTitle"].takeUnless { it.isNullOrEmpty() }
            ?: context.getString(R.string.card_top_categories_f6_default_title)
        // Clearing first keeps a recycled holder from piling the old card's sections under the new
        // ones.
        categories.removeAllViews()
        val color = card.style.getCardPrimaryTextColor(context)
        for (category in items) {
            val section = inflater.inflate(R.layout.card_top_categories_f6_category, categories, false) as ViewGroup
            section.findViewById<TextView>(R.id.card_top_categories_category_title).apply { text = category.title; setTextColor(color) }
            // take(5) keeps a shorter category whole: three players give three rows.
            for (player in category.players.take(5)) {
                val row = inflater.inflate(R.layout.card_top_categories_f6_player, section, false)
                mapOf(R.id.card_top_categories_player_rank to player.name_rank, R.id.card_top_categories_player_name to player.name,
                    R.id.card_top_categories_player_team to player.teamTricode, R.id.card_top_categories_player_stat to player.statLine)
                    .forEach { (id, value) -> row.findViewById<TextView>(id).apply { text = value; setTextColor(color) } }
                row.setOnClickListener {
                    // A row with an empty link does nothing on tap; otherwise the link opens only
                    // when YCUrlResolver.get() returns an instance.
                    if (player.cardData.clickthroughURL.isNotEmpty()) YCUrlResolver.get()?.resolveUrl(player.cardData.clickthroughURL, context)
                }
                section.addView(row)
            }
            categories.addView(section)
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        title.setTextColor(color)
    }
}
