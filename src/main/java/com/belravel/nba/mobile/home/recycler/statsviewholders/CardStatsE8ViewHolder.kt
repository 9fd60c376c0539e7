package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader

/** The E8 game box card. */
class CardStatsE8ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) : GameBoxStatsViewHolder(itemView, loader)
