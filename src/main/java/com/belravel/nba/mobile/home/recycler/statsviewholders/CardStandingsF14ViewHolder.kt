/*
 * Shows a team's division standings as a list of inflated rows, with a click-through that opens
 * the standings filter screen. bind asks the optional loader for data while the card has no team
 * stats; otherwise bindTeamStatsData rebuilds the rows from the division's teams. Each row is
 * colored from the card style, and row backgrounds alternate. The two style overrides send the
 * primary text color to the click-through label and the border color to the title separator, on
 * top of the base holder's styling.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.squareup.picasso.Picasso
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.standings.StandingsFilterActivity
import com.belravel.nba.mobile.standings.data.Standing
import com.belravel.nba.mobile.statistics.team.data.TeamData
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobileapp.R
import java.util.Locale

/**
 * With a null loader, a card without stats shows an empty standings list.
 */
class CardStandingsF14ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) :
    BaseViewHolder(itemView) {
    // Standings Container
    private val standingsContainer: ViewGroup = itemView.findViewById(R.id.card_standings_container)

    // Click Through
    private val titleSeparator: View = itemView.findViewById(R.id.card_standings_title_separator)
    private val clickThroughLabel: TextView =
        itemView.findViewById(R.id.card_standings_click_through_label)
    private val clickThroughContainer: ViewGroup =
        itemView.findViewById(R.id.card_standings_click_through)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        // Until stats exist, the loader is asked for this position, and rows from an earlier bind
        // are cleared.
        if (Card.getTeamStatsItem(card) == null) { //The data hasn't been loaded yet, so we should fetch it if we are able
            standingsContainer.removeAllViews()
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getTeamStatsItem(card)?.let { bindTeamStatsData(it, card) }
        }
    }

    /**
     * This runs only once stats exist. Analytics are tagged with the team id before the rows are
     * rebuilt.
     */
    private fun bindTeamStatsData(teamData: TeamData, card: ShadowCard) {
        overrideAnalyticsTypeMinor(
            cardView.getRedesignAnalyticsReporter().buildAnalyticsTypeMinor(
                card.contentType,
                card.analyticsId,
                card.carouselPosition,
                teamData.id
            )
        )

        // Clearing first stops a rebind on a recycled holder from stacking the new division under
        // the old one. An empty team list leaves the container empty.
        standingsContainer.removeAllViews()
        if (teamData.division.teams.isNotEmpty()) {
            // This counts the rows added so far. Even indexes get white and odd ones gray, so rows
            // 0, 1, 2 are white, gray, white.
            var colorToggle = 0
            // A fresh row is inflated for each team with attachToRoot false, so it joins the list
            // only through the addView at the end of the block.
            teamData.division.teams.forEach { item: Standing ->
                val row: ConstraintLayout = inflater.inflate(
                    com.belravel.nfl.saints.R.layout.card_standings_team_info_layout,
                    container,
                    false
                ) as ConstraintLayout
                row.apply {
                    // Colors come from the view holder's context, not the row's
                    val holderContext = this@CardStandingsF14ViewHolder.context
                    val logo: ImageView = findViewById(R.id.team_logo)
                    val teamCity: TextView = findViewById(R.id.team_city_state_name)
                    val teamName: TextView = findViewById(R.id.team_mascot_name)
                    val divRecord: TextView = findViewById(R.id.team_div_record)
                    val confRecord: TextView = findViewById(R.id.team_conf_record)
                    val pctValue: TextView = findViewById(R.id.team_PCT_value)
                    val pctLabel: TextView = findViewById(R.id.team_PCT_label)
                    val separator: View = findViewById(R.id.team_separator)

                    // The logo loads only for a non-blank URL, trimmed before Picasso fetches it;
                    // otherwise the image view keeps what the row layout defines.
                    val url =  LogoFactory.logoUrl(item.triCode, LogoFactory.BackgroundType.LIGHT)
                    if (url.isNullOrBlank().not()) {
                        Picasso.get().load(url!!.trim()).noPlaceholder()
                            .into(logo)
                    }
                    // The city is upper-cased using the device's default locale.
                    teamCity.text = item.city.uppercase(Locale.getDefault())
                    teamCity.setTextColor(card.style.getCardPrimaryTextColor(holderContext))
                    teamName.text = item.mascot
                    teamName.setTextColor(card.style.getCardPrimaryTextColor(holderContext))
                    // The division record gets a suffix, so "4-2" becomes "4-2 Div".
                    divRecord.text = item.divRecord + " Div"
                    divRecord.setTextColor(card.style.getCardTertiaryTextColor(holderContext))
                    confRecord.text = item.confRecord
                    confRecord.setTextColor(card.style.getCardPrimaryTextColor(holderContext))
                    pctValue.text = item.pctStat
                    pctValue.setTextColor(card.style.getCardPrimaryTextColor(holderContext))
                    pctLabel.setTextColor(card.style.getCardTertiaryTextColor(holderContext))
                    separator.setBackgroundColor(card.style.getCardBorderColor(holderContext))

                    if (colorToggle % 2 != 0) {
                        this.setBackgroundColor(
                            ContextCompat.getColor(
                                holderContext,
                                com.belravel.nfl.saints.R.color.activity_redesign_injuries_BG_gray
                            )
                        )
                    } else {
                        this.setBackgroundColor(Color.WHITE)
                    }
                    colorToggle++

                    standingsContainer.addView(this)
                }
            }
        }

        // The listener is attached only once stats exist and replaces any earlier one; it starts
        // the filter activity from the holder's context.
        clickThroughContainer.setOnClickListener {
            context.startActivity(Intent(context, StandingsFilterActivity::class.java))
        }
    }

    /**
     * Only the click-through label follows this color here; row text colors are set straight from
     * the style in bindTeamStatsData.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        clickThroughLabel.setTextColor(color)
    }

    /**
     * This keeps the base background and border handling, then paints the title separator in the
     * border color.
     */
    override fun updateBackgroundAndBorderColor(
        cardBGColor: Int,
        cardBorderColor: Int,
        borderRadius: Int
    ) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)
        titleSeparator.setBackgroundColor(cardBorderColor)
    }
}
