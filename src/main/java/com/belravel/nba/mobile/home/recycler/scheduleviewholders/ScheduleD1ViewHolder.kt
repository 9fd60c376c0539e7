/*
 * Fills one schedule game's week, opponent and date on top of the base bind, which styles the
 * card, reports it and sets the tap action. super.bind runs first. Both it and this method read
 * the schedule item and return when it is absent, so a card without one stays styled only.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.view.View
import android.widget.TextView
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobileapp.R

/** One game: its week, opponent and date. */
open class ScheduleD1ViewHolder(itemView: View) : BaseScheduleViewHolder(itemView) {
    private val week: TextView = itemView.findViewById(R.id.card_schedule_new_week)
    private val opponent: TextView = itemView.findViewById(R.id.card_schedule_new_opponent_name)
    private val date: TextView = itemView.findViewById(R.id.card_schedule_new_date)

    override fun bind(card: ShadowCard) {
        super.bind(card)
        val game = Card.getScheduleItem(card) ?: return
        week.text = game.weekLabel
        opponent.text = game.opponent.name
        // A game without a date (a bye week) shows the feed's own date text, as D19 does.
        date.text = try {
            // isTBA is checked first, so a TBA game never reaches the formatter; the format is
            // month and day only, without F9's day of the week.
            if (game.isTBA) "TBD"
            else DateFormatter.formatDate(game.dateObject, DateFormatter.DATE_FORMATTER_MONTH_DAY_ONLY_SEPARATOR)
        } catch (e: Exception) {
            game.date_formatted
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        listOf(week, opponent, date).forEach { it.setTextColor(color) }
    }
}
