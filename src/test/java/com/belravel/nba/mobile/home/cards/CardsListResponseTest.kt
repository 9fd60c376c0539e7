/*
 * Parses inline CardsList XML through Node.parse into CardsListResponse and checks which cards and
 * sources survive, which source IDs cards receive, and when title bar data exists. The first test
 * traces one document through main cards, repetitions, footers, sources and style, and the second
 * covers a style block with no location type.
 */
package com.belravel.nba.mobile.home.cards

import com.belravel.common.android.xml.Node
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CardsListResponseTest {

    private fun parse(xml: String) = CardsListResponse(Node.parse(xml.byteInputStream()))

    @Test
    fun dropsUnknownCardsAndSourcesAndGivesSourceCardsTheDefaultSourceId() {
        // Weather cards and sources and Banner-type cards appear here but are missing from the
        // results below.
        val response = parse("""
            <CardsList>
              <Style><TitleBarMidLocationType>logo</TitleBarMidLocationType></Style>
              <Sources>
                <Source ID="news" ContentType="Media" Path="media/news.xml"/>
                <Source ContentType="GameSchedule" Path="schedule/season.xml"/>
                <Source ID="weather" ContentType="Weather" Path="weather.xml"/>
              </Sources>
              <Cards>
                <Card Type="Single" ContentType="Media"><Layout Preset="A3"/></Card>
                <Card Type="Single" ContentType="Weather"><Layout Preset="A3"/></Card>
                <Card Type="Banner" ContentType="Media"><Layout Preset="A3"/></Card>
                <Card Type="Single" ContentType="HTML"/>
                <Card Type="Single" ContentType="Roster"><Parameters Path="roster.xml"/></Card>
                <Card Type="Carousel" ContentType="Media"><Parameters SourceID="news"/></Card>
              </Cards>
              <Repetitions><Card Type="Single" ContentType="GameSchedule"/></Repetitions>
              <FooterCards><Card Type="Pager" ContentType="Events"/></FooterCards>
            </CardsList>""")

        // Media, GameSchedule and Events cards with no SourceID take their ContentType as the ID,
        // while HTML gets none, and neither does Roster, which has its own Path.
        assertEquals(listOf("Media", "", "", "news"), response.mainCards.map { it.parameters.sourceID })
        // Four of the six main cards remain: the Weather card and the Banner card are gone.
        assertEquals(listOf(Card.ContentType.Media, Card.ContentType.HTML, Card.ContentType.Roster, Card.ContentType.Media),
            response.mainCards.map { it.contentType })
        assertEquals("GameSchedule", response.repetitionCards.single().parameters.sourceID)
        assertEquals("Events", response.footerCards.single().parameters.sourceID)
        // The source without an ID takes its ContentType, and the Weather source is left out.
        assertEquals(listOf("news", "GameSchedule"), response.sources.map { it.id })
        assertNotNull(response.dynamicTitleBarData)
    }

    @Test
    fun titleBarDataOnlyWithALocationType() {
        // Style fields other than TitleBarMidLocationType do not produce title bar data.
        assertNull(parse("<CardsList><Style><CardBGColor>#000000</CardBGColor></Style></CardsList>").dynamicTitleBarData)
    }
}
