/*
 * Binds a game's box score as a week, a combined away-at-home line and a date. The card fetches
 * its data lazily: whenever the box score is absent, it hands itself to the loader and returns
 * after styling. Once the data is present, the card is reported under the game's id, and a tap
 * opens the game's link when one is set.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.view.View
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

/**
 * A game's box score in the D1 card's layout: its week, the two teams and its date. The card
 * asks the loader for its game until it has one.
 */
class ScheduleD1BViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val week: TextView = itemView.findViewById(R.id.card_schedule_new_week)
    private val teams: TextView = itemView.findViewById(R.id.card_schedule_new_opponent_name)
    private val date: TextView = itemView.findViewById(R.id.card_schedule_new_date)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val boxScore = Card.getGameStatsItem(card) ?: return run { loader?.loadDataFor(card, adapterPosition) }
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            card.contentType, card.analyticsId, card.carouselPosition, boxScore.gameId))
        week.text = boxScore.week
        // The away team comes first: away "A" and home "B" give "A at B".
        teams.text = "${boxScore.awayTeam.name} at ${boxScore.homeTeam.name}"
        // Here isTBA replaces the date; D10 applies "TBD" to the time instead.
        date.text = if (boxScore.isTBA) "TBD" else boxScore.date_formatted
        setCardOnClickAction {
            if (boxScore.cardData.clickthroughURL.isNotEmpty()) YCUrlResolver.get()?.resolveUrl(boxScore.cardData.clickthroughURL, context)
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        listOf(week, teams, date).forEach { it.setTextColor(color) }
    }
}
