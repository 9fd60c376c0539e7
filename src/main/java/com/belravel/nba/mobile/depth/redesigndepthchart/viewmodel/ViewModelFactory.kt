/*
 * Builds RedesignDepthChartViewModel for ViewModelProvider and gives it a new repository made from
 * the application. A request for any other class throws IllegalArgumentException.
 */
package com.belravel.nba.mobile.depth.redesigndepthchart.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.belravel.nba.mobile.depth.redesigndepthchart.repository.RedesignDepthChartRepository

class ViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        if (modelClass.isAssignableFrom(RedesignDepthChartViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            RedesignDepthChartViewModel(RedesignDepthChartRepository(application), application)
        } else {
            throw IllegalArgumentException("Unknown class name")
        } as T

}
