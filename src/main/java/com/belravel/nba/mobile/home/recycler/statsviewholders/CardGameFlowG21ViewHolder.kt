package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobileapp.R

/**
 * How a game's score went: a row per point of the feed (period and clock) with the score, away
 * first. The card opens nothing, so the screen the factory hands over goes unused.
 */
class CardGameFlowG21ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?, @Suppress("UNUSED_PARAMETER") dataProvider: MiscDataProvider?) :
    BaseViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.card_game_flow_title)
    private val rows: ViewGroup = itemView.findViewById(R.id.card_game_flow_container)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val flow = itemsOf<GameFlowData>(card).firstOrNull()
        if (flow == null) {
            loader?.loadDataFor(card, adapterPosition)
            return
        }
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, flow.gameId))
        title.text = innerTitle(card, "Game Flow")
        rows.removeAllViews()
        flow.points.forEach { addStatRow(rows, "Q${it.period} ${it.clock}", "${it.awayScore} - ${it.homeScore}", card.style) }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        title.setTextColor(color)
    }
}
