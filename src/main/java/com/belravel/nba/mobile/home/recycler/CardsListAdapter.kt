package com.belravel.nba.mobile.home.recycler

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.cards.ShadowCard

/**
 * The home screen's cards list. A card's view type is its preset's, resolved by
 * PresetItemViewResolver; a Grid card is a grid, and a Carousel card a carousel unless its content
 * type's holders show several items themselves (PresetItemViewResolver.isCustomCarousel). Holders
 * come from CardsViewHolderFactory with the providers the screen gives; their taps are reported
 * under resourceMajor and the card's analytics id.
 */
class CardsListAdapter(
    private val cards: List<ShadowCard>,
    private val resourceMajor: String?,
    private val loader: RecyclerViewDataLoader?,
    private val popup: RedesignCardsListPopup?,
    private val cacheProvider: ViewHolderCacheProvider?,
    private val dataProvider: MiscDataProvider?,
    private val actionProvider: CardsActionProvider?
) : RecyclerView.Adapter<BaseViewHolder>() {

    override fun getItemCount(): Int = cards.size

    override fun getItemViewType(position: Int): Int = viewTypeOf(cards[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        CardsViewHolderFactory.getCardViewHolder(parent, viewType, resourceMajor, loader, popup, cacheProvider, dataProvider, actionProvider)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val card = cards[position]
        holder.cardView?.setAnalyticsNames(resourceMajor ?: "", card.analyticsId)
        holder.bind(card)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) = holder.onAttachedToWindow()

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) = holder.onDetachedFromWindow()

    companion object {
        /**
         * The card's view type; 0 for a card no holder shows (a content type the league's
         * resolution leaves out), which the list must leave out.
         */
        @JvmStatic
        fun viewTypeOf(card: ShadowCard): Int = when {
            card.cardType == Card.CardType.Grid -> CardsViewHolderFactory.TYPE_GRID
            card.cardType == Card.CardType.Carousel && !PresetItemViewResolver.isCustomCarousel(card.contentType) ->
                CardsViewHolderFactory.TYPE_NEW_CAROUSEL
            else -> PresetItemViewResolver.getResolvedItemViewType(card.contentType, card.resolvedPreset)
        }
    }
}
