/*
 * Holds the names, parameter keys, endpoint and value enums used when tracking analytics events,
 * together with property classes that Gson turns into event JSON. Each property class extends
 * AnalyticProperties, so every payload carries the project token next to its own fields.
 * @SerializedName chooses the JSON key for each field and the JSON text for some enum constants.
 * The enums' getValue strings give the display text for code that builds parameters by hand.
 */
package com.dranotix.presencesdk.eventanalytic;

import com.google.gson.annotations.SerializedName;

public class MixpanelApiConstants {

    /**
     * Event names share the "PSDK: " prefix so that this library's events group together.
     */
    static final String EVENT_NAME_ACCOUNT_DETAILS = "PSDK: Account Details";

    static final String EVENT_NAME_ENTRY_METHOD = "PSDK: Entry Method";

    static final String EVENT_NAME_EVENT_DETAILS = "PSDK: Event Details";

    static final String EVENT_NAME_TICKET_DETAILS = "PSDK: Ticket Details";

    static final String EVENT_NAME_WALLET = "PSDK: Add To Wallet";

    /**
     * Parameter keys written next to the event names above.
     */
    static final String EVENT_PARAM_EVENT_ID = "Event ID";

    static final String EVENT_PARAM_TICKETSNUMBER = "Ticket Count";

    static final String EVENT_PARAM_TYPE = "Type";

    /**
     * Endpoint that tracking requests are sent to.
     */
    static final String MIXPANEL_ENDPOINT = "https://api.mixpanel.com/track";

    /**
     * Key under which the project token travels, the same text AnalyticProperties uses for its
     * field.
     */
    static final String MIXPANEL_PARAM_TOKEN = "token";

    /**
     * Outcome value for events that report a result. FAILURE.getValue() gives "Failure".
     */
    public enum Result {
        SUCCESS("Success"),
        FAILURE("Failure");

        private String value;

        Result(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * How a ticket gets a holder into the venue. PICK_UP_INFO reads as "Pick-up Info".
     */
    public enum EntryType {
        BARCODE("Barcode"),
        CREDIT_CARD("Credit Card"),
        PICK_UP_INFO("Pick-up Info"),
        PRINT_AT_HOME("Print At Home"),
        SENT_BY_MAIL("Sent by Mail"),
        PRESENCE("Presence"),
        PDF("PDF");

        private String value;

        EntryType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The annotations make Gson write the same text that getValue returns, so THIRDPARTY appears
     * as "3PE" in JSON and in parameters set by hand.
     */
    public enum Type {
        @SerializedName("Host")
        HOST("Host"),
        @SerializedName("Archtics")
        ARCHTICS("Archtics"),
        @SerializedName("3PE")
        THIRDPARTY("3PE");

        private String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum LogoutType {
        HOST("Host"),
        ARCHTICS("Archtics"),
        BOTH("Host And Archtics");

        private String value;

        LogoutType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Parameter keys for the event that describes the device.
     */
    static final class Device {

        static final String EVENT_NAME_DEVICE = "PSDK: Device";

        static final String EVENT_PARAM_NFC = "NFC Enabled";

        static final String EVENT_PARAM_OSTYPE = "OS Type";

        static final String EVENT_PARAM_OSVER = "OS Version";

        static final String EVENT_PARAM_SCREENSIZE = "Resolution";

        static final String EVENT_PARAM_SDK_VERSION = "SDK Version";
    }

    /**
     * Event names and parameter keys for sign-in and sign-out tracking.
     */
    public static final class Login {

        static final String EVENT_NAME_LOGIN = "PSDK: Login";

        static final String EVENT_NAME_LOGOUT = "PSDK: Logout";

        static final String EVENT_PARAM_EMAIL = "Email";

        static final String EVENT_PARAM_RESULT = "Result";

        static final String EVENT_PARAM_TEAM_CLIENT_ID = "Team Client Id";
    }

    /**
     * Per-event counts sent as one payload under the annotated keys. Counts that are never set
     * stay at the int default of 0.
     */
    public static class EventDetails extends AnalyticProperties {

        @SerializedName("Event ID")
        public String eventId;
        @SerializedName("Posted Ticket Count")
        public int postedTicketCount;
        @SerializedName("Claimed Ticked Count")
        public int claimedTicketCount;
        @SerializedName("Sold Ticket Count")
        public int soldTicketCount;
        @SerializedName("Transferred Ticket Count")
        public int transferredTicketCount;
        @SerializedName("Barcode Entry Ticket Count")
        public int barcodeEntryTicketCount;
        @SerializedName("Delayed Entry Ticket Count")
        public int delayedEntryTicketCount;
        @SerializedName("Credit Card Entry Ticket Count")
        public int creditCardEntryCount;
        @SerializedName("Print At Home Ticket Count")
        public int printAtHomeCount;
        @SerializedName("Sent by Mail Ticket Count")
        public int sentByMailCount;
        @SerializedName("Pick-up Info Ticket Count")
        public int willCallCount;
        @SerializedName("Ticket Count")
        public int ticketCount;
        @SerializedName("VIP Ticket Count")
        public int vipTicketCount;
        @SerializedName("Days To Event")
        public int daysToEvent;
        @SerializedName("Voided Order Count")
        public int voidedOrderCount;
        @SerializedName("Type")
        public Type type;

        /**
         * Sets only the event id; counts and type are filled in afterwards by the caller.
         */
        public EventDetails(String eventId) {
            this.eventId = eventId;
        }

    }

    /**
     * Account-wide totals. It has only the default constructor, so every field is assigned after
     * creation.
     */
    public static class AccountDetails extends AnalyticProperties {

        @SerializedName("Order Count")
        public int orderCount;
        @SerializedName("Event Count")
        public int eventCount;
        @SerializedName("Host Event Count")
        public int hostEventCount;
        @SerializedName("3PE Event Count")
        public int thirdPartyEventCount;
        @SerializedName("Archtics Event Count")
        public int archticsEventCount;
        @SerializedName("Posted Ticket Count")
        public int postedTicketCount;
        @SerializedName("Sold Ticket Count")
        public int soldTicketCount;
        @SerializedName("Transferred Ticket Count")
        public int transferredTicketCount;
        @SerializedName("Claimed Ticked Count")
        public int claimedTicketCount;
        @SerializedName("VIP Ticket Count")
        public int vipTicketCount;
        @SerializedName("Ticket Count")
        public int ticketCount;

    }

    /**
     * Names and key for tracking events about ticket postings.
     */
    public static final class Posting {

        static final String EVENT_NAME_POSTING_INITIATED = "PSDK: Posting Initiated";

        static final String EVENT_NAME_POSTING_CANCELLED = "PSDK: Posting Cancelled";

        static final String EVENT_NAME_POSTING_EDITED = "PSDK: Posting Edit";

        static final String EVENT_PARAM_POSTING_ID = "Posting ID";
    }

    /**
     * Payload for posting events, with the price held as text exactly as given.
     */
    public static class PostingDetails extends AnalyticProperties {

        @SerializedName("Ticket Count")
        public int ticketsNumber;
        @SerializedName("Posting ID")
        public String postingId;
        @SerializedName("Listing Price")
        public String listingPrice;
        @SerializedName("Payment Method")
        public PaymentMethod paymentMethod;
        @SerializedName("Refund Method")
        public RefundMethod refundMethod;

        /**
         * Leaves paymentMethod and refundMethod null.
         */
        public PostingDetails(int ticketsNumber, String postingId, String listingPrice) {
            this.ticketsNumber = ticketsNumber;
            this.postingId = postingId;
            this.listingPrice = listingPrice;
        }

        /**
         * For callers that set the fields one by one.
         */
        public PostingDetails() {

        }

        /**
         * Annotated, so Gson writes DEBIT_CARD as "Debit Card" and SELLER_CREDIT as "Seller
         * Credit".
         */
        public enum PaymentMethod {
            @SerializedName("Debit Card")
            DEBIT_CARD,
            @SerializedName("ACH")
            ACH,
            @SerializedName("Seller Credit")
            SELLER_CREDIT,
            @SerializedName("Personal Check")
            PERSONAL_CHECK
        }


        /**
         * With no annotations, Gson writes these as the constant names.
         */
        public enum RefundMethod {
            VISA,
            AMEX,
            MC,
            DINERS,
            DISCOVER;

            /**
             * Case-insensitive match on the constant name: "amex" gives AMEX, and a code with no
             * match gives null.
             */
            public static RefundMethod getEnumByString(String code) {
                for (RefundMethod e : RefundMethod.values()) {
                    if (code.equalsIgnoreCase(e.name())) return e;
                }
                return null;
            }
        }
    }

    /**
     * Names for events about ticket transfers.
     */
    public static final class Transfer {

        static final String EVENT_NAME_TRANSFER_INIT = "PSDK: Transfer Initiated";

        static final String EVENT_NAME_TRANSFER_CANCEL = "PSDK: Transfer Cancelled";
    }

    /**
     * Base for every payload in this class. Its token field is written under "token" next to the
     * subclass fields.
     */
    public static abstract class AnalyticProperties {

        @SerializedName("token")
        public String token;


    }
}
