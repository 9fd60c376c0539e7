/*
 * Lays out a game's player stats as three columns in one table: player name, stats group name and
 * stat line. Each player gives one line per stats group, flattened into pairs before the columns
 * are built. Because all three columns are mapped from the same list, they have the same length
 * and line up by index.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.data.PlayerGameStats
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobileapp.R

/**
 * A game's player stats in a table: a line per player and stats group (player, group, stats). The
 * whole table shows, so the caches the factory hands over go unused.
 */
class CardStatsF22ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?, @Suppress("UNUSED_PARAMETER") cacheProvider: ViewHolderCacheProvider?) :
    BaseViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.card_stats_f22_title)
    private val table: ViewGroup = itemView.findViewById(R.id.card_stats_f22_table)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        // Only the first game stats item is used; without it the loader is asked and the table
        // keeps its earlier content.
        val game = itemsOf<PlayerGameStats>(card).firstOrNull()
        if (game == null) {
            loader?.loadDataFor(card, adapterPosition)
            return
        }
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, game.gameId))
        title.text = innerTitle(card, "Game Stats")
        // Example: player A with groups Scoring and Defense and player B with Scoring give three
        // pairs, (A, Scoring), (A, Defense) and (B, Scoring). A player with no groups adds
        // nothing.
        val lines = game.players.flatMap { player -> player.statsGroups.map { player to it } }
        table.removeAllViews()
        addColumn(table, "Player", lines.map { it.first.name }, card.style)
        // The group column has an empty header.
        addColumn(table, "", lines.map { it.second.name }, card.style)
        addColumn(table, "Stats", lines.map { statLine(it.second) }, card.style)
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        title.setTextColor(color)
    }
}
