/*
 * Shows a player's stats groups as text lines: the first line alone when collapsed, or every line
 * behind a See More toggle. The collapsed or expanded state lives in a map shared through the
 * cache provider and keyed by adapter position, so it outlives recycling and rebinding of this
 * holder. Binding reads that state, renders through the show lambda, and wires the button to flip
 * and store the state. Construction fails without a cache provider.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.TextView
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.statistics.player.data.PlayerData
import com.belravel.nba.mobileapp.R

/**
 * A player's stats in the F19 bio layout: his first stats group, and all of them behind See More,
 * as the coach and cheerleader F19 cards do with their bios; the toggle is kept per adapter
 * position in the shared cache.
 */
class CardPlayerStatsF19ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?, viewHolderCache: ViewHolderCacheProvider?) :
    BaseViewHolder(itemView) {

    init {
        // This block runs before the field initializers below it; require throws
        // IllegalArgumentException on a null cache, so the !! further down cannot throw.
        require(viewHolderCache != null) { "Must provide see more toggle cache" }
    }

    private val cardTitle: TextView = itemView.findViewById(R.id.card_player_stats_title)
    private val stats: TextView = itemView.findViewById(R.id.card_player_stats_bio)
    private val seeMoreButton: TextView = itemView.findViewById(R.id.card_player_stats_see_more_button)
    /**
     * The map belongs to the provider, not to this holder, so other holders given the same
     * provider read and write it too.
     */
    private val seeMoreCache: MutableMap<Int, Boolean> = viewHolderCache!!.bioCardsSeeMoreVisibilityCache

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val player = itemsOf<PlayerData>(card).firstOrNull()?.player
        if (player == null) {
            loader?.loadDataFor(card, adapterPosition)
            return
        }
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, player.id))
        cardTitle.text = innerTitle(card, player.fullName)
        val lines = player.statsGroups.map { "${it.name}: ${statLine(it)}" }
        // The argument true means collapsed: only the first line shows, with a See More label;
        // false shows every line, with See Less.
        val show = { short: Boolean ->
            stats.text = if (short) lines.take(1).joinToString("\n") else lines.joinToString("\n")
            seeMoreButton.text = if (short) "See More" else "See Less"
        }
        // A position that has never been toggled defaults to collapsed.
        show(seeMoreCache[adapterPosition] ?: true)
        // With one line or none there is nothing to expand, so the button is hidden.
        if (lines.size > 1) {
            seeMoreButton.show()
            seeMoreButton.setOnClickListener {
                // The state is read again from the map at click time, under the position current
                // then, rather than reusing the value from bind.
                val short = !(seeMoreCache[adapterPosition] ?: true)
                seeMoreCache[adapterPosition] = short
                show(short)
            }
        } else {
            seeMoreButton.hide()
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        cardTitle.setTextColor(color)
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        seeMoreButton.setTextColor(color)
    }

    override fun updateCardTertiaryTextColor(color: Int) {
        stats.setTextColor(color)
    }
}
