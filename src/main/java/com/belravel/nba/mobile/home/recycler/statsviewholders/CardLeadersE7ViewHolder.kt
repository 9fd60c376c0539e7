/*
 * Builds a game's leaders list below the header from the base stats holder. The base bind runs
 * first. Then, if a game stats item is present, one row is inflated for each leader category, with
 * the away leader on one side and the home leader on the other. bindLeader fills each side, and
 * each side gets its own click listener carrying the category, this holder and the card. The
 * container is emptied before every rebuild, so rows do not pile up when the holder is recycled.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer
import com.belravel.nba.mobileapp.R

/**
 * A game's leaders as F25 shows them, without the teams' header: a row per category with the away
 * and the home leader, each opening the game's link.
 */
class CardLeadersE7ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) : BaseStatsViewHolder(itemView, loader) {
    private val leadersContainer: ViewGroup = itemView.findViewById(R.id.card_leaders_container)

    override fun bind(card: ShadowCard) {
        super.bind(card)
        // With no game stats item, nothing below runs, so rows from an earlier bind stay until a
        // bind with data.
        val box = Card.getGameStatsItem(card) ?: return
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, box.gameId))
        // An empty leaders title leaves the header text as the base bind set it.
        if (box.leadersTitle.isNotEmpty()) {
            cardStatTitle.text = box.leadersTitle
        }
        leadersContainer.removeAllViews()
        for (category in box.leaders) {
            // attachToRoot is false, so the row gets the container's layout params but is attached
            // only by the explicit addView below.
            val row = inflater.inflate(R.layout.card_leaders_f25_leaders_layout, leadersContainer, false)
            row.findViewById<TextView>(R.id.card_leaders_stat_title).apply { text = category.title; setTextColor(card.style.getCardSecondaryTextColor(context)) }
            bindLeader(row, category.awayLeader, R.id.card_leaders_away_team_leader_image, R.id.card_leaders_away_team_leader_name, R.id.card_leaders_away_team_leader_stat1, card)
            bindLeader(row, category.homeLeader, R.id.card_leaders_home_team_leader_image, R.id.card_leaders_home_team_leader_name, R.id.card_leaders_home_team_leader_stat1, card)
            row.findViewById<View>(R.id.card_leaders_away_leader_container).setOnClickListener(AwayLeaderClickListener(category, this, card))
            row.findViewById<View>(R.id.card_leaders_home_leader_container).setOnClickListener(HomeLeaderClickListener(category, this, card))
            // Both separators in a row take the border colour, so they follow the card style.
            listOf(R.id.card_leaders_vertical_separator, R.id.card_leaders_leader_separator)
                .forEach { row.findViewById<View>(it).setBackgroundColor(card.style.getCardBorderColor(context)) }
            leadersContainer.addView(row)
        }
    }

    /**
     * Fills one side of a row. The image, name and stat views are looked up inside that row by the
     * ids passed in, so the same code serves the away side and the home side.
     */
    private fun bindLeader(row: View, leader: BoxScoreData.Leader, image: Int, name: Int, stat: Int, card: ShadowCard) {
        // A null or blank URL skips loading and leaves the image view as it was. A non-blank URL
        // is trimmed before Picasso loads it through the circle transformer.
        leader.imageUrl.takeUnless { it.isNullOrBlank() }?.let {
            Picasso.get().load(it.trim()).transform(ImageViewCircleTransformer()).into(row.findViewById<ImageView>(image))
        }
        row.findViewById<TextView>(name).apply { text = leader.abbrevName; setTextColor(card.style.getCardPrimaryTextColor(context)) }
        row.findViewById<TextView>(stat).apply { text = leader.statLineText; setTextColor(card.style.getCardSecondaryTextColor(context)) }
    }

    /**
     * Only the header title follows the primary text colour hook; row texts are coloured from the
     * style during bind.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        cardStatTitle.setTextColor(color)
    }
}
