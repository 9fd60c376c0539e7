/*
 * Draws a game's shot chart into the court container as small square views, one per shot, each
 * placed by constraint bias. Binding first applies the card style. It then either asks the loader
 * for data and stops, or reports the game id to analytics, sets the title and rebuilds the dots
 * from scratch. Dot colours are read from the card style at bind time, so a style change needs a
 * new bind before the dots recolour.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobileapp.R

/**
 * A game's shot chart: a dot per shot where it was taken, X and Y read as percent of the court's
 * width and height; made shots in the tint, missed ones in the tertiary text colour.
 */
class CardGameShotsG20ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.card_game_shots_title)
    private val court: ViewGroup = itemView.findViewById(R.id.card_game_shots_court)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        // Only the first shot tracker item is used; an empty item list gives null and takes the
        // loading path.
        val shots = itemsOf<ShotTrackerData>(card).firstOrNull()
        if (shots == null) {
            loader?.loadDataFor(card, adapterPosition)
            return
        }
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, shots.gameId))
        title.text = innerTitle(card, "Shot Chart")
        // A recycled holder still holds the previous card's dots, so they are removed before new
        // ones are added.
        court.removeAllViews()
        val size = context.resources.getDimensionPixelSize(R.dimen.card_game_shots_dot_size)
        for (shot in shots.shots) {
            val dot = View(context)
            dot.layoutParams = ConstraintLayout.LayoutParams(size, size).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                // A bias of 0 pins the dot to the start edge and 1 to the end edge. For example, x
                // = 25 gives 0.25, a quarter of the free width from the left; y works the same way
                // from the top.
                horizontalBias = shot.x / 100f
                verticalBias = shot.y / 100f
            }
            // Made shots take the tint colour and missed shots take the tertiary text colour.
            dot.setBackgroundColor(if (shot.made) card.style.getCardPrimaryTintColor(context) else card.style.getCardTertiaryTextColor(context))
            court.addView(dot)
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        title.setTextColor(color)
    }
}
