/*
 * Binds one schedule entry into a recycled card row, showing either a bye-week indicator or a game
 * with date, opponent logo and tricode, a home/away label, and then a score line for finished
 * games or one action button for upcoming ones. bind reads the schedule item from the card and may
 * first reapply the style colors. It then switches every section's visibility before filling in
 * values, so a reused holder does not keep the previous entry's layout. populateButtons sets up
 * the first button's icon or title, its click target and its background. The two color overrides
 * recolor the labels and the button title when the base class applies styling.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.makeInvisible
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nba.mobileapp.R

class ScheduleD19ViewHolder(itemView: View) : BaseScheduleViewHolder(itemView) {

    private val weekText:       TextView        = itemView.findViewById(R.id.card_schedule_new_week)
    private val gameDate:       TextView        = itemView.findViewById(R.id.card_schedule_new_date)
    private val opponentLogo:   ImageView       = itemView.findViewById(R.id.card_schedule_new_opponent_logo)
    private val VsAtLabel:      TextView        = itemView.findViewById(R.id.card_schedule_new_scheduled_game_vs)
    private val opponentName:   TextView        = itemView.findViewById(R.id.card_schedule_new_opponent_name)
    private val gameResult:     TextView        = itemView.findViewById(R.id.card_schedule_new_game_result)
    private val buttonContainer:ViewGroup       = itemView.findViewById(R.id.card_schedule_new_button_container)
    private val buttonIcon:     ImageView       = itemView.findViewById(R.id.card_schedule_new_button_icon)
    private val buttonTitle:    TextView        = itemView.findViewById(R.id.card_schedule_new_button_text)
    /**
     * The button's background layer is separate from the clickable container: the bye and final
     * paths hide it or repaint it, while populateButtons gives it the button's color.
     */
    private val buttonContainerBG:    ViewGroup = itemView.findViewById(R.id.button_container_BG)

    private val byeWeekContainer  : ViewGroup = itemView.findViewById(R.id.card_schedule_new_bye_week_indicator)
    private val byeWeekText : TextView        = itemView.findViewById(R.id.card_schedule_new_bye_week_text)


    override fun bind(card: ShadowCard) {
        super.bind(card)
        // Without card data, or when no schedule item can be read from it, nothing is bound and
        // the views keep whatever the previous binding left.
        if(card.data != null){
            Card.getScheduleItem(card)?.let { gameScheduleItem ->
                if(gameScheduleItem.isDefault){
                    // Card colors from the style are reapplied here only for items flagged
                    // isDefault.
                    updateBackgroundAndBorderColor(card.style.getCardBGColor(context),
                            card.style.getCardPrimaryTintColor(context),
                            card.style.cardCornerRadius.radiusInDp)
                }

                // A bye week shows only the week label and the bye indicator; makeInvisible is
                // used for most views and hide for the logo.
                if (gameScheduleItem.type == ScheduleGame.Type.BYE) {
                    weekText.text = gameScheduleItem.weekLabel
                    byeWeekContainer.show()
                    gameDate.makeInvisible()
                    buttonContainerBG.makeInvisible()
                    opponentLogo.hide()
                    VsAtLabel.makeInvisible()
                    opponentName.makeInvisible()

                }
                else { // just make sure section is reset when card re-used
                    // Every view hidden by the bye branch is shown again here, because a holder
                    // that last showed a bye week can be reused for a game.
                    byeWeekContainer.hide()
                    gameDate.show()
                    buttonContainerBG.show()
                    opponentLogo.show()
                    VsAtLabel.show()
                    opponentName.show()

                    gameScheduleItem.opponent.run {
                        // Cancelling and clearing first means a slow request from an earlier
                        // binding cannot draw into this row, and no stale logo remains when the
                        // new URL is null or blank.
                        Picasso.get().cancelRequest(opponentLogo)
                        opponentLogo.setImageDrawable(null)
                        LogoFactory.logoUrl(this.tricode, LogoFactory.BackgroundType.LIGHT)?.let {
                            if (it.isNotBlank()) {
                                // noPlaceholder keeps the just-cleared view empty until the new
                                // logo arrives.
                                Picasso.get().load(it.trim()).noPlaceholder().into(opponentLogo)
                            }
                        }
                    }

                    //load data
                    weekText.text       = gameScheduleItem.weekLabel
                    // A home game reads "VS" and an away game reads "AT".
                    VsAtLabel.text      = getVsTextFromGameState(gameScheduleItem.home)
                    opponentName.text   = gameScheduleItem.opponent.tricode

                    if (gameScheduleItem.type != ScheduleGame.Type.BYE) {
                        try {
                            // A TBA game shows "TBD" instead of a formatted date.
                            gameDate.text = if (gameScheduleItem.isTBA) {
                                "TBD"
                            } else {
                                DateFormatter.formatDate(gameScheduleItem.dateObject, DateFormatter.DATE_FORMATTER_MONTH_DAY_ONLY_SEPARATOR)
                            }
                        } catch (e: Exception) {
                            // Any exception thrown while formatting falls back to the server's
                            // preformatted date string.
                            DLog.e("Invalid date format in Media Card. Using default format", e)
                            gameDate.text = gameScheduleItem.date_formatted
                        }
                    }

                    // CURRENT and SCHEDULED are handled the same way: no result line, and the
                    // action button is built from the item's buttons.
                    when(gameScheduleItem.type) {
                        ScheduleGame.Type.CURRENT -> {
                            gameResult.hide()
                            populateButtons(gameScheduleItem.buttons, card.style)
                        }
                        ScheduleGame.Type.SCHEDULED -> {
                            gameResult.hide()
                            populateButtons(gameScheduleItem.buttons, card.style)
                        }
                        ScheduleGame.Type.FINAL -> {
                            // Scores are always printed away-first, whichever side the opponent is
                            // on; for example, resultToString "W", away 101, home 99 gives "W
                            // 101-99".
                            gameResult.text = "${gameScheduleItem.resultToString} ${gameScheduleItem.away_score}-${gameScheduleItem.home_score}"
                            gameResult.show()
                            buttonContainer.hide()
                            // The button background is repainted in the card's own background
                            // color with no corners or stroke, so the empty button area blends
                            // into the card.
                            buttonContainerBG.background = getStyledRectangleDrawable(GradientDrawable(), card.style.getCardBGColor(context), card.style.getCardBGColor(context), strokeWidth = 0, radius = 0)

                        }
                        else -> {
                            // An unknown type is only logged, so the result line and button keep
                            // their state from the previous binding.
                            Log.w("Schedule", "Unknown game type:${gameScheduleItem.type}")
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the primary text color to all text labels of the card.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        weekText.setTextColor(color)
        gameDate.setTextColor(color)
        VsAtLabel.setTextColor(color)
        opponentName.setTextColor(color)
        byeWeekText.setTextColor(color)
        gameResult.setTextColor(color)

    }

    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)

        // button background color of color tab should be applied to text
        // button background color stays the same.
        buttonTitle.setTextColor(cardBGColor)
    }

    /**
     * Populates the buttons with assets and applies corresponding colors based an fallback color
     * Populates the first item in the list
     *
     * @param[buttons] the button to populate from
     * @param[cardStyle] style whose colors are used when the button colors are unspecified
     */
    private fun populateButtons(buttons: List<ScheduleGame.Button>, cardStyle: Style) {
        // An empty list changes nothing here, and the container keeps its previous visibility.
        if (buttons.isNotEmpty()) {
            buttons.first().let { button ->
                //set asset
                if (!button.imageUrl.isNullOrBlank() && button.Title.isNullOrBlank()) {
                    buttonIcon.show()
                    buttonTitle.hide()
                    Picasso.get().load(button.imageUrl.trim()).into(buttonIcon)
                } else if (!button.Title.isNullOrBlank() && button.imageUrl.isNullOrBlank()) {
                    buttonIcon.hide()
                    buttonTitle.show()
                    buttonTitle.text = button.Title
                    buttonTitle.setTextColor(cardStyle.getCardBGColor(context))
                } else {
                    buttonIcon.show()
                    buttonTitle.show()
                    buttonTitle.text = button.Title
                    buttonTitle.setTextColor(cardStyle.getCardBGColor(context))
                    // In the mixed case, the icon is loaded only when a URL is actually present.
                    if (button.imageUrl.isNotBlank()) {
                        Picasso.get().load(button.imageUrl.trim()).into(buttonIcon)
                    }
                }
                //set click listener
                buttonContainer.setOnClickListener {
                    if (button.ycUrl.isYCLink()) {
                        // When the resolver accessor returns null, the click does nothing.
                        YCUrlResolver.get()?.resolveUrl(
                                button.ycUrl,
                                context,
                                URLResolver.LaunchType.PUSH_TOP)
                    } else {
                        val intent = Intent(context, WebActivity::class.java)
                        // Non-YC links open in WebActivity, with the URL passed in the extra named
                        // here.
                        intent.putExtra("Web activity extra url", button.ycUrl.toStringUrl())
                        context.startActivity(intent)
                    }
                }

                //apply background color
                if (button.backgroudColor.isNotEmpty()) {
                    buttonContainerBG.background = getStyledRectangleDrawable(GradientDrawable(), button.getButtonBGcolor(context), button.getButtonBGcolor(context), strokeWidth = 0, radius = 5)
                } else {
                    buttonContainerBG.background = getStyledRectangleDrawable(GradientDrawable(), cardStyle.getCardPrimaryTintColor(context), cardStyle.getCardPrimaryTintColor(context), strokeWidth = 0, radius = 5)
                }
            }
            // The container is shown only after the icon, title, listener and background are all
            // set, and only when at least one button exists.
            buttonContainer.show()
        }
    }

    private fun getVsTextFromGameState(isHome: Boolean): String {
        return if(isHome){
            "VS"
        }
        else {
            "AT"
        }
    }
}
