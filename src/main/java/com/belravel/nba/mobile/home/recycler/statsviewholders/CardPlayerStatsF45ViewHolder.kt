/*
 * Binds a player's name and one line per stats group into two text views, and makes the whole card
 * open the player's link. Without player data it asks the loader and returns, so the views keep
 * their earlier text.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.player.data.PlayerData
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

/**
 * A player's stats as text: his name, then a line per stats group; a tap opens the player's link.
 */
class CardPlayerStatsF45ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.card_player_stats_title)
    private val stats: TextView = itemView.findViewById(R.id.card_player_stats_bio)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val player = itemsOf<PlayerData>(card).firstOrNull()?.player
        if (player == null) {
            loader?.loadDataFor(card, adapterPosition)
            return
        }
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, player.id))
        title.text = player.fullName
        // Each line reads as the group name, a colon, then that group's stat line; a player with
        // no groups gives empty text.
        stats.text = player.statsGroups.joinToString("\n") { "${it.name}: ${statLine(it)}" }
        // YCUrlResolver.get() may return null, and then the tap does nothing.
        setCardOnClickAction { YCUrlResolver.get()?.resolveUrl(player.cardData.clickthroughURL, context) }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        title.setTextColor(color)
    }

    /**
     * The stats text follows the tertiary text colour, while the title follows the primary text
     * colour.
     */
    override fun updateCardTertiaryTextColor(color: Int) {
        stats.setTextColor(color)
    }
}
