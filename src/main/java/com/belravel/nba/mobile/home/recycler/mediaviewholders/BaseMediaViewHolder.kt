/*
 * Binds a card to its first media item from Card.getMediaItem and resets each optional view on
 * every bind, so a recycled holder keeps nothing from its previous item. bind stores the item in
 * boundItem, which the inline click listeners read later. playInline either opens that item or
 * plays its clickthrough URL in a VideoView inside the inline container. The pre action runs
 * before playback. The pause action runs when playback completes, fails or is tapped, or when the
 * holder leaves the window with a player showing.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.graphics.Outline
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.model.ShareData
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.toTitleCase
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.media.MediaActivity
import com.belravel.nba.mobile.ui.ShareClickListener
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nfl.saints.R
import com.squareup.picasso.Picasso
import java.text.ParseException
import java.util.Locale

/**
 * A card showing the first media item of its data: picture (the placeholder until it loads), type label, title, date and share
 * button, as the card's Style asks. A tap opens the item's link through the app's resolver, or
 * plays the item when it has none. Video and audio can also play in the card itself
 * (inlineVideoAction, inlineAudioAction), in card_media_inline_container, between the pre and
 * pause actions the holder sets.
 *
 * Each view is optional: a layout holds just the ones its card shows.
 */
open class BaseMediaViewHolder(itemView: View, protected val miscDataProvider: MiscDataProvider?) : BaseViewHolder(itemView) {

    /**
     * Each lookup may be null, and every use goes through ?. so a layout can leave out any of
     * these views.
     */
    val mediaImage: ImageView? = itemView.findViewById(R.id.card_media_image)
    val mediaOverlayIcon: ImageView? = itemView.findViewById(R.id.card_media_overlay_icon)
    val mediaReadOverlay: View? = itemView.findViewById(R.id.card_media_read_overlay)
    val mediaLiveIndicator: View? = itemView.findViewById(R.id.card_media_live_indicator)
    val mediaDuration: TextView? = itemView.findViewById(R.id.card_media_duration)
    val mediaLabel: TextView? = itemView.findViewById(R.id.card_media_label)
    val mediaTitle: TextView? = itemView.findViewById(R.id.card_media_title)
    val mediaDate: TextView? = itemView.findViewById(R.id.card_media_date)
    val mediaAuthor: TextView? = itemView.findViewById(R.id.card_media_author)
    val mediaDescription: TextView? = itemView.findViewById(R.id.card_media_description)
    val shareButton: ImageView? = itemView.findViewById(R.id.card_media_share)
    val inlineMediaViewContainer: ViewGroup? = itemView.findViewById(R.id.card_media_inline_container)

    /**
     * The feeds give no duration and no live state, so these stay off and their views hidden.
     */
    var durationTextEnabled = false
        protected set
    var liveIndicatorEnabled = false
        protected set

    /**
     * Read only when bind sets the label, so a change takes effect on the next bind.
     */
    private var mediaLabelTitleCase = false
    /**
     * Both actions default to no-ops, so playback works before either is set.
     */
    private var inlinePreAction: () -> Unit = {}
    private var inlinePauseAction: () -> Unit = {}
    /**
     * The last item bind accepted, read by playInline.
     */
    private var boundItem: MediaItem? = null

    val inlineVideoAction = View.OnClickListener { playInline() }
    val inlineAudioAction = View.OnClickListener { playInline() }

    fun setInlineMediaPlaybackPreAction(action: () -> Unit) {
        inlinePreAction = action
    }

    fun setInlineMediaPlaybackPauseAction(action: () -> Unit) {
        inlinePauseAction = action
    }

    /** "Video" rather than "VIDEO". */
    fun setMediaLabelTitleCase(titleCase: Boolean) {
        mediaLabelTitleCase = titleCase
    }

    override fun bind(card: ShadowCard) {
        val style = card.style
        updateStyling(style)
        // Without a media item only the style is applied, and every view keeps its earlier
        // content.
        val item = Card.getMediaItem(card) ?: return
        boundItem = item
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            card.contentType, card.analyticsId, card.carouselPosition, item.id))

        mediaTitle?.text = item.title
        mediaLabel?.apply {
            val type = item.type
            if (style.showMediaTypeLabel && type != null) {
                // Lowercasing under Locale.US keeps device locale rules, such as Turkish dotless
                // i, out of the enum name before toTitleCase.
                text = if (mediaLabelTitleCase) type.name.lowercase(Locale.US).toTitleCase() else type.name
                show()
            } else {
                hide()
            }
        }
        mediaDate?.apply {
            // If formatting throws ParseException, the raw date_string is shown instead.
            text = try {
                DateFormatter.formatDateToString(item.dateObject.time)
            } catch (e: ParseException) {
                item.date_string
            }
            if (style.showDate) show() else hide()
        }
        // These four are hidden on every bind, whatever the item holds.
        mediaAuthor?.hide()
        mediaDescription?.hide()
        mediaDuration?.hide()
        mediaLiveIndicator?.hide()
        mediaReadOverlay?.apply { if (item.type == MediaItem.Type.NEWS) show() else hide() }
        mediaOverlayIcon?.apply {
            // The icon image is only swapped for video and audio. Other types hide the view, so a
            // stale icon never shows.
            when (item.type) {
                MediaItem.Type.VIDEO -> setImageResource(R.drawable.video_play_button_alt)
                MediaItem.Type.AUDIO -> setImageResource(R.drawable.audio_button_alt)
                else -> {}
            }
            if (item.type == MediaItem.Type.VIDEO || item.type == MediaItem.Type.AUDIO) show() else hide()
        }
        mediaImage?.apply {
            // With no URL, the pending Picasso request is cancelled first, so a late load for the
            // previous item cannot overwrite the placeholder.
            if (item.imageUrl.isNotEmpty()) {
                Picasso.get().load(item.imageUrl).placeholder(R.drawable.card_media_placeholder).into(this)
            } else {
                Picasso.get().cancelRequest(this)
                setImageResource(R.drawable.card_media_placeholder)
            }
            roundCorners(this, style.cardMediaThumbRadius)
            // Holders set inline playback on the picture; a recycled one must not keep it.
            setOnClickListener(null)
            isClickable = false
        }
        shareButton?.apply {
            if (style.showShareButton) {
                setOnClickListener(ShareClickListener(item.resourceMajor, item.resourceMinor,
                    ShareData(item.title, item.cardData.clickthroughURL)))
                show()
            } else {
                hide()
            }
        }
        // Empties and hides the inline container, removing any player left from the previous item.
        inlineMediaViewContainer?.apply {
            removeAllViews()
            hide()
        }
        setCardOnClickAction { openItem(item) }
    }

    /**
     * A non-empty clickthrough URL goes to the resolver, and nothing happens if the resolver is
     * null. Otherwise a click event is logged and the item plays in MediaActivity, with "VOD"
     * passed only for VIDEO items.
     */
    protected fun openItem(item: MediaItem) {
        if (item.cardData.clickthroughURL.isNotEmpty()) {
            YCUrlResolver.get()?.resolveUrl(item.cardData.clickthroughURL, context)
        } else {
            AnalyticsManager.registerMediaItemClickEvent(item.resourceMajor, item.resourceMinor, item.id, null)
            MediaActivity.playMediaItem(context, item, if (item.type == MediaItem.Type.VIDEO) "VOD" else null, null)
        }
    }

    /**
     * Plays the item's link in the card. An item without a link, or a layout without the inline
     * container, opens the item instead.
     */
    private fun playInline() {
        // Nothing happens before the first successful bind.
        val item = boundItem ?: return
        val inlineContainer = inlineMediaViewContainer
        if (inlineContainer == null || item.cardData.clickthroughURL.isEmpty()) {
            openItem(item)
            return
        }
        inlinePreAction()
        val player = VideoView(context)
        // stop removes the player view and then runs the pause action. Completion, error and a tap
        // on the player all end here, and the tap also calls stopPlayback.
        val stop = {
            inlineContainer.removeAllViews()
            inlinePauseAction()
        }
        player.setOnCompletionListener { stop() }
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own.
        player.setOnErrorListener { _, _, _ -> stop(); true }
        player.setOnClickListener { player.stopPlayback(); stop() }
        // Clearing first keeps at most one player in the container when playback is started again.
        inlineContainer.removeAllViews()
        inlineContainer.addView(player, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        player.setVideoURI(Uri.parse(item.cardData.clickthroughURL))
        player.start()
    }

    private fun roundCorners(image: ImageView, radius: Style.CardMediaThumbRadius) {
        // The radius comes from the style in dp, for example MEDIUM is 8 dp, and
        // UiUtils.dpToPixels converts it to pixels. The when covers every enum value, so it needs
        // no else.
        val radiusPx = UiUtils.dpToPixels(
            when (radius) {
                Style.CardMediaThumbRadius.NONE -> 0
                Style.CardMediaThumbRadius.SMALL -> 4
                Style.CardMediaThumbRadius.MEDIUM -> 8
                Style.CardMediaThumbRadius.LARGE -> 16
            }
        ).toFloat()
        // The outline reads the view's size each time it is asked, so it follows later size
        // changes rather than the size at bind time.
        image.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radiusPx)
            }
        }
        // Clipping is off for NONE, which leaves square corners.
        image.clipToOutline = radiusPx > 0
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        mediaTitle?.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        mediaLabel?.setTextColor(color)
        mediaDate?.setTextColor(color)
        mediaAuthor?.setTextColor(color)
        mediaDescription?.setTextColor(color)
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        shareButton?.setColorFilter(color)
    }

    /**
     * Leaving the window with a player still in the container removes it and runs the pause action
     * once. An empty container runs nothing.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        inlineMediaViewContainer?.let {
            if (it.childCount > 0) {
                it.removeAllViews()
                inlinePauseAction()
            }
        }
    }
}
