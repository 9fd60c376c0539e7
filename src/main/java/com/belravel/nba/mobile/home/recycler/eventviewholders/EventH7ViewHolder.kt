package com.belravel.nba.mobile.home.recycler.eventviewholders

import android.view.View
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader

/**
 * One event: its title and its day and time. A card with its own feed asks the loader for it.
 */
class EventH7ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) : BaseEventViewHolder(itemView, loader)
