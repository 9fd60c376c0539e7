package com.belravel.nba.mobile.home.recycler.countdownviewholders

import android.view.View
import android.widget.TextView
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nfl.saints.R

/**
 * A timed entry: the countdown of E23 to the moment entry opens, then the entry button
 * (AdditionalCardData entryTitle, else "Enter Now") that opens entryUrl. The time left is only
 * refreshed while the app is in the foreground.
 */
class CardTimedEntryG45ViewHolder(itemView: View) : CardCountdownE23ViewHolder(itemView) {
    private val entry: TextView = itemView.findViewById(R.id.card_countdown_entry)

    override fun bind(card: ShadowCard) {
        entry.text = card.additionalCardData["entryTitle"].takeUnless { it.isNullOrEmpty() }
            ?: context.getString(R.string.card_countdown_entry_default_title)
        val url = card.additionalCardData["entryUrl"].orEmpty()
        entry.setOnClickListener { if (url.isNotEmpty()) YCUrlResolver.get()?.resolveUrl(url, context) }
        super.bind(card)
    }

    override fun showTimeLeft() {
        super.showTimeLeft()
        if (secondsLeft() == 0L) entry.show() else entry.hide()
    }

    override fun ticks() = G45AppLifecycleListener.isInForeground()

    override fun updateCardPrimaryTintColor(color: Int) {
        entry.setBackgroundColor(color)
    }

    override fun updateCardPrimaryTintTextColor(color: Int) {
        entry.setTextColor(color)
    }
}
