/*
 * Binds a media card with square thumbnail corners and a title-cased date. bind sets the card
 * style's thumbnail radius to NONE before calling super.bind, then fills the date from the item's
 * timestamp and falls back to the raw date string when formatting throws ParseException.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.toTitleCase
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import java.text.ParseException
import java.util.Locale

class MediaA27ViewHolder(itemView: View) : BaseMediaViewHolder(itemView, null) {


    override fun bind(card: ShadowCard) {
        // This writes to the card's own style object, so super.bind sees the change and it stays
        // on the card after this call.
        card.style.cardMediaThumbRadius = Style.CardMediaThumbRadius.NONE
        super.bind(card)
        val mediaItem: MediaItem? = Card.getMediaItem(card)
        if (mediaItem != null) {
            try {
                mediaDate?.text = DateFormatter.formatDateToString(mediaItem.dateObject.time).lowercase(Locale.getDefault()).toTitleCase()
            } catch (parseExc: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", parseExc)
                mediaDate?.text = mediaItem.date_string.lowercase(Locale.getDefault()).toTitleCase()
            }
        }
    }
}
