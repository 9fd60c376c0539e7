/*
 * Shows one ticket as a card in a carousel: seat text, a QR barcode or a deferred-delivery
 * countdown, a VIP badge, selection indicators and two action buttons whose labels and handlers
 * depend on the ticket's pending action and eligibility flags. Callers store the ticket, ticket
 * list, footer, hologram helper and flags through setters, and bindWidgets then renders through
 * showPreRenderData. That path resets the pending flags, fills the text, styles the barcode area,
 * and then either reuses the ticket's cached render data or requests it through TmEventManagerEx,
 * whose listener returns to onReceivedTicketRenderData. User actions leave as Otto bus events or
 * as calls on mCommonFragment, and cancel confirmations come back through
 * mAlertDialogOnClickListener. A Handler ticks once a second until delivery time and then draws
 * the barcode.
 */
package com.dranotix.amgr.sdk.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.squareup.otto.Subscribe;
import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.helpers.ColorHelper;
import com.dranotix.amgr.sdk.helpers.DateFormatHelper;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.helpers.QrGenerator;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmApiCall;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmEventTicketsType;
import com.dranotix.amgr.sdk.objects.TmPendingAction;
import com.dranotix.amgr.sdk.objects.TmPendingActionState;
import com.dranotix.amgr.sdk.objects.TmPendingActionType;
import com.dranotix.amgr.sdk.objects.TmTicket;
import com.dranotix.amgr.sdk.objects.TmTicketActionListener;
import com.dranotix.amgr.sdk.objects.TmTicketData;
import com.dranotix.amgr.sdk.objects.TmTicketGroup;
import com.dranotix.amgr.sdk.objects.TmTicketRenderData;
import com.dranotix.amgr.sdk.objects.TmTicketRenderDataLineItem;
import com.dranotix.amgr.sdk.widgets.AutoResizeTextView;
import com.dranotix.hologram.HologramHelper;
import com.dranotix.hologram.HologramView;
import com.twotoasters.servos.util.DensityUtils;
import com.twotoasters.servos.util.otto.BusProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One card of the carousel, bound to a single TmTicketData in mTicket; most private helpers
 * dereference mTicket.ticket, so they assume a ticket has been set.
 */
public class TmCarouselViewFragment extends TmBaseFragment {
    private static final String TAG = MiscUtils.makeLogTag(TmCarouselViewFragment.class);

    /**
     * Drives the deferred-delivery countdown; it holds the fragment weakly so a queued tick does
     * not keep a discarded fragment in memory.
     */
    private static class CountDownTimerRunnable implements Runnable {
        /**
         * Cleared by the garbage collector once nothing else holds the fragment, which ends the
         * tick chain at the next run.
         */
        WeakReference<TmCarouselViewFragment> fragmentWeakReference;
        /**
         * One Date reused on every tick and reset to the current time, so no new object is created
         * per second.
         */
        Date date;

        public CountDownTimerRunnable(TmCarouselViewFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
            date = new Date();
        }

        @Override
        public void run() {
            if (fragmentWeakReference.get() == null) {
                return;
            }

            TmCarouselViewFragment fragment = fragmentWeakReference.get();
            date.setTime(System.currentTimeMillis());

            // dateFormatHelper is built in onReceivedTicketRenderData before the timer starts, so
            // it exists by the first tick.
            if (fragment.dateFormatHelper.isTimeRemaining(date)) {
                fragment.updateTimerText();

                // Reposts itself 1000 ms later; the chain continues only while time remains, or
                // until onDestroyView or startCountDownTimer removes the callback.
                fragment.getTimerUpdateHandler()
                        .postDelayed(this, 1000L);
            } else {
                // Once the delivery time is reached the chain stops and the barcode is drawn from
                // the line item that matches this ticket.
                fragment.showBarcode(fragment.findMatchingLineItem());
            }
        }
    }

    TextView textTicketType;
    TextView textParkingInstructions;
    AutoResizeTextView textSeatingSection;
    TextView textSeatingRow;
    TextView textSeatingSeat;
    TextView textSectionLabel;
    TextView textRowLabel;
    TextView textSeatLabel;
    ImageView mTicketViewBarcodeImg;
    /**
     * The ticket this card shows; its mTicketRenderData field also serves as the render-data cache
     * between passes.
     */
    TmTicketData mTicket;
    /**
     * Passed whole to the render-data request together with this ticket's id.
     */
    List<TmTicketData> mAllTickets;
    /**
     * Copied into the page indicator only in bindWidgets, so it must be set before the view is
     * built.
     */
    String mFooterText;
    View mBarcodeContainer;
    TextView mTicketViewPageXofY;
    TextView textLoadingBarcode;
    TextView mDeferredBarcodeText;
    TextView mDeferredCountDownText;
    TmEventTicketsType mEventTicketsType;
    /**
     * Recomputed from the pending action at the start of every showPreRenderData pass.
     */
    boolean mIsPendingTicket = false;
    /**
     * A legacy posting also counts as pending, so this is only ever true together with
     * mIsPendingTicket.
     */
    boolean mIsPendingLegacy = false;
    /**
     * Set by setTicketEx and then overwritten by the matching line item's is_deferred_delivery
     * once render data arrives.
     */
    boolean mIsDeferredDelivery = false;
    /**
     * Defaults to true; when false, fetchRenderDataOrRefresh does not start a request for missing
     * render data.
     */
    boolean mVisible = true;

    View leftAndRightBtnsContainer;
    Button btnLeft;
    Button btnRight;
    private View circleCheckView;
    private View noBulkActionsView;
    private View hologramAlphaLayer;
    private View outlineView;
    CardView cardView;
    View viewVIPStatus;
    TextView textVIPStatus;
    /**
     * Told which ticket and which call finished after a cancel succeeds; it must be set before a
     * cancel completes, because refreshDataAndView calls it without a null check.
     */
    TmTicketActionListener mTicketActionListener = null;
    private TmEventManagerEx.TicketRenderDataListener eventDataListener;
    private View infoView;
    private DateFormatHelper dateFormatHelper;
    /**
     * The current tick runnable, kept so it can be removed from timeUpdateHandler.
     */
    private CountDownTimerRunnable timerRunnable;
    private Handler timeUpdateHandler;
    private HologramHelper hologramHelper;
    private HologramView hologramView;
    /**
     * Set by a long press so that the click that follows the same touch is swallowed instead of
     * posting a TicketClickEvent.
     */
    boolean isLongPressing;
    private TmUiUtils.ITmAlertDialogOnClickListener mAlertDialogOnClickListener;

    /**
     * These three flags are stored even when no view exists, so onCreateView and the eligibility
     * checks can apply them later.
     */
    boolean actionMode;
    boolean hasUpgrades;
    boolean canCredit;

    /**
     * Both listeners are created before the view is built: fetchTicketRenderData hands
     * eventDataListener to its request, and the pending-ticket cancel button hands over
     * mAlertDialogOnClickListener. Stored action-mode and upgrade flags are then applied to the
     * new root view, and the bus registration is undone in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        setAlertDialogOnClickListener();
        setTicketRenderDataListener();
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        setActionMode(actionMode, rootView);
        setViewUpgrades(hasUpgrades, rootView);
        updateSelectionIndicators();
        BusProvider.register(this);
        return rootView;
    }

    /**
     * Undoes what view creation set up: the hologram registration from bindWidgets, the countdown
     * chain and the bus registration.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (hologramHelper != null) {
            hologramHelper.removeHologramView(hologramView);
        }

        if (timeUpdateHandler != null) {
            // Removing the pending tick stops the runnable from writing into views that are being
            // torn down.
            timeUpdateHandler.removeCallbacks(timerRunnable);
        }

        BusProvider.unregister(this);
    }

    @Override
    int getLayout() {
        return R.layout.tm_ticket_carousel_view;
    }

    public void setTmEventTicketsType(TmEventTicketsType eventType) {
        mEventTicketsType = eventType;
    }

    public void setTickets(List<TmTicketData> allTickets) {
        mAllTickets = allTickets;
    }

    public void setTicket(TmTicketData ticket) {
        mTicket = ticket;
    }

    /**
     * With deferredDelivery true this renders at once, which touches bound views, so it then
     * requires bindWidgets to have run; otherwise it only stores values, and bindWidgets renders
     * when it finds mTicket set.
     */
    public void setTicketEx(TmTicketData ticket, List<TmTicketData> allTickets, boolean deferredDelivery) {
        mTicket = ticket;
        setTickets(allTickets);

        if(deferredDelivery){
            mIsDeferredDelivery = true;
            showPreRenderData();
        }
    }

    public void setFooterText(String footerText) {
        mFooterText = footerText;
    }

    /**
     * With no root view (before creation or after destruction) only the flag is kept, and
     * onCreateView applies it to the next view.
     */
    private void setActionMode(boolean actionMode, View rootView) {
        this.actionMode = actionMode;

        if (rootView == null) {
            return;
        }

        if (actionMode) {
            showActionMode(rootView);
        } else {
            hideActionMode(rootView);
        }

    }

    public void setActionMode(boolean actionMode) {
        setActionMode(actionMode, getView());
    }

    /**
     * Besides toggling the view-purchases button, hasUpgrades true makes isCreditEligible return
     * false.
     */
    private void setViewUpgrades(boolean hasUpgrade, View rootView) {
        this.hasUpgrades = hasUpgrade;

        if (rootView == null) {
            return;
        }

        if (hasUpgrade) {
            showViewPurchases(rootView);
        } else {
            hideViewPurchases(rootView);
        }
    }

    public void setViewUpgrades(boolean hasUpgrade) {
        setViewUpgrades(hasUpgrade, getView());
    }

    /**
     * Re-evaluates the buttons at once; hideTransferAndSellButtonsIfNeeded returns early if the
     * buttons are not bound yet.
     */
    public void setCanCredit(boolean canCredit) {
        this.canCredit = canCredit;
        hideTransferAndSellButtonsIfNeeded();
    }

    public void refreshSelection() {
        updateSelectionIndicators();
    }

    /**
     * Posts RefreshExperienceEvent(true) when the ticket has no pending action and false when its
     * action is sold or of a pending type; any other pending action posts nothing.
     */
    public void refreshExperienceOptions() {
        if (mTicket.ticket.pending_action != null) {
            if (mTicket.ticket.pending_action.state == TmPendingActionState.sold || isPendingTicket()) {
                BusProvider.post(new TmCarouselViewContainerFragment.RefreshExperienceEvent(false));
            }
        } else {
            BusProvider.post(new TmCarouselViewContainerFragment.RefreshExperienceEvent(true));
        }
    }

    /**
     * The order matters: flags and text come first, because the style and button choices read
     * mIsPendingTicket. With cached data the barcode is drawn synchronously inside
     * fetchRenderDataOrRefresh. The buttons are reset before the per-type tweaks, and the attended
     * check runs last so it overrides whatever those tweaks showed.
     */
    private void showPreRenderData() {
        initPreRenderData();

        fetchRenderDataOrRefresh();

        resetLeftAndRightButtons();

        if (mIsPendingTicket){
            preRenderPendingTicket();
        } else {
            //non pending ticket
            if (!mIsPendingLegacy) {
                preRenderNonLegacyTicket();
                hideTransferAndSellButtonsIfNeeded();
            } else {
                addClickListenerNonPendingTicket();
                hideTransferAndSellButtonsIfNeeded();
            }
        }

        updateButtonsForIsAttended();
    }

    /**
     * Restores the default labels and visibility, because the same Button views may have been
     * hidden or relabelled by a previous pass; the container's own visibility is left unchanged
     * here.
     */
    private void resetLeftAndRightButtons() {
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setText(R.string.tm_transfer);
        btnRight.setVisibility(View.VISIBLE);
        if (isCreditEligible()) {
            btnRight.setText(R.string.sell_or_credit);
        } else {
            btnRight.setText(R.string.tm_sell);
        }
    }

    /**
     * Decides which action buttons a non-pending ticket keeps. For Archtics or undetermined
     * tickets, both flags true keep both buttons, and one flag false hides that side, so
     * can_transfer false with can_resale true hides only btnLeft. With neither flag, the right
     * button becomes return-for-credit if credit applies, and otherwise the whole container hides.
     * Tickets from other systems keep only the left button with a combined label.
     */
    private void hideTransferAndSellButtonsIfNeeded() {
        // Can be reached from setCanCredit or hideActionMode before the views are bound or a
        // ticket is set.
        if (btnRight == null || btnLeft == null || mTicket == null) {
            return;
        }

        TmTicket ticket = mTicket.ticket;

        // The pending-action null check must come first, because isPendingTicket dereferences
        // pending_action.
        if (ticket.pending_action != null) {
            // Pending tickets keep the Edit/Cancel or cancel-transfer setup from
            // preRenderPendingTicket.
            if (isPendingTicket()) {
                return;
            }
        }

        if (ticket.isArchtics() || ticket.isUndetermined()) {
            if (ticket.can_transfer || ticket.can_resale) {
                if (!ticket.can_transfer) {
                    btnLeft.setVisibility(View.GONE);
                    return;
                }

                if (!ticket.can_resale) {
                    btnRight.setVisibility(View.GONE);
                    return;
                }
            } else {
                if (isCreditEligible()) {
                    btnRight.setText(R.string.return_for_credit);
                    btnLeft.setVisibility(View.GONE);
                } else {
                    leftAndRightBtnsContainer.setVisibility(View.GONE);
                }
            }
        } else {
            btnRight.setVisibility(View.GONE);

            String transferOrResell = getActivity().getResources().getString(R.string.transfer_or_sell);

            // For a source system named "host", a text from the app config replaces the default
            // label when the config provides one.
            if (ticket.source_system.name.equals("host") &&
                    AmgrGlobal.getInstance().getConfig().getEDPTicketTransforOrSellText(getActivity()) != null) {
                transferOrResell = AmgrGlobal.getInstance().getConfig().getEDPTicketTransforOrSellText(getActivity());
            }
            btnLeft.setText(transferOrResell);
        }
    }


    /**
     * When the ticket cannot render, the unavailable message has each space turned into <br/>, so
     * Html.fromHtml puts every word on its own line, and the placeholder image is shown.
     */
    private void preRenderNonLegacyTicket() {
        if (!mTicket.ticket.can_render) {
            textLoadingBarcode.setVisibility(View.VISIBLE);
            String barcodeString = getString(R.string.tm_barcode_unavailable).replace(" ", "<br/>");
            textLoadingBarcode.setText(Html.fromHtml(barcodeString));
            mTicketViewBarcodeImg.setImageDrawable(getResources().getDrawable(R.drawable.tm_barcode_not_available));
        } else {
            textLoadingBarcode.setVisibility(View.GONE);
        }

        addClickListenerNonPendingTicket();
    }

    /**
     * Attended tickets lose both buttons whatever earlier steps decided.
     */
    private void updateButtonsForIsAttended(){
        if(mTicket.ticket.is_attended){
            hideLeftAndRightBtnsContainer();
        }
    }

    /**
     * Called only when mIsPendingTicket is set, so pending_action is non-null throughout. The
     * status text replaces the barcode, and the info view is hidden. A legacy posting has no
     * buttons, a transfer goes through renderTransferTicket, and the remaining types get Edit and
     * Cancel.
     */
    private void preRenderPendingTicket() {
        textLoadingBarcode.setVisibility(View.VISIBLE);
        textLoadingBarcode.setText(getCarouselPendingActionText());
        infoView.setVisibility(View.GONE);

        if (isPostingLegacyTicket()) {
            hideLeftAndRightBtnsContainer();
        } else if (isTransferedTicket()) {
            renderTransferTicket();
        } else {//posting ticket
            showLeftAndRightBtnsContainer();
            btnLeft.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.VISIBLE);
            btnLeft.setText(getText(R.string.tm_edit));
            btnRight.setText(getText(R.string.tm_cancel));
        }

        // The listeners are installed in every branch, even where the buttons end up hidden; Edit
        // opens the sell flow with the action id for postings and the transfer flow for transfers.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPostingTicket()) {
                    launchSell();
                }

                if (isTransferedTicket()) {
                    launchTransfer();
                }
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation dialog gets the ticket wrapped in a group; a positive answer
                // reaches mAlertDialogOnClickListener, which picks the delete call by action type.
                TmUiUtils.showCancelConfirmForPendingTicket(mTmContext, new TmTicketGroup(mTicket), mAlertDialogOnClickListener, true);
            }
        });

        // A sold pending action leaves nothing to act on, so the buttons hide after all the branch
        // work above.
        if (mTicket.ticket.pending_action.state == TmPendingActionState.sold) {
            hideLeftAndRightBtnsContainer();
        }
    }

    private void showLeftAndRightBtnsContainer() {
        leftAndRightBtnsContainer.setVisibility(View.VISIBLE);
    }

    private void hideLeftAndRightBtnsContainer() {
        leftAndRightBtnsContainer.setVisibility(View.GONE);
    }

    /**
     * An accepted transfer is final and hides both buttons; otherwise only the right button
     * remains, as cancel transfer.
     */
    private void renderTransferTicket() {
        if (isTicketTranserAccepted()) {
            hideLeftAndRightBtnsContainer();
        } else {
            btnLeft.setVisibility(View.GONE);
            btnRight.setText(getText(R.string.tm_cancel_transfer));
        }
    }

    /**
     * Right button: credit and resale both eligible opens a popup to choose, exactly one of them
     * launches that flow, and neither does nothing. The left button always starts a transfer.
     */
    private void addClickListenerNonPendingTicket() {
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCreditEligible() && isResaleEligible()) {
                    showPopupForSaleOrCredit(btnRight);
                } else if (isCreditEligible()) {
                    launchCredit();
                } else if (isResaleEligible()) {
                    launchSell();
                }
            }
        });

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchTransfer();

            }
        });
    }

    /**
     * This and the following type and state checks dereference pending_action, so callers must
     * check it for null first.
     */
    private boolean isPostingTicket() {
        return mTicket.ticket.pending_action.type == TmPendingActionType.posting;
    }

    private boolean isTicketTranserAccepted() {
        return mTicket.ticket.pending_action.state == TmPendingActionState.accepted;
    }


    private boolean isTransferedTicket() {
        return mTicket.ticket.pending_action.type == TmPendingActionType.transfer;
    }

    private boolean isInProgress() {
        return mTicket.ticket.pending_action.type == TmPendingActionType.in_progress;
    }

    private boolean isPostingLegacyTicket() {
        return mTicket.ticket.pending_action.type == TmPendingActionType.posting_legacy;
    }

    /**
     * True for the four types transfer, posting, in_progress and posting_legacy; any other type
     * counts as not pending.
     */
    private boolean isPendingTicket() {
        return isTransferedTicket() || isPostingTicket() || isInProgress() || isPostingLegacyTicket();
    }

    /**
     * Returns false for any other menu item, leaving it unhandled.
     */
    private void showPopupForSaleOrCredit(View anchorView) {
        PopupMenu popup = new PopupMenu(getActivity(), anchorView);
        popup.inflate(R.menu.tm_sell_or_credit);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.popup_sell) {
                    launchSell();
                    return true;
                }
                if (itemId == R.id.popup_credit) {
                    launchCredit();
                    return true;
                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * Cached render data is reused without a request. With no cache and mVisible false,
     * onReceivedTicketRenderData(null) still runs: it clears mBusy and hides the wait indicator,
     * then findMatchingLineItem finds no line items and returns null, so the placeholder barcode
     * stays.
     */
    private void fetchRenderDataOrRefresh() {
        if (mTicket.mTicketRenderData == null && mVisible) {
            loadTicketRenderDataOrShowUnavailable();
        } else {
            onReceivedTicketRenderData(mTicket.mTicketRenderData);
        }
    }

    /**
     * Both flags are cleared before recomputing, so a ticket whose pending action has gone is no
     * longer treated as pending from an earlier pass.
     */
    private void initPreRenderData() {
        mIsPendingTicket = false;
        mIsPendingLegacy = false;

        if (mTicket.ticket.pending_action != null) {
            updatePendingTicketState();
        }

        setTicketTextFields();

        applyTmStyle(mRootView);
        applyLocalStyle();
    }

    /**
     * The VIP badge is hidden here and shown only when a matching render-data line item carries
     * VIP text.
     */
    private void setTicketTextFields() {
        textParkingInstructions.setText(mTicket.ticket.entry_gate);
        textSeatingSection.setText(mTicket.section_name);
        textSectionLabel.setText(mTicket.section_label);

        textSeatingRow.setText(mTicket.row_name);
        textRowLabel.setText(mTicket.row_label);

        textSeatingSeat.setText(Integer.toString(mTicket.ticket.seat));
        textSeatLabel.setText(mTicket.ticket.seat_label);
        textTicketType.setText(mTicket.ticket.type);
        viewVIPStatus.setVisibility(View.GONE);
    }

    /**
     * A colour is used when vip_color has at least two characters; "#" is prefixed before parsing,
     * so "FF0000" becomes "#FF0000". A missing or single-character colour falls back to the
     * primary colour, and empty text hides the badge.
     */
    private void updateVIPStatus(TmTicketRenderDataLineItem renderDataLineItem){
        if(renderDataLineItem.vip_text != null && renderDataLineItem.vip_text.length() > 0) {
            viewVIPStatus.setVisibility(View.VISIBLE);
            textVIPStatus.setText(renderDataLineItem.vip_text);
            if(renderDataLineItem.vip_color != null && renderDataLineItem.vip_color.length() > 1) {
                textVIPStatus.setBackgroundColor(Color.parseColor("#" + renderDataLineItem.vip_color));
            }
            else{
                textVIPStatus.setBackgroundColor(getTmContext().getPrimaryColor());
            }
        }
        else{
            viewVIPStatus.setVisibility(View.GONE);
        }

    }


    private void updatePendingTicketState() {
            if (isPendingTicket()) {
                mIsPendingTicket = true;
                if (isPostingLegacyTicket()) {
                    mIsPendingLegacy = true;
                }
            }
    }

    /**
     * Binds every view, tints the buttons with the primary colour, wires the info and
     * view-purchases buttons, and renders the ticket if one is set.
     */
    @Override
    void bindWidgets(View rootView) {
        textTicketType = (TextView) rootView.findViewById(R.id.text_ticket_type);
        textParkingInstructions = (TextView) rootView.findViewById(R.id.text_parking_instruction);
        viewVIPStatus = rootView.findViewById(R.id.vip_status_box);
        textVIPStatus = (TextView) rootView.findViewById(R.id.vip_status_text);

        textSeatingSection = (AutoResizeTextView) rootView.findViewById(R.id.txt_section);
        textSeatingRow = (TextView) rootView.findViewById(R.id.txt_row);
        textSeatingSeat = (TextView) rootView.findViewById(R.id.txt_seat);
        textSectionLabel = (TextView) rootView.findViewById(R.id.text_section_label);
        textRowLabel = (TextView) rootView.findViewById(R.id.text_row_label);
        textSeatLabel = (TextView) rootView.findViewById(R.id.text_seat_label);

        mBarcodeContainer = rootView.findViewById(R.id.tmBarcodeContainer);
        leftAndRightBtnsContainer = rootView.findViewById(R.id.left_right_btns_container);

        mTicketViewPageXofY = (TextView) rootView.findViewById(R.id.tmTicketViewPageXofY);

        mTicketViewBarcodeImg = (ImageView) rootView.findViewById(R.id.tmTicketViewBarcodeImg);
        // The QR image is made square at the configured size before any barcode bitmap is set.
        setQRCodeLayoutParams(mTicketViewBarcodeImg);
        mDeferredBarcodeText = (TextView) rootView.findViewById(R.id.tmDeferredBarcodeText);
        mDeferredCountDownText = (TextView) rootView.findViewById(R.id.tmDeferredCountDownTxt);
        textLoadingBarcode = (TextView) rootView.findViewById(R.id.tmLoadingBarcodeText);
        // Only the footer text stored at this point is shown; a later setFooterText call does not
        // update the view.
        mTicketViewPageXofY.setText(mFooterText);

        btnLeft = (Button) rootView.findViewById(R.id.btn_left);
        btnLeft.setTextColor(getTmContext().getPrimaryColor());
        btnRight = (Button) rootView.findViewById(R.id.btn_right);
        btnRight.setTextColor(getTmContext().getPrimaryColor());

        hologramView = (HologramView) rootView.findViewById(R.id.hologram);

        // The hologram is registered only if setHologramHelper ran before binding; onDestroyView
        // removes it again.
        if (hologramView != null && hologramHelper != null) {
            hologramHelper.addHologramView(hologramView);
        }

        circleCheckView = rootView.findViewById(R.id.circleCheck);
        noBulkActionsView = rootView.findViewById(R.id.txt_no_bulk_actions);
        hologramAlphaLayer = rootView.findViewById(R.id.hologram_alpha_layer);
        outlineView = rootView.findViewById(R.id.ticket_selection_outline);
        cardView = (CardView) rootView.findViewById(R.id.ticket_card_view);

        infoView = rootView.findViewById(R.id.ticket_info);
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The line item is null while render data is missing or has no entry for this
                // ticket.
                BusProvider.post(new InfoClickedEvent(mTicket, findMatchingLineItem()));
            }
        });

        Button viewPurchasesBtn = (Button) rootView.findViewById(R.id.btn_view_purchases);
        viewPurchasesBtn.setBackgroundColor(getTmContext().getPrimaryColor());
        viewPurchasesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BusProvider.post(new TmCarouselViewContainerFragment.ViewUpgradesEvent());
            }
        });

        // Without a ticket here, the card stays unrendered until setTicketEx is called with
        // deferredDelivery true.
        if (mTicket != null) {
            showPreRenderData();
        }

        // The handlers capture mTicket as it is now, so bus events keep carrying this ticket even
        // if setTicket later replaces the field.
        addClickHandlers(rootView, mTicket);

        setSelectionOutlineToPrimaryColor();
        setHologramAlphaLayerToPrimaryColor();
        // Focus is requested only if the fragment already has a view at this point.
        View rootFragmentView = getView();
        if (rootFragmentView != null) {
            rootFragmentView.setFocusableInTouchMode(true);
            rootFragmentView.requestFocus();
        }
    }

    /**
     * Only request code 231 with result code 1 turns the upgrades button on; other pairs are
     * ignored, and this handler never turns it off.
     */
    @Subscribe
    public void onCheckExperienceUpgrades(CheckExperienceUpgrades event){
        if(event.getRequestCode() == 231 && event.getResultCode() == 1){
            setViewUpgrades(true);
        }
    }

    /**
     * mBusy is cleared so a later fetch can retry. Common error handling runs only when the first
     * error's code is not 6002; an empty errors list or code 6002 is only logged.
     */
    private void onReceivedTicketRenderDataError(TmCallerContext context, TmApiErrorResponse error) {
        mBusy = false;

        if (error.errors.size() > 0 && error.errors.get(0).error_code != 6002) {
            handleSalErrorCommon(context, error);
        } else {
            Log.e(TAG, "Unhandled error: " + error.description);
        }
    }

    /**
     * Tickets that cannot render never trigger a request and keep the placeholder image.
     */
    private void loadTicketRenderDataOrShowUnavailable() {
        if (mTicket.ticket.can_render) {
            fetchTicketRenderData();
        } else {
            // show barcode unavailable
            mTicketViewBarcodeImg.setImageDrawable(getResources().getDrawable(R.drawable.tm_barcode_not_available));
        }
    }

    /**
     * Width and height both take the configured dimension, truncated to int, so the image area is
     * square.
     */
    private void setQRCodeLayoutParams(ImageView barcodeImageView) {
        ViewGroup.LayoutParams lp = barcodeImageView.getLayoutParams();
        lp.width = lp.height = (int) AmgrGlobal.getInstance().getConfig().getQRCodeDimension();
        barcodeImageView.setLayoutParams(lp);
    }

    /**
     * mBusy blocks a second request while one is in flight; both the success and the error path
     * clear it.
     */
    private void fetchTicketRenderData() {
        if (!mBusy) {
            mBusy = true;
            TmEventManagerEx eventMgr = new TmEventManagerEx(this);
            TmCallerContext<TmEventManagerEx.TicketRenderDataListener> ctx =
                    new TmCallerContext<TmEventManagerEx.TicketRenderDataListener>(eventDataListener, false);

            // The request carries this ticket's id and the full ticket list, and its reply returns
            // through eventDataListener.
            eventMgr.getTicketRenderData(ctx, mEventTicketsType, mTicket.event, mTicket.ticket.ticket_id, mAllTickets);
        }

    }

    /**
     * For pending tickets the barcode image becomes INVISIBLE, keeping its space, behind a grey
     * border with the status text shown. For other tickets the placeholder image is shown until
     * render data replaces it.
     */
    private void applyLocalStyle() {
        if (mIsPendingTicket) {
            mBarcodeContainer.setVisibility(View.VISIBLE);
            textLoadingBarcode.setVisibility(View.VISIBLE);
            mTicketViewBarcodeImg.setVisibility(View.INVISIBLE);
            mBarcodeContainer.setBackgroundResource(R.drawable.tm_common_rect_border_gray);
        } else {
            mBarcodeContainer.setVisibility(View.VISIBLE);
            mBarcodeContainer.setBackgroundResource(R.drawable.tm_ticket_view_barcode_border);
            mTicketViewBarcodeImg.setVisibility(View.VISIBLE);
            mTicketViewBarcodeImg.setImageDrawable(getResources().getDrawable(R.drawable.tm_barcode_not_available));
        }
    }

    /**
     * The data is stored on the ticket before the isAdded check, so a detached fragment still
     * fills the cache for its next pass. dateFormatHelper must be built before
     * showAppropriateBarcodeStatus, because the deferred path formats with it and starts the timer
     * that uses it.
     */
    private void onReceivedTicketRenderData(TmTicketRenderData data) {
        mBusy = false;

        mTicket.mTicketRenderData = data;

        hidePleaseWait();

        if (!isAdded()) {
            return;
        }

        TmTicketRenderDataLineItem foundTicketRenderDataLineItem = findMatchingLineItem();

        if(foundTicketRenderDataLineItem == null) {
            return;
        }

        dateFormatHelper = new DateFormatHelper(foundTicketRenderDataLineItem.deferred_delivery_offset_datetime);
        // The server's flag replaces the value passed to setTicketEx.
        mIsDeferredDelivery = foundTicketRenderDataLineItem.is_deferred_delivery;

        showAppropriateBarcodeStatus(foundTicketRenderDataLineItem);
        updateVIPStatus(foundTicketRenderDataLineItem);
    }

    private void showAppropriateBarcodeStatus(TmTicketRenderDataLineItem currentRenderDataLineItem) {
        textLoadingBarcode.setVisibility(View.GONE);

        if (mIsDeferredDelivery) {
            showDeferredDelivery();
        } else {
            showBarcode(currentRenderDataLineItem);
       }
    }

    /**
     * A null or empty barcode, or a QR generator that returns null, leaves the placeholder image.
     */
    private void showBarcode(TmTicketRenderDataLineItem currentRenderDataLineItem){
        if (!TextUtils.isEmpty(currentRenderDataLineItem.barcode)) {
            Bitmap bitmap = QrGenerator.makeQrCode(currentRenderDataLineItem.barcode);

            if (bitmap != null) {
                mTicketViewBarcodeImg.setImageBitmap(bitmap);
                return;
            }
        }

        mTicketViewBarcodeImg.setImageDrawable(getResources().getDrawable(R.drawable.tm_barcode_not_available));
    }

    /**
     * Shows the formatted delivery date and starts the per-second countdown, which draws the
     * barcode when the time is reached.
     */
    private void showDeferredDelivery() {
        mDeferredBarcodeText.setVisibility(View.VISIBLE);
        textLoadingBarcode.setVisibility(View.GONE);

        mDeferredBarcodeText.setText(getString(R.string.defferred_time_text, dateFormatHelper.getFormattedDate()));
        mDeferredCountDownText.setVisibility(View.VISIBLE);

        startCountDownTimer();
    }

    /**
     * Ticket ids are compared ignoring case, so "ab12" matches "AB12"; the first match wins, and
     * no match returns null.
     */
    private TmTicketRenderDataLineItem findMatchingLineItem() {
        if(!hasTicketRenderDataLineItems()){
            return null;
        }

        for(TmTicketRenderDataLineItem dataLineItem: mTicket.mTicketRenderData.ticket_render_data_line_items){
            if(dataLineItem.ticket_id.compareToIgnoreCase(mTicket.ticket.ticket_id) == 0) {
                return dataLineItem;
            }
        }

        return null;
    }

    /**
     * Guards against missing data, a missing array and an empty array, in that order.
     */
    private boolean hasTicketRenderDataLineItems() {
        return mTicket.mTicketRenderData != null &&
                mTicket.mTicketRenderData.ticket_render_data_line_items != null &&
                mTicket.mTicketRenderData.ticket_render_data_line_items.length > 0;
    }

    /**
     * Any earlier chain is removed before a new Handler is made, so repeated calls do not leave
     * two runnables ticking. The no-argument Handler binds to the calling thread's Looper, and the
     * first tick is posted at once.
     */
    private void startCountDownTimer() {
        mDeferredCountDownText.setVisibility(View.VISIBLE);
        if (timeUpdateHandler != null) {
            timeUpdateHandler.removeCallbacks(timerRunnable);
        }
        timeUpdateHandler = new Handler();

        timerRunnable = new CountDownTimerRunnable(this);
        timeUpdateHandler.post(timerRunnable);

        Date date = new Date();
        date.setTime(System.currentTimeMillis());
    }

    public void setHologramHelper(HologramHelper helper) {
        hologramHelper = helper;
    }

    /**
     * When a pending action exists, the context carries its action id; otherwise it carries a
     * one-element list with this ticket.
     */
    private void launchSell() {
        TmCallerContext ctx = new TmCallerContext();
        List<TmTicketData> tickets = new ArrayList<>();
        tickets.add(mTicket);

        if (mTicket.ticket.pending_action != null) {
            ctx.data1 = mTicket.ticket.pending_action.action_id;
        } else {
            ctx.data1 = tickets;
        }

        mCommonFragment.handleSellRequest(ctx);
    }

    /**
     * The credit flow is left to whoever handles LaunchCreditExperience on the bus.
     */
    private void launchCredit() {
        BusProvider.post(new TmCarouselViewContainerFragment.LaunchCreditExperience());
    }

    @Override
    protected void onTmSalSuccess(TmCallerContext context, Object object) {
        hidePleaseWait();
        refreshDataAndView(context);
    }

    /**
     * data1 must hold a TmTicketData, which is what fireDeleteTransfer and fireDeletePost store in
     * it.
     */
    private void refreshDataAndView(TmCallerContext context) {
        TmTicketData data = (TmTicketData) context.data1;
        mTicketActionListener.onAction(data, context.apiCall);
    }

    /**
     * Shows a wait message, tags the context with the call type and ticket for refreshDataAndView,
     * then deletes the transfer by its pending action id.
     */
    private void fireDeleteTransfer(TmTicketData data) {
        showPleaseWait("Canceling Transfer");
        TmCallerContext ctx = new TmCallerContext(getGenericSalListener(), true);
        ctx.apiCall = TmApiCall.CancelTransfer;
        ctx.data1 = data;
        TmEventManagerEx eventMgr = new TmEventManagerEx(this);
        eventMgr.deleteTransfer(ctx, data.ticket.pending_action.action_id);
    }

    /**
     * Same pattern as fireDeleteTransfer, but removes the posting.
     */
    private void fireDeletePost(TmTicketData data) {
        showPleaseWait("Removing Posting");
        TmCallerContext ctx = new TmCallerContext(getGenericSalListener(), true);
        ctx.apiCall = TmApiCall.RemovePosting;
        ctx.data1 = data;
        TmEventManagerEx eventMgr = new TmEventManagerEx(this);
        eventMgr.deletePosting(ctx, data.ticket.pending_action.action_id);
    }

    public void setTicketActionListener(TmTicketActionListener listener) {
        mTicketActionListener = listener;
    }

    /**
     * Archtics and undetermined tickets use the in-app transfer flow with a one-element list; any
     * other ticket opens the configured web URL through ACTION_VIEW.
     */
    private void launchTransfer() {
        if (mTicket.ticket.isArchtics() || mTicket.ticket.isUndetermined()) {
            List<TmTicketData> tickets = new ArrayList<>();
            tickets.add(mTicket);
            mCommonFragment.beginTransferFlowEx(tickets);
        } else {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_mweb_xfer_sell)));
            startActivity(goToMarket);
        }
    }

    @Override
    public boolean isFullScreenFragment() {
        return setIsFullScreenFragment(true);
    }

    /**
     * onLongClick returns false, so the touch is not consumed and a click can follow on release;
     * isLongPressing swallows that one click and then resets.
     */
    private void addClickHandlers(View view, final TmTicketData ticket) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLongPressing) {
                    isLongPressing = false;
                } else {
                    BusProvider.post(new TicketClickEvent(ticket));
                }
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isLongPressing = true;
                BusProvider.post(new TicketLongPressEvent(ticket));
                return false;
            }
        });
    }

    /**
     * Without a ticket, or when bulk transfer or resell is not possible, the check circle is
     * replaced by the no-bulk-actions note. Otherwise selection raises the card from 4 dp to 10 dp
     * elevation with a filled check, outline and tint layer, and deselection reverses it. The
     * animation always starts from the fixed value, so each refresh replays it.
     */
    private void updateSelectionIndicators() {
        if (mTicket == null || !mTicket.ticket.canDoBulkTransferOrResell()) {
            circleCheckView.setVisibility(View.GONE);
            noBulkActionsView.setVisibility(View.VISIBLE);
        } else {
            circleCheckView.setVisibility(View.VISIBLE);
            noBulkActionsView.setVisibility(View.GONE);

            if (mTicket.isSelected) {
                animateCardElevation(DensityUtils.dpToPx(4.0F), DensityUtils.dpToPx(10.0F));
                setCircleToCheckWithPrimaryColor();

                outlineView.setVisibility(View.VISIBLE);
                hologramAlphaLayer.setVisibility(View.VISIBLE);
            } else {
                animateCardElevation(DensityUtils.dpToPx(10.0F), DensityUtils.dpToPx(4.0F));
                setCircleToEmptyCircle();
                outlineView.setVisibility(View.GONE);
                hologramAlphaLayer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * ObjectAnimator drives CardView's setCardElevation through the "cardElevation" property name.
     */
    private void animateCardElevation(float start, float end) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(cardView, "cardElevation", start, end);
        anim.setInterpolator(new FastOutSlowInInterpolator());
        anim.start();
    }

    /**
     * Builds an outlined circle with a primary-colour stroke and a transparent fill; a drawable
     * that is not a GradientDrawable is only logged.
     */
    private void setCircleToEmptyCircle() {
        try {
            GradientDrawable drawable = (GradientDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.circle, null);
            drawable.setStroke(getResources().getDimensionPixelSize(R.dimen.ticket_outline_stroke), getTmContext().getPrimaryColor());
            drawable.setColor(getResources().getColor(android.R.color.transparent));

            circleCheckView.setBackground(drawable);
        } catch (Exception ex) {
            Log.v(TAG, "Cannot cast from Drawable to GradientDrawable.");
        }
    }

    /**
     * Assumes the outline view's background is a GradientDrawable; unlike the circle helper, a
     * failed cast is not caught here.
     */
    private void setSelectionOutlineToPrimaryColor() {
        GradientDrawable drawable = (GradientDrawable) outlineView.getBackground();
        drawable.setStroke(getResources().getDimensionPixelSize(R.dimen.ticket_outline_stroke), getTmContext().getPrimaryColor());
        drawable.setColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Only layer 0 of the layered background is recoloured; the other layers keep their resource
     * colours.
     */
    private void setCircleToCheckWithPrimaryColor() {
        circleCheckView.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_with_check));

        LayerDrawable layerDrawable = (LayerDrawable) circleCheckView.getBackground();
        GradientDrawable circleDrawable = (GradientDrawable) layerDrawable.getDrawable(0); //The first drawable in circle_with_check should be the circle.
        circleDrawable.setColor(getTmContext().getPrimaryColor());
    }

    /**
     * The tint layer uses a see-through version of the primary colour from ColorHelper.
     */
    private void setHologramAlphaLayerToPrimaryColor() {
        hologramAlphaLayer.setBackgroundColor(ColorHelper.getTransparentColor(getTmContext().getPrimaryColor()));
    }

    private void showViewPurchases(View view) {
        Button viewPurchasesBtn = (Button) view.findViewById(R.id.btn_view_purchases);
        viewPurchasesBtn.setVisibility(View.VISIBLE);
    }

    private void hideViewPurchases(View view) {
        Button viewPurchasesBtn = (Button) view.findViewById(R.id.btn_view_purchases);
        viewPurchasesBtn.setVisibility(View.GONE);
    }

    /**
     * Requires canCredit true and no upgrades, so canCredit true with hasUpgrades true gives
     * false. Then it requires no pending action, or one that is neither sold nor of a pending
     * type.
     */
    private boolean isCreditEligible() {
        if (canCredit && !hasUpgrades) {
            TmPendingAction pendingAction = mTicket.ticket.pending_action;

            return (pendingAction == null) || (pendingAction.state != TmPendingActionState.sold && !isPendingTicket()) ;
        }
        return false;
    }

    /**
     * Resale needs can_resale and no pending action of a pending type.
     */
    private boolean isResaleEligible(){
        if(mTicket.ticket.can_resale){
            if(mTicket.ticket.pending_action != null){
                return !isPendingTicket();
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Selection mode shows the selection container and hides the action buttons.
     */
    private void showActionMode(View view) {
        view.findViewById(R.id.ticket_selection_container).setVisibility(View.VISIBLE);
        hideLeftAndRightBtnsContainer();
    }

    /**
     * INVISIBLE keeps the selection container's space in the layout. When the buttons are
     * restored, hideTransferAndSellButtonsIfNeeded reapplies this ticket's per-button hiding; for
     * example, an attended ticket sets keepHidden and stays without buttons.
     */
    private void hideActionMode(View view) {
        view.findViewById(R.id.ticket_selection_container).setVisibility(View.INVISIBLE);

        TmPendingAction pendingAction = (mTicket != null && mTicket.ticket != null) ? mTicket.ticket.pending_action : null;

        boolean keepHidden = mTicket != null && mTicket.ticket != null && (mTicket.ticket.is_attended
                || (pendingAction != null && pendingAction.type == TmPendingActionType.posting_legacy));

        // Sold, accepted, attended or legacy-posting tickets keep their buttons hidden on leaving action mode.
        if (!keepHidden && (pendingAction == null || (pendingAction.state != TmPendingActionState.sold && pendingAction.state != TmPendingActionState.accepted))) {
            showLeftAndRightBtnsContainer();
            hideTransferAndSellButtonsIfNeeded();
        }
    }

    // Helpers for callbacks.

    /**
     * Sets the {@link TmEventManagerEx.TicketRenderDataListener} that delegates back to this fragment.
     */
    private void setTicketRenderDataListener() {
        // Created once and kept across view recreation, so every request refers to the same
        // listener.
        if (eventDataListener != null) {
            return;
        }

        eventDataListener = new TmEventManagerEx.TicketRenderDataListener() {
            @Override
            public void onTicketRenderData(TmCallerContext context, TmTicketRenderData data) {
                onReceivedTicketRenderData(data);
            }

            @Override
            public void onTicketRenderDataError(TmCallerContext context, TmApiErrorResponse error) {
                onReceivedTicketRenderDataError(context, error);
            }
        };
    }

    /**
     * Sets the {@link TmUiUtils.ITmAlertDialogOnClickListener} that delegates back to this
     * fragment.
     */
    private void setAlertDialogOnClickListener() {
        // Same create-once guard as the render-data listener.
        if (mAlertDialogOnClickListener != null) {
            return;
        }

        mAlertDialogOnClickListener = new TmUiUtils.ITmAlertDialogOnClickListener() {
            @Override
            public void onClickPositive(Object object) {
                // The object is the TmTicketGroup given to the confirmation dialog, and its first
                // ticket is the one to cancel; a transfer deletes the transfer, and any other type
                // deletes the posting.
                TmTicketData ticket = ((TmTicketGroup) object).get(0);
                if (ticket.ticket.pending_action.type == TmPendingActionType.transfer) {
                    fireDeleteTransfer(ticket);
                } else {
                    fireDeletePost(ticket);
                }
            }

            @Override
            public void onClickNegative(Object object) {

            }
        };
    }

    private Handler getTimerUpdateHandler() {
        return timeUpdateHandler;
    }

    private void updateTimerText() {
        // Remaining time is measured from a fresh current time on each tick.
        mDeferredCountDownText.setText(dateFormatHelper.getFormattedTimeRemaining(new Date()));
    }

    /**
     * A null action, or a type not listed in the switch, gives an empty string.
     */
    private String getCarouselPendingActionText() {
        TmPendingAction action = mTicket.ticket.pending_action;

        if (action != null){
            switch (action.type) {
                case posting_legacy:
                    return getResources().getString(R.string.tm_manage_on_desktop);
                case posting:
                    return getResalePendingActionText(action);
                case transfer:
                    return getTransferPendingActionText(action);
                case in_progress:
                    return getResources().getString(R.string.tm_posting_in_progress);
            }
        }

        return "";
    }

    private String getResalePendingActionText(TmPendingAction pendingAction) {
        TmPendingActionState state = pendingAction.state;
        Resources resources = getResources();
        // The posted price is stored in cents and formatted for display; accepted and sold both
        // use the sold wording.
        String formattedPrice = TmUiUtils.getFormattedAmountFromCents(pendingAction.posted_price.value);

        if (state == TmPendingActionState.accepted || state == TmPendingActionState.sold) {
            return resources.getString(R.string.tm_carousel_ticket_sold, formattedPrice);
        } else {
            return resources.getString(R.string.tm_carousel_listed_for_sale, formattedPrice);
        }
    }

    private String getTransferPendingActionText(TmPendingAction pendingAction) {
        TmPendingActionState state = pendingAction.state;
        Resources resources = getResources();
        // The recipient's display name is built from first and last name; only an accepted
        // transfer uses the transferred wording.
        String formattedRecipientFullName = TmUiUtils.getPersonDisplayName(pendingAction.recipient_first_name, pendingAction.recipient_last_name);

        if (state == TmPendingActionState.accepted) {
            return resources.getString(R.string.tm_carousel_transferred_to, formattedRecipientFullName);
        } else {
            return resources.getString(R.string.tm_carousel_pending_transfer, formattedRecipientFullName);
        }
    }

    /**
     * Posted on the bus when the card is tapped, except for the tap that ends a long press.
     */
    public static class TicketClickEvent {
        private TmTicketData ticketData;

        public TicketClickEvent(TmTicketData ticketData) {
            this.ticketData = ticketData;
        }

        public TmTicketData getTicketData() {
            return ticketData;
        }
    }

    /**
     * Posted on every long press of the card.
     */
    public static class TicketLongPressEvent {
        private TmTicketData ticketData;

        public TicketLongPressEvent(TmTicketData ticketData) {
            this.ticketData = ticketData;
        }

        public TmTicketData getTicketData() {
            return ticketData;
        }
    }

    /**
     * Carries the ticket and its matching line item, which may be null, when the info view is
     * tapped.
     */
    public static class InfoClickedEvent {
        private TmTicketData ticketData;
        private TmTicketRenderDataLineItem lineItem;

        public InfoClickedEvent(TmTicketData ticketData, TmTicketRenderDataLineItem lineItem) {
            this.ticketData = ticketData;
            this.lineItem = lineItem;
        }

        public TmTicketData getTicketData() {
            return ticketData;
        }

        public TmTicketRenderDataLineItem getLineItem() {
            return lineItem;
        }
    }

    /**
     * Delivered on the bus to onCheckExperienceUpgrades, which compares both codes before showing
     * the upgrades button.
     */
    public static class CheckExperienceUpgrades {
        private int requestCode;
        private int resultCode;

        public CheckExperienceUpgrades(int requestCode, int resultCode) {
                this.requestCode = requestCode;
                this.resultCode = resultCode;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public int getResultCode() {
            return resultCode;
        }
    }
}
