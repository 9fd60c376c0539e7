package com.belravel.nba.mobile.home.recycler

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.Layout
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nfl.saints.R

/**
 * A carousel card: its items side by side, at most carouselMaxLength of them (all when 0). Each
 * item is a card of the carousel's content type and preset (resolved as a carousel item) holding
 * just that item, built by CardsViewHolderFactory. A card without data asks the loader for it.
 */
class NewCarouselViewHolder(
    itemView: View,
    private val loader: RecyclerViewDataLoader?,
    private val cacheProvider: ViewHolderCacheProvider?
) : BaseViewHolder(itemView) {

    private val items: RecyclerView = itemView.findViewById(R.id.scroll_recycler_view)

    init {
        items.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val data = card.data
        if (data == null) {
            loader?.loadDataFor(card, adapterPosition)
        }
        val list = (data as? List<*>).orEmpty()
        val maxLength = card.parameters.carouselMaxLength
        items.adapter = ItemsAdapter(card, if (maxLength > 0) list.take(maxLength) else list)
    }

    private inner class ItemsAdapter(private val card: ShadowCard, private val data: List<Any?>) : RecyclerView.Adapter<BaseViewHolder>() {
        private val viewType = PresetItemViewResolver.getResolvedItemViewType(card.contentType, card.resolvedPreset, isCarousel = true)

        override fun getItemCount(): Int = data.size

        override fun getItemViewType(position: Int): Int = viewType

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val holder = CardsViewHolderFactory.getCardViewHolder(parent, viewType, null, loader, null, cacheProvider, null, null)
            // Each item takes most of the screen's width, so the next one shows at the edge.
            holder.itemView.layoutParams.width = (context.resources.displayMetrics.widthPixels * 0.8f).toInt()
            return holder
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            holder.cardView?.setAnalyticsNames(cardView?.major ?: "", card.analyticsId)
            holder.bind(ItemCard(card, data[position], position))
        }

        override fun onViewAttachedToWindow(holder: BaseViewHolder) = holder.onAttachedToWindow()

        override fun onViewDetachedFromWindow(holder: BaseViewHolder) = holder.onDetachedFromWindow()
    }

    /**
     * One item of the carousel as a card of its own, without the carousel's shadow and
     * background picture.
     */
    private class ItemCard(private val card: ShadowCard, private val item: Any?, private val position: Int) : ShadowCard {
        private val style = Style(card.style).apply {
            cardBackgroundImageUrl = ""
            setShadowVisible(false)
        }

        override fun getData(): List<Any?> = listOf(item)
        override fun getAdditionalCardData(): HashMap<String, String> = card.additionalCardData
        override fun getCardType(): Card.CardType = card.cardType
        override fun getContentType(): Card.ContentType = card.contentType
        override fun getParameters(): Card.Parameters = card.parameters
        override fun getStyle(): Style = style
        override fun getLayout(): Layout = card.layout
        override fun getResolvedPreset(): String = card.resolvedPreset
        override fun getStartingColumnIndex(): Int = card.startingColumnIndex
        override fun hasCardHeader(): Boolean? = card.hasCardHeader()
        override fun getCarouselPosition(): Int = position
        override fun getAnalyticsId(): String = card.analyticsId
    }
}
