package com.belravel.nba.mobile.home.recycler

/**
 * Changes a holder may make to the list it is in.
 */
interface CardsActionProvider {
    /** Takes out a card that has nothing to show. */
    fun removeCardAtPosition(position: Int)
}
