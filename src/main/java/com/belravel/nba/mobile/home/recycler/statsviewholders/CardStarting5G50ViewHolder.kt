package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

/**
 * A game's five players to watch on each side: the away and home leader of its first five leader
 * categories; a tap opens the game's link. Nothing of it is kept across recycling, so the caches
 * the factory hands over go unused.
 */
class CardStarting5G50ViewHolder(itemView: View, loader: RecyclerViewDataLoader?, @Suppress("UNUSED_PARAMETER") cacheProvider: ViewHolderCacheProvider?) :
    BaseStatsViewHolder(itemView, loader) {
    private val leftName: TextView = itemView.findViewById(R.id.card_stats_left_name)
    private val rightName: TextView = itemView.findViewById(R.id.card_stats_right_name)
    private val rows: ViewGroup = itemView.findViewById(R.id.card_stats_rows)

    override fun bind(card: ShadowCard) {
        super.bind(card)
        val box = Card.getGameStatsItem(card) ?: return
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, box.gameId))
        cardStatTitle.text = innerTitle(card, "Starting 5")
        leftName.text = box.awayTeam.name
        rightName.text = box.homeTeam.name
        rows.removeAllViews()
        box.leaders.take(5).forEach { addCompareRow(rows, it.awayLeader.abbrevName, it.title, it.homeLeader.abbrevName, card.style) }
        setCardOnClickAction { YCUrlResolver.get()?.resolveUrl(box.cardData.clickthroughURL, context) }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        listOf(cardStatTitle, leftName, rightName).forEach { it.setTextColor(color) }
    }
}
