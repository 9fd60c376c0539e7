package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader

/** The F16 player stats card. */
class CardPlayerStatsF16ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) : PlayerStatsViewHolder(itemView, loader)
