package com.belravel.nba.mobile.home.cards

/**
 * Shows holders' messages over the cards list.
 */
interface RedesignCardsListPopup {
    fun showMessagePopup(title: String, message: String)
}
