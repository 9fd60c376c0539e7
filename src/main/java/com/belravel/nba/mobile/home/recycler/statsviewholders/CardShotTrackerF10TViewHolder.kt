/*
 * Compares the team's field goal average with the league's in the first arc view, with three text
 * labels beside it. Binding asks the loader when the team stats item is missing. Otherwise it
 * reports the team id to analytics and passes the labels and both sweeps to bindShotArc.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.TextView
import com.belravel.common.android.ui.NBAShootingStatsArcView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobileapp.R

/**
 * The team's field goal percentage against the league's in one arc, as the first arc of F23T.
 */
class CardShotTrackerF10TViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val arc: NBAShootingStatsArcView = itemView.findViewById(R.id.card_shot_tracker_arc1)
    /**
     * Listed as title, upper text, lower text, the same order as the three values given to
     * bindShotArc in bind.
     */
    private val texts: List<TextView> = listOf(R.id.card_shot_tracker_arc1_title, R.id.card_shot_tracker_arc1_upper_text, R.id.card_shot_tracker_arc1_lower_text)
        .map { itemView.findViewById<TextView>(it) }

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val team = Card.getTeamStatsItem(card)
        if (team == null) {
            loader?.loadDataFor(card, adapterPosition)
            return
        }
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, team.id))
        with(team.leagueAvgShootingComparion) {
            // The team value comes first and the league value second, both as label text and as
            // sweep. Unlike the game arc in the F10 card, the second sweep comes from the league
            // value rather than a fixed 360.
            bindShotArc(arc, texts, listOf("FG", teamFGAvg, leagueFGAvg), sweepOf(teamFGAvg), sweepOf(leagueFGAvg), card.style)
        }
    }
}
