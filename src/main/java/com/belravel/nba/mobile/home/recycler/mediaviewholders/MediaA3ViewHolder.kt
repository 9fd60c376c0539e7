/*
 * Binds a media card that can show a colored alert label and swap its image for inline video or
 * audio playback. bind registers paired hide/show actions for playback, calls super.bind, then
 * sets the date, the click handler, the alert, the overlay icon and, for carousel or grid cards, a
 * fixed two-line title. The mediaAlertShown flag links bind to the playback actions, so the alert
 * returns after pausing only if this card has one. Secondary text color goes only to the label and
 * description, and primary tint is ignored.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.getStyledRectangleDrawable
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

class MediaA3ViewHolder(itemView: View, miscDataProvider: MiscDataProvider?) : BaseMediaViewHolder(itemView, miscDataProvider) {

    /**
     * True when the last bind showed the alert label; the pause action reads it to restore the
     * alert only for cards that have one.
     */
    private var mediaAlertShown = false
    /**
     * Both views are looked up once per holder and declared non-null, so the layout must contain
     * these ids or construction fails.
     */
    private val mediaAlert: TextView = itemView.findViewById(R.id.card_media_alert)
    private val dateAuthorContainer: ViewGroup = itemView.findViewById(R.id.card_media_date_author_container)

    override fun bind(card: ShadowCard) {
        // Hides every static element while the inline player shows; duration, live indicator and
        // alert are hidden only when their flags are set, and the pause action restores the same
        // set.
        setInlineMediaPlaybackPreAction {
            inlineMediaViewContainer?.show()
            mediaImage?.hide()
            mediaOverlayIcon?.hide()
            mediaReadOverlay?.hide()
            if (durationTextEnabled) mediaDuration?.hide()
            if (liveIndicatorEnabled) mediaLiveIndicator?.hide()
            if (mediaAlertShown) mediaAlert.hide()
        }

        setInlineMediaPlaybackPauseAction {
            inlineMediaViewContainer?.hide()
            mediaImage?.show()
            mediaOverlayIcon?.show()
            mediaReadOverlay?.show()
            if (liveIndicatorEnabled) mediaLiveIndicator?.show()
            if (durationTextEnabled) mediaDuration?.show()
            if (mediaAlertShown) mediaAlert.show()
        }

        setMediaLabelTitleCase(true)
        super.bind(card)
        val mediaItem: MediaItem? = Card.getMediaItem(card)
        if (mediaItem != null) {
            // Formatted timestamp first, with the raw date_string as fallback on ParseException;
            // both are lowercased before title-casing.
            try {
                mediaDate?.text = DateFormatter.formatDateToString(mediaItem.dateObject.time).lowercase(Locale.getDefault()).toTitleCase()
            } catch (parseExc: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", parseExc)
                mediaDate?.text = mediaItem.date_string.lowercase(Locale.getDefault()).toTitleCase()
            }
            if (mediaItem.type == MediaItem.Type.VIDEO && card.style.inlineVideoEnabled) {
                mediaImage?.setOnClickListener(inlineVideoAction)
            }
            if (mediaItem.type == MediaItem.Type.AUDIO && card.style.inlineAudioEnabled) {
                mediaImage?.setOnClickListener(inlineAudioAction)
            }
            // Alert colors come from hex strings, with red background and white text as fallbacks.
            // The else branch hides the label and clears the flag, so a holder rebound from an
            // alert card does not keep showing it.
            if (mediaItem.alertData.isPresent) {
                val bgColor = UiUtils.colorFromHex(context, mediaItem.alertData.bgColor, R.color.red)
                val textColor = UiUtils.colorFromHex(context, mediaItem.alertData.textColor, R.color.white)
                mediaAlert.background = GradientDrawable().getStyledRectangleDrawable(bgColor, bgColor, 0, 4)
                mediaAlert.text = mediaItem.alertData.label
                mediaAlert.setTextColor(textColor)
                mediaAlert.show()
                mediaAlertShown = true
            } else {
                mediaAlert.hide()
                mediaAlertShown = false
            }
            mediaOverlayIcon?.let { overlayIcon ->
                mediaItem.type?.let {
                    when (it) {
                        MediaItem.Type.AUDIO -> overlayIcon.setImageResource(R.drawable.audio_button_alt)
                        MediaItem.Type.VIDEO -> overlayIcon.setImageResource(R.drawable.video_play_button_alt)
                        else -> {}
                    }
                }
            }
            // Carousel and grid titles get 16sp text held to exactly two lines with a trailing
            // ellipsis, so titles of different lengths take the same height.
            if (card.cardType == Card.CardType.Carousel || card.cardType == Card.CardType.Grid) {
                mediaTitle?.let {
                    it.textSize = 16f
                    it.maxLines = 2
                    it.minLines = 2
                    it.ellipsize = TextUtils.TruncateAt.END
                }
            }
        }
    }

    /**
     * Does not call super: only the label and description take the secondary color.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        mediaLabel?.setTextColor(color)
        mediaDescription?.setTextColor(color)
    }

    fun hideDateAuthorContainer() {
        dateAuthorContainer.hide()
    }

    /**
     * Empty, so no primary tint is applied to this card.
     */
    override fun updateCardPrimaryTintColor(color: Int) {}
}
