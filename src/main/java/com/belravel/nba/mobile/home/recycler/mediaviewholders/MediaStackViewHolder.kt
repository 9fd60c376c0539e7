package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belravel.common.android.model.MediaItem
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.util.config.Config
import com.belravel.nfl.saints.R

/**
 * A media card showing its items as a stack of headline rows (card_media_b11_stack_item, as B11),
 * each opening its item. A layout with a lead (card_media_title) shows the first item there, as
 * the base binds it, and stacks the others; a layout without one stacks every item under the
 * card's title (innerTitle, else "Latest Headlines").
 */
open class MediaStackViewHolder(itemView: View, miscDataProvider: MiscDataProvider?)
    : BaseMediaViewHolder(itemView, miscDataProvider) {

    private val stackTitle: TextView? = itemView.findViewById(R.id.card_media_stack_title)
    private val stack: ViewGroup = itemView.findViewById(R.id.card_media_stack_container)

    override fun bind(card: ShadowCard) {
        if (mediaTitle != null) super.bind(card) else updateStyling(card.style)
        val items = Card.getMediaItems(card)?.filterNotNull() ?: return

        stackTitle?.text = card.additionalCardData["innerTitle"].takeUnless { it.isNullOrEmpty() } ?: "Latest Headlines"
        stack.removeAllViews()
        for (item in if (mediaTitle != null) items.drop(1) else items) {
            val row = inflater.inflate(R.layout.card_media_b11_stack_item, stack, false)
            row.findViewById<TextView>(R.id.card_media_stack_item_title).apply {
                text = item.title
                setTextColor(card.style.getCardPrimaryTextColor(context))
            }
            row.findViewById<ImageView>(R.id.card_media_stack_item_type_icon).setImageResource(
                when (item.type) {
                    MediaItem.Type.VIDEO -> R.drawable.icon_video_stack
                    MediaItem.Type.PHOTOS -> R.drawable.icon_photo_stack
                    MediaItem.Type.AUDIO -> R.drawable.icon_audio_stack
                    else -> R.drawable.icon_news_stack
                }
            )
            row.setOnClickListener {
                val reporter = cardView.redesignAnalyticsReporter
                reporter.reportCardClickEvent(cardView.major, cardView.minor,
                    reporter.buildAnalyticsTypeMinor(Card.ContentType.Media, card.analyticsId, -1, item.id), Config.APP_ID)
                openItem(item)
            }
            stack.addView(row)
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        super.updateCardPrimaryTextColor(color)
        stackTitle?.setTextColor(color)
    }
}
