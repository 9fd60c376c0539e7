/*
 * Renders one media card as two stacked parts inside the holder's container. The first media item
 * goes to an A3 holder, and every later item goes to a carousel holder bound with preset A5. Each
 * child holder is bound with an anonymous ShadowCard that forwards most values of the incoming
 * card but supplies its own data list, preset name and trimmed style.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import android.view.ViewGroup
import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.Layout
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.home.recycler.NewCarouselViewHolder
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nfl.saints.R

/**
 * The loader and view holder cache are only handed on to the carousel holder, and the provider
 * only to the A3 holder; any of them may be null.
 */
class MediaA11ViewHolder(itemView: View,
                         private val loader: RecyclerViewDataLoader?,
                         private val viewHolderCache: ViewHolderCacheProvider?,
                         private val provider: MiscDataProvider?): BaseViewHolder(itemView){


    /**
     * Rebuilds the child views on every bind. When the container or the media list is null, or the
     * list is empty, nothing is added and only the styling at the end runs.
     */
    override fun bind(card: ShadowCard){
        val mediaItems = Card.getMediaItems(card)
        if (container != null && mediaItems != null){
            if (mediaItems.isNotEmpty()){
                // Clearing first keeps a recycled holder from stacking the views of an earlier
                // bind on top of the new ones.
                container!!.removeAllViews()

                // First item is shown as a single A3 card
                val mediaA3Holder = MediaA3ViewHolder(inflater.inflate(R.layout.card_media_a3, container, false), provider)
                mediaA3Holder.hideDateAuthorContainer()
                container!!.addView(mediaA3Holder.itemView)
                // The A3 style starts from the card's style and turns off the type label, share
                // button, author, date and shadow, with square corners. Its data is a one-element
                // list holding mediaItems[0].
                mediaA3Holder.bind(object: ShadowCard{
                    override fun getCardType(): Card.CardType = card.cardType
                    override fun hasCardHeader(): Boolean = card.hasCardHeader()
                    override fun getAdditionalCardData(): HashMap<String, String> = card.additionalCardData
                    override fun getCarouselPosition(): Int = card.carouselPosition
                    override fun getAnalyticsId(): String = card.analyticsId
                    override fun getStyle(): Style = Style(card.style).apply {
                        setShowMediaTypeLabel(false)
                        setShowShareButton(false)
                        setShowMediaAuthor(false)
                        setShowDate(false)
                        setShadowVisible(false)
                        setCardCornerRadius(Style.CardCornerRadius.NONE)
                    }
                    override fun getLayout(): Layout = card.layout
                    override fun getStartingColumnIndex(): Int = card.startingColumnIndex
                    override fun getParameters(): Card.Parameters = card.parameters
                    override fun getContentType(): Card.ContentType = card.contentType
                    override fun getData(): Any = ArrayList<Any>().apply { add(mediaItems[0]) }
                    override fun getResolvedPreset(): String = "A3"

                })
                // Background and border both get the card's background colour. The radius comes
                // from the original card style, not the NONE radius set on the child style.
                mediaA3Holder.updateBackgroundAndBorderColor(card.style.getCardBGColor(context),
                    card.style.getCardBGColor(context), card.style.cardCornerRadius.getRadiusInDp())

                // Remaining items are shown in a carousel below
                val carouselHolder = NewCarouselViewHolder(inflater.inflate(R.layout.card_media_carousel, container, false), loader, viewHolderCache)
                (carouselHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams).marginStart =
                    UiUtils.dpToPixels(10)
                (carouselHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams).marginEnd =
                    UiUtils.dpToPixels(10)
                (carouselHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
                    UiUtils.dpToPixels(10)
                (carouselHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                    UiUtils.dpToPixels(16)
                container!!.addView(carouselHolder.itemView)
                // Uses the same forwarding as the A3 card, but the style also hides the page
                // control and leaves the date setting as the card's style has it.
                carouselHolder.bind(object: ShadowCard{
                    override fun getCardType(): Card.CardType = card.cardType
                    override fun hasCardHeader(): Boolean = card.hasCardHeader()
                    override fun getAdditionalCardData(): HashMap<String, String> = card.additionalCardData
                    override fun getCarouselPosition(): Int = card.carouselPosition
                    override fun getAnalyticsId(): String = card.analyticsId
                    override fun getStyle(): Style = Style(card.style).apply {
                        setShowMediaTypeLabel(false)
                        setShowShareButton(false)
                        setShowMediaAuthor(false)
                        setShadowVisible(false)
                        setCardCornerRadius(Style.CardCornerRadius.NONE)
                        setShowPageControl(false)
                    }
                    override fun getLayout(): Layout = card.layout
                    override fun getStartingColumnIndex(): Int = card.startingColumnIndex
                    override fun getParameters(): Card.Parameters = card.parameters
                    override fun getContentType(): Card.ContentType = card.contentType
                    override fun getData(): Any = ArrayList<Any>().apply {
                        // Copies items from index 1 onward. With 4 items the carousel gets items 1
                        // to 3; with a single item the loop adds nothing and the carousel gets an
                        // empty list.
                        val size = mediaItems.size
                        for (i in 1 until size) {
                            add(mediaItems[i])
                        }
                    }
                    override fun getResolvedPreset(): String = "A5"

                })

            }

        }
        // Runs even when nothing was bound above, so the holder's own styling still follows the
        // card's style.
        super.updateStyling(card.style)
    }


}
