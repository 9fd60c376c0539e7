/*
 * Compares a game's two teams below the header from the base stats holder: three rows for score,
 * record and timeouts, with away values on the left, home values on the right and the team names
 * as column headers. The base bind runs first. With no game stats item the method returns before
 * clearing rows or setting the click action.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

/**
 * A game's two teams side by side: score, record and timeouts left, away on the left; a tap opens
 * the game's link.
 */
class CardStatsG32ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) : BaseStatsViewHolder(itemView, loader) {
    private val leftName: TextView = itemView.findViewById(R.id.card_stats_left_name)
    private val rightName: TextView = itemView.findViewById(R.id.card_stats_right_name)
    private val rows: ViewGroup = itemView.findViewById(R.id.card_stats_rows)

    override fun bind(card: ShadowCard) {
        super.bind(card)
        val box = Card.getGameStatsItem(card) ?: return
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, box.gameId))
        // The header title becomes the box's week text.
        cardStatTitle.text = box.week
        leftName.text = box.awayTeam.name
        rightName.text = box.homeTeam.name
        rows.removeAllViews()
        addCompareRow(rows, box.awayTeam.score, "Score", box.homeTeam.score, card.style)
        addCompareRow(rows, box.awayTeam.record, "Record", box.homeTeam.record, card.style)
        // Timeouts are converted to text for the compare row, while score and record are passed as
        // they are.
        addCompareRow(rows, box.awayTeam.timeouts.toString(), "Timeouts", box.homeTeam.timeouts.toString(), card.style)
        // The action captures this box, so each rebind replaces it with the current game's link;
        // when YCUrlResolver.get() returns null the tap does nothing.
        setCardOnClickAction { YCUrlResolver.get()?.resolveUrl(box.cardData.clickthroughURL, context) }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        // The title and both team names follow the primary text colour.
        listOf(cardStatTitle, leftName, rightName).forEach { it.setTextColor(color) }
    }
}
