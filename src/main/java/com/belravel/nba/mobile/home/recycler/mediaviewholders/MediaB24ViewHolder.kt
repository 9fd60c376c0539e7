package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View

/**
 * The card's media items as a titled stack of headline rows.
 */
class MediaB24ViewHolder(itemView: View) : MediaStackViewHolder(itemView, null)
