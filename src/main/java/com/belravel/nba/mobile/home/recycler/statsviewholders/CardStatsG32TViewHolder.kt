/*
 * Compares the team's shooting averages with the league's in three rows under two column headers.
 * Binding applies the style. It then either clears the rows and asks the loader for team stats, or
 * reports the team id, fills the headers and rebuilds the FG, FT and 3P rows with the team value
 * on the left and the league value on the right.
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
 * The G32 table for the team: its field goal, free throw and three point percentages against the
 * league's.
 */
class CardStatsG32TViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.card_stats_title)
    private val leftName: TextView = itemView.findViewById(R.id.card_stats_left_name)
    private val rightName: TextView = itemView.findViewById(R.id.card_stats_right_name)
    private val rows: ViewGroup = itemView.findViewById(R.id.card_stats_rows)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val team = Card.getTeamStatsItem(card)
        if (team == null) {
            // Rows are cleared before loading, so a recycled holder shows no rows from another
            // card while data is fetched.
            rows.removeAllViews()
            loader?.loadDataFor(card, adapterPosition)
            return
        }
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, team.id))
        title.text = innerTitle(card, "Shooting")
        // The left header is the app_name string resource, not a name taken from the team data.
        leftName.text = context.getString(R.string.app_name)
        rightName.text = "League Avg"
        // Cleared again before the three rows are added, since the loading path above is skipped
        // when data is present.
        rows.removeAllViews()
        with(team.leagueAvgShootingComparion) {
            addCompareRow(rows, teamFGAvg, "FG%", leagueFGAvg, card.style)
            addCompareRow(rows, teamFTAvg, "FT%", leagueFTAvg, card.style)
            addCompareRow(rows, team3PAvg, "3P%", league3PAvg, card.style)
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        // The title and both headers follow the primary text colour; the rows are styled through
        // the style passed to addCompareRow.
        listOf(title, leftName, rightName).forEach { it.setTextColor(color) }
    }
}
