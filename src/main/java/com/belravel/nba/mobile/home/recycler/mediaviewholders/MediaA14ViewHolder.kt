package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View

/**
 * One media item: picture, type label, title, date and share button, as the base binds them.
 */
class MediaA14ViewHolder(itemView: View) : BaseMediaViewHolder(itemView, null)
