/*
 * Shows a team's shooting against the league average as three animated arcs (FG, FT, 3PT) with a
 * two-entry legend. bind either asks the optional loader to fetch the card's team stats for the
 * current adapter position or, once they are present, hands them to bindTeamStatsData. That method
 * builds each arc the same way: style colors, a percentage string turned into a sweep angle, a
 * one-second animation and the raw strings as labels. Throughout, the style's primary text color
 * marks league values and its tint color marks team values, so the legend indicators match the arc
 * labels.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.util.Log
import android.view.View
import android.widget.TextView
import com.belravel.common.android.ui.NBAShootingStatsArcView
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.animationj.NBAShootingPercentArcViewAnimation
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.team.data.TeamData
import com.belravel.nba.mobileapp.R

/**
 * The loader may be null; a card without stats then gets only its styling and nothing is fetched.
 */
class CardShotTrackerF23TViewHolder(
    itemView: View,
    private val loader: RecyclerViewDataLoader?
) : BaseViewHolder(itemView) {

    /**
     * Each arc has a title, an upper label for the team figure and a lower label for the league
     * figure. All are looked up once when the holder is created and reused across binds.
     */
    private val arc1: NBAShootingStatsArcView = itemView.findViewById(R.id.card_shot_tracker_arc1)
    private val arc2: NBAShootingStatsArcView = itemView.findViewById(R.id.card_shot_tracker_arc2)
    private val arc3: NBAShootingStatsArcView = itemView.findViewById(R.id.card_shot_tracker_arc3)
    private val arc1Title: TextView = itemView.findViewById(R.id.card_shot_tracker_arc1_title)
    private val arc2Title: TextView = itemView.findViewById(R.id.card_shot_tracker_arc2_title)
    private val arc3Title: TextView = itemView.findViewById(R.id.card_shot_tracker_arc3_title)
    private val arc1UpperText: TextView =
        itemView.findViewById(R.id.card_shot_tracker_arc1_upper_text)
    private val arc1LowerText: TextView =
        itemView.findViewById(R.id.card_shot_tracker_arc1_lower_text)
    private val arc2UpperText: TextView =
        itemView.findViewById(R.id.card_shot_tracker_arc2_upper_text)
    private val arc2LowerText: TextView =
        itemView.findViewById(R.id.card_shot_tracker_arc2_lower_text)
    private val arc3UpperText: TextView =
        itemView.findViewById(R.id.card_shot_tracker_arc3_upper_text)
    private val arc3LowerText: TextView =
        itemView.findViewById(R.id.card_shot_tracker_arc3_lower_text)

    private val leftTeamName: TextView = itemView.findViewById(R.id.card_shot_tracker_left_team_name)
    private val rightTeamName: TextView = itemView.findViewById(R.id.card_shot_tracker_right_team_name)
    private val leftTeamColorIndicator: View = itemView.findViewById(R.id.card_shot_tracker_left_team_color)
    private val rightTeamColorIndicator: View = itemView.findViewById(R.id.card_shot_tracker_right_team_color)

    /**
     * Styling is applied on every bind, whether or not stats are available yet.
     */
    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        if (Card.getTeamStatsItem(card) == null) { //The data hasn't been loaded yet, so we should fetch it if we are able
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getTeamStatsItem(card)?.let { bindTeamStatsData(it, card) }
        }
    }

    /**
     * It rewrites every view it sets, so calling it again on a recycled holder replaces the
     * previous team's values.
     */
    fun bindTeamStatsData(teamData: TeamData, card: ShadowCard) {
        // Analytics are tagged with the team's id along with the card's content type, analytics id
        // and carousel position.
        overrideAnalyticsTypeMinor(
            cardView.getRedesignAnalyticsReporter().buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, teamData.id)
        )

        // Indicator colors follow the legend rule: the right entry (team) uses tint, and the left
        // entry (League Avg) uses primary text.
        rightTeamColorIndicator.setBackgroundColor(card.style.getCardPrimaryTintColor(context))
        leftTeamColorIndicator.setBackgroundColor(card.style.getCardPrimaryTextColor(context))

        arc1Title.text = "FG"
        arc1Title.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc2Title.text = "FT"
        arc2Title.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc3Title.text = "3PT"
        arc3Title.setTextColor(card.style.getCardPrimaryTextColor(context))

        // The stroke is 5dp converted to pixels for the screen density, so the arcs keep the same
        // visual thickness on every screen.
        arc1.setStrokeWidth(UiUtils.pixelsFromDips(5, context))
        arc1.setOuterArcColor(card.style.getCardPrimaryTextColor(context))
        arc1.setInnerArcColor(card.style.getCardPrimaryTintColor(context))
        // Sweep is percentage / 100 * 360 degrees; for example, a teamFGAvg of "45.5" gives 163.8
        // degrees. Both sweeps default to 180 (a half circle) when a string is empty or a parse
        // fails.
        var teamSweep = 180f
        var leagueSweep = 180f
        // Both strings must be non-empty; if only one is present, both sweeps stay at 180.
        if (teamData.leagueAvgShootingComparion.teamFGAvg.isNotEmpty() && teamData.leagueAvgShootingComparion.leagueFGAvg.isNotEmpty()) {
            try {
                // toFloat throws NumberFormatException for non-numeric text. Because the team
                // value is parsed first, a bad league string leaves the team sweep parsed and the
                // league sweep at 180.
                teamSweep =
                    (teamData.leagueAvgShootingComparion.teamFGAvg.toFloat() / 100) * 360
                leagueSweep =
                    (teamData.leagueAvgShootingComparion.leagueFGAvg.toFloat() / 100) * 360
            } catch (e: NumberFormatException) {
                // The logged sweeps are whatever values had been set when the parse failed.
                Log.v("F23:", "NumberFormatException " + teamSweep + ", " + leagueSweep + ", " + e.toString())
            }
        }
        // Both sweeps animate from 0 to their target angle on the same arc view.
        val arc1Animation = NBAShootingPercentArcViewAnimation(
            arc1,
            0f,
            teamSweep,
            0f,
            leagueSweep
        )
        // Duration is in milliseconds, so each arc takes one second; all three arcs start during
        // the same bind.
        arc1Animation.duration = 1000
        arc1.startAnimation(arc1Animation)
        arc1LowerText.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc1UpperText.setTextColor(card.style.getCardPrimaryTintColor(context))
        // Labels show the raw strings, so they appear even when parsing failed and the arc fell
        // back to 180 degrees.
        arc1LowerText.text = teamData.leagueAvgShootingComparion.leagueFGAvg
        arc1UpperText.text = teamData.leagueAvgShootingComparion.teamFGAvg

        arc2.setStrokeWidth(UiUtils.pixelsFromDips(5, context))
        arc2.setOuterArcColor(card.style.getCardPrimaryTextColor(context))
        arc2.setInnerArcColor(card.style.getCardPrimaryTintColor(context))
        // Free throws repeat the field-goal steps with the FT strings, including the 180-degree
        // fallback.
        var teamFTSweep = 180f
        var leagueFTSweep = 180f
        if (teamData.leagueAvgShootingComparion.teamFTAvg.isNotEmpty() && teamData.leagueAvgShootingComparion.leagueFTAvg.isNotEmpty()) {
            try {
                teamFTSweep =
                    (teamData.leagueAvgShootingComparion.teamFTAvg.toFloat() / 100) * 360
                leagueFTSweep =
                    (teamData.leagueAvgShootingComparion.leagueFTAvg.toFloat() / 100) * 360
            } catch (e: NumberFormatException) {
                Log.v("F23:", "NumberFormatException " + teamFTSweep + ", " + leagueFTSweep + ", " + e.toString())
            }
        }
        val arc2Animation = NBAShootingPercentArcViewAnimation(
            arc2,
            0f,
            teamFTSweep,
            0f,
            leagueFTSweep
        )
        arc2Animation.duration = 1000
        arc2.startAnimation(arc2Animation)
        arc2LowerText.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc2UpperText.setTextColor(card.style.getCardPrimaryTintColor(context))
        arc2LowerText.text = teamData.leagueAvgShootingComparion.leagueFTAvg
        arc2UpperText.text = teamData.leagueAvgShootingComparion.teamFTAvg

        arc3.setStrokeWidth(UiUtils.pixelsFromDips(5, context))
        arc3.setOuterArcColor(card.style.getCardPrimaryTextColor(context))
        arc3.setInnerArcColor(card.style.getCardPrimaryTintColor(context))
        // Three-pointers repeat the same steps with the 3P strings.
        var team3Sweep = 180f
        var league3Sweep = 180f
        if (teamData.leagueAvgShootingComparion.team3PAvg.isNotEmpty() && teamData.leagueAvgShootingComparion.league3PAvg.isNotEmpty()) {
            try {
                team3Sweep =
                    (teamData.leagueAvgShootingComparion.team3PAvg.toFloat() / 100) * 360
                league3Sweep =
                    (teamData.leagueAvgShootingComparion.league3PAvg.toFloat() / 100) * 360
            } catch (e: NumberFormatException) {
                Log.v("F23:", "NumberFormatException " + team3Sweep + ", " + league3Sweep + ", " + e.toString())
            }
        }
        val arc3Animation = NBAShootingPercentArcViewAnimation(
            arc3,
            0f,
            team3Sweep,
            0f,
            league3Sweep
        )
        arc3Animation.duration = 1000
        arc3.startAnimation(arc3Animation)
        arc3LowerText.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc3UpperText.setTextColor(card.style.getCardPrimaryTintColor(context))
        arc3LowerText.text = teamData.leagueAvgShootingComparion.league3PAvg
        arc3UpperText.text = teamData.leagueAvgShootingComparion.team3PAvg

        // The right (tint, team) entry takes its label from the app-name string resource, and both
        // names use primary text color.
        rightTeamName.text = context.getString(com.cueaudio.live.R.string.app_name)
        leftTeamName.text = "League Avg"
        leftTeamName.setTextColor(card.style.getCardPrimaryTextColor(context))
        rightTeamName.setTextColor(card.style.getCardPrimaryTextColor(context))
    }
}
