package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View

/**
 * One media item as a carousel-sized tile: picture, type label, title and date.
 */
class MediaC7ViewHolder(itemView: View) : BaseMediaViewHolder(itemView, null)
