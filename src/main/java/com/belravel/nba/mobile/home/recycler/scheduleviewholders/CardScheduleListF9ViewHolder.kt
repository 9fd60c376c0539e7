/*
 * Renders a list of games as one inflated row per game inside a container. bind clears the
 * container each time, so a recycled holder does not append rows to the previous card's. When the
 * card has no list yet, bind hands the card to the loader and returns with only the styling
 * applied. Each row's text takes the card style's primary color at bind time, while
 * updateCardPrimaryTextColor recolors only the title.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

/**
 * A list of games under a title ("innerTitle", else "Upcoming Games"): a row per game with its
 * week, opponent and date; a row's tap opens the game's link. The card asks the loader for its
 * list until it has one.
 */
class CardScheduleListF9ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.card_schedule_list_title)
    private val games: ViewGroup = itemView.findViewById(R.id.card_schedule_list_games_container)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val list = Card.getScheduleListItem(card) ?: return run { loader?.loadDataFor(card, adapterPosition) }
        // A null or empty innerTitle falls back to the string resource.
        title.text = card.additionalCardData["innerTitle"].takeUnless { it.isNullOrEmpty() }
            ?: context.getString(R.string.card_schedule_list_f9_default_title)
        // An empty list leaves the container empty under the title.
        games.removeAllViews()
        val color = card.style.getCardPrimaryTextColor(context)
        for (game in list) {
            // With attachToRoot false, the row gets the container's layout params but joins it
            // only through addView below.
            val row = inflater.inflate(R.layout.card_schedule_list_f9_game, games, false)
            row.findViewById<TextView>(R.id.schedule_game_week).text = game.weekLabel
            row.findViewById<TextView>(R.id.schedule_game_opponent_name).text = game.opponent.name
            // isTBA is checked first, so a TBA game never reaches the formatter; any exception
            // from reading or formatting dateObject falls back to date_formatted. The format
            // includes the day of the week, unlike D1's.
            row.findViewById<TextView>(R.id.schedule_game_date).text = try {
                if (game.isTBA) "TBD" else DateFormatter.formatDate(game.dateObject, DateFormatter.DATE_FORMATTER_DOW_MONTH_DAY_ONLY_SEPARATOR)
            } catch (e: Exception) {
                game.date_formatted
            }
            listOf(R.id.schedule_game_week, R.id.schedule_game_opponent_name, R.id.schedule_game_date)
                .forEach { row.findViewById<TextView>(it).setTextColor(color) }
            row.setOnClickListener {
                if (game.cardData.clickthroughURL.isNotEmpty()) YCUrlResolver.get()?.resolveUrl(game.cardData.clickthroughURL, context)
            }
            games.addView(row)
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        title.setTextColor(color)
    }
}
