package com.belravel.nba.mobile.home.recycler.rosterviewholders

import android.view.View

/** One player of the roster in full, as the F7 card shows it, in the F71 card's layout. */
class CardPlayerF71ViewHolder(itemView: View) : CardPlayerF7ViewHolder(itemView)
