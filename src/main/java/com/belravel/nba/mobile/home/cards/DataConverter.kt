/*
 * Turns a parsed response into a flat List<Any> for card display, choosing the parser by the
 * card's content type. The Node overload either wraps the whole response in one data object or
 * spreads a collection into separate items. The generic overload only passes SSO profile, SSO form
 * and member info objects through as single items. Unhandled types log a warning and yield an
 * empty list. flattenInlineAdsResponse builds a list by cycling through the available inline ads.
 */
package com.belravel.nba.mobile.home.cards

import android.util.Log

import com.belravel.common.android.ads.AdsData
import com.belravel.common.android.xml.Node
import com.belravel.nba.mobile.calendar.events.EventsData
import com.belravel.nba.mobile.cheerleaders.calendar.data.Cheerleader
import com.belravel.nba.mobile.cheerleaders.calendar.data.CheerleaderList
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData
import com.belravel.nba.mobile.home.data.PlayerGameStats
import com.belravel.nba.mobile.home.data.RosterData
import com.belravel.nba.mobile.home.data.ScheduleGameList
import com.belravel.nba.mobile.home.data.TopCategoriesCardItems
import com.belravel.nba.mobile.injury.InjuryData
import com.belravel.nba.mobile.injury.InjuryPlayer
import com.belravel.nba.mobile.media.data.MediaData
import com.belravel.nba.mobile.roster.coaches.CoachBioData
import com.belravel.nba.mobile.roster.coaches.CoachRosterData
import com.belravel.nba.mobile.schedule.data.ScheduleData
import com.belravel.nba.mobile.schedule.data.Team
import com.belravel.nba.mobile.statistics.player.data.PlayerData
import com.belravel.nba.mobile.statistics.team.data.TeamData

/**
 * Cast original response data to a common type
 */
class DataConverter {

    /**
     * Result size depends on the type. It is one element for wrapper types such as GameBox, and
     * one per item for Media, GameSchedule, Roster, Coaches, Cheerleaders, Events,
     * TeamStatsLeaders and both injury lists, which may be empty.
     */
    fun flattenResponse(
        responseNode: Node,
        contentType: Card.ContentType
    ): List<Any> {
        val flattenedData = mutableListOf<Any>()
        when (contentType) {
            Card.ContentType.Media -> {
                // Each element of MediaData is itself a collection whose items are appended in
                // order, so group boundaries are not kept in the result.
                MediaData(responseNode).forEach { flattenedData.addAll(it) }
            }
            Card.ContentType.GameSchedule -> {
                val scheduleData = ScheduleData(responseNode)
                scheduleData.forEach { section ->
                    section.forEach { game ->
                        // game objects need to carry info from their parent node
                        game.team = Team(responseNode.getChildWithName("Team"))
                        game.gameSectionHeading = section.heading
                        // Each game is compared with the schedule's defaultGameId, so the flag is
                        // set only on games whose id matches.
                        game.isDefault = game.id == scheduleData.defaultGameId

                        flattenedData.add(game)
                    }
                }
            }
            Card.ContentType.GameBox -> {
                flattenedData.add(BoxScoreData(responseNode))
            }
            Card.ContentType.GameStats -> {
                flattenedData.add(PlayerGameStats(responseNode))
            }
            Card.ContentType.Roster -> {
                RosterData(responseNode).players.forEach { player ->
                    flattenedData.add(player)
                }
            }
            Card.ContentType.ScheduleList -> {
                flattenedData.add(ScheduleGameList(responseNode))
            }
            Card.ContentType.TeamStats -> {
                flattenedData.add(TeamData(responseNode))
            }
            Card.ContentType.GameShots -> {
                flattenedData.add(ShotTrackerData(responseNode, ""))
            }
            Card.ContentType.TopCategory -> {
                flattenedData.add(TopCategoriesCardItems(responseNode))
            }
            Card.ContentType.PlayerStats -> {
                flattenedData.add(PlayerData(responseNode))
            }
            Card.ContentType.CoachDetail -> {
                flattenedData.add(CoachBioData(responseNode))
            }
            Card.ContentType.Coaches -> {
                CoachRosterData(responseNode).apply {
                    forEach { item ->
                        flattenedData.add(item)
                    }
                }
            }
            Card.ContentType.Cheerleaders -> {
                CheerleaderList(responseNode).apply {
                    forEach { item -> flattenedData.add(item) }
                }
            }
            Card.ContentType.CheerleaderDetail -> {
                flattenedData.add(Cheerleader(responseNode))
            }
            Card.ContentType.Events -> {
                EventsData(responseNode).forEach { event ->
                    flattenedData.add(event)
                }
            }
            Card.ContentType.TeamStatsLeaders -> {
                // Only the categories are emitted here, whereas TeamStats and Views add the whole
                // TeamData object as a single item.
                TeamData(responseNode).categories.forEach {
                    flattenedData.add(it)
                }
            }
            Card.ContentType.PlayerInjuries -> {
                // Each Injury child under Injuries becomes its own InjuryPlayer; PlayerInjuries
                // and TeamInjuries are handled the same way.
                responseNode.getChildWithName("Injuries").getChildrenWithName("Injury").forEach {
                    flattenedData.add(InjuryPlayer(it))
                }
            }
            Card.ContentType.TeamInjuries -> {
                responseNode.getChildWithName("Injuries").getChildrenWithName("Injury").forEach {
                    flattenedData.add(InjuryPlayer(it))
                }
            }
            Card.ContentType.GameFlow -> {
                flattenedData.add(GameFlowData(responseNode))
            }
            Card.ContentType.Injuries -> {
                flattenedData.add(InjuryData(responseNode))
            }
            Card.ContentType.Views -> {
                flattenedData.add(TeamData(responseNode))
            }
            else -> {
                // Any type without a branch, including the three served by the generic overload,
                // ends here and returns an empty list.
                Log.w("DataConverter", "Cannot convert data for unknown contentType:" + contentType)
            }
        }
        return flattenedData
    }

    /**
     * This overload is for content that already exists as an object rather than a Node. The same
     * data reference is added unchanged as the single element.
     */
    fun <T : Any> flattenResponse(
        data: T,
        contentType: Card.ContentType
    ): List<Any> {
        val flattenedData = mutableListOf<Any>()
        when (contentType) {
            Card.ContentType.SSOProfile -> {
                flattenedData.add(data)
            }
            Card.ContentType.SSOForm -> {
                flattenedData.add(data)
            }
            Card.ContentType.MemberInfo -> {
                flattenedData.add(data)
            }
            else -> {
                // Every content type other than the three above is logged and gets an empty list.
                Log.w("DataConverter", "Cannot convert data for unknown contentType:" + contentType)
            }
        }
        return flattenedData
    }

    /**
     * Fills the list by cycling through the available inline ads
     */
    fun flattenInlineAdsResponse(inlineAds: AdsData.InlineAds, numItems: Int): List<Any> {
        return mutableListOf<Any>().apply {
            // The index taken modulo the ad count wraps back to the first ad. For example, with
            // two ads, indices 0, 1, 2, 3 pick ad0, ad1, ad0, ad1.
            for (index in 0..numItems) {
                // inlineAds.ads must be non-empty, because a modulo by size zero throws
                // ArithmeticException.
                val adIndex = index % inlineAds.ads.size
                inlineAds.ads[adIndex].let { ad ->
                    add(ad)
                }
            }
        }
    }
}
