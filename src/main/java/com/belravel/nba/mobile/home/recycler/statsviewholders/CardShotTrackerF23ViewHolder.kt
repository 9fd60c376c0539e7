/*
 * Uses the three-arc shooting layout for one arc only: the game's field goals, built the same way
 * as in the F10 game card. A legend of two colour swatches with labels sits beside it. The second
 * and third arcs and their texts are hidden once, when the holder is created. Binding asks the
 * loader when shot data is missing. Otherwise it reports the game id, fills the arc and colours
 * the legend from the style.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.TextView
import com.belravel.common.android.ui.NBAShootingStatsArcView
import com.belravel.common.android.ui.hide
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobileapp.R

/**
 * A game's shooting in the F23 layout: its field goals in the first arc (made, in the tint, of
 * all shots). A game's shots do not tell two from three pointers or free throws, so the other two
 * arcs stay hidden.
 */
class CardShotTrackerF23ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val arc: NBAShootingStatsArcView = itemView.findViewById(R.id.card_shot_tracker_arc1)
    /**
     * Listed as title, upper text, lower text, matching the order of the three values passed to
     * bindShotArc.
     */
    private val texts: List<TextView> = listOf(R.id.card_shot_tracker_arc1_title, R.id.card_shot_tracker_arc1_upper_text, R.id.card_shot_tracker_arc1_lower_text)
        .map { itemView.findViewById<TextView>(it) }
    private val leftName: TextView = itemView.findViewById(R.id.card_shot_tracker_left_team_name)
    private val rightName: TextView = itemView.findViewById(R.id.card_shot_tracker_right_team_name)
    private val leftColor: View = itemView.findViewById(R.id.card_shot_tracker_left_team_color)
    private val rightColor: View = itemView.findViewById(R.id.card_shot_tracker_right_team_color)

    init {
        // Runs once per holder; these views stay hidden through recycling because bind never shows
        // them again.
        listOf(R.id.card_shot_tracker_arc2, R.id.card_shot_tracker_arc2_title, R.id.card_shot_tracker_arc2_upper_text, R.id.card_shot_tracker_arc2_lower_text,
            R.id.card_shot_tracker_arc3, R.id.card_shot_tracker_arc3_title, R.id.card_shot_tracker_arc3_upper_text, R.id.card_shot_tracker_arc3_lower_text)
            .forEach { itemView.findViewById<View>(it).hide() }
    }

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val shots = itemsOf<ShotTrackerData>(card).firstOrNull()
        if (shots == null) {
            loader?.loadDataFor(card, adapterPosition)
            return
        }
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, shots.gameId))
        val (madeOfAttempts, percent) = fieldGoals(shots)
        // Same field goal arc as the F10 game card: the percentage sweep over a fixed 360.
        bindShotArc(arc, texts, listOf("FG", percent, madeOfAttempts), sweepOf(percent), 360f, card.style)
        // The left swatch takes the primary text colour and the right swatch takes the tint; they
        // are labelled Shots and Made below.
        leftColor.setBackgroundColor(card.style.getCardPrimaryTextColor(context))
        rightColor.setBackgroundColor(card.style.getCardPrimaryTintColor(context))
        leftName.text = "Shots"
        rightName.text = "Made"
        // Both legend labels use the primary text colour, which is read here rather than through a
        // colour hook.
        listOf(leftName, rightName).forEach { it.setTextColor(card.style.getCardPrimaryTextColor(context)) }
    }
}
