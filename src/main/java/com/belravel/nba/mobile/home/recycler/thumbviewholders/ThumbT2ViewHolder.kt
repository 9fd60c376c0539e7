/*
 * Binds a thumbnail card from its additional data alone. The image loads from "imageUrl" or falls
 * back to the placeholder, and the title is set. A card tap resolves "url" as the call-to-action
 * card does: app links go through the resolver with PUSH_TOP, and others open in WebActivity.
 */
package com.belravel.nba.mobile.home.recycler.thumbviewholders

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belravel.common.android.util.YCUrl
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nba.mobileapp.R
import com.squareup.picasso.Picasso

/**
 * A thumbnail: the picture ("imageUrl" of the card's additional data; the placeholder when there
 * is none) and its "title". A tap opens "url": an app link through the resolver, any other in
 * WebActivity.
 */
class ThumbT2ViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val image: ImageView = itemView.findViewById(R.id.card_thumb_image)
    private val title: TextView = itemView.findViewById(R.id.card_thumb_title)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val data = card.additionalCardData
        title.text = data["title"]
        // A missing or blank URL cancels any load still aimed at this recycled ImageView before
        // showing the placeholder, so an earlier card's picture can't arrive late. A present URL
        // is trimmed and loads without a placeholder.
        data["imageUrl"]?.takeIf { it.isNotBlank() }?.let { Picasso.get().load(it.trim()).noPlaceholder().into(image) }
            ?: run { Picasso.get().cancelRequest(image); image.setImageResource(R.drawable.card_media_placeholder) }
        setCardOnClickAction {
            // A tap on a card without a "url" key does nothing.
            val url = YCUrl(data["url"] ?: return@setCardOnClickAction)
            if (url.isYCLink()) {
                YCUrlResolver.get()?.resolveUrl(url, context, URLResolver.LaunchType.PUSH_TOP)
            } else {
                context.startActivity(Intent(context, WebActivity::class.java).putExtra("Web activity extra url", url.toStringUrl()))
            }
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        title.setTextColor(color)
    }
}
