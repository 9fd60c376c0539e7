package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader

/** The F18 player stats card. */
class CardPlayerStatsF18ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) : PlayerStatsViewHolder(itemView, loader)
