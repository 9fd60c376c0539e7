/*
 * Renders a schedule card as a vertical list of game rows, one freshly inflated row per entry in a
 * ScheduleGameList. bind applies the card style first, then either asks the loader for data or,
 * once the card carries a schedule list, rebuilds the rows. Each row shows either a bye notice or
 * the opponent, a home/away marker and the date and time, followed by a final score or an optional
 * action button. Row and button taps go to YCUrlResolver, GameStatsTabActivity or WebActivity. The
 * style-update overrides keep the title, header labels and separator in step with the card colors.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.AutoResizeTextView
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.toTitleCase
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.data.ScheduleGameList
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nba.mobileapp.R

/**
 * loader may be null; if it is and the card has no schedule data yet, bind only restyles and the
 * container keeps whatever rows an earlier bind added.
 */
class CardScheduleListD20ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    /**
     * Holds one child row per game and is emptied at the start of every data bind, so a recycled
     * holder never stacks rows from a previous card.
     */
    private val scheduleGamesContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_list_games_container)
    private val cardTitle : TextView = itemView.findViewById(R.id.card_schedule_list_title)

    /**
     * dateLabel and gameLabel only receive the secondary text color here; this class never sets
     * their text.
     */
    private val dateLabel : TextView = itemView.findViewById(R.id.card_schedule_list_date_label)
    private val gameLabel : TextView = itemView.findViewById(R.id.card_schedule_list_game_label)
    private val labelsGamesSeparator : View = itemView.findViewById(R.id.card_schedule_list_labels_data_separator)

    /**
     * Styling runs before the data check, so a card still waiting on its data already shows the
     * right colors.
     */
    override fun bind(card: ShadowCard) {
        val style = card.style
        updateStyling(style)

        // A null schedule item means the data has not been loaded yet; the loader receives the
        // card together with the current adapterPosition.
        if (Card.getScheduleListItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getScheduleListItem(card)?.let { bindScheduleListData(it, card) }
        }
    }


    /**
     * With an empty list the container is still cleared, but no rows are added and the title keeps
     * its previous text.
     */
    private fun bindScheduleListData(scheduleList: ScheduleGameList, card: ShadowCard) {
        scheduleGamesContainer.removeAllViews()
        if (scheduleList.size > 0) {
            val carouselPosition = card.carouselPosition
            // The analytics minor type uses the first entry's team id, and the cast requires that
            // entry to be a ScheduleGame.
            val tempAnalyticsAction = cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, carouselPosition, (scheduleList[0] as ScheduleGame).team.id)
            overrideAnalyticsTypeMinor(tempAnalyticsAction)

            // A missing, null or empty "innerTitle" all fall back to "Upcoming Games". For
            // example, "" gives "Upcoming Games" and "Playoffs" gives "Playoffs". A value that is
            // not a CharSequence makes the cast throw.
            if (card.additionalCardData.containsKey("innerTitle")) {
                if (card.additionalCardData["innerTitle"] == null || (card.additionalCardData["innerTitle"] as CharSequence).isEmpty()) {
                    cardTitle.text = "Upcoming Games"
                } else {
                    cardTitle.text = card.additionalCardData["innerTitle"] as CharSequence?
                }
            } else {
                cardTitle.text = "Upcoming Games"
            }

            for (game in scheduleList) {
                //for each game in the schedule list
                val game_info_layout = inflater.inflate(com.belravel.nfl.saints.R.layout.card_schedule_d20_game_info_layout, null) as LinearLayout
                val teamName = game_info_layout.findViewById<TextView>(R.id.schedule_game_opponent_name)
                val teamLogo = game_info_layout.findViewById<ImageView>(R.id.schedule_game_opponent_logo)
                val result = game_info_layout.findViewById<TextView>(R.id.schedule_game_result)
                val vsText = game_info_layout.findViewById<TextView>(R.id.schedule_game_vs_text)
                val weekLabelText = game_info_layout.findViewById<TextView>(R.id.schedule_game_week)
                val dateText = game_info_layout.findViewById<TextView>(R.id.schedule_game_date)
                val timeText = game_info_layout.findViewById<TextView>(R.id.schedule_game_time)
                val separator = game_info_layout.findViewById<View>(R.id.schedule_game_separator)

                val buttonLayout = game_info_layout.findViewById<LinearLayout>(R.id.schedule_game_button)
                val buttonImageView = game_info_layout.findViewById<ImageView>(R.id.schedule_game_button_image)
                val buttonText = game_info_layout.findViewById<AutoResizeTextView>(R.id.schedule_game_button_title)
                val byeWeekText = game_info_layout.findViewById<TextView>(R.id.schedule_game_bye_week_text)


                // The week label is set on every row, bye weeks included.
                weekLabelText.text = game.weekLabel
                weekLabelText.setTextColor(card.style.getCardPrimaryTextColor(context))
                // Bye rows hide the name, button, date and time and get no click listener. The
                // logo, vsText, result and separator stay at their layout defaults.
                if(game.type === ScheduleGame.Type.BYE) {
                    byeWeekText.text = "Bye Week"
                    byeWeekText.setTextColor(card.style.getCardPrimaryTextColor(context))
                    byeWeekText.show()
                    teamName.hide()
                    buttonLayout.hide()
                    dateText.hide()
                    timeText.hide()
                } else {
                    byeWeekText.hide()
                    // The name is lowercased before toTitleCase, so the title-casing starts from a
                    // uniform case.
                    teamName.text = game.opponent.name.lowercase().toTitleCase()
                    teamName.show()
                    teamName.setTextColor(card.style.getCardPrimaryTextColor(context))
                    val url = LogoFactory.logoUrl(game.opponent.tricode, LogoFactory.BackgroundType.LIGHT)
                    // A null or blank logo URL skips the Picasso load and leaves the logo's layout
                    // default in place.
                    if (!url.isNullOrBlank()) {
                        Picasso.get().load(url.trim()).noPlaceholder().into(teamLogo)
                    }
                    // A home game (home == true) shows "VS"; an away game shows "AT".
                    if (game.home) {
                        vsText.text = "VS"
                    } else {
                        vsText.text = "AT"
                    }
                    vsText.setTextColor(card.style.getCardPrimaryTextColor(context))
                    // TBA games show "TBD" for both date and time without any formatting. If
                    // formatting throws, the row falls back to the preformatted date_formatted and
                    // time_formatted strings.
                    try {
                        if(game.isTBA) {
                            dateText.text = "TBD"
                            timeText.text = "TBD"
                        }
                        else{
                            dateText.text = DateFormatter.formatDate(game.dateObject, DateFormatter.DATE_FORMATTER_DOW_MONTH_DAY_ONLY_SEPARATOR)
                            timeText.text = DateFormatter.formatDate(game.dateObject, DateFormatter.TIME_FORMATTER_TZ).uppercase()
                        }
                    } catch (e: Exception) {
                        DLog.e("Invalid date format in Schedule NFL D4 Card. Using default format", e)
                        dateText.text = game.date_formatted
                        timeText.text = game.time_formatted
                    }
                    separator.setBackgroundColor(card.style.getCardBorderColor(context))
                    // Tapping the row resolves a non-empty clickthroughURL through YCUrlResolver,
                    // and does nothing if get() returns null. With no clickthroughURL it opens
                    // GameStatsTabActivity with the game id.
                    game_info_layout.setOnClickListener(object: View.OnClickListener{
                        override fun onClick(v: View) {
                            if(!TextUtils.isEmpty(game.cardData.clickthroughURL)){
                                YCUrlResolver.get()?.resolveUrl(game.cardData.clickthroughURL, context)
                            }
                            else {
                                val intent = Intent(context, GameStatsTabActivity::class.java)
                                intent.putExtra("Game stats tab activity extra game id", game.id)
                                intent.putExtra("Game stats tab activity extra selected type", 3)
                                context.startActivity(intent)
                            }
                        }
                    })

                    // Final games show resultToString, then the away score and the home score,
                    // whichever side this team is on. For example, "W", away 24 and home 17 give
                    // "W 24-17".
                    if (game.type === ScheduleGame.Type.FINAL) {
                        result.text = (game.resultToString + " " + game.away_score + "-"
                                + game.home_score)
                        result.show()
                        buttonLayout.hide()
                        result.setTextColor(card.style.getCardPrimaryTextColor(context))
                    } else {
                        // The button starts hidden and is shown only at the end when a first
                        // button exists. A non-final game with no buttons therefore shows neither
                        // a result nor a button. Only buttons[0] is ever used.
                        result.hide()
                        buttonLayout.hide()
                        if (game.buttons.size > 0) {
                            val button = game.buttons[0]
                            // Image only shows just the image; title only shows just the text. Any
                            // other mix shows both views with 5dp of left padding on the text,
                            // even when both the title and the image URL are blank.
                            if (!button.imageUrl.isNullOrBlank() && button.Title.isNullOrBlank()) {
                                buttonImageView.show()
                                buttonText.hide()
                                Picasso.get().load(button.imageUrl.trim()).into(buttonImageView)
                            } else if (!button.Title.isNullOrBlank() && button.imageUrl.isNullOrBlank()) {
                                buttonImageView.hide()
                                buttonText.show()
                                buttonText.text = button.Title
                                buttonText.setTextColor(button.getButtonTextcolor(context))
                            } else {
                                buttonImageView.show()
                                buttonText.show()
                                buttonText.text = button.Title
                                buttonText.setPadding(UiUtils.dpToPixels(5),0,0,0);
                                buttonText.setTextColor(button.getButtonTextcolor(context))
                                if (!button.imageUrl.isNullOrBlank()) {
                                    Picasso.get().load(button.imageUrl.trim()).into(buttonImageView)
                                }
                            }

                            // A non-empty backgroudColor fills and borders the button in that
                            // color with border width 0. Otherwise the button uses the card
                            // background and border colors with border width 1.
                            if (button.backgroudColor.isNotEmpty()) {
                                buttonLayout.background = getStyledRectangleDrawable(GradientDrawable(), button.getButtonBGcolor(context), button.getButtonBGcolor(context), 0, 5)
                            } else {
                                buttonLayout.background = getStyledRectangleDrawable(GradientDrawable(), card.style.getCardBGColor(context), card.style.getCardBorderColor(context), 1, 5)
                            }
                            buttonLayout.setOnClickListener(object: View.OnClickListener{
                                override fun onClick(v: View) {
                                    // YC links resolve in-app with PUSH_TOP. Any other URL opens
                                    // WebActivity with the link's string form.
                                    if (button.ycUrl.isYCLink()) {
                                        YCUrlResolver.get()?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                                    } else {
                                        val webIntent = Intent(context, WebActivity::class.java)
                                        webIntent.putExtra("Web activity extra url", button.ycUrl.toStringUrl())
                                        context.startActivity(webIntent)
                                    }
                                }
                            })
                            buttonLayout.show()
                        }
                    }
                }
                // Rows are appended in list order, so the on-screen order matches the schedule
                // list.
                scheduleGamesContainer.addView(game_info_layout)
            }
        }


    }

    /**
     * Only the card title takes the primary color here; the row text reads its primary color from
     * card.style during bind.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        cardTitle.setTextColor(color)
    }

    /**
     * The superclass handling runs first, then both header labels take the secondary color.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        super.updateCardSecondaryTextColor(color)
        dateLabel.setTextColor(color)
        gameLabel.setTextColor(color)
    }

    /**
     * The separator between the header labels and the game rows follows the border color.
     */
    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)
        labelsGamesSeparator.setBackgroundColor(cardBorderColor)
    }

    /**
     * The separator also follows the border color when the card has a background image, so it
     * matches on both styling paths.
     */
    override fun updateCardBackgroundImage(cardBackgroundImageUrl: String, cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateCardBackgroundImage(cardBackgroundImageUrl, cardBGColor, cardBorderColor, borderRadius)
        labelsGamesSeparator.setBackgroundColor(cardBorderColor)
    }
}
