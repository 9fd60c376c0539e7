/*
 * Signs a member in or up from a card: the buttons, wired once when the holder is made, read the
 * fields at tap time and pass this holder to the account manager as listener. Its answer reaches
 * onSuccess or onFailure and is moved to the main thread, where success posts an event that
 * refreshes the cards list and failure opens the popup.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belravel.common.android.util.RxBus
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.api.AccountRequestType
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse
import com.belravel.nba.mobile.accounts.events.ForceRefreshCardsListEvent
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobileapp.R

/**
 * A form to sign in (email and password) or sign up (with first and last name too) through the
 * account manager, under the card's "innerTitle". Once signed in the cards list loads again; a
 * failure shows the server's message in the popup.
 */
class CardSSOFormH16ViewHolder(
    itemView: View,
    loader: RecyclerViewDataLoader?,
    cacheProvider: ViewHolderCacheProvider?,
    dataProvider: MiscDataProvider?,
    private val popup: RedesignCardsListPopup?
) : BaseViewHolder(itemView), BelravelAccountManager.AccountRequestListener {
    private val title: TextView = itemView.findViewById(R.id.card_sso_form_title)
    private val firstName: EditText = itemView.findViewById(R.id.card_sso_form_first_name)
    private val lastName: EditText = itemView.findViewById(R.id.card_sso_form_last_name)
    private val email: EditText = itemView.findViewById(R.id.card_sso_form_email)
    private val password: EditText = itemView.findViewById(R.id.card_sso_form_password)
    /**
     * Posting through this main-looper handler lets the callbacks touch views and the bus whatever
     * thread they arrive on.
     */
    private val mainThread = Handler(Looper.getMainLooper())

    init {
        // Set in init rather than bind, so they survive recycling unchanged.
        itemView.findViewById<View>(R.id.card_sso_form_sign_in).setOnClickListener {
            BelravelAccountManager.signIn(email.text.toString(), password.text.toString(), this)
        }
        itemView.findViewById<View>(R.id.card_sso_form_sign_up).setOnClickListener {
            // Sign-up sends all four fields; sign-in ignores the name fields even when filled.
            BelravelAccountManager.signUp(firstName.text.toString(), lastName.text.toString(), email.text.toString(),
                password.text.toString(), this)
        }
    }

    /**
     * bind does not clear the fields, so a recycled holder keeps whatever was typed on its
     * previous card.
     */
    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        title.text = card.additionalCardData["innerTitle"]
    }

    // The account manager answers on a background thread.
    override fun onSuccess(requestType: AccountRequestType, `object`: Any) {
        // Request type and result are not read: every success posts the same refresh event.
        mainThread.post { RxBus.getInstance().post(ForceRefreshCardsListEvent()) }
    }

    override fun onFailure(requestType: AccountRequestType, httpStatus: Int, errorResponse: SSOErrorResponse) {
        // With no popup, nothing shows the failure.
        mainThread.post { popup?.showMessagePopup(context.getString(R.string.card_sso_form_h16_error_title), errorResponse.message) }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        title.setTextColor(color)
    }
}
