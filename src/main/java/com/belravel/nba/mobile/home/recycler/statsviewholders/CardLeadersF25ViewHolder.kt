/*
 * Fills a game-leaders stats card from the box score data carried by a card. bind runs the base
 * binding first, then bindStatsCard, but only when the card yields a BoxScoreData. bindStatsCard
 * sets the analytics minor type, the optional title, and the team names and logos. It then
 * rebuilds the leaders area with one inflated row per leader entry, showing away and home players
 * side by side. Row colours come from the card's style at bind time. updateCardPrimaryTextColor
 * recolours only the header texts held in fields.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobileapp.R
import com.belravel.nfl.saints.R as SaintsR

/**
 * Row views are created fresh on every bind. Only the header views are looked up once and kept in
 * fields.
 */
class CardLeadersF25ViewHolder(itemView: View, loader: RecyclerViewDataLoader?)
    : BaseStatsViewHolder(itemView, loader) {

    private val homeTeamName: TextView = itemView.findViewById(R.id.card_leaders_home_team_name)
    private val awayTeamName: TextView = itemView.findViewById(R.id.card_leaders_away_team_name)
    private val awayTeamLogo: ImageView = itemView.findViewById(R.id.card_leaders_away_team_logo)
    private val homeTeamLogo: ImageView = itemView.findViewById(R.id.card_leaders_home_team_logo)
    private val leadersContainer: ViewGroup = itemView.findViewById(R.id.card_leaders_container)

    override fun bind(card: ShadowCard) {
        super.bind(card)
        // When the card has no game stats item, nothing past the base binding runs, so header and
        // rows keep what an earlier bind set.
        Card.getGameStatsItem(card)?.let { bindStatsCard(it, card) }
    }

    fun bindStatsCard(boxScoreData: BoxScoreData, card: ShadowCard) {
        val redesignReporter = cardView.getRedesignAnalyticsReporter()
        // The game id is passed along with the card's content type, analytics id and carousel
        // position, so the minor type can tell apart cards for different games.
        val analyticsMinor = redesignReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, boxScoreData.gameId)
        overrideAnalyticsTypeMinor(analyticsMinor)

        // An empty leadersTitle leaves cardStatTitle with its current text rather than blanking
        // it.
        if (boxScoreData.leadersTitle.isNotEmpty()) {
            cardStatTitle.text = boxScoreData.leadersTitle
        }

        // A null or blank logo URL skips loading and clears the view.
        LogoFactory.logoUrl(boxScoreData.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT)
                .takeUnless { it.isNullOrBlank() }
                ?.let { Picasso.get().load(it.trim()).noPlaceholder().into(homeTeamLogo) }
                ?: run { Picasso.get().cancelRequest(homeTeamLogo); homeTeamLogo.setImageDrawable(null) }

        // The away logo follows the same load-or-clear path as the home logo, with its own view.
        LogoFactory.logoUrl(boxScoreData.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT)
                .takeUnless { it.isNullOrBlank() }
                ?.let { Picasso.get().load(it.trim()).noPlaceholder().into(awayTeamLogo) }
                ?: run { Picasso.get().cancelRequest(awayTeamLogo); awayTeamLogo.setImageDrawable(null) }

        homeTeamName.text = boxScoreData.homeTeam.name
        awayTeamName.text = boxScoreData.awayTeam.name

        // A recycled holder still has the rows from its previous bind. Without this, each rebind
        // would append another full set of rows.
        leadersContainer.removeAllViews()

        for (value in boxScoreData.leaders) {
            val title = value.title
            val awayLeader = value.awayLeader
            val homeLeader = value.homeLeader
            // attachToRoot is false, so the container's layout params apply while the row is
            // filled in. It is added only at the end of the loop body.
            val leadersLayout = inflater.inflate(SaintsR.layout.card_leaders_f25_leaders_layout, leadersContainer, false) as LinearLayout

            val leaderTitle: TextView = leadersLayout.findViewById(SaintsR.id.card_leaders_stat_title)
            val verticalSeparator: View = leadersLayout.findViewById(SaintsR.id.card_leaders_vertical_separator)
            verticalSeparator.setBackgroundColor(card.style.getCardBorderColor(context))

            val awayLeaderContainer: ViewGroup = leadersLayout.findViewById(SaintsR.id.card_leaders_away_leader_container)
            val awayTeamLeaderImage: ImageView = leadersLayout.findViewById(SaintsR.id.card_leaders_away_team_leader_image)
            val awayTeamLeaderName: TextView = leadersLayout.findViewById(SaintsR.id.card_leaders_away_team_leader_name)
            val awayTeamLeaderStat1: TextView = leadersLayout.findViewById(SaintsR.id.card_leaders_away_team_leader_stat1)
            val awayTeamLeaderStat2: TextView = leadersLayout.findViewById(SaintsR.id.card_leaders_away_team_leader_stat2)

            val leaderSeparator: View = leadersLayout.findViewById(SaintsR.id.card_leaders_leader_separator)

            val homeLeaderContainer: ViewGroup = leadersLayout.findViewById(SaintsR.id.card_leaders_home_leader_container)
            val homeTeamLeaderImage: ImageView = leadersLayout.findViewById(SaintsR.id.card_leaders_home_team_leader_image)
            val homeTeamLeaderName: TextView = leadersLayout.findViewById(SaintsR.id.card_leaders_home_team_leader_name)
            val homeTeamLeaderStat1: TextView = leadersLayout.findViewById(SaintsR.id.card_leaders_home_team_leader_stat1)
            val homeTeamLeaderStat2: TextView = leadersLayout.findViewById(SaintsR.id.card_leaders_home_team_leader_stat2)

            leaderTitle.setText(title)
            leaderTitle.setTextColor(card.style.getCardSecondaryTextColor(context))
            // The style flag decides per row whether the category label is visible. With it false,
            // only the player columns show.
            card.style.showStatCategoryLabel.let { if (it) leaderTitle.show() else leaderTitle.hide() }

            // The player image loads only for a non-blank URL, trimmed of surrounding whitespace
            // and cut to a circle. A blank URL starts no load for this view.
            awayLeader.imageUrl.takeUnless { it.isNullOrBlank() }?.let {
                Picasso.get().load(it.trim()).transform(ImageViewCircleTransformer()).into(awayTeamLeaderImage)
            }
            awayTeamLeaderName.text = awayLeader.abbrevName
            awayTeamLeaderName.setTextColor(card.style.getCardPrimaryTextColor(context))
            awayTeamLeaderStat1.text = awayLeader.statLineText
            awayTeamLeaderStat1.setTextColor(card.style.getCardSecondaryTextColor(context))
            awayLeaderContainer.show()
            // The listener gets the whole leader entry plus this holder and the card, not just the
            // away player.
            awayLeaderContainer.setOnClickListener(AwayLeaderClickListener(value, this, card))

            // The home column repeats the away column's steps against the home views.
            homeLeader.imageUrl.takeUnless { it.isNullOrBlank() }?.let {
                Picasso.get().load(it.trim()).transform(ImageViewCircleTransformer()).into(homeTeamLeaderImage)
            }
            homeTeamLeaderName.text = homeLeader.abbrevName
            homeTeamLeaderName.setTextColor(card.style.getCardPrimaryTextColor(context))
            homeTeamLeaderStat1.text = homeLeader.statLineText
            homeTeamLeaderStat1.setTextColor(card.style.getCardSecondaryTextColor(context))
            homeLeaderContainer.show()
            homeLeaderContainer.setOnClickListener(HomeLeaderClickListener(value, this, card))

            // The separator between the two player columns takes the card's border colour, the
            // same as the vertical separator.
            leaderSeparator.setBackgroundColor(card.style.getCardBorderColor(context))
            leaderSeparator.show()

            leadersContainer.addView(leadersLayout)
        }
    }

    /**
     * The team names and the title are recoloured here. Leader rows are not kept in fields, so
     * they keep the colours set from card.style during binding.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        homeTeamName.setTextColor(color)
        awayTeamName.setTextColor(color)
        cardStatTitle.setTextColor(color)
    }
}
