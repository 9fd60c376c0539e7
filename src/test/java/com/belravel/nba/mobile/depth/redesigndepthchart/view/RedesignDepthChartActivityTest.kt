/*
 * Tests the redesigned depth chart screen against a local content server. open() builds the
 * activity without starting it and installs a view model whose repository reads from the server
 * under a given base path. Only then does it run setup, so the screen's own lookup finds that
 * model. The chart is a LinearLayout whose first child is the position column and whose third
 * child holds the depth slot columns, and the helpers read each row's stat text. Tests switch tabs
 * and wait for the position column to change, check that a missing feed leaves no chart and no
 * visible spinner, and check that the links resolve only with the redesign flag on.
 */
package com.belravel.nba.mobile.depth.redesigndepthchart.view

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.depth.redesigndepthchart.repository.RedesignDepthChartRepository
import com.belravel.nba.mobile.depth.redesigndepthchart.viewmodel.RedesignDepthChartViewModel
import com.belravel.nba.mobile.util.config.Config
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.servers.ContentServer

@RunWith(RobolectricTestRunner::class)
class RedesignDepthChartActivityTest {

    /**
     * Started when the class is constructed; JUnit builds one instance per test, so each test gets
     * its own server on a free port.
     */
    private val server = ContentServer.start(0)
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stopServer() = server.stop()

    /**
     * DO_NOT_LAUNCH returns the intent without starting it; null means the URL resolves to no
     * screen.
     */
    private fun urlIntent(url: String): Intent? =
        YCUrlResolver.get().intentForUrl(url, app, URLResolver.LaunchType.DO_NOT_LAUNCH)

    /** Opens the screen from the intent, its feeds read from the stand-in server under basePath. */
    private fun open(intent: Intent, basePath: String): RedesignDepthChartActivity {
        val controller = Robolectric.buildActivity(RedesignDepthChartActivity::class.java, intent)
        // Requesting the model before setup stores it in the activity's ViewModelStore, so the
        // activity's later request for the same class returns this instance instead of building
        // its default one.
        ViewModelProvider(controller.get(), object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                RedesignDepthChartViewModel(RedesignDepthChartRepository(app, "http://127.0.0.1:${server.port}/$basePath"), app) as T
        }).get(RedesignDepthChartViewModel::class.java)
        return controller.setup().get()
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // Gives up after ten seconds without failing, leaving the assertions that follow to report
        // a timeout.
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun column(column: ViewGroup) = (0 until column.childCount).map {
        // Reads each row through its stat text view, so the first entry is the column header, for
        // example Position or Starter.
        column.getChildAt(it).findViewById<TextView>(R.id.activity_redesign_injuries_row_player_stat).text.toString()
    }

    /** The fixed position column, then the first depth slot's column. */
    private fun positionsAndStarters(chart: LinearLayout): Pair<List<String>, List<String>> {
        // Child 2 wraps the slot columns in a further group; child 0 of that group holds them, and
        // its first column is the starters.
        val slots = (chart.getChildAt(2) as ViewGroup).getChildAt(0) as ViewGroup
        // take(3) keeps the header and the first two rows, for example Position, QB, RB.
        return column(chart.getChildAt(0) as ViewGroup).take(3) to column(slots.getChildAt(0) as ViewGroup).take(3)
    }

    @Test
    fun depthChartLinkOpensTheOffenseAndEachTabShowsItsUnit() {
        // An empty base path reads feeds from the server root; the title comes from the URL's
        // title parameter, with %20 decoded to a space.
        val activity = open(urlIntent("yc://DEPTH_CHART?title=Depth%20Chart")!!, "")
        val chart = activity.findViewById<LinearLayout>(R.id.redesignDepthChart)
        val tabs = activity.findViewById<TabLayout>(R.id.redesignDepthChartTabLayout)
        waitFor { chart.childCount > 0 }

        assertEquals("Depth Chart", activity.title)
        assertEquals("DEPTH", activity.analyticsMajorString)
        assertEquals(listOf("Position", "QB", "RB") to listOf("Starter", "Derek Hale", "Marco Ortiz"), positionsAndStarters(chart))
        // Each slot column has a row per position; the fourth is blank where a position has fewer players.
        val slots = (chart.getChildAt(2) as ViewGroup).getChildAt(0) as ViewGroup
        assertEquals(listOf("4th", "", "Andre Baptiste", ""), column(slots.getChildAt(3) as ViewGroup).take(4))

        tabs.getTabAt(1)!!.select()
        // The tab change loads asynchronously, so the second entry of the position column moving
        // off QB signals that the new unit arrived.
        waitFor { column(chart.getChildAt(0) as ViewGroup)[1] != "QB" }
        assertEquals(listOf("Position", "DE", "DT") to listOf("Starter", "Ray Dupree", "Lamar Hebert"), positionsAndStarters(chart))

        tabs.getTabAt(2)!!.select()
        waitFor { column(chart.getChildAt(0) as ViewGroup)[1] != "DE" }
        assertEquals(listOf("Position", "K", "P") to listOf("Starter", "Felix Aucoin", "Mason Gautreaux"), positionsAndStarters(chart))
    }

    @Test
    fun withoutTheFeedTheChartStaysEmptyAndTheSpinnerGoes() {
        // The none/ base path is expected to serve no depth chart feed, so the load ends without
        // data.
        val activity = open(urlIntent("yc://DEPTH_CHART")!!, "none/")
        val viewModel = ViewModelProvider(activity).get(RedesignDepthChartViewModel::class.java)
        // A spinner state of false marks the load as finished, whether it succeeded or not.
        waitFor { viewModel.spinnerAction.value == false }

        assertEquals(0, activity.findViewById<LinearLayout>(R.id.redesignDepthChart).childCount)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // Only direct children of the content view are checked for a visible ProgressBar.
        assertTrue((0 until content.childCount).none { content.getChildAt(it) is ProgressBar && content.getChildAt(it).visibility == View.VISIBLE })
    }

    @Test
    fun depthChartAndInjuryLinksNeedTheRedesignedPages() {
        // The flag is global, so restoring it in finally keeps other tests on the redesigned
        // pages.
        Config.USE_REDESIGN_FEATURE_PAGES = false
        try {
            assertNull(urlIntent("yc://DEPTH_CHART"))
            assertNull(urlIntent("yc://INJURIES"))
        } finally {
            Config.USE_REDESIGN_FEATURE_PAGES = true
        }
    }
}
