/*
 * Opens TmxTicketsBarcodePagerView with a list of tickets and a starting index in its intent, and
 * checks what the pager shows. Only two of the five tickets get pages. The starting index is a
 * position in the full list and lands on the matching page; pressing back returns that full-list
 * position with RESULT_OK. A second test reads the rendered barcode image back with ZXing to check
 * it encodes the ticket's value, which is also shown as text.
 */
package com.dranotix.presencesdk.event_tickets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dranotix.presencesdk.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TmxTicketsBarcodePagerViewTest {
    private static TmxEventTicketsResponseBody.EventTicket ticket(String barcode, long deliveryDate, String service,
                                                                  String transfer, String posting) {
        // Tickets differ only in barcode, delivery date, delivery service, transfer status and
        // posting status. All share the event name, which becomes the action bar title.
        TmxEventTicketsResponseBody.EventTicket ticket = new TmxEventTicketsResponseBody.EventTicket();
        ticket.mEventName = "Home opener";
        ticket.mBarcode = barcode;
        ticket.mDeliveryDate = deliveryDate;
        ticket.mDeliveryServiceType = service;
        ticket.mTransferStatus = transfer;
        ticket.mPostingStatus = posting;
        return ticket;
    }

    @Test
    public void showsOnlyTicketsThatCanBeScannedAndReturnsThePageAsAFullListPosition() {
        ArrayList<TmxEventTicketsResponseBody.EventTicket> tickets = new ArrayList<>();
        // Three tickets have barcodes: one with a pending transfer, one plain, and one with a
        // delivery date an hour from now. Two have no barcode: one with posting status Sold, and
        // one with delivery service Will call.
        tickets.add(ticket("111", 0, null, "transfer pending", null));
        tickets.add(ticket("222", 0, null, null, null));
        tickets.add(ticket("333", System.currentTimeMillis() + 3_600_000, null, null, null));
        tickets.add(ticket(null, 0, null, null, "Sold"));
        tickets.add(ticket(null, 0, "Will call", null, null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TmxTicketsBarcodePagerView.class)
                .putExtra("event_tickets", tickets).putExtra("ticket_infos", 4);
        TmxTicketsBarcodePagerView view = Robolectric.buildActivity(TmxTicketsBarcodePagerView.class, intent).setup().get();

        ViewPager pager = view.findViewById(R.id.presence_sdk_vp_event_tickets_barcode);
        assertEquals(2, pager.getAdapter().getCount());
        // Full-list index 4 becomes pager position 1, since only two tickets remain.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Home opener", view.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, view.findViewById(R.id.presence_sdk_cpi_event_tickets_barcode).getVisibility());

        view.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        // The result carries the full-list index again, not the pager position.
        assertEquals(4, shadowOf(view).getResultIntent().getIntExtra("ticket_infos", -1));
    }

    @Test
    public void aDeliveredBarcodeIsDrawnWithItsValueBeneath() throws Exception {
        ArrayList<TmxEventTicketsResponseBody.EventTicket> tickets = new ArrayList<>();
        // Delivery date 0 and no statuses, so this ticket gets a page.
        tickets.add(ticket("7301445590123314", 0, null, null, null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TmxTicketsBarcodePagerView.class)
                .putExtra("event_tickets", tickets);
        TmxTicketsBarcodePagerView view = Robolectric.buildActivity(TmxTicketsBarcodePagerView.class, intent).setup().get();

        Bitmap barcode = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.presence_sdk_iv_ticket_barcode)).getDrawable()).getBitmap();
        int[] pixels = new int[barcode.getWidth() * barcode.getHeight()];
        // The bitmap's pixels are copied into an int array, which is the form RGBLuminanceSource
        // reads.
        barcode.getPixels(pixels, 0, barcode.getWidth(), 0, 0, barcode.getWidth(), barcode.getHeight());
        // Decoding gives back the same 16 digits only if the drawn image is a readable barcode.
        assertEquals("7301445590123314", new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(barcode.getWidth(), barcode.getHeight(), pixels)))).getText());
        assertEquals("7301445590123314", ((TextView) view.findViewById(R.id.presence_sdk_tv_ticket_barcode)).getText().toString());
    }
}
