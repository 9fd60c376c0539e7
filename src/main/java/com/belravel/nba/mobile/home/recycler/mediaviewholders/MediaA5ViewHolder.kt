/*
 * Shows a media card's date as text from DateFormatter, lowercased and then title-cased, after the
 * base holder binds the card. If DateFormatter throws ParseException, the item's raw date_string
 * is recased and shown instead. If the card has no media item, the date label keeps whatever the
 * base bind left in it.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import android.widget.TextView
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.toTitleCase
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import java.text.ParseException

class MediaA5ViewHolder(itemView: View, miscDataProvider: MiscDataProvider?)
    : BaseMediaViewHolder(itemView, miscDataProvider) {

    override fun bind(card: ShadowCard) {
        // Runs first, so the date text set below replaces any date text the base bind put in
        // mediaDate.
        super.bind(card)

        //Media Date
        Card.getMediaItem(card)?.let { mediaItem ->
            try {
                // The text is lowercased before toTitleCase, so the recasing starts from one
                // uniform case.
                mediaDate?.text = DateFormatter.formatDateToString(mediaItem.dateObject.time)
                    .lowercase().toTitleCase()
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.text = mediaItem.date_string
                    .lowercase().toTitleCase()

            } // Catch parse exception and fall back to unformatted date string
        }
    }
}
