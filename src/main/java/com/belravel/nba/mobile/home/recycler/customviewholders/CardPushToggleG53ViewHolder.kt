/*
 * Binds a push-tag card to a switch. bind shows the tag's description and state, and each user
 * flip calls BetterC2DMManager.updateSetting with this holder as listener. A failed update shows a
 * popup on the provider's activity and flips the switch back, and the revertingToggle flag keeps
 * that flip from sending another update. A successful update reports an integration event with the
 * current tag data.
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

/**
 * The switch of the card's push tag, as G55: switching it sends the tag's new state; an update
 * that fails shows a popup on the provider's activity and puts the switch back.
 */
class CardPushToggleG53ViewHolder(itemView: View, private val provider: MiscDataProvider?) : BaseViewHolder(itemView),
    BetterC2DMManager.RegistrationListener {

    private val pushTagTitle: TextView = itemView.findViewById(R.id.card_push_tag_name)
    private val pushTagToggle: SwitchCompat = itemView.findViewById(R.id.card_push_tag_toggle)
    /**
     * True only while onSettingsUpdateError flips the switch back, so the change listener skips
     * updateSetting for that flip.
     */
    private var revertingToggle = false

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val tag = Card.getPushToggleItem(card) ?: return
        pushTagTitle.text = tag.description
        // Removing the old listener before setting isChecked means restoring a recycled holder's
        // bound state sends no update.
        pushTagToggle.setOnCheckedChangeListener(null)
        pushTagToggle.isChecked = tag.enabled
        pushTagToggle.setOnCheckedChangeListener { _, isChecked ->
            if (!revertingToggle) BetterC2DMManager.updateSetting(tag.tag_id, isChecked, this)
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        pushTagTitle.setTextColor(color)
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        pushTagToggle.thumbDrawable.setTint(color)
    }

    override fun onRegistrationSuccess(code: BetterC2DMManager.C2DMCode?) {}

    override fun onRegistrationError(code: BetterC2DMManager.C2DMCode?) {}

    override fun onSettingsUpdateSuccess() {
        IntegrationEventManager.performActionEvent("gcm tag register action type", BetterC2DMManager.getTagData())
    }

    override fun onSettingsUpdateError() {
        provider?.activityRef?.let {
            Popup.popup(it as Activity, "Problem Updating Settings",
                "There was a problem updating your push settings.  Please check your network connection and try again.")
        }
        // Inverts whatever the switch now shows. For example, a user turning it on whose update
        // fails ends with it off again.
        revertingToggle = true
        pushTagToggle.isChecked = !pushTagToggle.isChecked
        revertingToggle = false
    }
}
