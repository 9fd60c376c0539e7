/*
 * Works like the B19 holder. It registers pre-playback and pause actions that swap the inline
 * player container with the thumbnail, overlays and enabled indicators, then calls the base bind.
 * Afterwards, video or audio items with inline playback enabled in the card style get the inline
 * action on the image, and the overlay takes the alternate play or audio drawable. Text colors are
 * left to the base holder.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nfl.saints.R

class MediaB20ViewHolder(itemView: View, miscDataProvider: MiscDataProvider?)
    :BaseMediaViewHolder(itemView, miscDataProvider) {
    override fun bind(card: ShadowCard) {

        // Registered before super.bind; the pause action at the next step undoes each change made
        // here.
        setInlineMediaPlaybackPreAction {
            inlineMediaViewContainer?.show()
            mediaImage?.hide()
            mediaOverlayIcon?.hide()
            mediaReadOverlay?.hide()
            // Guarded so that a disabled duration view is neither hidden nor shown by these
            // actions.
            if (durationTextEnabled) {
                mediaDuration?.hide()
            }
            if (liveIndicatorEnabled) {
                mediaLiveIndicator?.hide()
            }
        }

        setInlineMediaPlaybackPauseAction {
            inlineMediaViewContainer?.hide()
            mediaImage?.show()
            mediaOverlayIcon?.show()
            mediaReadOverlay?.show()
            if (durationTextEnabled) {
                mediaDuration?.show()
            }
            if (liveIndicatorEnabled) {
                mediaLiveIndicator?.show()
            }
        }

        super.bind(card)

        val mediaItem = Card.getMediaItem(card)
        mediaItem?.let { mediaItem ->

            if (mediaItem.type == MediaItem.Type.VIDEO && card.style.inlineVideoEnabled)
                // Set after super.bind, so this replaces any image click listener the base bind
                // set.
                mediaImage?.setOnClickListener(inlineVideoAction)
            if (mediaItem.type == MediaItem.Type.AUDIO && card.style.inlineAudioEnabled)
                mediaImage?.setOnClickListener(inlineAudioAction)

            mediaOverlayIcon?.apply {
                // When the type is null, or is neither video nor audio, the overlay keeps its
                // current drawable.
                mediaItem.type?.let { type ->
                    when (type) {
                        MediaItem.Type.VIDEO -> setImageResource(R.drawable.video_play_button_alt)
                        MediaItem.Type.AUDIO -> setImageResource(R.drawable.audio_button_alt)
                        else -> {} //Other types get no overlay icon
                    }
                }
            }
        }
    }
}
