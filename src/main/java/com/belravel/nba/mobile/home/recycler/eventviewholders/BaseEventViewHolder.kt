package com.belravel.nba.mobile.home.recycler.eventviewholders

import android.view.View
import android.widget.TextView
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nfl.saints.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * An event card: the first event of the card's data (in a carousel, the item's own event), its
 * title and its day and time. An event has no link, so a tap only reports itself. A single card
 * without its event yet asks the loader (when given one) for its feed.
 */
open class BaseEventViewHolder(itemView: View, private val loader: RecyclerViewDataLoader? = null) : BaseViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.card_event_title)
    private val date: TextView = itemView.findViewById(R.id.card_event_date)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val event = Card.getEventItem(card) ?: return run { loader?.loadDataFor(card, adapterPosition) }
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            card.contentType, card.analyticsId, card.carouselPosition, event.id))
        title.text = event.title
        date.text = try {
            val day = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(event.date)!!
            DateFormatter.formatDate(day, DateFormatter.DATE_FORMATTER_DOW_MONTH_DAY_ONLY_SEPARATOR) + " " +
                DateFormatter.formatDate(day, DateFormatter.TIME_FORMATTER_TZ)
        } catch (e: ParseException) {
            event.date
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        title.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        date.setTextColor(color)
    }
}
