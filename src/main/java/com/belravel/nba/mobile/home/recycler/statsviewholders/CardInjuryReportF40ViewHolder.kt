/*
 * Renders an injury report card in a recycler list as a table built from code: a fixed column of
 * player names, a thin separator, then a horizontally scrolling block of six info columns. `bind`
 * applies the card style, then hands the card's injury data to `bindInjuryCard`, which rebuilds
 * the table from scratch on every bind. Only the first player list in the injury data is shown.
 * While `isSeeMoreActive` is true each column stops after five player rows. A shared cache, keyed
 * by adapter position, can override that flag, and the see-more button opens
 * `RedesignInjuriesActivity`.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.CardsActionProvider
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.injury.InjuryData
import com.belravel.nba.mobile.injury.InjuryPlayer
import com.belravel.nba.mobile.injury.redesigninjury.view.RedesignInjuriesActivity
import com.belravel.nba.mobileapp.R

class CardInjuryReportF40ViewHolder(
    itemView: View,
    viewHolderCache: ViewHolderCacheProvider?,
    private val provider: CardsActionProvider?
) :
    BaseViewHolder(itemView) {

    /**
     * Defaults to true, so the five-row cap applies unless the shared cache holds an entry for
     * this position.
     */
    private var isSeeMoreActive: Boolean = true

    private val redesignInjuryTable: LinearLayout =
        itemView.findViewById(R.id.redesignInjuryTable)
    private val seeMoreButton: TextView = itemView.findViewById(R.id.seeMoreButton)

    /**
     * Comes from the `ViewHolderCacheProvider`, so other holders can share it. It maps an adapter
     * position to that position's see-more flag.
     */
    private val injuryReportCardSeeMoreVisibilityCache: MutableMap<Int, Boolean>

    init {
        if (viewHolderCache != null) {
            injuryReportCardSeeMoreVisibilityCache =
                viewHolderCache.injuryReportCardSeeMoreVisibilityCache
        } else {
            // The holder cannot be built without the cache, so a null provider fails when the
            // holder is constructed rather than later during `bind`.
            throw IllegalArgumentException("Must provide see more toggle cache")
        }
    }

    override fun bind(card: ShadowCard) {
        val style = card.style

        updateStyling(style)

        // A card with no injury data gets styling and an empty table.
        val injuryData = Card.getInjuryDataItem(card)
        // Without injury data, `bindInjuryCard` never runs. Clearing here keeps a recycled holder
        // from showing the previous card's rows.
        if (injuryData == null) redesignInjuryTable.removeAllViews()
        injuryData?.let {
            bindInjuryCard(injuryData, card)
        }
    }

    private fun bindInjuryCard(injuryData: InjuryData, card: ShadowCard) {
        // Sets the analytics minor type from the card's content type, analytics id and carousel
        // position, with an empty final argument.
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, ""))

        // check caches...
        if(injuryReportCardSeeMoreVisibilityCache.contains(adapterPosition)){
            // The `contains` check just above means this entry exists, and the map holds non-null
            // `Boolean` values.
            isSeeMoreActive = injuryReportCardSeeMoreVisibilityCache[adapterPosition]!!
        }

        // A recycled holder still holds the columns from its last bind. Without this clear, each
        // bind would append a second table.
        redesignInjuryTable.removeAllViews()

        // An empty outer list or an empty first list asks the provider to remove this card. If
        // `provider` is null, the table is simply left empty.
        if (injuryData.isEmpty() || injuryData[0].isEmpty()) {
            provider?.removeCardAtPosition(adapterPosition)
        } else {

            // The threshold matches the `i == 5` break in both column builders. With 8 players,
            // the button shows and rows 0–4 render. With exactly 5 players, all five fit and the
            // button is hidden.
            if (injuryData[0].size > 5 && isSeeMoreActive) {
                showSeeMoreButton()
            } else {
                seeMoreButton.visibility = View.GONE
            }

            val column1Container =
                getInjuriesPlayerNamesColumn(injuryData[0], card.style)
            redesignInjuryTable.addView(column1Container)

            addVerticalSeparator()

            // Zero width with weight 1 makes this view take whatever width is left after the name
            // column and the 3dp separator. The names stay fixed while the info columns scroll
            // sideways.
            val column2 = HorizontalScrollView(context)
            val column2Params = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1.0f
            )
            column2.layoutParams = column2Params
            redesignInjuryTable.addView(column2)

            // A `HorizontalScrollView` hosts a single child, so the six info columns sit side by
            // side inside this one horizontal container.
            val column2Container = LinearLayout(context)
            column2Container.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            column2Container.orientation = LinearLayout.HORIZONTAL
            column2.addView(column2Container)

            // The order of these `addView` calls sets the column order from left to right:
            // position, injury, Wed, Thu, Fri, status.
            column2Container.addView(
                getInjuriesPlayerInfoColumn(
                    injuryData[0],
                    RedesignInjuriesActivity.PlayerInfo.POSITION,
                    card.style
                )
            )
            column2Container.addView(
                getInjuriesPlayerInfoColumn(
                    injuryData[0],
                    RedesignInjuriesActivity.PlayerInfo.INJURY,
                    card.style
                )
            )
            column2Container.addView(
                getInjuriesPlayerInfoColumn(
                    injuryData[0],
                    RedesignInjuriesActivity.PlayerInfo.WED,
                    card.style
                )
            )
            column2Container.addView(
                getInjuriesPlayerInfoColumn(
                    injuryData[0],
                    RedesignInjuriesActivity.PlayerInfo.THU,
                    card.style
                )
            )
            column2Container.addView(
                getInjuriesPlayerInfoColumn(
                    injuryData[0],
                    RedesignInjuriesActivity.PlayerInfo.FRI,
                    card.style
                )
            )
            column2Container.addView(
                getInjuriesPlayerInfoColumn(
                    injuryData[0],
                    RedesignInjuriesActivity.PlayerInfo.STATUS,
                    card.style
                )
            )
        }

        // The listener is attached on every bind, even after a remove request. It starts the
        // activity with no extras.
        seeMoreButton.setOnClickListener {
            context.startActivity(Intent(context, RedesignInjuriesActivity::class.java))
        }
    }

    private fun getInjuriesPlayerNamesColumn(
        players: List<InjuryPlayer>,
        style: Style
    ): LinearLayout {
        // Inflated without attaching to the table, then given wrap-content params in place of
        // whatever the layout declares.
        val columnContainer: LinearLayout = inflater.inflate(

            com.belravel.nfl.saints.R.layout.card_stats_f22_column,
            redesignInjuryTable,
            false
        ) as LinearLayout
        columnContainer.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // The header row is added first, so every column lines up as header, then player rows.
        val headerView = getHeaderItem("Player", style)
        columnContainer.addView(headerView)

        if (!players.isEmpty()) {
            for ((i, player) in players.withIndex()) {

                // Stops before index 5, which leaves rows 0–4. When the flag is false, the whole
                // list is drawn.
                if (i == 5 && isSeeMoreActive)
                    break

                val rowContainer = inflater.inflate(
                    com.belravel.nfl.saints.R.layout.activity_redesign_injuries_row_data,
                    columnContainer,
                    false
                ) as LinearLayout
                val playerName = rowContainer.findViewById<TextView>(
                    R.id.activity_redesign_injuries_row_player_stat
                )
                // The name is built as first name, one space, then last name.
                playerName.text = player.firstName + " " + player.lastName
                playerName.setTextColor(style.getCardPrimaryTextColor(context))

                // Even rows get the fixed gray background and odd rows get the card background.
                // Both column builders use the same rule, so the stripes line up across columns.
                if (i % 2 == 0)
                    rowContainer.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            com.belravel.nfl.saints.R.color.activity_redesign_injuries_BG_gray
                        )
                    )
                else
                    rowContainer.setBackgroundColor(style.getCardBGColor(context))

                columnContainer.addView(rowContainer)
            }
        } else {
            val rowContainer = inflater.inflate(
                com.belravel.nfl.saints.R.layout.activity_redesign_injuries_row_data,
                columnContainer,
                false
            ) as LinearLayout
            val playerName = rowContainer.findViewById<TextView>(
                R.id.activity_redesign_injuries_row_player_stat
            )
            playerName.text = "No Injuries"

            columnContainer.addView(rowContainer)
        }

        return columnContainer
    }

    private fun getInjuriesPlayerInfoColumn(
        players: List<InjuryPlayer>,
        requestedInfo: RedesignInjuriesActivity.PlayerInfo,
        style: Style
    ): LinearLayout {
        val columnContainer: LinearLayout = inflater.inflate(
            com.belravel.nfl.saints.R.layout.card_stats_f22_column,
            redesignInjuryTable,
            false
        ) as LinearLayout
        columnContainer.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )


        val headerView = getHeaderItem(
            getPlayerInfoHeader(requestedInfo),
            style
        )
        columnContainer.addView(headerView)

        // Same row cap and striping as the name column, so row i here sits beside player i's name.
        // An empty list gives a header alone.
        for ((i, player) in players.withIndex()) {

            if (i == 5 && isSeeMoreActive)
                break

            val rowContainer = inflater.inflate(
                com.belravel.nfl.saints.R.layout.activity_redesign_injuries_row_data,
                columnContainer,
                false
            ) as LinearLayout
            val stat = rowContainer.findViewById<TextView>(R.id.activity_redesign_injuries_row_player_stat)

            stat.setTextColor(style.getCardPrimaryTextColor(context))
            // The text comes from `getPlayerInfo`, which picks one field of the player according
            // to `requestedInfo`.
            stat.text = getPlayerInfo(player, requestedInfo)

            if (i % 2 == 0)
                rowContainer.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        com.belravel.nfl.saints.R.color.activity_redesign_injuries_BG_gray
                    )
                )
            else
                rowContainer.setBackgroundColor(style.getCardBGColor(context))

            columnContainer.addView(rowContainer)
        }
        return columnContainer
    }

    private fun getHeaderItem(headerText: String, style: Style): LinearLayout {
        // Inflated with no parent and never attached here. The caller adds it to its column.
        val column =
            inflater.inflate(com.belravel.nfl.saints.R.layout.activity_redesign_injuries_row_data, null, false) as LinearLayout
        val columnText = column.findViewById<TextView>(R.id.activity_redesign_injuries_row_player_stat)

        columnText.text = headerText
        // Header colors are the reverse of data rows: card-background color for the text, primary
        // tint for the background.
        columnText.setTextColor(style.getCardBGColor(context))

        column.setBackgroundColor(style.getCardPrimaryTintColor(context))

        return column
    }

    private fun getPlayerInfo(
        player: InjuryPlayer,
        requestedInfo: RedesignInjuriesActivity.PlayerInfo
    ): String {
        // The `when` covers every `PlayerInfo` value with no `else`. A new value needs a branch
        // here and in `getPlayerInfoHeader` before this compiles.
        return when (requestedInfo) {
            RedesignInjuriesActivity.PlayerInfo.POSITION -> player.position
            RedesignInjuriesActivity.PlayerInfo.INJURY -> player.injury
            RedesignInjuriesActivity.PlayerInfo.WED -> player.wedStatus
            RedesignInjuriesActivity.PlayerInfo.THU -> player.thuStatus
            RedesignInjuriesActivity.PlayerInfo.FRI -> player.friStatus
            RedesignInjuriesActivity.PlayerInfo.STATUS -> player.week_status
        }
    }

    private fun getPlayerInfoHeader(requestedInfo: RedesignInjuriesActivity.PlayerInfo): String {
        return when (requestedInfo) {
            RedesignInjuriesActivity.PlayerInfo.POSITION -> "Position"
            RedesignInjuriesActivity.PlayerInfo.INJURY -> "Injury"
            RedesignInjuriesActivity.PlayerInfo.WED -> "Wed"
            RedesignInjuriesActivity.PlayerInfo.THU -> "Thu"
            RedesignInjuriesActivity.PlayerInfo.FRI -> "Fri"
            RedesignInjuriesActivity.PlayerInfo.STATUS -> "Status"
        }
    }

    private fun addVerticalSeparator() {
        val separator = View(context)
        // The separator is 3dp wide and as tall as the table, placed between the name column and
        // the scrolling block.
        val separatorLayoutParams = LinearLayout.LayoutParams(
            UiUtils.dpToPixels(3),
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        separator.layoutParams = separatorLayoutParams
        separator.setBackgroundColor(
            ContextCompat.getColor(
                context,
                com.belravel.nfl.saints.R.color.activity_redesign_injuries_vertical_separator_bg
            )
        )

        redesignInjuryTable.addView(separator)
    }

    /**
     * Besides calling `show()` on the button, this sets the flag back to true so the five-row cap
     * applies to the columns built after it.
     */
    private fun showSeeMoreButton() {
        this.seeMoreButton.show()
        this.isSeeMoreActive = true
    }

    /**
     * The style's primary tint color is applied to the see-more text.
     */
    override fun updateCardPrimaryTintColor(@ColorInt color: Int) {
        seeMoreButton.setTextColor(color)
    }

}
