package com.belravel.nba.mobile.home.recycler

import android.graphics.Bitmap

/**
 * What holders keep across recycling, by adapter position.
 */
interface ViewHolderCacheProvider {
    /** The profile pictures picked on H15 cards and not saved yet. */
    fun getH15ProfileImageCache(): MutableMap<Int, Bitmap>?

    /** Whether a bio card shows its short bio (true) or its long one. */
    val bioCardsSeeMoreVisibilityCache: MutableMap<Int, Boolean>

    /** Whether an injury report card is cut to its first rows. */
    val injuryReportCardSeeMoreVisibilityCache: MutableMap<Int, Boolean>
}
