/*
 * Binds a game box-score card on top of BaseStatsViewHolder. After the base bind, the card's game
 * item fills the title with its week and sets each team's name, score and logo. It also picks a
 * status line from the box state and sets a card tap that resolves the game's clickthrough link.
 * The colour callbacks split the views into primary text (title, names, scores) and secondary text
 * (status).
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

/**
 * A game's box (the E1, E2, E6, E8, G28 and G30 cards): the week as title, both teams with logo,
 * name and score, and where the game stands; a tap opens the game's link.
 */
open class GameBoxStatsViewHolder(itemView: View, loader: RecyclerViewDataLoader?) : BaseStatsViewHolder(itemView, loader) {
    private val awayName: TextView = itemView.findViewById(R.id.card_stats_away_team_name)
    private val awayLogo: ImageView = itemView.findViewById(R.id.card_stats_away_team_logo)
    private val awayScore: TextView = itemView.findViewById(R.id.card_stats_away_team_score)
    private val homeName: TextView = itemView.findViewById(R.id.card_stats_home_team_name)
    private val homeLogo: ImageView = itemView.findViewById(R.id.card_stats_home_team_logo)
    private val homeScore: TextView = itemView.findViewById(R.id.card_stats_home_team_score)
    private val status: TextView = itemView.findViewById(R.id.card_stats_game_status)

    override fun bind(card: ShadowCard) {
        super.bind(card)
        // Without a game item, the holder keeps whatever the base bind left and sets no click
        // action.
        val box = Card.getGameStatsItem(card) ?: return
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, box.gameId))
        cardStatTitle.text = box.week
        bindTeam(box.awayTeam, awayName, awayLogo, awayScore)
        bindTeam(box.homeTeam, homeName, homeLogo, homeScore)
        // FINAL shows "Final". CURRENT joins quarter and clock, trimmed so an empty part leaves no
        // stray space. Any other state shows "TBD" for a TBA game, or else the formatted date and
        // time.
        status.text = when (box.box_state) {
            BoxScoreData.BoxState.FINAL -> "Final"
            BoxScoreData.BoxState.CURRENT -> "${box.quarterLeague} ${box.clock}".trim()
            else -> if (box.isTBA) "TBD" else "${box.date_formatted} ${box.time_formatted}".trim()
        }
        setCardOnClickAction { YCUrlResolver.get()?.resolveUrl(box.cardData.clickthroughURL, context) }
    }

    private fun bindTeam(team: BoxScoreData.Team, name: TextView, logo: ImageView, score: TextView) {
        name.text = team.name
        score.text = team.score
        // A null or blank logo URL cancels any pending load into this recycled ImageView and
        // clears it, so an earlier team's logo can't appear. Otherwise the trimmed URL loads with
        // no placeholder.
        LogoFactory.logoUrl(team.triCode, LogoFactory.BackgroundType.LIGHT)
            .takeUnless { it.isNullOrBlank() }
            ?.let { Picasso.get().load(it.trim()).noPlaceholder().into(logo) }
            ?: run { Picasso.get().cancelRequest(logo); logo.setImageDrawable(null) }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        listOf(cardStatTitle, awayName, awayScore, homeName, homeScore).forEach { it.setTextColor(color) }
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        status.setTextColor(color)
    }
}
