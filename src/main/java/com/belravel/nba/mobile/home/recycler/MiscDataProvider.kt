package com.belravel.nba.mobile.home.recycler

import android.app.Activity
import androidx.fragment.app.Fragment

/**
 * Gives holders the screen they are shown in: the fragment holding the list (null when an
 * activity holds it itself) and its activity.
 */
interface MiscDataProvider {
    val parentFragmentRef: Fragment?
    val activityRef: Activity?
}
