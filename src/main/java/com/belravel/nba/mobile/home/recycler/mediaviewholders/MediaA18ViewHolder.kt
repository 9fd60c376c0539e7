/*
 * Binds a media card whose image can start inline video or audio playback, swapping the card's
 * static content for an inline player area while playback runs. bind registers two mirror-image
 * visibility actions, calls super.bind, then sets the date, the click handler and the overlay icon
 * from the card's MediaItem. The color overrides tint the title, author and share button with the
 * card background color, and primary text color is ignored.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.toTitleCase
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nfl.saints.R
import java.text.ParseException
import java.util.Locale

class MediaA18ViewHolder(itemView: View, miscDataProvider: MiscDataProvider?) : BaseMediaViewHolder(itemView, miscDataProvider) {


    override fun bind(card: ShadowCard) {
        // Shows the inline player and hides the card content, the read overlay and, only when
        // enabled, the live indicator; the pause action below reverses each of these steps under
        // the same flag.
        val onMediaPlaybackAction = {
            inlineMediaViewContainer?.show()
            container?.hide()
            mediaReadOverlay?.hide()
            if (liveIndicatorEnabled) mediaLiveIndicator?.hide()
        }
        setInlineMediaPlaybackPreAction(onMediaPlaybackAction)

        setInlineMediaPlaybackPauseAction  {
            inlineMediaViewContainer?.hide()
            container?.show()
            mediaReadOverlay?.show()
            if (liveIndicatorEnabled) mediaLiveIndicator?.show()
        }

        super.bind(card)
        val mediaItem: MediaItem? = Card.getMediaItem(card)
        if (mediaItem != null) {
            // Formats dateObject with the short-month pattern. A ParseException falls back to the
            // raw date_string, and both paths are lowercased first, so the final casing comes from
            // toTitleCase.
            try {
                mediaDate?.let {
                    val dateString: String = DateFormatter.formatDate(mediaItem.dateObject, DateFormatter.DATE_FORMATTER_MONTH_SHORT)
                    it.text = dateString.lowercase(Locale.getDefault()).toTitleCase()
                }
            } catch (parseExc: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", parseExc)
                mediaDate?.text = mediaItem.date_string.lowercase(Locale.getDefault()).toTitleCase()
            }
            // The two type checks are exclusive, so at most one listener is set; when neither
            // applies, mediaImage keeps whatever listener it already had.
            if (mediaItem.type == MediaItem.Type.VIDEO && card.style.inlineVideoEnabled) {
                mediaImage?.setOnClickListener(inlineVideoAction)
            }
            if (mediaItem.type == MediaItem.Type.AUDIO && card.style.inlineAudioEnabled) {
                mediaImage?.setOnClickListener(inlineAudioAction)
            }

            // Only AUDIO and VIDEO change the icon; any other type, or a null type, leaves the
            // current image in place.
            mediaOverlayIcon?.let { overlayIcon ->
                mediaItem.type?.let {
                    when (it) {
                        MediaItem.Type.AUDIO -> overlayIcon.setImageResource(R.drawable.audio_button_alt)
                        MediaItem.Type.VIDEO -> overlayIcon.setImageResource(R.drawable.video_play_button_alt)
                        else -> {}
                    }
                }
            }

        }
    }

    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius : Int) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)
        mediaTitle?.setTextColor(cardBGColor)
        mediaAuthor?.setTextColor(cardBGColor)
        shareButton?.setColorFilter(cardBGColor)
    }

    /**
     * Empty, so no primary text color is applied here; the title and author keep the background
     * color set in updateBackgroundAndBorderColor.
     */
    override fun updateCardPrimaryTextColor(color: Int) {}
}
