package com.belravel.nba.mobile.injury.redesigninjury.view

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.injury.redesigninjury.viewmodel.RedesignInjuriesViewModel
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nba.mobileapp.R
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.servers.ContentServer

@RunWith(RobolectricTestRunner::class)
class RedesignInjuriesActivityTest {

    /**
     * Port 0 takes any free port, read back as server.port; JUnit builds a new instance per test,
     * so each test gets its own server, stopped in stopServer.
     */
    private val server = ContentServer.start(0)
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun installPicasso() {
        // Android installs the manifest's providers at start; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.belravel.nfl.saints.com.squareup.picasso")
    }

    @After
    fun stopServer() = server.stop()

    /** Opens the screen from its app link, its feeds read from the stand-in server under basePath. */
    private fun open(basePath: String): RedesignInjuriesActivity {
        // DO_NOT_LAUNCH only returns the intent the link would start, so the screen gets the
        // extras a tapped link gives it.
        val intent = YCUrlResolver.get().intentForUrl("yc://INJURIES", app, URLResolver.LaunchType.DO_NOT_LAUNCH)
        val controller = Robolectric.buildActivity(RedesignInjuriesActivity::class.java, intent)
        // Done before setup: the factory's model is stored under RedesignInjuriesViewModel in this
        // activity's store, so any later lookup of that class there returns this instance.
        ViewModelProvider(controller.get(), object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                RedesignInjuriesViewModel(app, "http://127.0.0.1:${server.port}/$basePath") as T
        }).get(RedesignInjuriesViewModel::class.java)
        return controller.setup().get()
    }

    private fun waitFor(done: () -> Boolean) {
        // Waits at most ten seconds and returns quietly on timeout, leaving the next assertion to
        // fail; each pass runs what other threads posted to the main thread.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun texts(group: ViewGroup) = (0 until group.childCount).map {
        group.getChildAt(it).findViewById<TextView>(R.id.activity_redesign_injuries_row_player_stat).text.toString()
    }

    private fun players(activity: RedesignInjuriesActivity): List<String> {
        val table = activity.findViewById<LinearLayout>(R.id.redesignInjuryTable)
        // The table's first child is the name column; its first cell is a header, as "Status" is
        // in the status column below, so drop(1) leaves the player names.
        return if (table.childCount == 0) emptyList() else texts(table.getChildAt(0) as ViewGroup).drop(1)
    }

    private fun click(activity: RedesignInjuriesActivity, id: Int) {
        activity.findViewById<View>(id).performClick()
    }

    @Test
    fun weekPickedOrSteppedToLoadsThatWeeksReport() {
        val activity = open("")
        val week = activity.findViewById<TextView>(R.id.selectedWeekFilter)
        waitFor { players(activity).isNotEmpty() }
        assertEquals("Week 3", week.text.toString())

        click(activity, R.id.selectedWeekFilterContainer)
        val dropdown = activity.findViewById<ViewGroup>(R.id.weekFilterDropdownContainer)
        // The dropdown is expected to list only the weeks other than Week 3, which the filter
        // shows.
        assertEquals(listOf("Week 1", "Week 2"), (0 until dropdown.childCount).map { (dropdown.getChildAt(it) as TextView).text.toString() })
        dropdown.getChildAt(0).performClick()
        waitFor { players(activity).size == 2 }
        assertEquals(listOf("Kendall Price", "Jalen Richard"), players(activity))
        // All of the week's players show: no See More.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.seeMoreButton).visibility)
        assertEquals(View.GONE, dropdown.visibility)

        click(activity, R.id.nextWeekSelector)
        waitFor { players(activity).size == 4 }
        assertEquals("Week 2", week.text.toString())
        assertEquals("Grant Mouton", players(activity)[2])
        // Walks from the table's third child to its group of status cells; texts gives the header
        // and then one status per Week 2 player, empty for those with none.
        val status = ((activity.findViewById<ViewGroup>(R.id.redesignInjuryTable).getChildAt(2) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(5) as ViewGroup
        assertEquals(listOf("Status", "Doubtful", "", "Out", ""), texts(status))

        click(activity, R.id.prevWeekSelector)
        waitFor { players(activity).size == 2 }
        assertEquals("Week 1", week.text.toString())
        // The first week is the end: going back further loads nothing.
        click(activity, R.id.prevWeekSelector)
        assertEquals("Week 1", week.text.toString())
    }

    @Test
    fun seeMoreShowsTheWholeReport() {
        val activity = open("")
        waitFor { players(activity).isNotEmpty() }
        // Week 3's first page holds five players, with See More shown for the rest.
        assertEquals(listOf("Marco Ortiz", "Ray Dupree", "Grant Mouton", "Danny Nguyen", "Aaron Villere"), players(activity))

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.seeMoreButton).visibility)
        click(activity, R.id.seeMoreButton)
        waitFor { players(activity).size == 6 }
        assertEquals("Tom Ashby", players(activity)[5])
        assertEquals(View.GONE, activity.findViewById<View>(R.id.seeMoreButton).visibility)
    }

    @Test
    fun withoutFeedsTheReportWeeksAndAdStayHidden() {
        val activity = open("none/")
        // Returns the model placed in open, since the provider reads the same store.
        val viewModel = ViewModelProvider(activity).get(RedesignInjuriesViewModel::class.java)
        // With no feeds no rows arrive, so the wait ends on the spinner turning off instead of on
        // players.
        waitFor { viewModel.spinnerAction.value == false }

        assertEquals(emptyList<String>(), players(activity))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.weekFilter).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.adContainer).visibility)
    }

    @Test
    fun inlineAdOpensItsWebPage() {
        val activity = open("")
        val ad = activity.findViewById<View>(R.id.adContainer)
        waitFor { ad.visibility == View.VISIBLE }

        ad.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, next.component!!.className)
        // The expected address uses port 8780, not server.port, so it does not follow this test's
        // server address.
        assertEquals("http://127.0.0.1:8780/partners/health", next.getStringExtra(WebActivity.EXTRA_URL))
        assertEquals("AD_WEB", next.getStringExtra(WebActivity.EXTRA_ANALYTICS_MAJOR_RES))
    }
}
