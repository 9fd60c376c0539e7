/*
 * Shows a bottom-sheet dialog of options for editing a resale listing, backed by a
 * TmxEditResalePresenter built from the fragment arguments in onCreate. onCreateView inflates the
 * layout, wires the price, payment-account and delete rows, and hands the fragment to the
 * presenter. onViewCreated then forwards the cancel listener, so setListener must be called before
 * the view is created for the presenter to receive it. Choosing the price row covers the sheet
 * with a clickable overlay and opens TmxResaleDialogView as a target fragment. When the dialog is
 * shown, the sheet's layout height and peek height are set to 164dp, and swiping it hidden
 * dismisses the fragment.
 */
package com.dranotix.presencesdk.resale;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.util.DeviceDimensionHelper;

public class TmxEditResaleView extends BottomSheetDialogFragment implements DialogInterface.OnShowListener {

    private TmxEditResalePresenter mPresenter;
    private BottomSheetBehavior mBottomSheetBehavior;
    private FrameLayout mFlPricePerTicket, mFlPaymentAccounts, mFlDeleteListing;
    private View mView, mVOverlay;
    private TmxCancelResaleListener mListener;

    /**
     * Arguments are attached only when a bundle is given, so with null the presenter is later
     * built from null arguments.
     */
    public static TmxEditResaleView newInstance(Bundle bundle) {
        TmxEditResaleView fragment = new TmxEditResaleView();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here because onCreateView, which runs later, calls onTakeView
        // on it.
        mPresenter = new TmxEditResalePresenter(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is kept in mView because onShow reads its parent to reach the bottom-sheet
        // behavior.
        mView = inflater.inflate(R.layout.presence_sdk_fragment_edit_resale_options_dialog, container, false);

        mFlPricePerTicket = mView.findViewById(R.id.presence_sdk_fl_price_per_ticket);
        mFlPaymentAccounts = mView.findViewById(R.id.presence_sdk_fl_payment_accounts);
        mFlDeleteListing = mView.findViewById(R.id.presence_sdk_fl_delete_listing);
        mFlPricePerTicket.setOnClickListener(PricePerTicketListener);
        mFlPaymentAccounts.setOnClickListener(PaymentAccountsListener);
        mFlDeleteListing.setOnClickListener(DeleteListingListener);

        mVOverlay = mView.findViewById(R.id.presence_sdk_resell_edit_overlay_main);

        mPresenter.onTakeView(this);
        return mView;
    }

    /**
     * A visible, clickable overlay takes the touches meant for the rows beneath it while the price
     * dialog is open, so they cannot be tapped again.
     */
    private void enableOverlayScreen() {
        mVOverlay.setVisibility(View.VISIBLE);
        mVOverlay.setClickable(true);
    }

    /**
     * Besides hiding the overlay this dismisses the sheet itself, so a caller closes the whole
     * options menu, not just the overlay.
     */
    public void disableOverlayScreen() {
        mVOverlay.setClickable(false);
        mVOverlay.setVisibility(View.GONE);
        dismiss();
    }

    private final View.OnClickListener PricePerTicketListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            enableOverlayScreen();
            // The arguments are copied so that adding the edit flag does not change this
            // fragment's own arguments.
            Bundle b = new Bundle(getArguments());
            b.putBoolean("is_resale_edit", true);
            TmxResaleDialogView fragment = TmxResaleDialogView.newInstance(b);
            // Request code 1001 together with this fragment as target lets the price dialog
            // address its result back to this sheet.
            fragment.setTargetFragment(TmxEditResaleView.this, 1001);
            fragment.show(getFragmentManager(), fragment.getTag());
        }
    };

    private final View.OnClickListener PaymentAccountsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private final View.OnClickListener DeleteListingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The presenter decides how the cancel-posting dialog is shown.
            mPresenter.showCancelPostingDialog();
        }
    };

    private final BottomSheetBehavior.BottomSheetCallback BottomSheetListener = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Only STATE_HIDDEN dismisses; dragging to collapsed or expanded leaves the dialog
            // open.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener stored by setListener is passed on only here, after onTakeView has run in
        // onCreateView.
        mPresenter.setListener(mListener);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Registering this fragment as the show listener defers sizing to onShow, when the
        // dialog's bottom-sheet view exists.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {

        /* Resize dialog dynamically */
        BottomSheetDialog d = (BottomSheetDialog) dialog;
        // Looked up by the Material library's own sheet id; if it is not found, the height step is
        // skipped.
        View bottomSheetLayout = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);

        if (bottomSheetLayout != null) {
            ViewGroup.LayoutParams oldLayoutParams = bottomSheetLayout.getLayoutParams();
            // 164dp is converted for the device, so at a density of 3.0 the height becomes 492
            // pixels.
            oldLayoutParams.height = (int) DeviceDimensionHelper.convertDpToPixel(164.0F, getContext());
        }

        /* Handle gestures for resized dialog */
        View parent = (View) mView.getParent();
        // The inflated root's parent carries CoordinatorLayout parameters, and their behavior is
        // what drives dragging of the sheet.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        // The callback and peek height are set only for a BottomSheetBehavior; the peek of 164dp
        // matches the height set above.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            mBottomSheetBehavior = (BottomSheetBehavior) behavior;
            mBottomSheetBehavior.setBottomSheetCallback(BottomSheetListener);
            mBottomSheetBehavior.setPeekHeight((int) DeviceDimensionHelper.convertDpToPixel(164.0F, getContext()));
        }
    }

    /**
     * Must be called before onViewCreated, since that is the only place the value reaches the
     * presenter; a later call only updates this field.
     */
    public void setListener(TmxCancelResaleListener listener) {
        mListener = listener;
    }
}
