/*
 * Renders a card as a stack of headline rows. Each bind empties the container and inflates one row
 * for each non-null media item, then sets its title, type icon and click handler. The header comes
 * from the card's "innerTitle" entry and falls back to "Latest Headlines" when that entry is
 * missing or empty. A row click reports a card click, then either resolves the item's clickthrough
 * URL or registers a media click and opens MediaActivity. Styling is applied after the rows are
 * built, and updateCardPrimaryTextColor recolors only the header.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.model.MediaItem
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.media.MediaActivity
import com.belravel.nba.mobile.util.config.Config
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

/**
 * No MiscDataProvider is passed to the base holder.
 */
class MediaB11ViewHolder(itemView: View)
    : BaseMediaViewHolder(itemView, null) {

    private val cardTitle: TextView = itemView.findViewById(R.id.card_media_stack_title)
    private val stack: ViewGroup = itemView.findViewById(R.id.card_media_stack_container)

    override fun bind(card: ShadowCard) {

        // When this is null, the header and rows from the previous bind stay in place, but styling
        // below still runs.
        val mediaItems = Card.getMediaItems(card)
        mediaItems?.let { items ->

            if (card.additionalCardData.containsKey("innerTitle") &&
                !TextUtils.isEmpty(card.additionalCardData["innerTitle"] as CharSequence?)) {
                cardTitle.text = card.additionalCardData["innerTitle"] as CharSequence?
            } else {
                cardTitle.text = "Latest Headlines"
            }

            // Holders are recycled, so the old rows are cleared here; without this step, rows from
            // earlier cards would pile up in the stack.
            stack.removeAllViews()

            for (item in items) {

                //Sometimes elements of items can be null, against the non-null definition of the elements,
                //so we check again for null and skip the element if it is actually null
                if (item == null) continue

                // attachToRoot is false, so the row gets the stack's layout params but is only
                // added at the end of the loop.
                val stackItemView = inflater.inflate(com.belravel.nfl.saints.R.layout.card_media_b11_stack_item, stack, false)
                // Throws ClassCastException if the row layout's root is not a ConstraintLayout.
                val stackItem: View = stackItemView as ConstraintLayout
                val typeIcon: ImageView = stackItem.findViewById(R.id.card_media_stack_item_type_icon)
                val stackItemTitle: TextView = stackItem.findViewById(R.id.card_media_stack_item_title)

                stackItemTitle.setText(item.title)
                // Each row takes the card style's primary color at bind time; later
                // updateCardPrimaryTextColor calls change only the header.
                stackItemTitle.setTextColor(card.style.getCardPrimaryTextColor(context))

                // A null type and any type not listed both fall back to the news icon.
                item.type?.let { type ->
                    when (type) {
                        MediaItem.Type.VIDEO -> typeIcon.setImageResource(com.belravel.nfl.saints.R.drawable.icon_video_stack)
                        MediaItem.Type.NEWS -> typeIcon.setImageResource(com.belravel.nfl.saints.R.drawable.icon_news_stack)
                        MediaItem.Type.PHOTOS -> typeIcon.setImageResource(com.belravel.nfl.saints.R.drawable.icon_photo_stack)
                        MediaItem.Type.AUDIO -> typeIcon.setImageResource(com.belravel.nfl.saints.R.drawable.icon_audio_stack)
                        else -> {
                            typeIcon.setImageResource(com.belravel.nfl.saints.R.drawable.icon_news_stack)
                        }
                    }
                } ?: typeIcon.setImageResource(com.belravel.nfl.saints.R.drawable.icon_news_stack)

                stackItem.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {

                        // The row click is reported with the media content type, the card's
                        // analyticsId, -1 and the item id.
                        val redesignAnalyticsReporter = cardView.getRedesignAnalyticsReporter()

                        redesignAnalyticsReporter.reportCardClickEvent(
                            cardView.major,
                            cardView.minor,
                            redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                                Card.ContentType.Media,
                                card.analyticsId,
                                -1,
                                item.id
                            ),
                            Config.APP_ID
                        )

                        // A non-empty clickthroughURL takes precedence over playback; if
                        // YCUrlResolver.get() returns null, the safe call skips resolving and
                        // nothing further happens.
                        if (!TextUtils.isEmpty(item.cardData.clickthroughURL)) {
                            YCUrlResolver.get()?.resolveUrl(item.cardData.clickthroughURL, context)
                        } else {
                            AnalyticsManager.registerMediaItemClickEvent(item.resourceMajor, item.resourceMinor, item.id, null)
                            // "VOD" is passed only for video items; every other type passes null.
                            MediaActivity.playMediaItem(context, item, if (item.type == MediaItem.Type.VIDEO) "VOD" else null, null)
                        }
                    }
                })

                stack.addView(stackItem)
            }
        }

        val style = card.style
        updateStyling(style)
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        cardTitle.setTextColor(color)
    }
}
