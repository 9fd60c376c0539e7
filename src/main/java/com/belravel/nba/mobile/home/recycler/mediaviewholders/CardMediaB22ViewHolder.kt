/*
 * Binds a game card from the card's game-stats item: team names, scores and date, with a tap
 * resolving the item's clickthrough URL. Until that item exists, bind blanks every text and makes
 * the tap do nothing. It then asks the loader for this card's data at its adapter position, so a
 * recycled holder never shows another game's values or opens its link.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import android.widget.TextView
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nfl.saints.R

/**
 * A game's media card: the two teams with their scores and the game's date. A tap opens the
 * game's link. A card whose box score has not arrived asks the loader for it.
 */
class CardMediaB22ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val awayName: TextView = itemView.findViewById(R.id.card_media_away_team_name)
    private val awayScore: TextView = itemView.findViewById(R.id.card_media_away_team_score)
    private val homeName: TextView = itemView.findViewById(R.id.card_media_home_team_name)
    private val homeScore: TextView = itemView.findViewById(R.id.card_media_home_team_score)
    private val date: TextView = itemView.findViewById(R.id.card_media_date)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val boxScore = Card.getGameStatsItem(card)
        if (boxScore == null) {
            listOf(awayName, awayScore, homeName, homeScore, date).forEach { it.text = "" }
            setCardOnClickAction { }
            loader?.loadDataFor(card, adapterPosition)
            return
        }
        // Passes the game id as the item identifier when building the analytics minor type.
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            card.contentType, card.analyticsId, card.carouselPosition, boxScore.gameId))
        awayName.text = boxScore.awayTeam.name
        awayScore.text = boxScore.awayTeam.score
        homeName.text = boxScore.homeTeam.name
        homeScore.text = boxScore.homeTeam.score
        // A parsed game time is formatted with DATE_FORMATTER_DOW_MONTH_DAY_ONLY_SEPARATOR. A null
        // time falls back to the feed's preformatted date_formatted string.
        date.text = boxScore.mGameDateTime?.let {
            DateFormatter.formatDate(it, DateFormatter.DATE_FORMATTER_DOW_MONTH_DAY_ONLY_SEPARATOR)
        } ?: boxScore.date_formatted
        setCardOnClickAction {
            // An empty clickthrough URL makes the tap a no-op, as does a null resolver.
            if (boxScore.cardData.clickthroughURL.isNotEmpty()) {
                YCUrlResolver.get()?.resolveUrl(boxScore.cardData.clickthroughURL, context)
            }
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        // The date is left out here because it takes the secondary color.
        listOf(awayName, awayScore, homeName, homeScore).forEach { it.setTextColor(color) }
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        date.setTextColor(color)
    }
}
