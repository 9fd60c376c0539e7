/*
 * Shows a cheerleader biography card with a button that switches between the short and long bio.
 * bind applies the card style, then either asks the optional loader to fetch the cheerleader for
 * the current adapter position or, once the card holds one, fills the title, bio and button. The
 * toggle state is kept in two places: isSeeMoreActive for the view on screen, and a map keyed by
 * position that is shared through the cache provider. A recycled holder therefore restores the
 * right bio for whichever position it rebinds. The color overrides extend the base styling to the
 * title, button and bio text.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.TextView

import com.belravel.common.android.ui.hide
import com.belravel.nba.mobile.cheerleaders.calendar.data.Cheerleader
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobileapp.R

class CardCheerleaderDetailF19LViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?, viewHolderCache: ViewHolderCacheProvider?) :
        BaseViewHolder(itemView) {

    // Current UI state of the bio toggle; the per-position state is kept in bioCardsSeeMoreVisibilityCache
    private var isSeeMoreActive: Boolean = true

    init {
        // This runs before the property initializers declared below it, so a null cache fails here
        // with this message rather than at the !! in bioCardsSeeMoreVisibilityCache.
        require(viewHolderCache != null) { "Must provide see more toggle cache" }
    }

    private val cardTitle: TextView = itemView.findViewById(R.id.card_player_stats_title)

    private val cheerLeaderBio: TextView = itemView.findViewById(R.id.card_player_stats_bio)

    private val seeMoreButton: TextView = itemView.findViewById(R.id.card_player_stats_see_more_button)

    private val bioCardsSeeMoreVisibilityCache: MutableMap<Int, Boolean> = viewHolderCache!!.bioCardsSeeMoreVisibilityCache

    override fun bind(card: ShadowCard) {
        // Update styles
        updateStyling(card.style)

        if (Card.getCheerleaderItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getCheerleaderItem(card)?.let { bindCheerleaderStatsData(it, card) }
        }
    }

    private fun bindCheerleaderStatsData(cheerleaderData: Cheerleader, card: ShadowCard) {

        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType,
                card.analyticsId, card.carouselPosition, cheerleaderData.id))

        // A missing innerTitle key, or one whose value is null or empty, falls back to
        // "Biography"; any other value becomes the title.
        if(card.additionalCardData.containsKey("innerTitle")) {
            if(card.additionalCardData["innerTitle"] == null || card.additionalCardData["innerTitle"]?.length == 0) {
                cardTitle.text = "Biography"
            } else {
                 cardTitle.text = card.additionalCardData["innerTitle"]
            }

        } else {
             cardTitle.text = "Biography"
        }

        // A cached state for this position wins. With no entry, isSeeMoreActive defaults to the
        // short bio.
        isSeeMoreActive = bioCardsSeeMoreVisibilityCache[adapterPosition] ?: true
        if (isSeeMoreActive) {
            cheerLeaderBio.text = cheerleaderData.shortBio
            seeMoreButton.text = "See More"

        } else {
            cheerLeaderBio.text = cheerleaderData.longBio
            seeMoreButton.text = "See Less"
        }


        // With no long bio there is nothing to switch to, so the button is hidden and this bind
        // sets no listener.
        if (cheerleaderData.longBio == null || cheerleaderData.longBio.isNullOrBlank()){
            seeMoreButton.hide()
        } else {
            seeMoreButton.visibility = View.VISIBLE
            // Each click flips the state and stores it under the adapter position at click time.
            // For example, a first click on position 3 stores false there, so a later rebind of
            // position 3 starts on the long bio.
            seeMoreButton.setOnClickListener {

                if (isSeeMoreActive) {
                    isSeeMoreActive = false
                    seeMoreButton.text = "See Less"
                    cheerLeaderBio.text = cheerleaderData.longBio
                    bioCardsSeeMoreVisibilityCache[adapterPosition] = false
                } else {
                    isSeeMoreActive = true
                    seeMoreButton.text = "See More"
                    cheerLeaderBio.text = cheerleaderData.shortBio
                    bioCardsSeeMoreVisibilityCache[adapterPosition] = true
                }
            }
        }

    }

    /**
     * Each color override calls super first so the base styling still applies, then colors this
     * card's own view.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        super.updateCardPrimaryTextColor(color)
        cardTitle.setTextColor(color)
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        super.updateCardPrimaryTintColor(color)
        seeMoreButton.setTextColor(color)
    }

    override fun updateCardTertiaryTextColor(color: Int) {
        super.updateCardTertiaryTextColor(color)
        cheerLeaderBio.setTextColor(color)
    }
}
