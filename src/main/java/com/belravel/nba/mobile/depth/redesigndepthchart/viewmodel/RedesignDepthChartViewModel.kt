/*
 * Holds depth chart data for one screen. fetchDepthChartData loads the data from the repository on
 * a background coroutine, sets spinnerAction true before the load and false after it, and
 * publishes the offense team. depthChartSelectedTabAction then switches the published team by tab
 * index. It reads the lateinit data, so it must run only after a fetch has returned non-null data.
 */
package com.belravel.nba.mobile.depth.redesigndepthchart.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.belravel.nba.mobile.depth.data.DepthChartData
import com.belravel.nba.mobile.depth.data.Team
import com.belravel.nba.mobile.depth.redesigndepthchart.repository.RedesignDepthChartRepository

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RedesignDepthChartViewModel(private val depthChartRepository: RedesignDepthChartRepository, application: Application) : AndroidViewModel(application) {
    private lateinit var depthChartData: DepthChartData

    private val _spinnerAction:MutableLiveData<Boolean> =  MutableLiveData()
    val spinnerAction: LiveData<Boolean> get() = _spinnerAction

    private val _selectedDepthChartTeam = MutableLiveData<Team>()

    val selectedDepthChartTeam: LiveData<Team> get() = _selectedDepthChartTeam

    fun fetchDepthChartData() {
        GlobalScope.launch {
            // postValue is used because GlobalScope.launch without a dispatcher runs off the main
            // thread.
            _spinnerAction.postValue(true)
            val data = depthChartRepository.fetchDepthChartData()
            // On null the previous data and selection stay in place, and the spinner is still
            // turned off.
            if (data != null) {
                depthChartData = data
                // Offense becomes the selection after every successful load, whatever tab was
                // showing before.
                _selectedDepthChartTeam.postValue(data.offense)
            }
            _spinnerAction.postValue(false)
        }
    }

    fun depthChartSelectedTabAction(tabIndex: Int) {
        // Tab indexes other than 0, 1 and 2 are ignored and leave the current team published.
        when(tabIndex) {
            0 -> _selectedDepthChartTeam.postValue(depthChartData.offense)
            1 -> _selectedDepthChartTeam.postValue(depthChartData.defense)
            2 -> _selectedDepthChartTeam.postValue(depthChartData.special)
        }
    }
}
