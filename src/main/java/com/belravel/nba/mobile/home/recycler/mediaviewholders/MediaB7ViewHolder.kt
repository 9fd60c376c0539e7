package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View

/**
 * One media item as a carousel-sized tile: picture, type label, title and date. Carousels show A14 cards' items in it.
 */
class MediaB7ViewHolder(itemView: View) : BaseMediaViewHolder(itemView, null)
