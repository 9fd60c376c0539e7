package com.belravel.nba.mobile.home.recycler.countdownviewholders

import android.view.View
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nfl.saints.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A countdown card. A Countdown card has no feed: its AdditionalCardData gives the title
 * (innerTitle) and the moment counted down to (countdownDate, as the feeds write dates,
 * 2025-09-07T12:00:00-0500). The time left, "2d 04h 09m 30s", goes down each second while the
 * card is on screen and stays at zero once the moment has come.
 */
open class CardCountdownE23ViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.card_countdown_title)
    private val time: TextView = itemView.findViewById(R.id.card_countdown_time)
    private var target: Long? = null
    private val tick = object : Runnable {
        override fun run() {
            if (ticks()) showTimeLeft()
            itemView.postDelayed(this, 1000)
        }
    }

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        title.text = card.additionalCardData["innerTitle"]
        target = try {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(card.additionalCardData["countdownDate"] ?: "")?.time
        } catch (e: ParseException) {
            null
        }
        showTimeLeft()
    }

    /** Seconds until the card's moment, 0 once it has come; null without a moment. */
    protected fun secondsLeft(): Long? = target?.let { maxOf(0L, it - System.currentTimeMillis()) / 1000 }

    protected open fun showTimeLeft() {
        val left = secondsLeft()
        time.text = if (left == null) "" else
            String.format(Locale.US, "%dd %02dh %02dm %02ds", left / 86400, left / 3600 % 24, left / 60 % 60, left % 60)
    }

    /** Whether the next second is shown. */
    protected open fun ticks() = true

    override fun onAttachedToWindow() {
        itemView.removeCallbacks(tick)
        itemView.postDelayed(tick, 1000)
    }

    override fun onDetachedFromWindow() {
        itemView.removeCallbacks(tick)
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        time.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        title.setTextColor(color)
    }
}
