/*
 * Lays out a grid card as a vertical stack of horizontal rows, each holding up to gridNumColumns
 * item views. When the card has no data yet it asks the loader to fetch it; a non-empty list
 * builds the grid; anything else hides the item. Each cell's view holder comes from
 * CardsViewHolderFactory and is bound to a one-item ShadowCard that shares the parent card's
 * settings. The cell holders are kept so that detach events can be passed on to them.
 */
package com.belravel.nba.mobile.home.recycler

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.Layout
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style

class CardGridViewHolder constructor(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    /**
     * Holds the cell holders made by the latest setUpGridCard call; it is cleared on each rebuild,
     * so only current cells get detach events.
     */
    private val mGridItems: ArrayList<BaseViewHolder> = ArrayList()

    override fun bind(card: ShadowCard) {
        if (card.data == null) {
            // A null data value means the card has not been loaded yet, so the loader is asked to
            // fetch it for this adapter position.
            loader?.loadDataFor(card, adapterPosition)
        } else if (card.data is List<*> && !(card.data as List<*>).isEmpty()) {
            setUpGridCard(card)
        } else {
            itemView.visibility = View.GONE
        }

        // The background image is applied after the data branch, whichever branch ran, but only
        // when a URL is set.
        card.style.let {
            if (it.cardBackgroundImageUrl.length > 0) {
                updateCardBackgroundImage(
                    card.style.cardBackgroundImageUrl,
                    card.style.getCardBGColor(context),
                    card.style.getCardBorderColor(context),
                    card.style.cardCornerRadius.getRadiusInDp()
                )
            }
        }
    }

    private fun setUpGridCard(card: ShadowCard) {
        // Old rows and holders are dropped first, so a recycled holder does not stack a new grid
        // on top of the previous one.
        getContainer()?.removeAllViews()
        mGridItems.clear()
        card.data?.let { data->
            if(data is List<*>)
            {
                // Safe to read before its first use inside the loop, because position 0 always
                // starts a row and assigns it.
                lateinit var categoryItemsRow: LinearLayout
                data.forEachIndexed { position, item ->
                    if (position % card.parameters.gridNumColumns == 0) {
                        categoryItemsRow = LinearLayout(context)
                        categoryItemsRow.layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            bottomMargin = UiUtils.dpToPixels(10)
                        }
                        categoryItemsRow.orientation = LinearLayout.HORIZONTAL
                        getContainer()?.addView(categoryItemsRow)
                    }

                    // Cells use the carousel item view type for this preset, and none of the
                    // factory's optional callbacks are given.
                    val viewHolder = CardsViewHolderFactory.getCardViewHolder(
                        categoryItemsRow as ViewGroup,
                        PresetItemViewResolver.getResolvedItemViewType(
                            card.contentType,
                            card.resolvedPreset,
                            isCarousel = true
                        ),
                        null, null, null, null, null, null
                    )

                    val itemLayoutParams =
                        LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                    // Every cell but the first in its row gets a 10dp left gap, which spaces the
                    // columns apart.
                    if (position % card.parameters.gridNumColumns != 0) {
                        itemLayoutParams.leftMargin = UiUtils.dpToPixels(10)
                    }
                    viewHolder.itemView.layoutParams = itemLayoutParams
                    mGridItems.add(viewHolder)
                    if (card.style.viewShadowVisible) {
                        val elevationValue = UiUtils.dpToPixels(4).toFloat()
                        viewHolder.updateInnerViewElevation(
                            elevationValue,
                            card.style
                        )
                    }

                    /**
                     * Each card part of the grid is wrapped in its own shadow card with the shadow and the
                     * background image turned off, so they are not applied again.
                     */
                    val shadowCard = object : ShadowCard {
                        // Each cell sees a list holding only its own item.
                        override fun getData(): List<Any?> = cardDataToList(item)
                        override fun getAdditionalCardData(): HashMap<String, String> =
                            card.getAdditionalCardData()
                        override fun getCardType(): Card.CardType = card.cardType
                        override fun getContentType(): Card.ContentType = card.contentType
                        override fun getParameters(): Card.Parameters = card.parameters
                        override fun getStyle(): Style =
                            Style(card.style).apply {
                                cardBackgroundImageUrl = ""
                                setShadowVisible(false)
                            }

                        override fun getLayout(): Layout = card.layout
                        override fun getResolvedPreset(): String = card.resolvedPreset
                        override fun getStartingColumnIndex(): Int = card.startingColumnIndex
                        override fun hasCardHeader(): Boolean? = card.hasCardHeader()
                        // The position is the item's index in the whole data list, not its column.
                        override fun getCarouselPosition(): Int = position
                        override fun getAnalyticsId(): String = card.analyticsId
                    }

                    viewHolder.bind(shadowCard)
                    categoryItemsRow.addView(viewHolder.itemView)
                }
                // An unfilled last row is padded with empty weighted views so its cells keep the
                // same width. With 7 items and 3 columns, 7 % 3 = 1, so 2 fillers are added.
                if (data.size % card.parameters.gridNumColumns > 0) {
                    val fakeItemsQuantity = card.parameters.gridNumColumns - data.size % card.parameters.gridNumColumns
                    for (i in IntRange(start = 1, endInclusive = fakeItemsQuantity)) {
                        val layout = LinearLayout(context)
                        layout.layoutParams = LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            1f
                        )
                        categoryItemsRow.addView(layout)
                    }
                }
            }
        }

        // Restores visibility, since an earlier bind of this recycled holder may have set it to
        // GONE.
        itemView.visibility = View.VISIBLE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cell holders are not attached through the adapter, so they only learn of the detach from
        // here.
        mGridItems.forEach {
            it.onDetachedFromWindow()
        }
    }

    private fun <T> cardDataToList(item : T) : List<T> {
        val data = ArrayList<T>()
        data.add(item)
        return data
    }
}
