package com.belravel.nba.mobile.home.recycler

import android.view.View
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup

/** The league's top players per stat category, as the F6 card shows them (F6B shares its layout). */
class TopCategoriesCardF6BViewHolder(itemView: View, loader: RecyclerViewDataLoader?, popup: RedesignCardsListPopup?) :
    TopCategoriesCardF6ViewHolder(itemView, loader, popup)
