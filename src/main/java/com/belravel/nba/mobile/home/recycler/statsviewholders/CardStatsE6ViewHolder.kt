package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader

/** The E6 game box card. */
class CardStatsE6ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) : GameBoxStatsViewHolder(itemView, loader)
