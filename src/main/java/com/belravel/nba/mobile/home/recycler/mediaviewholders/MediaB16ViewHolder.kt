package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import com.belravel.nba.mobile.home.recycler.MiscDataProvider

/**
 * The card's first media item as a lead, the others as headline rows under it.
 */
class MediaB16ViewHolder(itemView: View, miscDataProvider: MiscDataProvider?) : MediaStackViewHolder(itemView, miscDataProvider)
