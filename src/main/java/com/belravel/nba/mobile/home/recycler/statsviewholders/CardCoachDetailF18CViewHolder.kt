/*
 * Shows a coach's short bio under a title. bind styles the card, then either asks the loader for
 * the coach's data and returns, or reports the card under the coach's id and sets both texts. The
 * title takes the primary text color and the bio the tertiary color. The class is open, and the
 * F45C holder reuses this bind unchanged.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobileapp.R

/**
 * A coach's short bio under the card's title ("Biography" when it has none).
 */
open class CardCoachDetailF18CViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.card_player_stats_title)
    private val bio: TextView = itemView.findViewById(R.id.card_player_stats_bio)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val item = Card.getCoachBioDataItem(card)
        if (item == null) {
            loader?.loadDataFor(card, adapterPosition)
            return
        }
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, item.id))
        title.text = innerTitle(card, "Biography")
        // Only the short bio is used, even when the item also has a long one; F41C prefers the
        // long bio.
        bio.text = item.shortBio
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        title.setTextColor(color)
    }

    override fun updateCardTertiaryTextColor(color: Int) {
        bio.setTextColor(color)
    }
}
