package com.belravel.common.android.ui

import android.view.View

/** Takes the view out of the layout. */
fun View.hide() {
    visibility = View.GONE
}

/** Puts the view back in the layout, visible. */
fun View.show() {
    visibility = View.VISIBLE
}
