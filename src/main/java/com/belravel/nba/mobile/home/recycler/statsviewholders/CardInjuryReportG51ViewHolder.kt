package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.injury.InjuryPlayer
import com.belravel.nba.mobileapp.R

/**
 * The injured players (the card's items) in a table as the F40 card draws it: name, position,
 * injury and the status for the week's game. A card without its players shows its title only.
 */
class CardInjuryReportG51ViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.card_injury_report_title)
    private val table: ViewGroup = itemView.findViewById(R.id.card_injury_report_table)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        title.text = innerTitle(card, "Injury Report")
        table.removeAllViews()
        val players = itemsOf<InjuryPlayer>(card)
        if (players.isEmpty()) {
            return
        }
        addColumn(table, "Player", players.map { "${it.firstName} ${it.lastName}" }, card.style)
        addColumn(table, "Position", players.map { it.position }, card.style)
        addColumn(table, "Injury", players.map { it.injury }, card.style)
        addColumn(table, "Status", players.map { it.week_status }, card.style)
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        title.setTextColor(color)
    }
}
