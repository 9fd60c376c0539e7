/*
 * Shows the details of one ticket as a column of titled sections. Each section is a ViewGroup
 * holding a title TextView and a content TextView. bindWidgets fills the sections in a fixed
 * order. Each display method either hides its section with GONE when its data is empty, or sets
 * the section's title and content. Every display method dereferences ticketData or lineItem, so
 * setTicketData must be called before the view is bound. The venue address section is also made
 * tappable, opening a maps search for that address.
 */
package com.dranotix.amgr.sdk.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.objects.TmAddress;
import com.dranotix.amgr.sdk.objects.TmEvent;
import com.dranotix.amgr.sdk.objects.TmTicketData;
import com.dranotix.amgr.sdk.objects.TmTicketRenderDataLineItem;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TicketInfoFragment extends TmBaseFragment {

    /**
     * Gives an abbreviated weekday, month, day and 12-hour time, e.g. "Sat, Mar 4, 7:30 PM" in an
     * English locale; getFormattedEventInfo applies it with the device's default locale.
     */
    private final static String DATE_TIME_FORMAT = "E, MMM d, h:mm a";
    /**
     * A geo URI with 0,0 coordinates and a q= search term: the encoded address is appended, so a
     * maps app searches for the text rather than centring on the coordinates.
     */
    private final static String MAPS_QUERY = "geo:0,0?q=";

    /**
     * Assigned only through setTicketData; read by the venue, event and terms sections, so it must
     * be non-null before binding.
     */
    private TmTicketData ticketData;
    private TmTicketRenderDataLineItem lineItem;

    /**
     * No arguments bundle is set; the ticket data arrives only through setTicketData.
     */
    public static TicketInfoFragment newInstance() {
        TicketInfoFragment f = new TicketInfoFragment();
        return f;
    }

    @Override
    int getLayout() {
        return R.layout.tm_ticket_info;
    }

    /**
     * The base binding runs first, then each section is filled; the order only matters for the
     * toolbar, which must be installed before the sections are shown.
     */
    @Override
    void bindWidgets(View view) {
        super.bindWidgets(view);
        setupToolbar(view);
        displayTicketType(view);
        displayGate(view);
        displayVenueAddress(view);
        displayEventInfo(view);
        displayBarcodeNumber(view);
        displayAccountNumber(view);
        displaySeatLocator(view);
        displayTermsAndConditions(view);
    }

    /**
     * Casts the host to AppCompatActivity, so the fragment must live in one or the cast throws;
     * the toolbar becomes the action bar with the up arrow shown.
     */
    private void setupToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.ticket_info);
        toolbar.setTitleTextColor(getResources().getColor(R.color.charcoal_grey));

        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Every section reuses the same child ids, so the lookup is scoped to the section layout to
     * reach that section's own title.
     */
    private void setSectionTitle(View parentView, int sectionResourceId, int titleResourceId) {
        ViewGroup sectionLayout = (ViewGroup)parentView.findViewById(sectionResourceId);
        TextView title = (TextView)sectionLayout.findViewById(R.id.txt_ticket_info_section_title);
        title.setText(titleResourceId);
    }

    /**
     * A contentColor of 0 means "keep the layout's colour", so fully transparent black (also 0)
     * can never be applied through this parameter.
     */
    private void setSectionContent(View parentView, int sectionResourceId, String content, int contentColor) {
        ViewGroup sectionLayout = (ViewGroup)parentView.findViewById(sectionResourceId);
        TextView name = (TextView)sectionLayout.findViewById(R.id.txt_ticket_info_section_content);
        name.setText(content);
        if (contentColor != 0) {
            name.setTextColor(contentColor);
        }
    }

    private void setSectionContent(View parentView, int sectionResourceId, String content) {
        setSectionContent(parentView, sectionResourceId, content, 0);
    }

    /**
     * The tap starts the intent only when some installed activity can resolve it; otherwise
     * nothing happens, instead of startActivity throwing ActivityNotFoundException.
     */
    private void setClickIntent(View parentView, int sectionResourceId, final Intent intent) {
        ViewGroup sectionLayout = (ViewGroup)parentView.findViewById(sectionResourceId);
        TextView txtView = (TextView)sectionLayout.findViewById(R.id.txt_ticket_info_section_content);
        txtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    private void setSectionVisibility(View parentView, int sectionResourceId, int visibility) {
        ViewGroup sectionLayout = (ViewGroup)parentView.findViewById(sectionResourceId);
        sectionLayout.setVisibility(visibility);
    }

    /**
     * Stores both references as given; must run before the view is bound because every display
     * method reads them.
     */
    public void setTicketData(TmTicketData ticketData, TmTicketRenderDataLineItem lineItem) {
        this.ticketData = ticketData;
        this.lineItem = lineItem;
    }

    private void displayTicketType(View view) {
        // TextUtils.isEmpty treats null and "" alike, so a missing price code hides the section
        // the same way an empty one does.
        if (TextUtils.isEmpty(lineItem.ticket_type_price_code)) {
            setSectionVisibility(view, R.id.ticket_info_type, View.GONE);
        } else {
            setSectionTitle(view, R.id.ticket_info_type, R.string.ticket_info_type);
            setSectionContent(view, R.id.ticket_info_type, lineItem.ticket_type_price_code);
        }
    }

    private void displayGate(View view) {
        if (TextUtils.isEmpty(lineItem.entry_gate)) {
            setSectionVisibility(view, R.id.ticket_info_gate, View.GONE);
        } else {
            setSectionTitle(view, R.id.ticket_info_gate, R.string.ticket_info_gate);
            setSectionContent(view, R.id.ticket_info_gate, lineItem.entry_gate);
        }
    }

    private void displayVenueAddress(View view) {
        // A missing venue is tolerated, but ticketData.event itself must be non-null.
        TmAddress address = ticketData.event.venue != null ? ticketData.event.venue.address : null;

        // Hidden only when line_1, city and region are all empty; an address with only line_2 or
        // postal_code is therefore hidden, even though getFormattedAddress would render it.
        if (address == null || (TextUtils.isEmpty(address.line_1) && TextUtils.isEmpty(address.city) && TextUtils.isEmpty(address.region))) {
            setSectionVisibility(view, R.id.ticket_info_venue_address, View.GONE);
        } else {
            String venueAddressContent = getFormattedAddress(address);

            setSectionTitle(view, R.id.ticket_info_venue_address, R.string.ticket_info_venue_address);
            // The primary colour marks this content as tappable, matching the click intent
            // attached below.
            setSectionContent(view, R.id.ticket_info_venue_address, venueAddressContent, getTmContext().getPrimaryColor());

            // For content "1 Main St\nSpringfield, IL 62701", Uri.encode turns spaces into %20 and
            // the newline into %0A before the text is appended after q=.
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse(MAPS_QUERY + Uri.encode(venueAddressContent)));
            setClickIntent(view, R.id.ticket_info_venue_address, intent);
        }
    }

    private void displayEventInfo(View view) {
        TmEvent event = ticketData.event;

        // All of name, date and venue name are required; if any one is missing the whole section
        // is hidden, because getFormattedEventInfo dereferences each of them.
        if (TextUtils.isEmpty(event.name) || event.event_date == null || event.event_date.datetime == null || event.venue == null || TextUtils.isEmpty(event.venue.name)) {
            setSectionVisibility(view, R.id.ticket_info_event_info, View.GONE);
        } else {
            setSectionTitle(view, R.id.ticket_info_event_info, R.string.ticket_info_event_info);
            setSectionContent(view, R.id.ticket_info_event_info, getFormattedEventInfo(event));
        }
    }

    private void displayBarcodeNumber(View view) {
        if (TextUtils.isEmpty(lineItem.barcode)) {
            setSectionVisibility(view, R.id.ticket_info_barcode_number, View.GONE);
        } else {
            setSectionTitle(view, R.id.ticket_info_barcode_number, R.string.ticket_info_barcode_number);
            // The barcode is upper-cased using the default locale before display.
            setSectionContent(view, R.id.ticket_info_barcode_number, lineItem.barcode.toUpperCase());
        }
    }

    private void displayAccountNumber(View view) {
        if (TextUtils.isEmpty(lineItem.account_number_id)) {
            setSectionVisibility(view, R.id.ticket_info_account_number, View.GONE);
        } else {
            setSectionTitle(view, R.id.ticket_info_account_number, R.string.ticket_info_account_number);
            setSectionContent(view, R.id.ticket_info_account_number, lineItem.account_number_id);
        }
    }

    private void displaySeatLocator(View view) {
        // The section is shown if any one of the three locator lines is present.
        if (TextUtils.isEmpty(lineItem.seat_locator_line_1) && TextUtils.isEmpty(lineItem.seat_locator_line_2) && TextUtils.isEmpty(lineItem.seat_locator_line_3)) {
            setSectionVisibility(view, R.id.ticket_info_seat_locator, View.GONE);
        } else {
            setSectionTitle(view, R.id.ticket_info_seat_locator, R.string.ticket_info_seat_locator);
            setSectionContent(view, R.id.ticket_info_seat_locator, getFormattedSeatLocator());
        }

    }

    private void displayTermsAndConditions(View view) {
        // mTicketRenderData is dereferenced without a check, so it must be present on ticketData.
        if (TextUtils.isEmpty(ticketData.mTicketRenderData.terms_and_conditions)) {
            setSectionVisibility(view, R.id.ticket_info_terms, View.GONE);
        } else {
            setSectionTitle(view, R.id.ticket_info_terms, R.string.ticket_info_terms);
            setSectionContent(view, R.id.ticket_info_terms, ticketData.mTicketRenderData.terms_and_conditions);
        }

    }

    /**
     * Builds a multi-line address: line_1 and line_2 go on their own lines, city starts a new
     * line, region follows city after ", ", and postal code follows city or region after a space.
     * For example, line_1 "1 Main St", city "Springfield", region "IL", postal "62701" gives "1
     * Main St\nSpringfield, IL 62701".
     */
    private String getFormattedAddress(TmAddress addr) {
        StringBuilder address = new StringBuilder();
        // Set once a city is written, so the region joins it on the same line instead of starting
        // a new one.
        boolean appendSeparator = false;
        // Set once a region is written, so the postal code joins it after a space even when there
        // is no city.
        boolean appendSpaceSeparator = false;

        if (!TextUtils.isEmpty(addr.line_1)) {
            address.append(addr.line_1);
        }

        if (!TextUtils.isEmpty(addr.line_2)) {
            if (address.length() > 0) {
                address.append('\n');
            }
            address.append(addr.line_2);
        }

        if (!TextUtils.isEmpty(addr.city)) {
            if (address.length() > 0) {
                address.append('\n');
            }
            address.append(addr.city);
            appendSeparator = true;
        }

        if (!TextUtils.isEmpty(addr.region)) {
            if (appendSeparator) {
                address.append(", ");
            } else if (address.length() > 0) {
                address.append('\n');
            }
            address.append(addr.region);
            appendSpaceSeparator = true;
        }

        if (!TextUtils.isEmpty(addr.postal_code)) {
            if (appendSeparator || appendSpaceSeparator) {
                address.append(' ');
            } else if (address.length() > 0) {
                address.append('\n');
            }
            address.append(addr.postal_code);
        }

        return address.toString();
    }

    private String getFormattedEventInfo(TmEvent event) {
        // A fresh formatter is built on each call, so the current default locale is used every
        // time.
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault());
        return event.name + "\n" + formatter.format(event.event_date.datetime) + "\n" + event.venue.name;
    }

    private String getFormattedSeatLocator() {
        StringBuilder seatLocator = new StringBuilder();

        if (!TextUtils.isEmpty(lineItem.seat_locator_line_1)) {
            seatLocator.append(lineItem.seat_locator_line_1);
        }

        if (!TextUtils.isEmpty(lineItem.seat_locator_line_2)) {
            if (seatLocator.length() > 0) {
                seatLocator.append('\n');
            }
            seatLocator.append(lineItem.seat_locator_line_2);
        }

        if (!TextUtils.isEmpty(lineItem.seat_locator_line_3)) {
            if (seatLocator.length() > 0) {
                seatLocator.append('\n');
            }
            seatLocator.append(lineItem.seat_locator_line_3);
        }

        return seatLocator.toString();
    }
}
