package com.belravel.nba.mobile.injury.redesigninjury.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.belravel.common.android.ads.AdsData
import com.belravel.common.android.xml.Node
import com.belravel.common.android.xml.fetchNode
import com.belravel.nba.mobile.injury.InjuryData
import com.belravel.nba.mobile.injury.redesigninjury.view.RedesignInjuriesActivity.Companion.DEFAULT_INJURY_ITEMS_TO_SHOW
import com.belravel.nba.mobileapp.R

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.net.URL
import java.util.concurrent.atomic.AtomicInteger

/**
 * Holds the injury report of the week shown and the screen's inline ads, plus a flag for showing
 * the loading spinner. The feeds come from the content server (config_base_url): the latest report
 * (injury_report_latest_path), a given week's (injury_report_week_path) and the ads of a screen
 * (injury_report_inline_ads_path).
 */
class RedesignInjuriesViewModel(
    application: Application,
    private val baseUrl: String = application.getString(R.string.config_base_url)
) : AndroidViewModel(application) {

    private val _injuryData = MutableLiveData<InjuryData>()
    val injuryData: LiveData<InjuryData> get() = _injuryData

    /** The whole report of the week shown, which See More posts. */
    private var fullInjuryData: InjuryData? = null

    /** Counts the report fetches started; only the latest one posts its report and hides the spinner. */
    private val latestInjuriesFetch = AtomicInteger()

    private val _spinnerAction = MutableLiveData<Boolean>()
    val spinnerAction: LiveData<Boolean> get() = _spinnerAction

    private val _inlineAdsData = MutableLiveData<AdsData.InlineAds>()
    val inlineAdsData: LiveData<AdsData.InlineAds> get() = _inlineAdsData

    fun fetchLatestInjuriesData() {
        fetchInjuriesData(getApplication<Application>().getString(R.string.injury_report_latest_path))
    }

    fun fetchWeeklyInjuriesData(weekId: String) {
        fetchInjuriesData(getApplication<Application>().getString(R.string.injury_report_week_path, weekId))
    }

    /**
     * Posts the whole report of the week shown, which the screen draws with all of its players.
     */
    fun seeMoreInjuriesDataAction() {
        fullInjuryData?.let { _injuryData.postValue(it) }
    }

    /** Whether the report posted shows fewer players than the whole report of the week has. */
    fun leavesPlayersOut(shown: InjuryData): Boolean = (fullInjuryData?.firstOrNull()?.size ?: 0) > (shown.firstOrNull()?.size ?: 0)

    /**
     * The ads of the screen that the analytics major and minor name. When the feed is not there,
     * no ads are posted.
     */
    fun fetchInlineAdsData(analyticsMajor: String, analyticsMinor: String) {
        val path = getApplication<Application>().getString(R.string.injury_report_inline_ads_path, analyticsMajor, analyticsMinor)
        GlobalScope.launch {
            fetch(path)?.let { _inlineAdsData.postValue(AdsData(it).inlineAds) }
        }
    }

    private fun fetchInjuriesData(path: String) {
        val fetchId = latestInjuriesFetch.incrementAndGet()
        GlobalScope.launch {
            // postValue, as this runs off the main thread. On a failed feed the report shown stays,
            // and the spinner is switched off all the same. A report is first posted with its first
            // DEFAULT_INJURY_ITEMS_TO_SHOW players; See More posts it whole.
            _spinnerAction.postValue(true)
            fetch(path)?.takeIf { fetchId == latestInjuriesFetch.get() }?.let {
                fullInjuryData = InjuryData(it)
                _injuryData.postValue(InjuryData(it).onEach { players -> players.subList(minOf(players.size, DEFAULT_INJURY_ITEMS_TO_SHOW), players.size).clear() })
            }
            if (fetchId == latestInjuriesFetch.get()) _spinnerAction.postValue(false)
        }
    }

    /** The feed at the path on the content server; null when fetchNode can't read it. */
    private fun fetch(path: String): Node? = fetchNode(URL(URL(baseUrl), path))
}
