package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader

/** The E2 game box card. */
class CardStatsE2ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) : GameBoxStatsViewHolder(itemView, loader)
