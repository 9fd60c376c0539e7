/*
 * Binds one cheerleader card. bind applies the card's style, then shows the item's short bio.
 * While the card has no cheerleader item yet, it instead asks the loader for this card's data at
 * its adapter position.
 */
package com.belravel.nba.mobile.home.recycler.cheerleaderviewholders

import android.view.View
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobileapp.R

/** One cheerleader of the squad: her short bio. The card asks the loader for the squad until it has it. */
class CardCheerleaderG10ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val bio: TextView = itemView.findViewById(R.id.card_cheerleader_bio)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        // A missing item returns early and leaves the bio text as it was. Without a loader,
        // nothing is requested.
        val cheerleader = Card.getCheerleaderItem(card) ?: return run { loader?.loadDataFor(card, adapterPosition) }
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            card.contentType, card.analyticsId, card.carouselPosition, cheerleader.id))
        bio.text = cheerleader.shortBio
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        bio.setTextColor(color)
    }
}
