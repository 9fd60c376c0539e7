/*
 * Fills an ad card from its ad item: taps are named by the ad's id, the picture shows or else the
 * title, and a tap opens the ad's link. Without an ad item only styling runs.
 */
package com.belravel.nba.mobile.home.recycler.adsviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nfl.saints.R
import com.squareup.picasso.Picasso

/**
 * An ad card: the ad's picture, or its title when it has none (a served banner unit), and a tap
 * opens the ad's link.
 */
class CardAdG1ViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val image: ImageView = itemView.findViewById(R.id.card_ad_image)
    private val title: TextView = itemView.findViewById(R.id.card_ad_title)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val ad = Card.getAdItem(card) ?: return
        // Set before the click action so taps report this ad's id; cardView is used unchecked, so
        // the layout's root must be the card frame.
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            card.contentType, card.analyticsId, card.carouselPosition, ad.id))
        title.text = ad.title
        // noPlaceholder leaves the current drawable shown while loading, so this resets it from a
        // recycled holder's old ad.
        image.setImageResource(R.drawable.card_media_placeholder)
        if (ad.image_url.isNotEmpty()) {
            image.contentDescription = ad.title
            Picasso.get().load(ad.image_url).noPlaceholder().into(image)
            image.show()
            title.hide()
        } else {
            image.hide()
            title.show()
        }
        // A tap is reported even for an ad without a link.
        setCardOnClickAction {
            if (ad.clickthrough_url.isNotEmpty()) {
                YCUrlResolver.get()?.resolveUrl(ad.clickthrough_url, context)
            }
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        title.setTextColor(color)
    }
}
