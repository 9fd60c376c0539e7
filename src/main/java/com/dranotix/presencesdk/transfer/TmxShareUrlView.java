/*
 * Shows the share targets as a bottom-sheet dialog with a three-column grid, reading the tickets,
 * URL, event name and quantity from its arguments. Tapping an app sends the transfer URL to
 * exactly that activity, sets isShared and dismisses the sheet. When the view is destroyed,
 * isShared decides the outcome. If nothing was shared, the presenter cancels the transfers;
 * otherwise the listener is told the transfer completed. The presenter is then detached.
 */
package com.dranotix.presencesdk.transfer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;
import com.dranotix.presencesdk.util.DeviceDimensionHelper;

import java.util.ArrayList;

public final class TmxShareUrlView extends BottomSheetDialogFragment implements DialogInterface.OnShowListener {

    private TmxShareUrlPresenter mPresenter;
    private RecyclerView mRvShareOptions;
    private View mView;
    private String mTransferUrl;
    private ArrayList<EventTicket> transferTickets;
    private TmxInitiateTransferListener listener;
    private String eventName;
    private int quantity;
    private boolean isShared = false;

    /**
     * With a null bundle no arguments are set, so the ticket list, URL and event name stay null
     * and quantity stays 0.
     */
    public static TmxShareUrlView newInstance(Bundle bundle) {
        TmxShareUrlView tmxShareUrlView = new TmxShareUrlView();
        if (bundle != null) {
            tmxShareUrlView.setArguments(bundle);
        }
        return tmxShareUrlView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Keys missing from the bundle give null here and 0 for quantity, which onShareTo
            // handles with its plain " tickets" wording.
            transferTickets = (ArrayList<EventTicket>) bundle.getSerializable
                    ("transfer_tickets");
            mTransferUrl = bundle.getString("transfer_url");
            eventName = bundle.getString("transfer_event_name");
            quantity = bundle.getInt("transfer_quantity");
        }
        // Creating the presenter here, before any view exists, starts the app query early; results
        // are only drawn once onViewCreated attaches the view.
        mPresenter = new TmxShareUrlPresenter(this);
    }

    public void setListener(TmxInitiateTransferListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.presence_sdk_fragment_share_url, container, false);
        this.mRvShareOptions = mView.findViewById(R.id.presence_sdk_rv_share_options);
        return mView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaching the view triggers a refresh, so items the task has already found appear at
        // once.
        mPresenter.onTakeView(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This runs before the presenter is detached, because cancelling the transfers needs the
        // presenter's context. Clearing the listener afterwards stops any further completion
        // calls.
        if (!isShared) {
            mPresenter.onTransferInitiateCanceled(transferTickets);
        } else if (listener != null) {
            listener.onTransferInitiateCompleted(transferTickets);
        }
        mPresenter.onTakeView(null);
        listener = null;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The sheet's root is a child of a CoordinatorLayout, and its behavior is a
        // BottomSheetBehavior whose peek height is set to 288dp. The (int) cast truncates the
        // pixel value.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) ((View) mView
                .getParent()).getLayoutParams()).getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            float sizeInPx = DeviceDimensionHelper.convertDpToPixel(288.0f, getContext());
            ((BottomSheetBehavior) behavior).setPeekHeight((int) sizeInPx);
        }
    }

    void refreshView() {
        // A new adapter is built on every refresh. It reads the presenter's list live, so the grid
        // shows whatever that list holds at bind time.
        BottomSheetAdapter bottomSheetAdapter = new BottomSheetAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        mRvShareOptions.setAdapter(bottomSheetAdapter);
        mRvShareOptions.setLayoutManager(gridLayoutManager);
    }

    private void onShareTo(TmxShareUrlPresenter.BottomSheetItem bottomSheetItem) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, mTransferUrl);
        // For quantity 2 and event name "X", the subject becomes the sent-tickets string, a space,
        // the plural string for 2, then " to X". With quantity 0 it ends in " tickets", and with
        // no event name the " to" part is left off.
        StringBuilder sb = new StringBuilder(getString(R.string.presence_sdk_text_sent_tickets));
        if (quantity != 0) {
            sb.append(" ");
            sb.append(getResources().getQuantityString(R.plurals
                    .presence_sdk_tickets_plurals, quantity, quantity));
        } else {
            sb.append(" tickets");
        }
        if (eventName != null && !eventName.isEmpty()) {
            sb.append(" to " + eventName);
        }
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, sb.toString());
        shareIntent.setClassName(bottomSheetItem.packageName, bottomSheetItem.className);
        startActivity(shareIntent);
        // The flag is set before dismiss so that onDestroyView treats this close as a completed
        // share.
        isShared = true;
        dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The sheet is added without a back-stack entry, and commitAllowingStateLoss lets this be
        // called after the host has saved its state without throwing IllegalStateException.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    class BottomSheetAdapter extends RecyclerView.Adapter<BottomSheetAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            // Returns 0 when there is no presenter or no list, so the grid draws empty.
            return mPresenter != null && mPresenter.getBottomSheetItems() != null && mPresenter
                    .getBottomSheetItems().size() > 0 ? mPresenter.getBottomSheetItems().size()
                    : 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .presence_sdk_view_share_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The item is looked up by position on each bind, and the click handler captures that
            // item for onShareTo.
            final TmxShareUrlPresenter.BottomSheetItem bottomSheetItem = mPresenter
                    .getBottomSheetItems().get(position);
            if (bottomSheetItem != null) {
                holder.imageView.setImageDrawable(bottomSheetItem.drawable);
                holder.textView.setText(bottomSheetItem.title);
                holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onShareTo(bottomSheetItem);
                    }
                });
            }

        }

        class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout relativeLayout;
            ImageView imageView;
            AppCompatTextView textView;

            ViewHolder(View itemView) {
                super(itemView);
                relativeLayout = itemView.findViewById(R.id.presence_sdk_rl_root_bottom_sheet);
                imageView = itemView.findViewById(R.id.presence_sdk_iv_app_icon);
                textView = itemView.findViewById(R.id.presence_sdk_tv_app_name);
            }
        }

    }

}
