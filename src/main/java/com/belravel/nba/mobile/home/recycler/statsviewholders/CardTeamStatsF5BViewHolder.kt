/*
 * Binds a card that shows a single team-stat category. The first TeamData.Category among the
 * card's items supplies the title and a numbered row per player, and each row opens that player's
 * link. With no category, the loader is asked for the card's data.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.team.data.TeamData
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

/**
 * One stat category (the card's first) in full: its title, then its players best first with
 * their stat lines; a tap on a row opens that player's link.
 */
class CardTeamStatsF5BViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.card_team_stats_title)
    private val rows: ViewGroup = itemView.findViewById(R.id.card_team_stats_container)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val category = itemsOf<TeamData.Category>(card).firstOrNull()
        // Unlike the other team-stats holders, this path leaves the rows and the title as they
        // were.
        if (category == null) {
            loader?.loadDataFor(card, adapterPosition)
            return
        }
        title.text = category.title
        rows.removeAllViews()
        // Numbers are 1-based list positions, so the first player reads "1. name". The order is
        // the category's own.
        category.players.forEachIndexed { i, player ->
            addStatRow(rows, "${i + 1}. ${player.name}", player.statLine, card.style)
                .setOnClickListener { YCUrlResolver.get()?.resolveUrl(player.cardData.clickthroughURL, context) }
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        title.setTextColor(color)
    }
}
