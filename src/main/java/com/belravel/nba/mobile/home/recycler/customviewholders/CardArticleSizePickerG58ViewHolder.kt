/*
 * Shows five article text-size buttons on a settings card and keeps the chosen size both in shared
 * preferences and in ArticleFragment.ARTICLE_TEXT_SIZE. bind first reads the stored size, falling
 * back to 16 when none is saved. It then wires each button to its size (12, 14, 16, 18 or 20),
 * applies the card style and highlights the button that matches the size. Highlighting goes
 * through buttonViewMap: the selected button's label gets the secondary text color and every other
 * label gets the primary color. The two color fields change only through the style override hooks.
 */
package com.belravel.nba.mobile.home.recycler.customviewholders

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.media.news.ArticleFragment
import com.belravel.nfl.saints.R

class CardArticleSizePickerG58ViewHolder(itemView: View) : BaseViewHolder(itemView) {

    // preferences holder
    private var textSize: Int = 14

    // text color (dynamic)
    private var primaryTextColor: Int = context.resources.getColor(R.color.cards_primary_text_color)
    /**
     * Label color that marks the selected size.
     */
    private var secondaryTextColor =
        context.resources.getColor(R.color.cards_secondary_text_color)

    // views
    private val cardTextExtraSmall: TextView = itemView.findViewById(R.id.card_text_extra_small)
    private val cardTextSmall: TextView = itemView.findViewById(R.id.card_text_small)
    private val cardTextMedium: TextView = itemView.findViewById(R.id.card_text_medium)
    private val cardTextLarge: TextView = itemView.findViewById(R.id.card_text_large)
    private val cardTextExtraLarge: TextView = itemView.findViewById(R.id.card_text_extra_large)

    /**
     * Each button is paired with its label in buttonViewMap; the click handlers and the selection
     * step in bind refer to these buttons directly.
     */
    private val cardButtonExtraSmall: CardView = itemView.findViewById(R.id.card_button_extra_small)
    private val cardButtonSmall: CardView = itemView.findViewById(R.id.card_button_small)
    private val cardButtonMedium: CardView = itemView.findViewById(R.id.card_button_medium)
    private val cardButtonLarge: CardView = itemView.findViewById(R.id.card_button_large)
    private val cardButtonExtraLarge: CardView = itemView.findViewById(R.id.card_button_extra_large)

    /**
     * Pairs each button with its own label so updateSelectedItem can recolor labels by the button
     * it is given; iteration order does not matter because every entry is recolored.
     */
    private val buttonViewMap = hashMapOf<CardView, TextView>(
        cardButtonExtraSmall to cardTextExtraSmall,
        cardButtonSmall to cardTextSmall,
        cardButtonMedium to cardTextMedium,
        cardButtonLarge to cardTextLarge,
        cardButtonExtraLarge to cardTextExtraLarge
    )

    override fun bind(card: ShadowCard) {
        // The same file name and key are used for reading here and for every write in the click
        // handlers, so a tap is seen by the next bind.
        val preferences = context.getSharedPreferences(
            "Application Settings Preferences Filename",
            Context.MODE_PRIVATE
        )
        this.textSize =
            preferences.getInt("Application Settings Preference Article Text Size", 16)

        // Every handler follows the same steps, e.g. a tap on the large button sets 18, copies it
        // to the static field, saves it, then highlights that button.
        cardButtonExtraSmall.setOnClickListener {
            this.textSize = 12

            // The static field changes at once, while apply() writes the preference to disk in the
            // background.
            ArticleFragment.ARTICLE_TEXT_SIZE = this.textSize
            preferences.edit()
                .putInt(
                    "Application Settings Preference Article Text Size",
                    this.textSize
                )
                .apply()

            // it is the view the listener was set on, which is this CardView, so the cast holds.
            updateSelectedItem(it as CardView)
        }
        cardButtonSmall.setOnClickListener {
            this.textSize = 14

            ArticleFragment.ARTICLE_TEXT_SIZE = this.textSize
            preferences.edit()
                .putInt(
                    "Application Settings Preference Article Text Size",
                    this.textSize
                )
                .apply()

            updateSelectedItem(it as CardView)
        }
        cardButtonMedium.setOnClickListener {
            this.textSize = 16

            ArticleFragment.ARTICLE_TEXT_SIZE = this.textSize
            preferences.edit()
                .putInt(
                    "Application Settings Preference Article Text Size",
                    this.textSize
                )
                .apply()

            updateSelectedItem(it as CardView)
        }
        cardButtonLarge.setOnClickListener {
            this.textSize = 18

            ArticleFragment.ARTICLE_TEXT_SIZE = this.textSize
            preferences.edit()
                .putInt(
                    "Application Settings Preference Article Text Size",
                    this.textSize
                )
                .apply()

            updateSelectedItem(it as CardView)
        }
        cardButtonExtraLarge.setOnClickListener {
            this.textSize = 20

            ArticleFragment.ARTICLE_TEXT_SIZE = this.textSize
            preferences.edit()
                .putInt(
                    "Application Settings Preference Article Text Size",
                    this.textSize
                )
                .apply()

            updateSelectedItem(it as CardView)
        }
        val color = card.style
        // Styling runs before the highlight, so the labels get their selection colors last.
        super.updateStyling(color)

        // Show the current selection based on the settings
        when (this.textSize) {
            // A stored value that matches none of the five branches, such as 15, highlights no
            // button and leaves the labels as they were.
            12 -> {
                updateSelectedItem(cardButtonExtraSmall)
            }
            14 -> {
                updateSelectedItem(cardButtonSmall)
            }
            16 -> {
                updateSelectedItem(cardButtonMedium)
            }
            18 -> {
                updateSelectedItem(cardButtonLarge)
            }
            20 -> {
                updateSelectedItem(cardButtonExtraLarge)
            }
        }
    }

    fun updateSelectedItem(view: CardView) {
        // Every label is recolored in one pass, which clears the old selection. Exactly one label
        // gets the secondary color when view is one of the five buttons, and none does otherwise.
        buttonViewMap.map {
            it.value.setTextColor(
                if (view == it.key) {
                    secondaryTextColor
                } else {
                    primaryTextColor
                }
            )
        }
    }

    /**
     * Only stores the color; visible labels change at the next updateSelectedItem call.
     */
    override fun updateCardPrimaryTextColor(primaryTextColor: Int) {
        this.primaryTextColor = primaryTextColor
    }

    override fun updateCardSecondaryTextColor(secondaryTextColor: Int) {
        this.secondaryTextColor = secondaryTextColor
    }
}
