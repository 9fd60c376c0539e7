/*
 * Reads feed files from stubs/data/content and flattens each one with
 * DataConverter.flattenResponse for a given content type. List types yield one entry per feed
 * item, cast here to the model class each type produces, while TeamStats and Injuries yield a
 * single object and Countdown yields an empty list. A cast fails with an exception if the
 * converter returns a different model class.
 */
package com.belravel.nba.mobile.home.cards

import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.xml.Node
import com.belravel.nba.mobile.injury.InjuryData
import com.belravel.nba.mobile.injury.InjuryPlayer
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer
import com.belravel.nba.mobile.statistics.team.data.TeamData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DataConverterTest {

    private val converter = DataConverter()

    /**
     * The path is resolved against the working directory, and use closes the stream once the parse
     * is done.
     */
    private fun feed(path: String) = File("stubs/data/content", path).inputStream().use { Node.parse(it) }

    @Test
    fun scheduleGamesCarryTheirTeamSectionAndDefaultMark() {
        val games = converter.flattenResponse(feed("schedule/season.xml"), Card.ContentType.GameSchedule).map { it as ScheduleGame }

        assertEquals(listOf("g1", "g2", "g3", "g4", "g5"), games.map { it.id })
        // Each game carries the team from the schedule feed, not only its own entry.
        assertTrue(games.all { it.team.id == "t1" })
        // The heading comes from the section each game sits in, so consecutive games share it.
        assertEquals(listOf("Preseason", "Preseason", "Regular Season", "Regular Season", "Regular Season"), games.map { it.gameSectionHeading })
        // Exactly one game is marked as the default.
        assertEquals(listOf("g3"), games.filter { it.isDefault }.map { it.id })
    }

    @Test
    fun listTypesGiveOneEntryPerItemAndOthersOneObject() {
        val media = converter.flattenResponse(feed("media/news.xml"), Card.ContentType.Media)
        assertEquals(listOf("n1", "n2", "n3", "n4", "n5", "n6"), media.map { (it as MediaItem).id })
        assertEquals(listOf("p1", "p2", "p3"), converter.flattenResponse(feed("roster/players.xml"), Card.ContentType.Roster).map { (it as StatisticsPlayer).id })
        assertEquals(listOf("Passing Yards", "Rushing Yards", "Receiving Yards"),
            converter.flattenResponse(feed("team/leaders.xml"), Card.ContentType.TeamStatsLeaders).map { (it as TeamData.Category).title })
        assertEquals(listOf("Ortiz", "Nguyen"),
            converter.flattenResponse(feed("injuries/players.xml"), Card.ContentType.PlayerInjuries).map { (it as InjuryPlayer).lastName })

        // single() also checks that exactly one object comes back.
        val teamStats = converter.flattenResponse(feed("team/standings.xml"), Card.ContentType.TeamStats).single() as TeamData
        assertEquals(4, teamStats.division.teams.size)
        val report = converter.flattenResponse(feed("injuries/report.xml"), Card.ContentType.Injuries).single() as InjuryData
        assertEquals(7, report[0].size)
        assertEquals("w2", report.weekFilter.currentSelectionId)

        // Given a media feed, Countdown returns an empty list, not the feed's items.
        assertEquals(emptyList<Any>(), converter.flattenResponse(feed("media/news.xml"), Card.ContentType.Countdown))
    }
}
