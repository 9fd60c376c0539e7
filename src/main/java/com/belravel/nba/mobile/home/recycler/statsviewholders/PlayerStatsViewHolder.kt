/*
 * Binds a player-stats card. The player of the card's first PlayerData item fills the name, a
 * number-and-position line and one row per stats group. A card tap goes through openPlayer, which
 * subclasses may override. With no player, the loader is asked for the card's data.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer
import com.belravel.nba.mobile.statistics.player.data.PlayerData
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

/**
 * A player's stats (the F3, F8, F12, F13, F16, F17, F18 and F41 cards): name, number and position,
 * then a row per stats group; a tap opens the player's link.
 */
open class PlayerStatsViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val name: TextView = itemView.findViewById(R.id.card_player_stats_name)
    private val position: TextView = itemView.findViewById(R.id.card_player_stats_position)
    private val rows: ViewGroup = itemView.findViewById(R.id.card_player_stats_container)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val player = itemsOf<PlayerData>(card).firstOrNull()?.player
        // Nothing is cleared on this path, so the views keep what they held before.
        if (player == null) {
            loader?.loadDataFor(card, adapterPosition)
            return
        }
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, player.id))
        name.text = player.fullName
        // Empty parts drop out so no stray space remains. Number "12" and position "QB" give "#12
        // QB", no number gives just "QB", and neither gives an empty string.
        position.text = listOf(if (player.number.isEmpty()) "" else "#${player.number}", player.position).filter { it.isNotEmpty() }.joinToString(" ")
        // addStatRow appends, so old rows must go first. statLine joins each group's stats as "key
        // value" pairs separated by two spaces.
        rows.removeAllViews()
        player.statsGroups.forEach { addStatRow(rows, it.name, statLine(it), card.style) }
        setCardOnClickAction { openPlayer(player) }
    }

    protected open fun openPlayer(player: StatisticsPlayer) {
        YCUrlResolver.get()?.resolveUrl(player.cardData.clickthroughURL, context)
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        name.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        position.setTextColor(color)
    }
}
