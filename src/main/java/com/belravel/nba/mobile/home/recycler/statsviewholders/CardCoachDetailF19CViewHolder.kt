/*
 * Shows a coach biography card whose button swaps between the short and long bio. bind styles the
 * card, then either has the optional loader fetch coach data for the current adapter position or
 * binds the coach data already attached to the card. The visible toggle state sits in
 * isSeeMoreActive, while a position-keyed map from the cache provider keeps each position's choice
 * across view recycling. The color hooks pass style colors on to the title, button and bio text
 * after the base handling.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.TextView

import com.belravel.common.android.ui.hide
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.roster.coaches.CoachBioData
import com.belravel.nba.mobileapp.R

class CardCoachDetailF19CViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?, viewHolderCache: ViewHolderCacheProvider?) :
        BaseViewHolder(itemView) {

    // Current UI state of the bio toggle; the per-position state is kept in bioCardsSeeMoreVisibilityCache
    private var isSeeMoreActive: Boolean = true

    init {
        // Declared above bioCardsSeeMoreVisibilityCache, so it runs first; a null cache is
        // rejected here with a clear message before the !! below is reached.
        require(viewHolderCache != null) { "Must provide see more toggle cache" }
    }

    private val cardTitle: TextView = itemView.findViewById(R.id.card_player_stats_title)

    private val coachBio: TextView = itemView.findViewById(R.id.card_player_stats_bio)

    private val seeMoreButton: TextView = itemView.findViewById(R.id.card_player_stats_see_more_button)

    private val bioCardsSeeMoreVisibilityCache: MutableMap<Int, Boolean> = viewHolderCache!!.bioCardsSeeMoreVisibilityCache

    override fun bind(card: ShadowCard) {
        // Update styles
        updateStyling(card.style)

        if (Card.getCoachBioDataItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getCoachBioDataItem(card)?.let { bindPlayerStatsData(it, card) }
        }
    }

     /**
      * Public, so it can be called directly. It reads the per-position state from the shared map,
      * so adapterPosition must refer to the card being bound.
      */
     fun bindPlayerStatsData(coachData: CoachBioData, card: ShadowCard) {

        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType,
                card.analyticsId, card.carouselPosition, coachData.id))

        // The title is innerTitle only when that key exists with a non-empty value; a missing,
        // null or empty entry gives "Biography".
        if(card.additionalCardData.containsKey("innerTitle")) {
            if(card.additionalCardData["innerTitle"] == null || card.additionalCardData["innerTitle"]?.length == 0) {
                cardTitle.text = "Biography"
            } else {
                cardTitle.text = card.additionalCardData["innerTitle"]
            }

        } else {
            cardTitle.text = "Biography"
        }

        // A stored state for this position overrides the current one. Otherwise, the short bio
        // is shown.
        isSeeMoreActive = bioCardsSeeMoreVisibilityCache[adapterPosition] ?: true
        if (isSeeMoreActive) {
            coachBio.text = coachData.shortBio
            seeMoreButton.text = "See More"

        } else {
            coachBio.text = coachData.longBio
            seeMoreButton.text = "See Less"
        }


        // A null or blank long bio hides the button. No listener is attached in that case, since
        // there is no second text to show.
        if (coachData.longBio == null || coachData.longBio.isNullOrBlank()){
            seeMoreButton.hide()
        } else {
            seeMoreButton.visibility = View.VISIBLE
            // Each click toggles between the two bios and records the new state under the current
            // adapter position. For example, clicking "See More" at position 5 stores false, and
            // clicking again stores true.
            seeMoreButton.setOnClickListener {

                if (isSeeMoreActive) {
                    isSeeMoreActive = false
                    seeMoreButton.text = "See Less"
                    coachBio.text = coachData.longBio
                    bioCardsSeeMoreVisibilityCache[adapterPosition] = false
                } else {
                    isSeeMoreActive = true
                    seeMoreButton.text = "See More"
                    coachBio.text = coachData.shortBio
                    bioCardsSeeMoreVisibilityCache[adapterPosition] = true
                }
            }
        }

    }

    /**
     * The super call keeps the base holder's coloring before the title is recolored.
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
        coachBio.setTextColor(color)
    }
}
