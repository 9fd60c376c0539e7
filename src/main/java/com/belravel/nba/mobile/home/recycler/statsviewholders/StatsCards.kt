package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belravel.common.android.ui.NBAShootingStatsArcView
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.animationj.NBAShootingPercentArcViewAnimation
import com.belravel.common.android.util.tablet.StatsGroups
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.team.data.TeamData
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nfl.saints.R
import java.util.Locale

/*
 * What the stats cards share: the card's items, its inner title, and the rows and table columns
 * they show their stats in.
 */

/** The card's items of type T in feed order; empty while its feed has not arrived. */
internal inline fun <reified T> itemsOf(card: ShadowCard): List<T> = (card.data as? List<*>)?.filterIsInstance<T>().orEmpty()

/** The card's "innerTitle", or the given title when it has none. */
internal fun innerTitle(card: ShadowCard, default: String): String =
    card.additionalCardData["innerTitle"].takeUnless { it.isNullOrEmpty() } ?: default

/** Adds a card_stats_row: the label in the secondary text colour, the value in the primary. */
internal fun BaseViewHolder.addStatRow(rows: ViewGroup, label: String, value: String, style: Style): ViewGroup {
    val row = inflater.inflate(R.layout.card_stats_row, rows, false) as ViewGroup
    row.findViewById<TextView>(R.id.card_stats_row_label).apply { text = label; setTextColor(style.getCardSecondaryTextColor(context)) }
    row.findViewById<TextView>(R.id.card_stats_row_value).apply { text = value; setTextColor(style.getCardPrimaryTextColor(context)) }
    rows.addView(row)
    return row
}

/**
 * Shows a row per stat category with its best player and his stat line (categories without
 * players are skipped); a tap on a row opens that player's link.
 */
internal fun BaseViewHolder.showCategoryLeaders(rows: ViewGroup, categories: List<TeamData.Category>, style: Style) {
    rows.removeAllViews()
    for (category in categories) {
        val leader = category.players.firstOrNull() ?: continue
        addStatRow(rows, category.title, "${leader.name} ${leader.statLine}", style)
            .setOnClickListener { YCUrlResolver.get()?.resolveUrl(leader.cardData.clickthroughURL, context) }
    }
}

/** Adds a card_stats_compare_row: the two sides' values around the stat's name. */
internal fun BaseViewHolder.addCompareRow(rows: ViewGroup, left: String, label: String, right: String, style: Style) {
    val row = inflater.inflate(R.layout.card_stats_compare_row, rows, false)
    listOf(R.id.card_stats_row_left to left, R.id.card_stats_row_right to right).forEach { (id, value) ->
        row.findViewById<TextView>(id).apply { text = value; setTextColor(style.getCardPrimaryTextColor(context)) }
    }
    row.findViewById<TextView>(R.id.card_stats_row_label).apply { text = label; setTextColor(style.getCardSecondaryTextColor(context)) }
    rows.addView(row)
}

/**
 * Adds a table column (card_stats_f22_column) as the injury report does: the header in the
 * card's colours reversed, then a row per value, striped from the first.
 */
internal fun BaseViewHolder.addColumn(table: ViewGroup, header: String, values: List<String>, style: Style) {
    val column = inflater.inflate(R.layout.card_stats_f22_column, table, false) as LinearLayout
    column.addView(columnRow(column, header, style.getCardBGColor(context), style.getCardPrimaryTintColor(context)))
    values.forEachIndexed { i, value ->
        val background = if (i % 2 == 0) ContextCompat.getColor(context, R.color.activity_redesign_injuries_BG_gray) else style.getCardBGColor(context)
        column.addView(columnRow(column, value, style.getCardPrimaryTextColor(context), background))
    }
    table.addView(column)
}

private fun BaseViewHolder.columnRow(column: ViewGroup, value: String, textColor: Int, background: Int): ViewGroup {
    val row = inflater.inflate(R.layout.activity_redesign_injuries_row_data, column, false) as ViewGroup
    row.findViewById<TextView>(R.id.activity_redesign_injuries_row_player_stat).apply { text = value; setTextColor(textColor) }
    row.setBackgroundColor(background)
    return row
}

/** A stats group's stats on one line, e.g. "YDS 3912  TD 29". */
internal fun statLine(group: StatsGroups.StatsGroup): String = group.stats.entries.joinToString("  ") { "${it.key} ${it.value}" }

/**
 * Fills a shooting arc as the F23T card does: the title, the upper (inner arc, tint) and lower
 * (outer arc, primary text colour) figures, and the arcs turning to their angles in 1000 ms.
 */
internal fun BaseViewHolder.bindShotArc(arc: NBAShootingStatsArcView, texts: List<TextView>, values: List<String>, innerSweep: Float, outerSweep: Float, style: Style) {
    texts.zip(values).forEach { (view, value) -> view.text = value }
    texts.forEachIndexed { i, view -> view.setTextColor(if (i == 1) style.getCardPrimaryTintColor(context) else style.getCardPrimaryTextColor(context)) }
    arc.setStrokeWidth(UiUtils.pixelsFromDips(5, context))
    arc.setOuterArcColor(style.getCardPrimaryTextColor(context))
    arc.setInnerArcColor(style.getCardPrimaryTintColor(context))
    arc.startAnimation(NBAShootingPercentArcViewAnimation(arc, 0f, innerSweep, 0f, outerSweep).apply { duration = 1000 })
}

/** A percentage as the arcs draw it: "45.5" turns 163.8 degrees; a half circle when it is not a number. */
internal fun sweepOf(percent: String): Float = percent.toFloatOrNull()?.let { it / 100 * 360 } ?: 180f

/** The game's field goals: made of attempted, and the share made in percent ("66.7"). */
internal fun fieldGoals(shots: ShotTrackerData): Pair<String, String> {
    val made = shots.shots.count { it.made }
    val percent = if (shots.shots.isEmpty()) 0f else made * 100f / shots.shots.size
    return "$made/${shots.shots.size}" to String.format(Locale.US, "%.1f", percent)
}
