/*
 * On click, launches a system share of the given ShareData through ShareLauncher, but only from a
 * YinzActivity context.
 */
package com.belravel.nba.mobile.ui

import android.view.View
import com.belravel.common.android.activity.YinzActivity
import com.belravel.common.android.model.ShareData
import com.belravel.nba.mobile.social.ShareLauncher

internal class ShareClickListener(
    private val resourceMajor: String,
    private val resourceMinor: String,
    private val shareData: ShareData,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val context = view.context

        if (context !is YinzActivity) {
            return
        }

        // Each click builds a new ShareLauncher and sets the data on it before launching the
        // share.
        val mgr = ShareLauncher(context, resourceMajor, resourceMinor)
        mgr.setShareData(shareData)
        mgr.systemShare()
    }
}
