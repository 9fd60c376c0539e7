/*
 * Lets a ViewModelProvider build RedesignInjuriesViewModel, which needs the Application passed to
 * its constructor.
 */
package com.belravel.nba.mobile.injury.redesigninjury.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    /**
     * Builds only RedesignInjuriesViewModel. Any other requested class throws
     * IllegalArgumentException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        if (modelClass.isAssignableFrom(RedesignInjuriesViewModel::class.java)) {
            // The cast to T holds because modelClass accepts a RedesignInjuriesViewModel.
            @Suppress("UNCHECKED_CAST")
            RedesignInjuriesViewModel(application)
        } else {
            throw IllegalArgumentException("Unknown class name")
        } as T

}
