/*
 * Binds one game's box score, whose data may not be on the card yet. When it is missing, bind
 * passes the card and its adapter position to the loader and returns with only the styling
 * applied. With data, the preview state decides between showing the two scores or the start time,
 * and both branches set visibility explicitly, so a recycled holder never keeps the other state's
 * views. updateCardPrimaryTextColor recolors all seven text fields.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.view.View
import android.widget.TextView
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

/**
 * A game's box score: its week and date, the two teams (away first) with their scores once the
 * game has started, or its time ("TBD" when not set) before. The card asks the loader for its
 * game until it has one; a tap opens the game's link.
 */
open class CardScheduleD10ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val week: TextView = itemView.findViewById(R.id.card_schedule_new_week_label)
    private val date: TextView = itemView.findViewById(R.id.card_schedule_new_date)
    private val awayName: TextView = itemView.findViewById(R.id.card_schedule_new_away_team_name)
    private val awayScore: TextView = itemView.findViewById(R.id.card_schedule_new_away_team_final_score)
    private val homeName: TextView = itemView.findViewById(R.id.card_schedule_new_home_team_name)
    private val homeScore: TextView = itemView.findViewById(R.id.card_schedule_new_home_team_final_score)
    private val time: TextView = itemView.findViewById(R.id.card_schedule_new_game_time)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        // The loader is nullable; without one, the card just stays styled and empty.
        // adapterPosition is read at the moment of this bind.
        val boxScore = Card.getGameStatsItem(card) ?: return run { loader?.loadDataFor(card, adapterPosition) }
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            card.contentType, card.analyticsId, card.carouselPosition, boxScore.gameId))
        week.text = boxScore.week
        date.text = boxScore.date_formatted
        awayName.text = boxScore.awayTeam.name
        homeName.text = boxScore.homeTeam.name
        // Only PREVIEW hides the scores; every other box state takes the score branch.
        if (boxScore.box_state == BoxScoreData.BoxState.PREVIEW) {
            listOf(awayScore, homeScore).forEach { it.hide() }
            // When isTBA is true, the formatted time is ignored and "TBD" shows.
            time.text = if (boxScore.isTBA) "TBD" else boxScore.time_formatted
            time.show()
        } else {
            awayScore.text = boxScore.awayTeam.score
            homeScore.text = boxScore.homeTeam.score
            listOf(awayScore, homeScore).forEach { it.show() }
            time.hide()
        }
        // A tap does nothing when the link is empty or when YCUrlResolver.get() returns null.
        setCardOnClickAction {
            if (boxScore.cardData.clickthroughURL.isNotEmpty()) YCUrlResolver.get()?.resolveUrl(boxScore.cardData.clickthroughURL, context)
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        listOf(week, date, awayName, awayScore, homeName, homeScore, time).forEach { it.setTextColor(color) }
    }
}
