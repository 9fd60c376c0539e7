package com.belravel.nba.mobile.depth.redesigndepthchart.repository

import android.app.Application
import com.belravel.common.android.xml.fetchNode
import com.belravel.nba.mobile.depth.data.DepthChartData
import com.belravel.nba.mobileapp.R
import java.net.URL

/**
 * Fetches the team's depth chart feed (depth_chart_path) from the content server (config_base_url).
 */
class RedesignDepthChartRepository(
    application: Application,
    private val baseUrl: String = application.getString(R.string.config_base_url)
) {

    private val path = application.getString(R.string.depth_chart_path)

    /**
     * The depth chart, or null when the feed is not there (any answer but 200) or is not XML. It
     * blocks while it fetches, so it is called off the main thread.
     */
    fun fetchDepthChartData(): DepthChartData? = fetchNode(URL(URL(baseUrl), path))?.let { DepthChartData(it) }
}
