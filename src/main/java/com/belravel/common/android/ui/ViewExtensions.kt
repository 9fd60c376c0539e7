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

/** Hides the view but keeps its space in the layout. */
fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

/** Each word with its first letter in upper case: "new orleans" gives "New Orleans". */
fun String.toTitleCase(): String =
    split(" ").joinToString(" ") { word -> word.replaceFirstChar { it.uppercaseChar() } }
