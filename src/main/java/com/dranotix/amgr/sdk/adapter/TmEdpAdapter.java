/*
 * Renders one list row per ticket group for an event screen, showing the first ticket's section,
 * row, seats, gate, type and transfer or resale eligibility. A row is either a regular block with
 * a selection checkbox and a view-tickets link or, when the ticket has a pending action, a dotted
 * block with a status text and cancel and edit buttons. Which of those buttons show depends on the
 * action's type and state. Rows are recycled, so each bind sets the tags and checked state from
 * the current item and resets the visibility of the widgets it shows or hides. Checkbox and link
 * clicks pass through the base class's selection handling, while cancel and edit reach the
 * caller's listener directly; each tag carries the group, click type and position.
 */
package com.dranotix.amgr.sdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmPendingActionState;
import com.dranotix.amgr.sdk.objects.TmPendingActionType;
import com.dranotix.amgr.sdk.objects.TmSvgBitmapWorkerData;
import com.dranotix.amgr.sdk.objects.TmTicketData;
import com.dranotix.amgr.sdk.objects.TmTicketGroup;
import com.dranotix.amgr.sdk.objects.TmTicketViewType;

import java.util.ArrayList;
import java.util.List;

public class TmEdpAdapter extends TmBaseAdapter<TmTicketGroup> {

    /**
     * Caches a row's child views once per inflated row so later binds skip findViewById.
     */
    class ViewHolder {
        public View mTicketViewRoot;
        public View mTicketViewCheckBlock;
        public CheckBox mCheckBox;
        public TextView mSectionLabel;
        public TextView mSectionValue;
        public TextView mRowLabel;
        public TextView mRowValue;
        public TextView mSeatLabel;
        public TextView mSeatValue;
        public TextView mEntryGate;
        public TextView mAdultTicket;
        public TextView mTransferSell;
        public View mViewTicketsLink;
        public ImageView mScannedImg;

        public View mTicketViewRegularBlock;
        public View mTicketViewPendingActions;
        public Button mTicketViewCancel;
        public Button mTicketViewEdit;
        public TextView mTicketViewPendingActionsText;
    }

    /**
     * When false, the view-tickets link stays hidden on rows that are not attended.
     */
    boolean mShowViewTicketsLink = true;
    /**
     * Decides which ticket flag makes the checkbox visible: Sell needs can_resale, Transfer needs
     * can_transfer, and any other type accepts either.
     */
    TmClickType mClickType;

    public TmEdpAdapter(TmBaseContext context, int resource, List<TmTicketGroup> objects,
                        View.OnClickListener listener, boolean showViewTicketsLink, TmClickType clickType) {

        super(context, resource, objects, listener);
        mShowViewTicketsLink = showViewTicketsLink;
        mClickType = clickType;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //get row information
        TmTicketGroup ticketGroup = mItems.get(position);

        // A non-null convertView is reused as is; its tag already holds the ViewHolder built
        // below.
        View rowView = convertView;

        /* create a new view holder if its a new row */
        if (convertView == null) {

            //inflate the row
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so layout parameters declared on the layout's root are
            // not applied by inflate.
            rowView = vi.inflate(R.layout.tm_upcoming_ticket_block, null);

            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.mTicketViewRoot = rowView.findViewById(R.id.tmTicketViewRoot);
            viewHolder.mTicketViewCheckBlock = rowView.findViewById(R.id.tmTicketViewCheckBlock);
            viewHolder.mCheckBox = (CheckBox) rowView.findViewById(R.id.tmCheckBox);
            viewHolder.mSectionLabel = (TextView) rowView.findViewById(R.id.tmTicketViewSectionLabel);
            viewHolder.mSectionValue = (TextView) rowView.findViewById(R.id.tmTicketViewSectionNumber);
            viewHolder.mRowLabel = (TextView) rowView.findViewById(R.id.tmTicketViewRowLabel);
            viewHolder.mRowValue = (TextView) rowView.findViewById(R.id.tmTicketViewRowNumber);
            viewHolder.mSeatLabel = (TextView) rowView.findViewById(R.id.tmTicketViewSeatLabel);
            viewHolder.mSeatValue = (TextView) rowView.findViewById(R.id.tmTicketViewSeatNumber);
            viewHolder.mEntryGate = (TextView) rowView.findViewById(R.id.tmTicketViewEntryGate);
            viewHolder.mAdultTicket = (TextView) rowView.findViewById(R.id.tmTicketViewAdultTicket);
            viewHolder.mTransferSell = (TextView) rowView.findViewById(R.id.tmTicketViewTransferSell);
            viewHolder.mViewTicketsLink = rowView.findViewById(R.id.tmTicketViewLink);
            viewHolder.mScannedImg = (ImageView) rowView.findViewById(R.id.tmScannedImg);

            viewHolder.mTicketViewRegularBlock = (View) rowView.findViewById(R.id.tmTicketViewRegularBlock);
            viewHolder.mTicketViewPendingActions = (View) rowView.findViewById(R.id.tmTicketViewPendingActions);

            viewHolder.mTicketViewCancel = (Button) rowView.findViewById(R.id.tmRightBtn);
            viewHolder.mTicketViewEdit = (Button) rowView.findViewById(R.id.tmLeftBtn);
            viewHolder.mTicketViewPendingActionsText = (TextView) rowView.findViewById(R.id.tmTicketViewPendingActionText);

            // Add item click listeners
            viewHolder.mCheckBox.setOnClickListener(mItemClickListener);
            // These go through the base click handler, so a checkbox click updates the selection
            // before the caller's listener sees it.
            viewHolder.mViewTicketsLink.setOnClickListener(mItemClickListener);

            // Add button click listeners
            viewHolder.mTicketViewCancel.setOnClickListener(mClickListener);
            // Cancel and edit skip selection handling and call the caller's listener directly.
            viewHolder.mTicketViewEdit.setOnClickListener(mClickListener);

            //store the holder with the view
            rowView.setTag(viewHolder);
        }


        //pull out ticket info
        TmTicketData ticketData = ticketGroup.get(0);

        ViewHolder holder = (ViewHolder) rowView.getTag();

        // Status, flags and labels below come from the group's first ticket only, so the group
        // must hold at least one ticket; a non-null pending_action switches the row to the pending
        // layout.
        Boolean hasPendingActions = (ticketData.ticket.pending_action == null) ? false : true;

        // Hidden first and shown again only for attended tickets, since a recycled row may still
        // be showing it.
        holder.mScannedImg.setVisibility(View.GONE);
        if (!hasPendingActions) {
            holder.mTicketViewRegularBlock.setVisibility(View.VISIBLE);
            holder.mTicketViewRoot.setBackgroundResource(R.drawable.tm_listview_border);
            holder.mTicketViewPendingActions.setVisibility(View.GONE);

            holder.mTicketViewEdit.setVisibility(View.VISIBLE);

            //hide checkboxes for things that have been scanned
            if (ticketData.ticket.is_attended) {
                // Attended tickets keep the link but lose the checkbox; INVISIBLE keeps the
                // checkbox's space in the layout.
                holder.mScannedImg.setVisibility(View.VISIBLE);
                holder.mViewTicketsLink.setVisibility(View.VISIBLE);
                holder.mCheckBox.setVisibility(View.INVISIBLE);

                // A new decode task starts on each bind of an attended row, and the icon appears
                // once the background decode completes.
                TmSvgBitmapWorkerData workerData = new TmSvgBitmapWorkerData(mContext, holder.mScannedImg, R.raw.tm_ic_scanned, 0, 0xE8E8E8);
                TmSvgBitmapWorkerTask task = new TmSvgBitmapWorkerTask(workerData);
                task.execute();
            } else {

                // The link shows only when enabled for this adapter and the ticket is mobile
                // enabled.
                if (mShowViewTicketsLink) {
                    if (!ticketData.ticket.is_mobile_enabled) {
                        holder.mViewTicketsLink.setVisibility(View.GONE);
                    } else {
                        holder.mViewTicketsLink.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.mViewTicketsLink.setVisibility(View.GONE);
                }

                // Example: in Transfer mode a ticket with can_resale true and can_transfer false
                // shows no checkbox, while in View mode the same ticket shows one.
                if (mClickType == TmClickType.Sell || mClickType == TmClickType.Transfer) {
                    holder.mCheckBox.setVisibility(View.INVISIBLE); //hide the checkbox by default
                    //but each ticket can still be resellable or transferable on its own:
                    if (mClickType == TmClickType.Sell) {
                        if (ticketData.ticket.can_resale) {
                            holder.mCheckBox.setVisibility(View.VISIBLE);
                        }
                    } else if (mClickType == TmClickType.Transfer) {
                        if (ticketData.ticket.can_transfer) {
                            holder.mCheckBox.setVisibility(View.VISIBLE);
                        }
                    }

                } else if (ticketData.ticket.can_resale || ticketData.ticket.can_transfer) {
                    holder.mCheckBox.setVisibility(View.VISIBLE);
                } else {
                    holder.mCheckBox.setVisibility(View.INVISIBLE);
                }
            }
        } else {

            //hide checkboxes for things with pending actions
            holder.mCheckBox.setVisibility(View.INVISIBLE);

            // The pending block replaces the regular block, and the link is removed entirely
            // rather than kept as blank space.
            holder.mTicketViewRegularBlock.setVisibility(View.GONE);
            holder.mViewTicketsLink.setVisibility(View.GONE);
            holder.mTicketViewPendingActions.setVisibility(View.VISIBLE);

            String pendingActionText = TmUiUtils.getPendingActionText(mTmContext, TmTicketViewType.Edp, ticketData);
            holder.mTicketViewPendingActionsText.setText(pendingActionText);

            //for types transfer, posting or posting_legacy
            Boolean disableButtons = ((ticketData.ticket.pending_action.type == TmPendingActionType.transfer)
                    && (ticketData.ticket.pending_action.state == TmPendingActionState.accepted))
                    || ((ticketData.ticket.pending_action.type == TmPendingActionType.posting || ticketData.ticket.pending_action.type == TmPendingActionType.posting_legacy)
                    && (ticketData.ticket.pending_action.state == TmPendingActionState.sold));


            // Buttons are hidden for a transfer already accepted or a posting that is
            // sold. This check runs first, so a sold posting_legacy stays INVISIBLE, not GONE.
            if (disableButtons) {
                holder.mTicketViewEdit.setVisibility(View.INVISIBLE);
                holder.mTicketViewCancel.setVisibility(View.INVISIBLE);
            } else if (ticketData.ticket.pending_action.type == TmPendingActionType.posting_legacy) {
                holder.mTicketViewEdit.setVisibility(View.GONE);
                holder.mTicketViewCancel.setVisibility(View.GONE);
            } else if (ticketData.ticket.pending_action.type == TmPendingActionType.in_progress) {
                // An in-progress action shows only a disabled cancel button that carries the
                // progress text instead of a cancel label.
                holder.mTicketViewEdit.setVisibility(View.GONE);
                holder.mTicketViewCancel.setEnabled(false);
                holder.mTicketViewCancel.setText(TmUiUtils.getInProgressText(mTmContext, TmTicketViewType.Edp, ticketData));
                holder.mTicketViewCancel.setVisibility(View.VISIBLE);
            } else {

                // Text and enabled state are reset because a recycled row may still hold the
                // disabled in-progress button.
                holder.mTicketViewCancel.setText(mTmContext.getActivity().getString(R.string.tm_cancel));

                holder.mTicketViewEdit.setVisibility(View.VISIBLE);
                holder.mTicketViewCancel.setEnabled(true);

                if (ticketData.ticket.pending_action.type == TmPendingActionType.transfer) {

                    // A pending transfer offers only cancel, not edit.
                    holder.mTicketViewEdit.setVisibility(View.GONE);
                    holder.mTicketViewCancel.setVisibility(View.VISIBLE);
                } else {
                    holder.mTicketViewEdit.setVisibility(View.VISIBLE);
                    holder.mTicketViewCancel.setVisibility(View.VISIBLE);
                }
            }

            // The dotted border marks pending rows; regular rows get the plain border in the
            // branch above.
            holder.mTicketViewRoot.setBackgroundResource(R.drawable.tm_listview_border_dotted);

        }

        //Style may override background resources.
        drawCheckBoxBlockBorder(holder, hasPendingActions);

        // Add item click listeners
        holder.mCheckBox.setTag(new TmOnItemClickHolder(ticketGroup, TmClickType.Select, position));
        // Tags are replaced on each bind so clicks on a recycled row report this row's group and
        // position.
        holder.mViewTicketsLink.setTag(new TmOnItemClickHolder(ticketGroup, TmClickType.ViewTicket, position));
		
		/* Edp buttons */
        holder.mTicketViewCancel.setTag(new TmOnItemClickHolder(ticketGroup, TmClickType.Cancel, position));
        holder.mTicketViewEdit.setTag(new TmOnItemClickHolder(ticketGroup, TmClickType.Edit, position));

        //restore the checked state of the checkbox
        holder.mCheckBox.setChecked(isPositionChecked(position));

        //set display value for this section
        holder.mSectionLabel.setText(ticketData.section_label);
        holder.mSectionValue.setText(ticketData.section_name);

        // Set display value for the row
        holder.mRowLabel.setText(ticketData.row_label);
        holder.mRowValue.setText(ticketData.row_name);

        //set display value for the seat
        holder.mSeatLabel.setText(ticketData.ticket.seat_label);
        // The seat value is built from the whole group, unlike the other fields, which come from
        // the first ticket.
        holder.mSeatValue.setText(TmUiUtils.getSeatsString(ticketGroup));

        // Example: entry_gate "Gate 3" with source name "host" shows "Gate 3 (HOST)".
        String entrySource = ticketData.ticket.source_system.name.toUpperCase();
        String entryString = ticketData.ticket.entry_gate + " " + "(" + entrySource + ")";
        holder.mEntryGate.setText(entryString);


        //populate adult ticket
        holder.mAdultTicket.setText(ticketData.ticket.type);

				/* Populate transfer/sell details */
        String transfer_sell_text = mContext.getString(R.string.tm_eligible_for);

        // Collects string resource ids in the order transfer then sell; they are appended after
        // the eligible-for prefix and joined with " & ".
        ArrayList<Integer> ticketListItems = new ArrayList<Integer>();

        if (ticketData.ticket.can_transfer) {
            ticketListItems.add(R.string.tm_ticket_transfer);
        }

        if (ticketData.ticket.can_resale) {
            ticketListItems.add(R.string.tm_ticket_sell);
        }

        Log.v("HOSTNAME", "Ticket Section " + ticketData.section_name + " Source: " + ticketData.ticket.source_system.name);

        // Example: both flags true give prefix + transfer text + " & " + sell text, while one flag
        // gives prefix + that text alone.
        if (ticketListItems.size() > 0) {
            for (int i = 0; i < ticketListItems.size(); i++) {
                transfer_sell_text += mContext.getResources().getString(ticketListItems.get(i));
                if (i != ticketListItems.size() - 1) {
                    transfer_sell_text += " & ";
                }
            }

            if (!ticketData.ticket.is_attended) {
                holder.mTransferSell.setVisibility(View.VISIBLE);

                // For host tickets a configured text, when non-null, replaces the whole
                // eligibility string.
                if (ticketData.ticket.source_system.name.equals("host")
                        && AmgrGlobal.getInstance().getConfig().getEDPTicketTransforOrSellText(rowView.getContext()) != null) {
                    transfer_sell_text = AmgrGlobal.getInstance().getConfig().getEDPTicketTransforOrSellText(rowView.getContext());
                }

                holder.mTransferSell.setText(transfer_sell_text);
            } else {
                holder.mTransferSell.setVisibility(View.GONE);
            }

        } else {
            // With neither flag the barcode-unavailable text is shown, whether the ticket is
            // attended or not.
            holder.mTransferSell.setVisibility(View.VISIBLE);
            holder.mTransferSell.setText(mContext.getString(R.string.tm_barcode_unavailable));
        }

        // Styling runs on each bind, after the row has been filled.
        applyTmStyle(rowView);

        return rowView;
    }

    @Override
    public int getViewTypeCount() {
        // One layout serves every row, so any recycled view fits any position.
        return 1;
    }

    /**
     * Colors layer 0 of the check block's layered background: the grayed border color for pending
     * rows, mPrimaryColor otherwise.
     */
    private void drawCheckBoxBlockBorder(ViewHolder holder, Boolean hasPendingActions) {
        int checkBoxBlockColor = 0;
        if (hasPendingActions) {
            checkBoxBlockColor = mContext.getResources().getColor(R.color.tm_list_view_vertical_grayed_border);
        } else {
            checkBoxBlockColor = mPrimaryColor;
        }
        try {
            // mutate() gives this view its own drawable state, so the color change does not spread
            // to other rows built from the same resource.
            LayerDrawable background = (LayerDrawable) holder.mTicketViewCheckBlock.getBackground().mutate();
            GradientDrawable gradientDrawable = (GradientDrawable) background.getDrawable(0);
            gradientDrawable.setColor(checkBoxBlockColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
