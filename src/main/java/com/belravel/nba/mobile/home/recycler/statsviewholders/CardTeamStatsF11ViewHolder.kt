/*
 * Binds a team-stats card. Once the card's team item is present, it tags analytics with that
 * team's id, sets the title and rebuilds one row per division team. Until then it clears the rows
 * and asks the loader for the card's data.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobileapp.R

/**
 * The team's division in short: a row per team (city and mascot) with its winning percentage, in
 * the feed's order.
 */
class CardTeamStatsF11ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.card_team_stats_title)
    private val rows: ViewGroup = itemView.findViewById(R.id.card_team_stats_container)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val team = Card.getTeamStatsItem(card)
        // With no item yet, clearing the rows keeps a recycled holder from showing another card's
        // teams while the loader fetches. With a null loader, nothing is requested.
        if (team == null) {
            rows.removeAllViews()
            loader?.loadDataFor(card, adapterPosition)
            return
        }
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, team.id))
        // "Division" is used only when the card's innerTitle is missing or empty.
        title.text = innerTitle(card, "Division")
        // addStatRow only appends, so without this the rows of earlier binds would pile up.
        rows.removeAllViews()
        team.division.teams.forEach { addStatRow(rows, "${it.city} ${it.mascot}", it.pctStat, card.style) }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        title.setTextColor(color)
    }
}
