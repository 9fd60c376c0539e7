package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.view.View
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobileapp.R

/**
 * The member's account rep under the card's "innerTitle": the rep's name (the profile's first and
 * last name) and the profile's "email" and "phone" values. The card asks the loader for the
 * member's profile until it has it.
 */
class CardAccountRepH12ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.card_account_rep_title)
    private val name: TextView = itemView.findViewById(R.id.card_account_rep_name)
    private val email: TextView = itemView.findViewById(R.id.card_account_rep_email)
    private val phone: TextView = itemView.findViewById(R.id.card_account_rep_phone)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val rep = Card.getProfileDataItem(card) ?: return run { loader?.loadDataFor(card, adapterPosition) }
        title.text = card.additionalCardData["innerTitle"]
        name.text = "${rep.first} ${rep.last}".trim()
        email.text = rep["email"]?.value
        phone.text = rep["phone"]?.value
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        listOf(title, name, email, phone).forEach { it.setTextColor(color) }
    }
}
