package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader

/** The F41 player stats card. */
class CardPlayerStatsF41ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) : PlayerStatsViewHolder(itemView, loader)
