/*
 * Binds a single-media card that can play inline. Before the base bind it registers two actions.
 * The pre-playback action shows the inline player container and hides the thumbnail, the overlays,
 * and the duration and live indicator when those are enabled. The pause action reverses each of
 * these steps. After the base bind, a video or audio item whose card style enables inline playback
 * gets the matching inline action on its image, and the overlay icon is set to the alternate play
 * or audio drawable. The primary text color is ignored, and the secondary color is applied to the
 * media title.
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

class MediaB19ViewHolder(itemView: View, miscDataProvider: MiscDataProvider?)
    : BaseMediaViewHolder(itemView, miscDataProvider) {
    override fun bind(card: ShadowCard) {

        // Both actions are registered before super.bind, so they are in place while the base bind
        // runs.
        setInlineMediaPlaybackPreAction {
            inlineMediaViewContainer?.show()
            mediaImage?.hide()
            mediaOverlayIcon?.hide()
            mediaReadOverlay?.hide()
            // The duration and live views are touched only when enabled, so the pause action never
            // reveals a view that is turned off.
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
                mediaImage?.setOnClickListener(inlineVideoAction)
            if (mediaItem.type == MediaItem.Type.AUDIO && card.style.inlineAudioEnabled)
                mediaImage?.setOnClickListener(inlineAudioAction)

            mediaOverlayIcon?.apply {
                // For a null type or any type other than video and audio, the icon's drawable is
                // not changed here.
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

    override fun updateCardPrimaryTextColor(color: Int) {
        //The primary text color is not applied to this card
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        //The media title uses the secondary text color
        mediaTitle?.setTextColor(color)
    }
}
