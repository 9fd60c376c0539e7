package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.view.View
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

/**
 * A card showing one game of a schedule: it is styled, reported under the game's id, and a tap
 * opens the game's link through the app's resolver.
 */
open class BaseScheduleViewHolder(itemView: View) : BaseViewHolder(itemView) {

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val game = Card.getScheduleItem(card) ?: return
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            card.contentType, card.analyticsId, card.carouselPosition, game.id))
        setCardOnClickAction {
            YCUrlResolver.get()?.resolveUrl(game.cardData.clickthroughURL, context)
        }
    }
}
