/*
 * Lists the coaching staff as rows added to a container, one for each coach item on the card. An
 * empty list sends the card to the loader and returns after styling. The rows are rebuilt from
 * scratch on each bind. No analytics override or card-level tap action is set. Only the title
 * follows updateCardPrimaryTextColor; the rows are given the card's style when they are added.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

/**
 * The coaching staff: a row per coach (the card's items) with his position; a tap on a row opens
 * that coach's link.
 */
class CardCoachF42ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.card_player_stats_title)
    private val rows: ViewGroup = itemView.findViewById(R.id.card_coach_detail_container)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val coaches = itemsOf<StatisticsPlayer>(card)
        if (coaches.isEmpty()) {
            loader?.loadDataFor(card, adapterPosition)
            return
        }
        title.text = innerTitle(card, "Coaches")
        // Clearing first keeps a recycled holder from stacking this card's rows under the previous
        // card's.
        rows.removeAllViews()
        // Each row opens its own coach's link, and a tap does nothing when YCUrlResolver.get()
        // returns null.
        coaches.forEach { coach ->
            addStatRow(rows, coach.fullName, coach.position, card.style)
                .setOnClickListener { YCUrlResolver.get()?.resolveUrl(coach.cardData.clickthroughURL, context) }
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        title.setTextColor(color)
    }
}
