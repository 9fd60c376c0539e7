/*
 * Binds a settings card with an on/off switch for auto refresh, backed by shared preferences and
 * AutoupdateManager.AUTOUPDATE_PERIOD. bind reads the stored period, falling back to
 * AutoupdateManager.DEFAULT_PERIOD, and turns the switch on when that period is above zero. Each
 * change then writes 30000 or 0 to both the static field and the preference. The track tint
 * follows the switch: the secondary tint when on, the tertiary tint when off. The style hooks
 * supply both tint colors and tint the thumb with the primary tint.
 */
package com.belravel.nba.mobile.home.recycler.customviewholders

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.belravel.common.android.loading.autoupdate.AutoupdateManager
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nfl.saints.R

/**
 * Auto-refresh toggle
 */
class CardAutoRefreshToggleG59ViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val cardTitle: TextView = itemView.findViewById(R.id.card_refresh_name)
    private val AutoRefreshToggle: SwitchCompat = itemView.findViewById(R.id.card_refresh_toggle)

    // refresh settings
    private var refreshEnabled: Boolean = true;
    /**
     * 0 means off; bind treats any positive value as on.
     */
    private var updatePeriod: Long = 30000

    private var secondaryTintColor =
        context.resources.getColor(R.color.cards_tint_secondary_color)
    private var tertiaryTintColor = context.resources.getColor(R.color.cards_tint_tertiary_color)

    override fun bind(card: ShadowCard) {
        cardTitle.text = "Auto Refresh"

        val preferences = context.getSharedPreferences(
            "Application Settings Preferences Filename",
            Context.MODE_PRIVATE
        )

        updatePeriod =
            preferences.getLong(
                "Application Settings Preference Auto Refresh",
                AutoupdateManager.DEFAULT_PERIOD
            )

        // A stored 60000 shows as on, while 0 or any negative value shows as off.
        AutoRefreshToggle.isChecked = updatePeriod > 0

        AutoRefreshToggle.setOnCheckedChangeListener { compoundButton, b ->
            AutoRefreshToggle.isChecked = b
            // Turning the switch on always stores 30000, so a stored 60000 becomes 30000 after one
            // off-then-on cycle.
            updatePeriod = if (AutoRefreshToggle.isChecked) {
                AutoRefreshToggle.trackDrawable.setTint(secondaryTintColor)
                30000L
            } else {
                AutoRefreshToggle.trackDrawable.setTint(tertiaryTintColor)
                0
            }
            // The static period changes at once, while apply() saves the preference in the
            // background.
            AutoupdateManager.AUTOUPDATE_PERIOD = updatePeriod

            val editor = preferences.edit()
            editor.putLong(
                "Application Settings Preference Auto Refresh",
                updatePeriod
            )
            editor.apply()
        }
        val color = card.style
        super.updateStyling(color)

        // The track is tinted here as well as in the listener because bind sets isChecked before
        // the listener is attached, so the listener does not tint the initial state.
        if (AutoRefreshToggle.isChecked) {
            AutoRefreshToggle.trackDrawable.setTint(secondaryTintColor)
        } else {
            AutoRefreshToggle.trackDrawable.setTint(tertiaryTintColor)
        }
    }

    override fun updateCardPrimaryTextColor(primaryTextColor: Int) {
        this.cardTitle.setTextColor(primaryTextColor)
    }

    override fun updateCardPrimaryTintColor(primaryTintColor: Int) {
        AutoRefreshToggle.thumbDrawable.setTint(primaryTintColor)
    }

    /**
     * Only stores the color; the track uses it at the next toggle or bind.
     */
    override fun updateCardSecondaryTintColor(secondaryTintColor: Int) {
        this.secondaryTintColor = secondaryTintColor
    }

    override fun updateCardTertiaryTintColor(tertiaryTintColor: Int) {
        this.tertiaryTintColor = tertiaryTintColor
    }

}
