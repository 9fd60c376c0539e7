/*
 * Binds one roster player's picture, name, number and short position. bind styles the card first,
 * then stops when the card carries no player, leaving whatever the holder showed before. With a
 * player, it reports the card under the player's id, fills three fields, loads the picture or
 * shows a fixed placeholder, and sets a tap action that opens the player's link only when that
 * link is non-empty.
 */
package com.belravel.nba.mobile.home.recycler.rosterviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R
import com.squareup.picasso.Picasso

/**
 * One player of the roster: picture (the placeholder when there is none), name, number and
 * position. A tap opens the player's link.
 */
open class CardRosterF2ViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val image: ImageView = itemView.findViewById(R.id.card_roster_player_image)
    private val name: TextView = itemView.findViewById(R.id.card_roster_player_name)
    private val number: TextView = itemView.findViewById(R.id.card_roster_player_number)
    private val position: TextView = itemView.findViewById(R.id.card_roster_player_position)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val player = Card.getRosterPlayerItem(card) ?: return
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            card.contentType, card.analyticsId, card.carouselPosition, player.id))
        name.text = player.fullName
        number.text = player.number
        position.text = player.position
        if (player.imageUrl.isNotBlank()) Picasso.get().load(player.imageUrl.trim()).noPlaceholder().into(image)
        else {
            // Cancelling before setting the placeholder keeps an earlier load for this recycled
            // image from overwriting it; unlike F7, the placeholder is a fixed drawable rather
            // than whatever the layout held.
            Picasso.get().cancelRequest(image)
            image.setImageResource(R.drawable.hi_res_player_profile_placeholder)
        }
        setCardOnClickAction {
            if (player.cardData.clickthroughURL.isNotEmpty()) YCUrlResolver.get()?.resolveUrl(player.cardData.clickthroughURL, context)
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        listOf(name, number, position).forEach { it.setTextColor(color) }
    }
}
