package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader

/** The E1 game box card. */
class CardStatsE1ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) : GameBoxStatsViewHolder(itemView, loader)
