/*
 * Drives the standings screen against the local content server and reads the rows it adds to one
 * container. By default the rows are grouped under one header per division. Clicking the
 * conference filter regroups them under one header per conference, orders teams best record first,
 * and disables that filter's button. Rows are read through lambdas so that each check sees the
 * container as it stands at that moment.
 */
package com.belravel.nba.mobile.standings

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.nba.mobile.shownTexts
import com.belravel.nba.mobile.waitFor
import com.belravel.nba.mobileapp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.squareup.picasso.PicassoProvider
import stubs.servers.ContentServer

@RunWith(RobolectricTestRunner::class)
class StandingsFilterActivityTest {
    // The screen reads config_base_url, the content server's port.
    private val server = ContentServer.start(8780)

    init {
        // A device installs the manifest's providers, Picasso's (the team logos) among them.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun standingsShowEachDivisionThenEachConferenceBestFirst() {
        val activity = Robolectric.buildActivity(StandingsFilterActivity::class.java).setup().get()
        val groups = activity.findViewById<ViewGroup>(R.id.standings_filter_container)
        // Rows arrive only after the standings load, so nothing is read until the container has
        // children.
        waitFor { groups.childCount > 0 }
        val headers = { shownTexts(groups).filter { it.contains("Conference") } }
        // Header rows have no city view, so findViewById returns null for them and mapNotNull
        // drops them, leaving one city per team row.
        val cities = { (0 until groups.childCount).mapNotNull { groups.getChildAt(it).findViewById<TextView>(R.id.team_city_state_name)?.text?.toString() } }

        assertEquals(listOf("Coastal Conference South", "Coastal Conference East", "Frontier Conference North", "Frontier Conference West"), headers())
        // Child 0 is the first division header, so child 1 is the first team row under it, read
        // field by field.
        assertEquals(listOf("BAYOU", "Kings", "7-3", "3-1 Div", ".700"), listOf(R.id.team_city_state_name, R.id.team_mascot_name, R.id.team_conf_record,
            R.id.team_div_record, R.id.team_PCT_value).map { groups.getChildAt(1).findViewById<TextView>(it).text.toString() })

        activity.findViewById<View>(R.id.standings_filter_conference).performClick()
        // This is checked right after the click with no waiting, so the regrouping must happen
        // synchronously.
        assertEquals(listOf("Coastal Conference", "Frontier Conference"), headers())
        // BAYOU led its division but now follows CAPE, so a conference's divisions are merged and
        // re-sorted rather than kept in division blocks.
        assertEquals(listOf("CAPE", "BAYOU", "MESA", "DELTA", "PINE", "HARBOR", "RIDGE", "TIDEWATER"), cities().take(8))
        assertEquals(false, activity.findViewById<View>(R.id.standings_filter_conference).isEnabled)
    }
}
