/*
 * Binds a schedule card in a recycler list that shows one game between an away team and a home
 * team, driven by a BoxScoreData item stored on the card. bind asks the optional loader to fetch
 * data when none is attached yet, applies the card style, and then hands any available box score
 * to bindStatsCard. bindStatsCard fills the shared header (teams, logos, date, sponsor, week) and
 * then shows exactly one of the preview, final or live containers according to the box state. It
 * then rebuilds the headline buttons and sets the card click action. The overrides at the end
 * recolor separators and text when BaseViewHolder applies style changes.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.AutoResizeTextView
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.makeInvisible
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.toTitleCase
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nba.mobileapp.R
import java.util.Locale

/**
 * The loader is nullable; when it is null, cards without game data are never asked to load and
 * only get styled.
 */
class ScheduleD8BViewHolder(itemView: View,
                            private val loader: RecyclerViewDataLoader?)
    : BaseViewHolder(itemView){

    //--------------------WEEK/DATE------------------------------
    private val gameWeekText = itemView.findViewById(R.id.card_schedule_new_week_label) as TextView
    /**
     * Header views: the week label and date are separated by a divider whose color follows the
     * card border color in the two background overrides below.
     */
    private val gameDateText = itemView.findViewById(R.id.card_schedule_new_date) as TextView
    private val weekDateSeparator = itemView.findViewById<View>(R.id.card_schedule_new_week_date_info_separator)

    /**
     * The sponsor image and label are shown or hidden independently, depending on whether each
     * field of the box score is empty.
     */
    private val sponsorLogo = itemView.findViewById(R.id.card_schedule_new_sponsor_image) as ImageView
    private val sponsorText = itemView.findViewById(R.id.card_schedule_new_sponsor_text) as TextView

    //--------------------AWAY TEAM------------------------------
    private val awayTeamLogo = itemView.findViewById(R.id.card_schedule_new_away_team_logo) as ImageView
    /**
     * The view behind the logo has its background tinted with the team's primary color on every
     * bind.
     */
    private val awayTeamLogoBG = itemView.findViewById<View>(R.id.card_schedule_new_away_team_logo_BG)
    private val awayTeamName = itemView.findViewById(R.id.card_schedule_new_away_team_name) as TextView
    private val awayTeamRecord = itemView.findViewById(R.id.card_schedule_new_away_team_record) as TextView

    //--------------------FINAL GAME INFO------------------------------
    private val finalGameContainer = itemView.findViewById(R.id.card_schedule_new_final_info_container) as ViewGroup
    /**
     * The final-score views are only visible when the box state is FINAL, and the scores are
     * dimmed to show the loser.
     */
    private val awayTeamFinalScore = itemView.findViewById(R.id.card_schedule_new_away_team_final_score) as TextView
    private val homeTeamFinalScore = itemView.findViewById(R.id.card_schedule_new_home_team_final_score) as TextView
    private val finalIndicator = itemView.findViewById(R.id.card_schedule_new_home_team_final_indicator) as TextView

    //--------------------PRE GAME INFO------------------------------
    private val preGameContainer = itemView.findViewById(R.id.card_schedule_new_pre_info_container) as ViewGroup
    /**
     * The pre-game views hold broadcast, time and venue text and are only visible in the PREVIEW
     * state.
     */
    private val gameTvText = itemView.findViewById(R.id.card_schedule_new_tv) as TextView
    private val gameRadioText = itemView.findViewById(R.id.card_schedule_new_radio) as TextView
    private val gameTimeText = itemView.findViewById(R.id.card_schedule_new_game_time) as TextView
    private val gameVenueText = itemView.findViewById(R.id.card_schedule_new_venue) as TextView

    //--------------------LIVE GAME INFO------------------------------
    private val liveGameContainer = itemView.findViewById(R.id.card_schedule_new_live_info_container) as ViewGroup
    /**
     * The live-game views are only visible in the CURRENT state, and this container also holds the
     * possession markers and timeout bars for each team.
     */
    private val awayTeamPossessionIndicator = itemView.findViewById<View>(R.id.card_schedule_new_away_team_possession)
    private val awayTeamLiveScore = itemView.findViewById(R.id.card_schedule_new_live_away_team_score) as TextView
    private val awayTeamTimeoutsContainer = itemView.findViewById<ViewGroup>(R.id.card_schedule_new_away_team_timeouts)

    private val gameQuarterText = itemView.findViewById(R.id.card_schedule_new_quarter) as TextView
    private val gameClockText = itemView.findViewById(R.id.card_schedule_new_clock) as TextView
    private val gameDownText = itemView.findViewById(R.id.card_schedule_new_down) as AutoResizeTextView

    private val homeTeamLiveScore = itemView.findViewById(R.id.card_schedule_new_live_home_team_score) as TextView
    private val homeTeamTimeoutsContainer = itemView.findViewById<ViewGroup>(R.id.card_schedule_new_home_team_timeouts)
    /**
     * At most one possession indicator is shown at a time; when both teams report possession, the
     * away team's check runs last and wins.
     */
    private val homeTeamPossessionIndicator = itemView.findViewById<View>(R.id.card_schedule_new_home_team_possession)

    //--------------------HOME TEAM------------------------------
    private val homeTeamLogo = itemView.findViewById(R.id.card_schedule_new_home_team_logo) as ImageView
    private val homeTeamLogoBG = itemView.findViewById<View>(R.id.card_schedule_new_home_team_logo_BG)
    private val homeTeamName = itemView.findViewById(R.id.card_schedule_new_home_team_name) as TextView
    private val homeTeamRecord = itemView.findViewById(R.id.card_schedule_new_home_team_record) as TextView

    //--------------------BUTTONS------------------------------
    private val buttonsContainer = itemView.findViewById(R.id.card_schedule_new_buttons_container) as ViewGroup
    private val buttonsSeparator = itemView.findViewById<View>(R.id.card_schedule_new_button_separator)

    /**
     * Styling runs whether or not data is present, so a card that is still loading already has its
     * colors and background applied.
     */
    override fun bind(card: ShadowCard){

        // Data is requested for the current adapter position only when the card has no game stats
        // item attached yet.
        if(Card.getGameStatsItem(card) == null){
            loader?.loadDataFor(card, adapterPosition)
        }

        updateStyling(card.style)

        // The header and state-specific content are filled only when the game stats item is
        // present at this point.
        Card.getGameStatsItem(card)?.let { boxScore ->
            bindStatsCard(boxScore, card)
        }
    }

    /**
     * Fills every part of the card from the box score in a fixed order: analytics, teams, logos,
     * tints, date, sponsor, week, then the state-specific container, buttons and card click.
     */
    fun bindStatsCard(boxScore: BoxScoreData, card: ShadowCard) {
        // Replaces the minor analytics type with one built from the card's content type, analytics
        // id, carousel position and the game id.
        overrideAnalyticsTypeMinor(
            cardView.getRedesignAnalyticsReporter().buildAnalyticsTypeMinor(
                card.contentType,
                card.analyticsId,
                card.carouselPosition,
                boxScore.gameId
            )
        )
        // The name is lowercased with the default locale before toTitleCase is applied. An empty
        // name leaves the view's current text unchanged, and the same holds for the three checks
        // below.
        if (!TextUtils.isEmpty(boxScore.homeTeam.name)) {
            homeTeamName.text = boxScore.homeTeam.name.lowercase(Locale.getDefault()).toTitleCase()
        }

        if (!TextUtils.isEmpty(boxScore.awayTeam.name)) {
            awayTeamName.text =
                boxScore.awayTeam.name.lowercase(Locale.getDefault()).toTitleCase()
        }

        if (!TextUtils.isEmpty(boxScore.homeTeam.record)) {
            homeTeamRecord.text = boxScore.homeTeam.record
        }

        if (!TextUtils.isEmpty(boxScore.awayTeam.record)) {
            awayTeamRecord.text = boxScore.awayTeam.record
        }

        // Both logo URLs come from the team tri-code and always ask for the light-background
        // variant.
        val homeImageUrl =
            LogoFactory.logoUrl(boxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT)
        val awayImageUrl =
            LogoFactory.logoUrl(boxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT)

        // Whitespace is trimmed before loading, and noPlaceholder leaves the current image in
        // place until the new one arrives.
        if (!homeImageUrl.isNullOrBlank()) {
            Picasso.get()
                .load(homeImageUrl.trim())
                .noPlaceholder()
                .into(this.homeTeamLogo)
        } else {
            // Cancelling stops a pending Picasso request for this view from filling it later, and
            // the image is then cleared so no earlier team's logo stays visible.
            Picasso.get().cancelRequest(homeTeamLogo)
            homeTeamLogo.setImageDrawable(null)
        }

        if (!awayImageUrl.isNullOrBlank()) {
            Picasso.get()
                .load(awayImageUrl.trim())
                .noPlaceholder()
                .into(this.awayTeamLogo)
        } else {
            Picasso.get().cancelRequest(awayTeamLogo)
            awayTeamLogo.setImageDrawable(null)
        }

        // DrawableCompat.wrap can return a different drawable than the one passed in, so the
        // tinted wrapper is set back as the background.
        val awayNewBG = awayTeamLogoBG.background
        val awayWrapDrawable = DrawableCompat.wrap(awayNewBG)
        DrawableCompat.setTint(
            awayWrapDrawable,
            LogoFactory.primaryColorIntForTriCode(boxScore.awayTeam.triCode)
        )
        awayTeamLogoBG.background = awayWrapDrawable

        val homeNewBG = homeTeamLogoBG.background
        val homeWrapDrawable = DrawableCompat.wrap(homeNewBG)
        DrawableCompat.setTint(
            homeWrapDrawable,
            LogoFactory.primaryColorIntForTriCode(boxScore.homeTeam.triCode)
        )
        homeTeamLogoBG.background = homeWrapDrawable

        // Any exception from formatting the game date time falls back to the server-supplied date
        // string.
        try {
            gameDateText.text = DateFormatter.formatDate(
                boxScore.mGameDateTime,
                DateFormatter.DATE_FORMATTER_DOW_MONTH_DAY_ONLY_SEPARATOR
            )
        } catch (e: Exception) {
            DLog.e("Invalid date format in Schedule Card. Using default format", e)
            gameDateText.text = boxScore.date_formatted
        }

        // Sponsor text and image are handled separately, so a card can show the label alone, the
        // logo alone, both or neither.
        if (boxScore.sponsorLabel.isNotEmpty()) {
            sponsorText.text = boxScore.sponsorLabel

            sponsorText.show()
        } else {
            sponsorText.hide()
        }

        if (boxScore.sponsorImageUrl.isNotEmpty()) {
            Picasso.get().load(boxScore.sponsorImageUrl).into(sponsorLogo)

            sponsorLogo.show()
        } else {
            sponsorLogo.hide()
        }

        // The week label is lowercased with the default locale and then title-cased, the same way
        // as the team names.
        gameWeekText.text = boxScore.week.lowercase(Locale.getDefault()).toTitleCase()

        // Each handled state shows one container and hides the other two. For any other state, no
        // container visibility is changed.
        when (boxScore.box_state) {
            BoxScoreData.BoxState.PREVIEW -> {
                finalGameContainer.hide()
                preGameContainer.show()
                liveGameContainer.hide()

                gameTvText.text = boxScore.tv
                gameRadioText.text = boxScore.radio

                try {
                    // A TBA game shows the fixed text "TBD" instead of a formatted time. Otherwise
                    // the time with its zone pattern is uppercased, and on any formatting error
                    // the preformatted time string is used.
                    if (boxScore.isTBA) {
                        gameTimeText.text = "TBD"
                    } else {
                        gameTimeText.text = DateFormatter.formatDate(
                            boxScore.mGameDateTime,
                            DateFormatter.TIME_FORMATTER_TZ
                        ).uppercase(Locale.getDefault())
                    }
                } catch (e: Exception) {
                    DLog.e("Invalid date format in Schedule NFL D3 Card. Using default format", e)
                    gameTimeText.text = boxScore.time_formatted
                }

                // The venue line is hidden when the venue is empty rather than showing blank text.
                if (boxScore.venue.isNotEmpty()) {
                    gameVenueText.text = boxScore.venue
                    gameVenueText.show()
                } else {
                    gameVenueText.hide()
                }
            }

            BoxScoreData.BoxState.FINAL -> {
                finalGameContainer.show()
                preGameContainer.hide()
                liveGameContainer.hide()

                awayTeamFinalScore.text = boxScore.awayTeam.score
                homeTeamFinalScore.text = boxScore.homeTeam.score

                // Final scores take the card's primary text color here because
                // updateCardPrimaryTextColor does not cover them.
                awayTeamFinalScore.setTextColor(card.style.getCardPrimaryTextColor(context))
                homeTeamFinalScore.setTextColor(card.style.getCardPrimaryTextColor(context))

                // Compare numerically when both scores are numbers, otherwise as text
                val awayScore = boxScore.awayTeam.score.toIntOrNull()
                val homeScore = boxScore.homeTeam.score.toIntOrNull()
                // Numeric comparison matters for scores with different digit counts: away "9"
                // against home "10" gives 9 < 10, so the away score is dimmed. As text, "9" would
                // sort above "10". Text comparison is used when either score is not a number.
                val scoreComparison = if (awayScore != null && homeScore != null) {
                    awayScore.compareTo(homeScore)
                } else {
                    boxScore.awayTeam.score.compareTo(boxScore.homeTeam.score)
                }
                // The losing side is drawn at 0.6 alpha and the winner at full alpha. A tie,
                // including two equal non-numeric strings, leaves both at full alpha.
                if (scoreComparison > 0) {
                    homeTeamFinalScore.alpha = 0.6f
                    awayTeamFinalScore.alpha = 1.0f
                } else if (scoreComparison < 0) {
                    homeTeamFinalScore.alpha = 1.0f
                    awayTeamFinalScore.alpha = 0.6f
                } else {
                    homeTeamFinalScore.alpha = 1.0f
                    awayTeamFinalScore.alpha = 1.0f
                }

            }

            BoxScoreData.BoxState.CURRENT -> {
                finalGameContainer.hide()
                preGameContainer.hide()
                liveGameContainer.show()

                // The clock and period labels are each hidden when their text is empty.
                if (boxScore.clock.isNotEmpty()) {
                    gameClockText.text = boxScore.clock
                    gameClockText.show()
                } else gameClockText.hide()

                if (boxScore.quarterLeague.isNotEmpty()) {
                    gameQuarterText.text = boxScore.quarterLeague
                    gameQuarterText.show()
                } else gameQuarterText.hide()

                // The half-time or overtime check runs after the clock is shown, so for "HT" or
                // "OT" the clock is hidden even when it has text.
                if (boxScore.quarterShortHand != null && (boxScore.quarterShortHand == "HT" || boxScore.quarterShortHand == "OT")) {
                    gameClockText.hide()
                }

                homeTeamLiveScore.text = boxScore.homeTeam.score
                awayTeamLiveScore.text = boxScore.awayTeam.score

                // Down and distance text is shown only when present.
                if (boxScore.downDistance.isNotEmpty()) {
                    gameDownText.text = boxScore.downDistance
                    gameDownText.show()
                } else {
                    gameDownText.hide()
                }

                // Both indicators are reset first so that state from an earlier bind cannot
                // persist. Each possession flag then shows its own side's indicator.
                homeTeamPossessionIndicator.makeInvisible()
                awayTeamPossessionIndicator.makeInvisible()
                if (boxScore.homeTeam.hasPossession) {
                    homeTeamPossessionIndicator.show()
                    awayTeamPossessionIndicator.makeInvisible()
                }

                if (boxScore.awayTeam.hasPossession) {
                    awayTeamPossessionIndicator.show()
                    homeTeamPossessionIndicator.makeInvisible()
                }

                //Timeouts
                populateTimeouts(
                    awayTeamTimeoutsContainer,
                    boxScore.awayTeam.timeouts,
                    card.style
                )
                populateTimeouts(
                    homeTeamTimeoutsContainer,
                    boxScore.homeTeam.timeouts,
                    card.style
                )
            }

            else -> {
            }
        }

        // removeAllViews runs before adding, so rebinding the same holder does not stack duplicate
        // buttons. With no buttons, the whole container is hidden.
        if (!boxScore.headlineButtons.isNullOrEmpty()) {
            buttonsContainer.removeAllViews()
            buttonsContainer.show()

            for (button in boxScore.headlineButtons) {
                val buttonView = LayoutInflater.from(context).inflate(
                    com.belravel.nfl.saints.R.layout.card_schedule_new_d26_button,
                    buttonsContainer,
                    false
                ) as LinearLayout
                // A width of 0 with weight 1 gives every button an equal share of the row, with
                // 6dp of margin on both sides.
                val buttonLayoutParams =
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                buttonLayoutParams.setMargins(
                    UiUtils.dpToPixels(6),
                    0,
                    UiUtils.dpToPixels(6),
                    0
                )
                buttonView.layoutParams = buttonLayoutParams

                val buttonTitle =
                    buttonView.findViewById<TextView>(com.belravel.nfl.saints.R.id.card_schedule_new_button_title)
                val buttonImage =
                    buttonView.findViewById<ImageView>(com.belravel.nfl.saints.R.id.card_schedule_new_button_image)
                val buttonParent =
                    buttonView.findViewById<ViewGroup>(com.belravel.nfl.saints.R.id.card_schedule_new_button_parent)

                val buttonImageUrl = button.ImageURL
                val buttonTitleText = button.title
                // Three cases: image only shows just the image, and title only shows just the
                // colored title. Anything else shows both views, including the case where both are
                // blank, and the image loads only when its URL is not blank.
                if (!buttonImageUrl.isNullOrBlank() && buttonTitleText.isNullOrBlank()) {
                    buttonImage.show()
                    buttonTitle.hide()
                    Picasso.get().load(buttonImageUrl.trim()).into(buttonImage)
                } else if (!buttonTitleText.isNullOrBlank() && buttonImageUrl.isNullOrBlank()) {
                    buttonImage.hide()
                    buttonTitle.show()

                    buttonTitle.text = buttonTitleText
                    buttonTitle.setTextColor(button.getButtonTextColor(context))
                } else {
                    buttonImage.show()
                    buttonTitle.show()

                    buttonTitle.text = buttonTitleText
                    // A 5dp start padding separates the title from the image in the combined
                    // layout.
                    buttonTitle.setPadding(UiUtils.dpToPixels(5), 0, 0, 0)
                    buttonTitle.setTextColor(button.getButtonTextColor(context))

                    if (!buttonImageUrl.isNullOrBlank()) {
                        Picasso.get().load(buttonImageUrl.trim()).into(buttonImage)
                    }
                }

                // A button with its own background color uses that color for both drawable colors.
                // Otherwise the button takes the card's background and border colors, so it
                // matches the card.
                if (button.backgroundColor.isNotEmpty()) {
                    buttonParent.background = GradientDrawable().getStyledRectangleDrawable(
                        button.getButtonBGColor(context),
                        button.getButtonBGColor(
                            context
                        ), 0, 5
                    )
                } else {
                    buttonParent.background = GradientDrawable().getStyledRectangleDrawable(
                        card.style.getCardBGColor(context),
                        card.style.getCardBorderColor(context), 1, 5
                    )
                }
                // Vertical padding of 5dp is set on the button parent after its background is
                // assigned.
                buttonParent.setPadding(0, UiUtils.dpToPixels(5), 0, UiUtils.dpToPixels(5))

                // App links go to the shared URL resolver, which is pushed on top of the stack,
                // and nothing happens when no resolver is available. Other links open WebActivity
                // with the URL passed in the extra.
                buttonView.setOnClickListener {
                    if (button.ycUrl.isYCLink()) {
                        val ycUrlResolver = YCUrlResolver.get()

                        ycUrlResolver?.resolveUrl(
                            button.ycUrl,
                            context,
                            URLResolver.LaunchType.PUSH_TOP
                        )
                    } else {
                        val intent = Intent(context, WebActivity::class.java)
                        intent.putExtra(
                            "Web activity extra url",
                            button.ycUrl.toStringUrl()
                        )
                        context.startActivity(intent)
                    }
                }

                buttonsContainer.addView(buttonView)
            }
        } else {
            buttonsContainer.hide()
        }

        // Tapping the card resolves the clickthrough URL only when it is non-empty and a resolver
        // exists.
        setCardOnClickAction {
            if (!boxScore.cardData.clickthroughURL.isEmpty()) {
                val ycUrlResolver = YCUrlResolver.get()
                ycUrlResolver?.resolveUrl(boxScore.cardData.clickthroughURL, context)
            }
        }
    }

    /**
     * Draws three timeout slots as 8x2dp bars with a 2dp start margin. Used slots come first in
     * the border color, followed by the remaining ones in the primary tint. For example, 1
     * remaining gives two border bars and then one tinted bar. A value above 3 gives no border
     * bars and one tinted bar per timeout.
     */
    private fun populateTimeouts(container: ViewGroup, remainingTimeouts: Int, style: Style) {
        // Clearing first keeps a rebind from appending bars to those left by an earlier game.
        container.removeAllViews()

        //Fill up the remaining spots with empty lines
        for (i in 0 until 3 - remainingTimeouts) {
            val view = View(context)
            val params =
                LinearLayout.LayoutParams(UiUtils.dpToPixels(8), UiUtils.dpToPixels(2))
            params.marginStart = UiUtils.dpToPixels(2)
            view.layoutParams = params
            view.setBackgroundColor(style.getCardBorderColor(context))

            container.addView(view)
        }

        //Add the available timeouts as colored in lines
        for (i in 0 until remainingTimeouts) {
            val view = View(context)
            val params =
                LinearLayout.LayoutParams(UiUtils.dpToPixels(8), UiUtils.dpToPixels(2))
            params.marginStart = UiUtils.dpToPixels(2)
            view.layoutParams = params
            view.setBackgroundColor(style.getCardPrimaryTintColor(context))

            container.addView(view)
        }
    }

    /**
     * Keeps both dividers in the card border color whenever the base class updates the background.
     */
    override fun updateBackgroundAndBorderColor(
        cardBGColor: Int,
        cardBorderColor: Int,
        borderRadius: Int
    ) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)

        buttonsSeparator.setBackgroundColor(cardBorderColor)
        weekDateSeparator.setBackgroundColor(cardBorderColor)
    }

    /**
     * The image-background path recolors the same two dividers, so they match the border in both
     * styling paths.
     */
    override fun updateCardBackgroundImage(
        cardBackgroundImageUrl: String,
        cardBGColor: Int,
        cardBorderColor: Int,
        borderRadius: Int
    ) {
        super.updateCardBackgroundImage(
            cardBackgroundImageUrl,
            cardBGColor,
            cardBorderColor,
            borderRadius
        )

        buttonsSeparator.setBackgroundColor(cardBorderColor)
        weekDateSeparator.setBackgroundColor(cardBorderColor)
    }

    /**
     * Applies the primary color to header, team, pre-game and live text. Final scores are colored
     * in bindStatsCard, and button titles use each button's own color.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        gameWeekText.setTextColor(color)
        gameDateText.setTextColor(color)

        awayTeamName.setTextColor(color)
        homeTeamName.setTextColor(color)
        awayTeamRecord.setTextColor(color)
        homeTeamRecord.setTextColor(color)

        gameTvText.setTextColor(color)
        gameRadioText.setTextColor(color)
        gameTimeText.setTextColor(color)

        gameVenueText.setTextColor(color)

        gameClockText.setTextColor(color)
        gameDownText.setTextColor(color)

        homeTeamLiveScore.setTextColor(color)
        awayTeamLiveScore.setTextColor(color)

        finalIndicator.setTextColor(color)
    }

    /**
     * Only the sponsor label and the period label use the secondary color.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        sponsorText.setTextColor(color)

        gameQuarterText.setTextColor(color)
    }
}
