/*
 * Shows an injury report as a table: a fixed player-name column next to a horizontally scrolling
 * block of position, injury, Wed/Thu/Fri and status columns, with a week filter and an inline ad
 * above it. onCreate reads the title and analytics major from the intent, wires click handlers,
 * gets the view model, registers observers, and only then asks for the latest injuries and inline
 * ads, so every result lands in an observer. Week state (weekFilters, selectedWeek,
 * selectedWeekIndex) is shared by the dropdown, the previous/next arrows and the injury observer,
 * which rebuilds it from each update. Any week change calls fetchWeeklyInjuriesData, and its
 * result comes back through the same observer that redraws the whole table.
 */
package com.belravel.nba.mobile.injury.redesigninjury.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ads.AdsData
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.common.android.ui.show
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.injury.InjuryPlayer
import com.belravel.nba.mobile.injury.redesigninjury.viewmodel.RedesignInjuriesViewModel
import com.belravel.nba.mobile.injury.redesigninjury.viewmodel.ViewModelFactory
import com.belravel.nba.mobile.statistics.player.data.FilterData
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nfl.saints.R
import kotlinx.android.synthetic.main.activity_redesign_injuries.*

/**
 * Activity to display the injury report
 */
class RedesignInjuriesActivity : YinzMenuActivity() {

    // Assigned in setupViewModel. The listeners set in setupUI read it only when a click happens,
    // so it is already set by the time any listener runs.
    private lateinit var injuriesViewModel: RedesignInjuriesViewModel
    // Set at the start of onCreate, before any column or dropdown builder can run.
    private lateinit var inflater: LayoutInflater

    // True while the dropdown is open. Every path that hides the dropdown also resets this to
    // false, which keeps the toggle in setupUI in step with what is on screen.
    private var isWeekFilterDropdownVisible = false
    // Set by setUpWeekFilters when an item's id matches currentSelectionId, and later by the
    // dropdown or the arrows. It must be set before the observer reads its name.
    private lateinit var selectedWeek: FilterData.FilterItem
    // Copy of the filter items in server order. This order defines which week is previous and
    // which is next.
    private val weekFilters = ArrayList<FilterData.FilterItem>()
    // Position of selectedWeek inside weekFilters. Every place that changes selectedWeek updates
    // both together so the arrows step from the right place.
    private var selectedWeekIndex = 0
    // Mirrors the See More button's visibility; only showSeeMoreButton and hideSeeMoreButton
    // change it.
    private var isSeeMoreActive = true

    // TITLE and ANALYTICS_MAJOR are the intent extra keys that onCreate reads.
    companion object {
        const val TITLE = "title extra"
        const val ANALYTICS_MAJOR = "analytics major"
        const val DEFAULT_INJURY_ITEMS_TO_SHOW = 5
    }

    // Defaults to "INJ" and is replaced only by a non-empty extra. It is passed to the ad fetch
    // and ad-click analytics, and returned by getAnalyticsMajorString.
    var analyticsMajor: String = "INJ"

    /**
     * Standard onCreate method
     * @param savedInstanceState Bundle containing instance state
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redesign_injuries)

        inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // The title extra is used only when it is present and non-empty; otherwise the fixed
        // default title is shown.
        if (intent.hasExtra(TITLE) && intent.getStringExtra(TITLE).toString().isNotEmpty()) {
            title = intent.getStringExtra(TITLE)
        } else {
            title = "Injury Report"
        }
        if (intent.hasExtra(ANALYTICS_MAJOR) && intent.getStringExtra(ANALYTICS_MAJOR).toString().isNotEmpty()) {
            analyticsMajor = intent.getStringExtra(ANALYTICS_MAJOR).toString()
        }
        // Order matters: observers must be registered, and the view model created, before the
        // fetches below publish results.
        setupUI()
        setupViewModel()
        setupVMObservers()
        injuriesViewModel.fetchLatestInjuriesData()
        // The second argument is an empty string; the ad result arrives through the inlineAds
        // observer.
        injuriesViewModel.fetchInlineAdsData(analyticsMajor,"")
    }

    /**
     * Sets up functionality of buttons in the UI
     */
    private fun setupUI() {
        // The header acts as a toggle: one tap opens the dropdown and the next tap closes it.
        selectedWeekFilterContainer.setOnClickListener {
            if (isWeekFilterDropdownVisible) {
                hideWeekFiltersDropdown()
                isWeekFilterDropdownVisible = false
            } else {
                isWeekFilterDropdownVisible = true
                showWeekFiltersDropdown()
            }
        }
        // Tapping anywhere on the page closes an open dropdown and does nothing otherwise.
        parentLayout.setOnClickListener {
            if (isWeekFilterDropdownVisible) {
                hideWeekFiltersDropdown()
                isWeekFilterDropdownVisible = false
            }
        }
        prevWeekSelector.setOnClickListener { showPrevWeekInjuryData() }
        nextWeekSelector.setOnClickListener { showNextWeekInjuryData() }
        // The view model handles See More; its updated injuryData then triggers a full redraw in
        // the observer.
        seeMoreButton.setOnClickListener { injuriesViewModel.seeMoreInjuriesDataAction() }
    }

    /**
     * Set up the View Model
     */
    private fun setupViewModel() {
        // The factory passes the application to the view model. The provider keeps one view model
        // per activity across configuration changes, so data survives rotation.
        injuriesViewModel =
            ViewModelProviders.of(this, ViewModelFactory(application)).get(RedesignInjuriesViewModel::class.java)
    }

    /**
     * Set up observers for the View Model data
     */
    private fun setupVMObservers() {
        // Each emission redraws the whole table and week filter. Only the first list, it[0], is
        // drawn; it also carries weekFilter.
        injuriesViewModel.injuryData.observe(this, Observer {
            if (it != null) {
                // Clears the old columns first so repeated emissions replace the table instead of
                // adding to it.
                redesignInjuryTable.removeAllViews()
                if (injuriesViewModel.leavesPlayersOut(it)) showSeeMoreButton() else hideSeeMoreButton()
                // setUpWeekFilters must run before selectedWeek.name is read, because it is what
                // sets selectedWeek from currentSelectionId.
                if (it.weekFilter.filterItems != null && it.weekFilter.filterItems.isNotEmpty()) {
                    setUpWeekFilters(it.weekFilter)
                    selectedWeekFilter.text = selectedWeek.name
                    weekFilter.show()
                } else {
                    weekFilter.hide()
                }
                // Nothing is added when there is no first list or the first list is empty.
                if (it.isNotEmpty()) {
                    if (it[0].isNotEmpty()) {
                        redesignInjuryTable.addView(getInjuriesPlayerNamesColumn(it[0]))
                        addVerticalSeparator()
                        // Width 0 with weight 1 makes the scroll view take whatever width is left
                        // after the name column and the separator, so only the detail columns
                        // scroll sideways.
                        val scrollView = HorizontalScrollView(this)
                        scrollView.layoutParams = LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f)
                        redesignInjuryTable
                            .addView(scrollView)
                        val innerScrollContainer = LinearLayout(this)
                        innerScrollContainer.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        innerScrollContainer.orientation = LinearLayout.HORIZONTAL
                        scrollView.addView(innerScrollContainer)
                        // Every column walks the same list in the same order, so row i in each
                        // column belongs to player i and the rows line up. Column order on screen
                        // is set by these calls, not by the enum.
                        innerScrollContainer.addView(getInjuriesPlayerInfoColumn(it[0], PlayerInfo.POSITION))
                        innerScrollContainer.addView(getInjuriesPlayerInfoColumn(it[0], PlayerInfo.INJURY))
                        innerScrollContainer.addView(getInjuriesPlayerInfoColumn(it[0], PlayerInfo.WED))
                        innerScrollContainer.addView(getInjuriesPlayerInfoColumn(it[0], PlayerInfo.THU))
                        innerScrollContainer.addView(getInjuriesPlayerInfoColumn(it[0], PlayerInfo.FRI))
                        innerScrollContainer.addView(getInjuriesPlayerInfoColumn(it[0], PlayerInfo.STATUS))
                    }
                }
            }
        })

        // Null values are ignored; true shows the spinner and false hides it.
        injuriesViewModel.spinnerAction.observe(this, Observer { value ->
            value?.let {
                if (value) {
                    postShowSpinner()
                } else {
                    postHideSpinner()
                }
            }
        })
        // May pass null; populateInlineAds then does nothing.
        injuriesViewModel.inlineAdsData.observe(this, Observer { inlineAds ->
            populateInlineAds(inlineAds)
        })
    }

    /**
     * Return prototype Linear layout after attaching players name data to it
     * @param players List of the injured players
     * @return The prototype Linear layout
     */
    private fun getInjuriesPlayerNamesColumn(players: List<InjuryPlayer>): LinearLayout {
        // The table is passed only to resolve layout params (attachToRoot is false). Those params
        // are then replaced with wrap_content on both axes.
        val column = inflater.inflate(
            R.layout.card_stats_f22_column,
            redesignInjuryTable,
            false
        ) as LinearLayout
        column.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The header is added first, so player i sits at child index i + 1 in the column.
        column.addView(getHeaderItem("Player"))

        // An empty list produces a single "No Injuries" row under the header.
        if (players.isEmpty()) {
            val rowData = inflater.inflate(
                R.layout.activity_redesign_injuries_row_data,
                column,
                false
            ) as LinearLayout
            val name = rowData.findViewById(R.id.activity_redesign_injuries_row_player_stat) as TextView
            name.text = "No Injuries"
            column.addView(rowData)
        } else
            for ((cont,player) in players.withIndex()) {
                val rowData = inflater.inflate(
                    R.layout.activity_redesign_injuries_row_data,
                    column,
                    false
                ) as LinearLayout
                val name = rowData.findViewById(R.id.activity_redesign_injuries_row_player_stat) as TextView
                name.text = "${player.firstName} ${player.lastName}"
                // Add gray background for alternating rows
                if (cont % 2 == 0) {
                    // With three players, indices 0 and 2 are gray and index 1 is not. The first
                    // row under the header is always gray.
                    rowData.setBackgroundColor(ContextCompat.getColor(this, R.color.activity_redesign_injuries_BG_gray))
                }
                column.addView(rowData)
            }
        return column
    }

    /**
     * Return prototype Linear layout after attaching the requested player data to it
     * @param players List of the injured players
     * @param requestedInfo The player information shown in this column
     * @return The prototype Linear layout
     */
    private fun getInjuriesPlayerInfoColumn(players: List<InjuryPlayer>, requestedInfo: PlayerInfo): LinearLayout {
        // Built like the name column but without the empty placeholder; an empty list yields only
        // the header.
        val column = inflater.inflate(
            R.layout.card_stats_f22_column,
            redesignInjuryTable,
            false
        ) as LinearLayout
        column.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        column.addView(getHeaderItem(getPlayerInfoHeader(requestedInfo)))

        for ((cont,player) in players.withIndex()) {
            val rowData = inflater.inflate(
                R.layout.activity_redesign_injuries_row_data,
                column,
                false
            ) as LinearLayout
            val name = rowData.findViewById(R.id.activity_redesign_injuries_row_player_stat) as TextView
            // getPlayerInfo picks the field that matches this column's category.
            name.text = getPlayerInfo(player, requestedInfo)
            // Add gray background for alternating rows
            if (cont % 2 == 0) {
                rowData.setBackgroundColor(ContextCompat.getColor(this, R.color.activity_redesign_injuries_BG_gray))
            }
            column.addView(rowData)
        }
        return column
    }

    /**
     * Sets up the player column header
     * @return Linear Layout with the header view attached to it
     */
    private fun getHeaderItem(headerText: String): LinearLayout {
        // Inflated with a null root, so the XML root's layout attributes are not turned into
        // params; the column's addView supplies default LinearLayout params.
        val header = inflater.inflate(
            R.layout.activity_redesign_injuries_row_data,
            null,
            false
        ) as LinearLayout
        val headerName = header.findViewById(R.id.activity_redesign_injuries_row_player_stat) as TextView
        headerName.text = headerText
        // The colors are inverted against the data rows: the text uses the card background color
        // and the row uses the primary tint.
        headerName.setTextColor(ContextCompat.getColor(this, R.color.cards_BG_color))
        header.setBackgroundColor(ContextCompat.getColor(this, R.color.cards_tint_primary_color))
        return header
    }

    /**
     * Extract week filter data in order to set up week filter dropdown
     * @param weekFilter Filter data with all the weeks
     */
    private fun setUpWeekFilters(weekFilter: FilterData.Filter) {
        // Rebuilt from scratch on every update. With ids [a, b, c] and currentSelectionId b,
        // selectedWeekIndex becomes 1. If no id matches, selectedWeek and selectedWeekIndex keep
        // their previous values.
        weekFilters.clear()
        var index = 0
        for (filterCategory in weekFilter.filterItems) {
            if (filterCategory.id == weekFilter.currentSelectionId) {
                selectedWeek = filterCategory
                selectedWeekIndex = index
            }
            weekFilters.add(filterCategory)
            index++
        }
    }

    /**
     * Shows the week filter dropdown
     */
    private fun showWeekFiltersDropdown() {
        // Rebuilt each time it opens so the list reflects the current selection.
        weekFilterDropdownContainer.removeAllViews()
        //Add all the filter options to the dropdown except for the currently selected one.
        for (filterCategoryItem in weekFilters) {
            // Compared by id, so the excluded entry is the one with the same id as selectedWeek,
            // even if it is a different object.
            if (filterCategoryItem.id != selectedWeek.id) {
                weekFilterDropdownContainer
                    .addView(getWeekFilterView(weekFilterDropdownContainer, filterCategoryItem))
            }
        }
        weekFilterDropdownContainer.show()
    }

    /**
     * Hides the week filter dropdown
     */
    private fun hideWeekFiltersDropdown() {
        weekFilterDropdownContainer.hide()
    }

    /**
     * Return a filter Item for the dropdown
     * @param container The linear layout the filter options are attached to
     * @param category The filter option text
     * @return View containing the filter
     */
    private fun getWeekFilterView(container: ViewGroup?, category: FilterData.FilterItem): View {
        // Inflated into the dropdown container for its layout params only; the caller adds it.
        val filterCategoryView = inflater.inflate(
            R.layout.activity_redesign_injuries_dropdown_filter_category,
            container,
            false
        )
        val filterCategoryName = filterCategoryView.findViewById(R.id.roster_carousel_filter_category_name) as TextView
        filterCategoryName.text = category.name
        // Updates the name, index and label together, requests that week's data, then closes the
        // dropdown. indexOf uses equals, so it finds the first entry equal to the chosen category.
        filterCategoryView.setOnClickListener {
            //Set the new category as selected week.
            selectedWeek = category
            selectedWeekIndex = weekFilters.indexOf(category)
            selectedWeekFilter.text = category.name
            //Fetch the injury data associated with the selected category.
            injuriesViewModel.fetchWeeklyInjuriesData(category.id)

            hideWeekFiltersDropdown()
            isWeekFilterDropdownVisible = false
        }
        return filterCategoryView
    }

    /**
     * Change UI and view model data for next week menu button
     */
    private fun showNextWeekInjuryData() {
        // With 4 weeks, index 3 (the last) does nothing, and index 1 moves to 2 and fetches week
        // 2's id.
        if (weekFilters.isNotEmpty() && selectedWeekIndex != weekFilters.size - 1) {
            selectedWeek = weekFilters[(selectedWeekIndex + 1)]
            selectedWeekIndex += 1
            selectedWeekFilter.text = selectedWeek.name
            injuriesViewModel.fetchWeeklyInjuriesData(selectedWeek.id)

            hideWeekFiltersDropdown()
            isWeekFilterDropdownVisible = false
        }
    }

    /**
     * Change UI and view model data for previous week menu button
     */
    private fun showPrevWeekInjuryData() {
        // Index 0 does nothing; otherwise it moves one step back and fetches that week.
        if (weekFilters.isNotEmpty() && selectedWeekIndex != 0) {
            selectedWeek = weekFilters[(selectedWeekIndex - 1)]
            selectedWeekIndex -= 1
            selectedWeekFilter.text = selectedWeek.name
            injuriesViewModel.fetchWeeklyInjuriesData(selectedWeek.id)

            hideWeekFiltersDropdown()
            isWeekFilterDropdownVisible = false
        }
    }

    /**
     * Hides the "See More Button" and sets its flag to false
     */
    private fun hideSeeMoreButton() {
        // Hidden when the view model reports that no players are left out.
        seeMoreButton.hide()
        isSeeMoreActive = false
    }

    /**
     * Shows the "See More Button" and sets its flag to true
     */
    private fun showSeeMoreButton() {
        // Shown when leavesPlayersOut is true for the current data.
        seeMoreButton.show()
        isSeeMoreActive = true
    }

    /**
     * Returns the required player information (position, injury, daily or week status)
     * @param player InjuryPlayer object
     * @param requestedInfo One of the player information categories
     * @return The requested player information
     */
    private fun getPlayerInfo(player: InjuryPlayer, requestedInfo: PlayerInfo): String {
        // The when covers every enum constant, so it needs no else. A new PlayerInfo constant will
        // not compile until it has a branch here and in getPlayerInfoHeader.
        return when (requestedInfo) {
            PlayerInfo.POSITION -> player.position
            PlayerInfo.INJURY -> player.injury
            PlayerInfo.WED -> player.wedStatus
            PlayerInfo.THU -> player.thuStatus
            PlayerInfo.FRI -> player.friStatus
            PlayerInfo.STATUS -> player.week_status
        }
    }

    /**
     * Returns the header of the player information in the current column
     * @param requestedInfo One of the player information categories
     * @return The mapped header
     */
    private fun getPlayerInfoHeader(requestedInfo: PlayerInfo): String {
        // These strings become the header row of each detail column.
        return when (requestedInfo) {
            PlayerInfo.POSITION -> "Position"
            PlayerInfo.INJURY -> "Injury"
            PlayerInfo.WED -> "Wed"
            PlayerInfo.THU -> "Thu"
            PlayerInfo.FRI -> "Fri"
            PlayerInfo.STATUS -> "Status"
        }
    }

    // Names the six detail columns. Declaration order does not drive what is shown; the observer
    // adds the columns one by one.
    enum class PlayerInfo {
        POSITION, INJURY, WED, THU, FRI, STATUS
    }


    // Returns the intent-supplied value when there was one, otherwise "INJ".
    override fun getAnalyticsMajorString(): String {
        return analyticsMajor
    }


    private fun addVerticalSeparator(){
        val separatorView = View(this)
        // The separator is 3 dp wide and as tall as the table row; it sits between the name column
        // and the scroll view.
        val params = LinearLayout.LayoutParams(UiUtils.dpToPixels(3), LinearLayout.LayoutParams.MATCH_PARENT)
        separatorView.setLayoutParams(params)
        separatorView.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.activity_redesign_injuries_vertical_separator_bg
            )
        )
        redesignInjuryTable.addView(separatorView)
    }

    // Only the first ad is used. A non-empty image_url is chosen over a doubleclick_id.
    private fun populateInlineAds(inlineAds: AdsData.InlineAds?){
        inlineAds?.ads?.let{
            if(it.isNotEmpty()){
                // The container is made visible whenever the ad list is non-empty, before either
                // branch below runs.
                adContainer.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(inlineAds.ads[0].image_url)) {
                    adImage.visibility = View.VISIBLE
                    adViewContainer.visibility = View.GONE
                    Picasso.get().load(inlineAds.ads[0].image_url).into(adImage)
                    // Each click logs the ad id under analyticsMajor first, then opens the
                    // clickthrough URL if there is one.
                    adContainer.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            AnalyticsManager.registerInlineClickEvent(analyticsMajor, null, inlineAds.ads[0].id, getString(R.string.app_id))
                            if (!TextUtils.isEmpty(inlineAds.ads[0].clickthrough_url)) {
                                val intent: Intent
                                // The "http" prefix also matches https. Such URLs open in
                                // WebActivity with the ad title and analytics extras; any other
                                // URL is resolved into an intent with DO_NOT_LAUNCH, and this code
                                // starts it.
                                if (inlineAds.ads[0].clickthrough_url.startsWith("http")) {
                                    intent = Intent(
                                        this@RedesignInjuriesActivity,
                                        WebActivity::class.java
                                    )
                                    intent.putExtra("Web activity extra url", inlineAds.ads[0].clickthrough_url)
                                    intent.putExtra("Web activity extra title", inlineAds.ads[0].title)
                                    intent.putExtra(
                                        "Web activity extra analytics major res",
                                        "AD_WEB"
                                    )
                                    intent.putExtra("Web activity extra analytics minor res", inlineAds.ads[0].id)

                                } else {
                                    intent = YCUrlResolver.get().intentForUrl(inlineAds.ads[0].clickthrough_url, this@RedesignInjuriesActivity, URLResolver.LaunchType.DO_NOT_LAUNCH)

                                }
                                startActivity(intent)
                            }

                        }
                    })


                } else if (inlineAds.ads[0].doubleclick_id != null) {
                    adImage.visibility = View.GONE
                    // Removes any earlier banner so repeated ad emissions do not stack AdViews.
                    adViewContainer.removeAllViews()
                    val adView = AdView(this)
                    // The size and unit id are set before loadAd, which needs both.
                    adView.adSize = AdSize.BANNER
                    adView.adUnitId = inlineAds.ads[0].doubleclick_id
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
                    )
                    adViewContainer.addView(adView, params)
                    // The request registers one test device before it is built.
                    val adRequest = AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .build()
                    adView.loadAd(adRequest)
                    adViewContainer.visibility = View.VISIBLE
                }
            }
        }
    }

}
