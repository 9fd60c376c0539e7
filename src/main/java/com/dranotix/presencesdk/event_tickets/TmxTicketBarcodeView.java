/*
 * Reads the EventTicket stored under "ticket_info_object_key" in the arguments, writes the
 * section, row and seat line, then decides whether the barcode may be shown. A shown barcode is
 * encoded with ZXing's Code128Writer into a bit matrix and copied pixel by pixel into a bitmap,
 * and its value goes in the text below. Otherwise the text holds the delivery service type and the
 * image keeps its layout state.
 */
package com.dranotix.presencesdk.event_tickets;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dranotix.presencesdk.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

/**
 * One page of the barcode pager: the ticket's seat and its barcode drawn with its value beneath, or
 * how it is delivered when it has no barcode yet.
 */
public final class TmxTicketBarcodeView extends Fragment {
    /**
     * The size asked of the writer; the bitmap takes its size from the matrix it returns.
     */
    private static final int BARCODE_WIDTH = 600;
    private static final int BARCODE_HEIGHT = 160;

    /**
     * args must not be null, because onCreateView reads getArguments() without a check.
     */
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
        // Without a ticket the page keeps its inflated layout untouched.
        if (ticket != null) {
            ((TextView) view.findViewById(R.id.presence_sdk_tv_ticket_seat)).setText(getString(
                    R.string.presence_sdk_ticket_seat, ticket.mSectionLabel, ticket.mRowLabel, ticket.mSeatLabel));
            // Both must hold: a barcode that is not empty and a delivery date not in the future.
            // For example, mDeliveryDate 0 gives a negative duration, so a ticket with a barcode
            // shows it at once.
            boolean delivered = !TextUtils.isEmpty(ticket.getBarcode()) && ticket.getDurationToDeliveryDate() <= 0;
            ((TextView) view.findViewById(R.id.presence_sdk_tv_ticket_barcode)).setText(
                    delivered ? ticket.getBarcode() : ticket.mDeliveryServiceType);
            if (delivered) {
                ImageView barcode = view.findViewById(R.id.presence_sdk_iv_ticket_barcode);
                // drawBarcode gives null for a value Code 128 can't encode, and the image then has
                // no bitmap.
                barcode.setImageBitmap(drawBarcode(ticket.getBarcode()));
                barcode.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * The value as a Code 128 barcode, black bars on white, or null when it can't be encoded.
     */
    private static Bitmap drawBarcode(String value) {
        try {
            BitMatrix matrix = new Code128Writer().encode(value, BarcodeFormat.CODE_128, BARCODE_WIDTH, BARCODE_HEIGHT);
            // One int per module, row by row: with width 600, the pixel at x 5, y 2 sits at index
            // 1205.
            int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // Built from the array with ARGB_8888, so each pixel is opaque black or white.
            return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
