/*
 * Shows a depth chart as side-by-side columns for a team picked from three tabs (Offense, Defense,
 * Special Teams). onCreate reads an optional title and analytics key from the intent, builds the
 * tabs, obtains the view model, subscribes to it and then asks it to fetch data. Each team the
 * view model emits makes the observer clear the chart and rebuild it. The result is a fixed
 * Position column, a separator, and a horizontally scrolling strip of four player columns. Tab
 * taps go back to the view model by index, and a second observer shows or hides the spinner.
 */
package com.belravel.nba.mobile.depth.redesigndepthchart.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.tabs.TabLayout
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.nba.mobile.depth.data.Position
import com.belravel.nba.mobile.depth.data.Team
import com.belravel.nba.mobile.depth.redesigndepthchart.viewmodel.RedesignDepthChartViewModel
import com.belravel.nba.mobile.depth.redesigndepthchart.viewmodel.ViewModelFactory
import com.belravel.nfl.saints.R
import kotlinx.android.synthetic.main.activity_redesign_depth_chart.*

class RedesignDepthChartActivity : YinzMenuActivity(), TabLayout.OnTabSelectedListener {

    // Stays uninitialized until setupViewModel runs, which is after setupUI has already added the
    // tabs; onTabSelected checks isInitialized for that window.
    lateinit var depthChartViewModel: RedesignDepthChartViewModel
    // Obtained once in onCreate and reused by every column and row builder.
    private lateinit var inflater: LayoutInflater

    // Intent extra keys that callers use to pass a screen title and an analytics key.
    companion object {
        const val TITLE = "title extra"
        const val ANALYTICS_MAJOR = "analytics major"
    }

    // Default returned by getAnalyticsMajorString unless the intent carries a non-empty
    // ANALYTICS_MAJOR extra.
    private var analyticsMajor = "DEPTH"

    // Selects what a column shows: POSITION shows the position name, and FIRST through FOURTH read
    // index 0 to 3 of both a position's players and the team's headers.
    enum class PlayerPositionInfo {
        POSITION, FIRST, SECOND, THIRD, FOURTH
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redesign_depth_chart)
        inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // hasExtra alone is not enough, because an extra that is present but empty would blank the
        // default title.
        if (intent.hasExtra(TITLE) && intent.getStringExtra(TITLE).toString().isNotEmpty()) {
            title = intent.getStringExtra(TITLE)
        }
        if (intent.hasExtra(ANALYTICS_MAJOR) && intent.getStringExtra(ANALYTICS_MAJOR).toString().isNotEmpty()) {
            analyticsMajor = intent.getStringExtra(ANALYTICS_MAJOR).toString()
        }
        // Order matters: tabs first, then the view model, then the observers, and only then the
        // fetch, so the first emitted team already has an observer to draw it.
        setupUI()
        setupViewModel()
        setupVMObservers()
        depthChartViewModel.fetchDepthChartData()
    }

    private fun setupUI() {
        this.redesignDepthChartTabLayout.setOnTabSelectedListener(this
        )
        // Adding the first tab to an empty TabLayout selects it, which calls onTabSelected before
        // the view model exists.
        this.redesignDepthChartTabLayout.addTab(
            this.redesignDepthChartTabLayout.newTab().setText("Offense")
        )
        this.redesignDepthChartTabLayout.addTab(
            this.redesignDepthChartTabLayout.newTab().setText("Defense")
        )
        this.redesignDepthChartTabLayout.addTab(
            this.redesignDepthChartTabLayout.newTab().setText("Special Teams")
        )
        this.redesignDepthChartTabLayout.setOnTabSelectedListener(this)
    }

    private fun setupViewModel() {
        depthChartViewModel = ViewModelProviders.of(this, ViewModelFactory(application))
            .get(RedesignDepthChartViewModel::class.java)
    }

    private fun setupVMObservers() {
        // A null team is ignored; any other team fully replaces the chart, so repeated emissions
        // never stack columns.
        depthChartViewModel.selectedDepthChartTeam.observe(this, Observer { team: Team? ->
            team?.also {
                this.redesignDepthChart.removeAllViews()
                this.redesignDepthChart.addView(
                    getPlayerPositionInfoColumn(
                        it.positionsList,
                        it.headers,
                        PlayerPositionInfo.POSITION
                    )
                )
                // The separator goes between the fixed Position column and the scroll view, so it
                // stays visible while the player columns scroll.
                addVerticalSeparator()
                // Position column stays fixed; the player columns scroll horizontally
                val horizontalScrollView = HorizontalScrollView(this)
                horizontalScrollView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                this.redesignDepthChart.addView(horizontalScrollView)
                val linearLayoutContainer = LinearLayout(this)
                linearLayoutContainer.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                linearLayoutContainer.orientation = LinearLayout.HORIZONTAL
                horizontalScrollView.addView(linearLayoutContainer)
                // All four player columns are built from the same positionsList, so row N in every
                // column belongs to the same position.
                linearLayoutContainer.addView(
                    getPlayerPositionInfoColumn(
                        it.positionsList,
                        it.headers,
                        PlayerPositionInfo.FIRST
                    )
                )
                linearLayoutContainer.addView(
                    getPlayerPositionInfoColumn(
                        it.positionsList,
                        it.headers,
                        PlayerPositionInfo.SECOND
                    )
                )
                linearLayoutContainer.addView(
                    getPlayerPositionInfoColumn(
                        it.positionsList,
                        it.headers,
                        PlayerPositionInfo.THIRD
                    )
                )
                linearLayoutContainer.addView(
                    getPlayerPositionInfoColumn(
                        it.positionsList,
                        it.headers,
                        PlayerPositionInfo.FOURTH
                    )
                )
            }
        })
        // Null values are skipped; true posts a spinner show and false posts a hide.
        depthChartViewModel.spinnerAction.observe(this, Observer {
            it?.let {
                if (it) {
                    postShowSpinner()
                } else {
                    postHideSpinner()
                }
            }
        })
    }

    // Builds one column: a header cell first, then one cell per position, using the same row
    // layout for every cell.
    private fun getPlayerPositionInfoColumn(
        positions: List<Position>,
        headers: List<String>,
        requestedInfo: PlayerPositionInfo
    ): LinearLayout {
        // Inflating against redesignDepthChart without attaching only supplies a parent for
        // inflation; the layout params are replaced right after with wrap-content on both axes.
        val linearLayoutContainer = inflater.inflate(
            R.layout.card_stats_f22_column,
            this.redesignDepthChart,
            false
        ) as LinearLayout
        linearLayoutContainer.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        linearLayoutContainer.addView(
            getHeaderItem(
                getPlayerPositionInfoHeader(
                    requestedInfo,
                    headers
                )
            )
        )
        for ((index, position) in positions.withIndex()) {
            val stackableChildView = inflater.inflate(
                R.layout.activity_redesign_injuries_row_data,
                linearLayoutContainer,
                false
            ) as LinearLayout
            stackableChildView.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.activity_redesign_injuries_row_player_stat).text =
                getPlayerPositionInfo(position, requestedInfo)
            // Shades even-indexed rows, so with positions QB, RB, WR the rows for QB (0) and WR
            // (2) are gray and RB stays default; the header is not counted.
            if (index % 2 == 0) {
                stackableChildView.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.activity_redesign_injuries_BG_gray
                    )
                )
            }
            linearLayoutContainer.addView(stackableChildView)
        }
        return linearLayoutContainer
    }

    // Header cells use the primary tint as background with the card background color as text,
    // unlike the plain data rows.
    private fun getHeaderItem(headerText: String): LinearLayout {
        // Inflated with no root, so the root's XML layout params are not applied; the column
        // assigns them when it adds the view.
        val stackableChildView = inflater.inflate(
            R.layout.activity_redesign_injuries_row_data,
            null,
            false
        ) as LinearLayout
        stackableChildView.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.activity_redesign_injuries_row_player_stat).apply {
            this.text = headerText
            this.setTextColor(ContextCompat.getColor(this@RedesignDepthChartActivity, R.color.cards_BG_color))
        }
        stackableChildView.setBackgroundColor(
            ContextCompat.getColor(
                this@RedesignDepthChartActivity,
                R.color.cards_tint_primary_color
            )
        )
        return stackableChildView
    }

    // Returns an empty string instead of failing when a slot is missing or blank. For example, a
    // position with two players gives names for FIRST and SECOND and "" for THIRD and FOURTH, so
    // every column keeps one cell per position.
    private fun getPlayerPositionInfo(
        position: Position,
        request: PlayerPositionInfo
    ): String =
        when (request) {
            PlayerPositionInfo.POSITION -> {
                position.name
            }
            PlayerPositionInfo.FIRST -> {
                if (position.players.size > 0 && position.players[0].name.isNotEmpty()) {
                    position.players[0].name
                } else ""

            }
            PlayerPositionInfo.SECOND -> {
                if (position.players.size > 1 && position.players[1].name.isNotEmpty()) {
                    position.players[1].name
                } else ""
            }
            PlayerPositionInfo.THIRD -> {
                if (position.players.size > 2 && position.players[2].name.isNotEmpty()) {
                    position.players[2].name
                } else ""
            }
            PlayerPositionInfo.FOURTH -> {
                if (position.players.size > 3 && position.players[3].name.isNotEmpty()) {
                    position.players[3].name
                } else ""
            }
        }

    // POSITION always gets the label "Position". The others take headers[0] to headers[3] and fall
    // back to "" when the list is too short or the entry is empty, e.g. two headers leave the
    // THIRD and FOURTH headers blank.
    private fun getPlayerPositionInfoHeader(
        requestedInfo: PlayerPositionInfo,
        headers: List<String>
    ): String {
        var result = ""
        when (requestedInfo) {
            PlayerPositionInfo.POSITION -> result = "Position"
            PlayerPositionInfo.FIRST -> {
                if (headers.size > 0 && headers[0].isNotEmpty()) result =
                    headers[0]
            }
            PlayerPositionInfo.SECOND -> {
                if (headers.size > 1 && headers[1].isNotEmpty()) result =
                    headers[1]
            }
            PlayerPositionInfo.THIRD -> {
                if (headers.size > 2 && headers[2].isNotEmpty()) result =
                    headers[2]
            }
            PlayerPositionInfo.FOURTH -> {
                if (headers.size > 3 && headers[3].isNotEmpty()) result =
                    headers[3]
            }
        }
        return result
    }

    // Adds a bar 3dp wide that matches the parent's height directly to the chart container, not to
    // the scrolling strip.
    private fun addVerticalSeparator() {
        View(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                UiUtils.dpToPixels(3),
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(
                ContextCompat.getColor(
                    this@RedesignDepthChartActivity,
                    R.color.activity_redesign_injuries_vertical_separator_bg
                )
            )
            this@RedesignDepthChartActivity.redesignDepthChart.addView(this)
        }
    }

    // Returns the intent-supplied analytics key when one was given, otherwise "DEPTH".
    override fun getAnalyticsMajorString(): String? {
        return analyticsMajor
    }

    // Passes the tab index (0 Offense, 1 Defense, 2 Special Teams) to the view model. Selections
    // that arrive before the view model is initialized are dropped.
    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (tab != null && ::depthChartViewModel.isInitialized)
            depthChartViewModel.depthChartSelectedTabAction(tab.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}
    override fun onTabReselected(tab: TabLayout.Tab?) {}
}
