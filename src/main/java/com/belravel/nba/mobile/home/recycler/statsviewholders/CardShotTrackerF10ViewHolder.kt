/*
 * Shows a game's field goals in one arc from its shot tracker data. fieldGoals reduces the shots
 * to a made-of-attempts text and a percentage. bindShotArc then draws them, with the percentage as
 * the first sweep and a full 360 degrees as the second.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.TextView
import com.belravel.common.android.ui.NBAShootingStatsArcView
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobileapp.R

/**
 * A game's field goals in one arc: the share of its shots made (inner arc) of all of them.
 */
class CardShotTrackerF10ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val arc: NBAShootingStatsArcView = itemView.findViewById(R.id.card_shot_tracker_arc1)
    /**
     * Listed as title, upper text, lower text, the same order as the three values passed in bind.
     */
    private val texts: List<TextView> = listOf(R.id.card_shot_tracker_arc1_title, R.id.card_shot_tracker_arc1_upper_text, R.id.card_shot_tracker_arc1_lower_text)
        .map { itemView.findViewById<TextView>(it) }

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val shots = itemsOf<ShotTrackerData>(card).firstOrNull()
        if (shots == null) {
            loader?.loadDataFor(card, adapterPosition)
            return
        }
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, shots.gameId))
        // fieldGoals returns the count text first and the percentage second, so swapping these
        // names would put the count where the percentage goes.
        val (madeOfAttempts, percent) = fieldGoals(shots)
        // The second sweep is fixed at 360, so the percentage sweep reads as a share of a full
        // circle.
        bindShotArc(arc, texts, listOf("FG", percent, madeOfAttempts), sweepOf(percent), 360f, card.style)
    }
}
