package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader

/** The G28 game box card. */
class CardStatsG28ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) : GameBoxStatsViewHolder(itemView, loader)
