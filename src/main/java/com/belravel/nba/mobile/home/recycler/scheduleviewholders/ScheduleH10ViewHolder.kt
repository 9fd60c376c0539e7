package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.view.View

/** One game, as the D1 card shows it, in the H10 card's layout. */
class ScheduleH10ViewHolder(itemView: View) : ScheduleD1ViewHolder(itemView)
