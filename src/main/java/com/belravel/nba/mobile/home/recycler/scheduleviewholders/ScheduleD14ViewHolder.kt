package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.view.View

/** One game, as the D1 card shows it, in the D14 card's layout. */
class ScheduleD14ViewHolder(itemView: View) : ScheduleD1ViewHolder(itemView)
