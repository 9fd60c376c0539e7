package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.view.View
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader

/** A game's box score, as the D10 card shows it, in the D11 card's layout. */
class ScheduleD11ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) : CardScheduleD10ViewHolder(itemView, loader)
