package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider

/**
 * The F13 player stats card. It shows all of the player's groups at once, so the caches the
 * factory hands over go unused.
 */
class CardPlayerStatsF13ViewHolder(itemView: View, loader: RecyclerViewDataLoader?, @Suppress("UNUSED_PARAMETER") cacheProvider: ViewHolderCacheProvider?) :
    PlayerStatsViewHolder(itemView, loader)
