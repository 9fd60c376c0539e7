package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

/**
 * The F8 player stats card (the player stats default); a tap opens the player's link from the
 * screen showing the list when there is one.
 */
class CardPlayerStatsF8ViewHolder(itemView: View, loader: RecyclerViewDataLoader?, private val dataProvider: MiscDataProvider?) :
    PlayerStatsViewHolder(itemView, loader) {

    override fun openPlayer(player: StatisticsPlayer) {
        YCUrlResolver.get()?.resolveUrl(player.cardData.clickthroughURL, dataProvider?.activityRef ?: context)
    }
}
