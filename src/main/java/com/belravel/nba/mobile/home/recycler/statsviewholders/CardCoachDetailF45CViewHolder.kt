package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader

/** A coach's short bio in the F45 layout, as the F18C card shows it. */
class CardCoachDetailF45CViewHolder(itemView: View, loader: RecyclerViewDataLoader?) : CardCoachDetailF18CViewHolder(itemView, loader)
