package com.belravel.nba.mobile.home.recycler.rosterviewholders

import android.view.View

/** One player of the roster, as the F2 card shows it (F35 shares its layout). */
class CardRosterF35ViewHolder(itemView: View) : CardRosterF2ViewHolder(itemView)
