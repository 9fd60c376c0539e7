/*
 * Binds a call-to-action card from its additional data alone, with no loader. Title and button
 * label come from the map. The button's click reads "url" at tap time: app links go to the
 * resolver with PUSH_TOP, and any other link opens WebActivity through the "Web activity extra
 * url" extra.
 */
package com.belravel.nba.mobile.home.recycler.thumbviewholders

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.belravel.common.android.util.YCUrl
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nba.mobileapp.R

/**
 * A call to action: the "title" of the card's additional data and a button labelled
 * "buttonLabel". The button opens "url": an app link through the resolver, any other in
 * WebActivity.
 */
class ThumbCTAT3ViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.card_thumb_title)
    private val button: Button = itemView.findViewById(R.id.card_thumb_cta_button)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val data = card.additionalCardData
        title.text = data["title"]
        button.text = data["buttonLabel"]
        button.setOnClickListener {
            // When the map has no "url" key, the click ends without doing anything.
            val url = YCUrl(data["url"] ?: return@setOnClickListener)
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

    /**
     * The tint colour paints the button background and the tint-text colour its label. The primary
     * text colour goes only to the title.
     */
    override fun updateCardPrimaryTintColor(color: Int) {
        button.setBackgroundColor(color)
    }

    override fun updateCardPrimaryTintTextColor(color: Int) {
        button.setTextColor(color)
    }
}
