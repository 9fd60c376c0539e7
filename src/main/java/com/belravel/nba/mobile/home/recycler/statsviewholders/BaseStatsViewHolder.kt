/*
 * Binds the parts shared by stats cards. It loads the style's sponsor logo with Picasso or hides
 * that image view when the URL is blank, then applies the card style. When the card has no game
 * stats item yet, it asks the optional loader to fetch data for the card at its current adapter
 * position.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nfl.saints.R

open class BaseStatsViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    val cardStatTitle: TextView = itemView.findViewById(R.id.card_stats_title)

    /**
     * Nullable because findViewById gives null when the layout lacks this view, in which case bind
     * skips the logo step.
     */
    val cardStatsSponsorImage: ImageView? = itemView.findViewById(R.id.card_stats_sponsor_logo)

    override fun bind(card: ShadowCard) {

        cardStatsSponsorImage?.let {
            val url = card.style.sponsorLogoUrl
            if (url.trim().isNotEmpty()) {
                Picasso.get().load(url.trim()).into(it)
                it.show()
            } else {
                it.hide()
            }
        }

        // Update styles
        updateStyling(card.style)

        val data = Card.getGameStatsItem(card)
        if (data == null) {
            loader?.loadDataFor(card, adapterPosition)
        }
    }
}
