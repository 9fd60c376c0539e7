package com.dranotix.presencesdk.event_tickets;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dranotix.presencesdk.R;

/**
 * One page of the barcode pager: the ticket's seat and its barcode, or how it is delivered when
 * it has no barcode yet.
 */
public final class TmxTicketBarcodeView extends Fragment {

    static Fragment newInstance(Bundle args) {
        TmxTicketBarcodeView view = new TmxTicketBarcodeView();
        view.setArguments(args);
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.presence_sdk_fragment_ticket_barcode, container, false);
        TmxEventTicketsResponseBody.EventTicket ticket = (TmxEventTicketsResponseBody.EventTicket)
                getArguments().getSerializable("ticket_info_object_key");
        if (ticket != null) {
            ((TextView) view.findViewById(R.id.presence_sdk_tv_ticket_seat)).setText(getString(
                    R.string.presence_sdk_ticket_seat, ticket.mSectionLabel, ticket.mRowLabel, ticket.mSeatLabel));
            ((TextView) view.findViewById(R.id.presence_sdk_tv_ticket_barcode)).setText(
                    !TextUtils.isEmpty(ticket.getBarcode()) && ticket.getDurationToDeliveryDate() <= 0
                            ? ticket.getBarcode() : ticket.mDeliveryServiceType);
        }
        return view;
    }
}
