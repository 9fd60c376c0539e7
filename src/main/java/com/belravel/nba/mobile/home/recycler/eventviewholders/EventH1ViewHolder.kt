package com.belravel.nba.mobile.home.recycler.eventviewholders

import android.view.View

/**
 * One event: its title and its day and time.
 */
class EventH1ViewHolder(itemView: View) : BaseEventViewHolder(itemView)
