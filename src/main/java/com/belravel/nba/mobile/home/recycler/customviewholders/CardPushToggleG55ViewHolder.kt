/*
 * Binds one push-notification tag switch, sends each user change to BetterC2DMManager, and
 * receives the result as its listener. bind takes the item from Card.getPushToggleItem. When that
 * item is null, the title, switch state and listener are left as they were and only the styling
 * runs. On success the class reports an integration event carrying the current tag data. On error
 * it shows a popup through the provider's activity, if there is one, and flips the switch back
 * under the reverting flag so the revert is not sent as another update.
 */
package com.belravel.nba.mobile.home.recycler.customviewholders

import android.app.Activity
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.belravel.common.android.util.Popup
import com.belravel.common.integration.IntegrationEventManager
import com.belravel.nba.mobile.c2dm.BetterC2DMManager
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nfl.saints.R

class CardPushToggleG55ViewHolder(itemView: View, provider: MiscDataProvider?) : BaseViewHolder(itemView),
    BetterC2DMManager.RegistrationListener {

    private val provider: MiscDataProvider? = provider
    // push tag settings
    private val pushTagTitle: TextView = itemView.findViewById(R.id.card_push_tag_name)
    val pushTagToggle: SwitchCompat = itemView.findViewById(R.id.card_push_tag_toggle)
    /**
     * True only during the revert in onSettingsUpdateError; the checked listener reads it to skip
     * updateSetting.
     */
    private var reverting = false

    override fun bind(card: ShadowCard) {
        val pushToggleItem = Card.getPushToggleItem(card)
        pushToggleItem?.let {
            pushTagTitle.text = it.description
            // The listener is removed before isChecked is set, so the previous listener does not
            // fire and send an update while this item's state is loaded.
            pushTagToggle.setOnCheckedChangeListener(null)
            pushTagToggle.isChecked = it.enabled
            pushTagToggle.setOnCheckedChangeListener { buttonView, isChecked ->
                pushTagToggle.isChecked = isChecked

                if (pushTagToggle.isChecked) {
                    pushTagToggle.trackDrawable.setTint(secondaryTintColor)
                } else {
                    pushTagToggle.trackDrawable.setTint(tertiaryTintColor)
                }

                if (!reverting) {
                    // Sends the tag_id of the item captured at bind time, with this holder as the
                    // callback for the result.
                    BetterC2DMManager.updateSetting(
                        it.tag_id,
                        pushTagToggle.isChecked,
                        this
                    )
                }
            }
        }

        val color = card.style
        super.updateStyling(color)
        // The tint is set from the current switch state, which also covers a null item, where the
        // switch keeps its earlier state.
        if (pushTagToggle.isChecked) {
            pushTagToggle.trackDrawable.setTint(secondaryTintColor)
        } else {
            pushTagToggle.trackDrawable.setTint(tertiaryTintColor)
        }
    }

    override fun updateCardPrimaryTextColor(primaryTextColor: Int) {
        pushTagTitle.setTextColor(primaryTextColor)
    }

    override fun updateCardPrimaryTintColor(primaryTintColor: Int) {
        pushTagToggle.thumbDrawable.setTint(primaryTintColor)
    }

    /**
     * These are the track tints for on (secondary) and off (tertiary); the hooks below replace
     * them, and the track shows the new value at the next toggle or bind.
     */
    var secondaryTintColor =
        context.resources.getColor(R.color.cards_tint_secondary_color)
    var tertiaryTintColor = context.resources.getColor(R.color.cards_tint_tertiary_color)

    override fun updateCardSecondaryTintColor(secondaryTintColor: Int) {
        this.secondaryTintColor = secondaryTintColor
    }

    override fun updateCardTertiaryTintColor(tertiaryTintColor: Int) {
        this.tertiaryTintColor = tertiaryTintColor
    }

    /*
    Required overrides for RegistrationListener
     */

    override fun onRegistrationSuccess(code: BetterC2DMManager.C2DMCode?) {
        TODO("not implemented")
    }

    override fun onRegistrationError(code: BetterC2DMManager.C2DMCode?) {
        TODO("not implemented")
    }

    override fun onSettingsUpdateSuccess() {
        IntegrationEventManager.performActionEvent(
            "gcm tag register action type",
            BetterC2DMManager.getTagData()
        )
    }

    override fun onSettingsUpdateError() {
        // No popup is shown when provider or its activityRef is null, and the switch is still
        // reverted.
        provider?.activityRef?.let {
            Popup.popup(
                it as Activity,
                "Problem Updating Settings",
                "There was a problem updating your push settings.  Please check your network connection and try again."
            )
        }

        // Reverting the switch runs the checked listener again. That listener retints the track
        // but sends no update while reverting is set.
        reverting = true
        // For example, if the user turned a tag on and the update failed, the switch goes back to
        // off.
        pushTagToggle.isChecked = !pushTagToggle.isChecked
        reverting = false
    }
}
