/*
 * Static Android UI helpers for the ticket SDK: they render cached SVG drawables, format dates,
 * amounts, seats and pending-action status text, build sale-end option lists keyed by "DAY" and
 * "MINUTES." ids, map API error responses to messages, and rewrite URLs against the configured API
 * base. Several helpers read the AmgrGlobal singleton for the SVG cache, the primary color or the
 * service config, so it must exist before they run. Sale-end ids travel as strings:
 * getSaleEndsIdFromOffset builds one from a minute offset, the option builders pair ids with
 * display labels, and getSaleEndsInMinutes turns an id back into minutes. The nested TmAlertDialog
 * fragment shows confirm prompts and reports presses, with its tag, to an
 * ITmAlertDialogOnClickListener. The left/right formatter classes style two-part text with two
 * text appearances that subclasses can swap or replace.
 */
package com.dranotix.amgr.sdk.helpers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;
import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.controls.TmButton;
import com.dranotix.amgr.sdk.controls.TmEditText;
import com.dranotix.amgr.sdk.controls.TmImageView;
import com.dranotix.amgr.sdk.controls.TmTextView;
import com.dranotix.amgr.sdk.controls.TmView;
import com.dranotix.amgr.sdk.objects.TmAccountCreditPayment;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmBankAccount;
import com.dranotix.amgr.sdk.objects.TmCheckPayment;
import com.dranotix.amgr.sdk.objects.TmErrorCode;
import com.dranotix.amgr.sdk.objects.TmErrorMessageDetails;
import com.dranotix.amgr.sdk.objects.TmEvent;
import com.dranotix.amgr.sdk.objects.TmEventDateTime;
import com.dranotix.amgr.sdk.objects.TmExpandableItemData;
import com.dranotix.amgr.sdk.objects.TmMergeTagsResult;
import com.dranotix.amgr.sdk.objects.TmPaymentPreference;
import com.dranotix.amgr.sdk.objects.TmPayoutMethod;
import com.dranotix.amgr.sdk.objects.TmPendingAction;
import com.dranotix.amgr.sdk.objects.TmPendingActionState;
import com.dranotix.amgr.sdk.objects.TmPendingActionType;
import com.dranotix.amgr.sdk.objects.TmPerson;
import com.dranotix.amgr.sdk.objects.TmPostingPolicy;
import com.dranotix.amgr.sdk.objects.TmPostingPreferences;
import com.dranotix.amgr.sdk.objects.TmPreferenceItem;
import com.dranotix.amgr.sdk.objects.TmPreferenceItemType;
import com.dranotix.amgr.sdk.objects.TmPriceFormula;
import com.dranotix.amgr.sdk.objects.TmPriceRoundingStrategy;
import com.dranotix.amgr.sdk.objects.TmPricingMethod;
import com.dranotix.amgr.sdk.objects.TmSeatDescription;
import com.dranotix.amgr.sdk.objects.TmSvgBitmapWorkerData;
import com.dranotix.amgr.sdk.objects.TmTicketData;
import com.dranotix.amgr.sdk.objects.TmTicketGroup;
import com.dranotix.amgr.sdk.objects.TmTicketGroupForSale;
import com.dranotix.amgr.sdk.objects.TmTicketViewType;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static helpers and nested types; the one piece of shared mutable state is the static
 * generic date formatter, which several date helpers reuse.
 */
public class TmUiUtils
{
    /**
     * Log tag for the Log calls in getErrorMessageEx and patchBarcodeUrl.
     */
    private static final String TAG = MiscUtils.makeLogTag(TmUiUtils.class);

    /**
     * Packed 0xRRGGBB values with no alpha byte.
     */
    public final static int DEFAULT_RED_TO_REPLACE = 0x98012E;
    public final static int DEFAULT_GRAY_TO_REPLACE = 0x636466;
    public final static int DEFAULT_ANOTHER_GRAY_TO_REPLACE = 0x9B9B9B;
    public final static int DEFAULT_BLACK_TO_REPLACE = 0x000000;
    public final static int DEFAULT_WHITE_TO_REPLACE = 0xFFFFFF;
    public final static int DEFAULT_DISABLED_GRAY = 0xE8E8E8;
    /**
     * Wire values for pricing methods; getPricingMethodFromValue compares them ignoring case.
     */
    private final static String MARKET_PRICE = "market";
    private final static String FIXED_PRICE = "fixed";
    private final static String DECLINING_PRICE = "declining";
    /**
     * Prefix of day-based sale-end ids; the signed number after it counts days, as in "DAY0" or
     * "DAY-7".
     */
    public static final String msDayTag = "DAY";
    /**
     * Prefix of minute-based sale-end ids; it includes the trailing period, so ids read like
     * "MINUTES.-60", and parsers cut exactly this many characters before reading the number.
     */
    public static final String msMinutesTag = "MINUTES.";

    /**
     * Shared default format for event and expiry dates: short weekday, standalone short month, day
     * and four-digit year, in the default locale.
     */
    static SimpleDateFormat msGenericDateFormat = new SimpleDateFormat("E, LLL d, yyyy");
    /**
     * Base prefix that patchUrl swaps for the scheme and authority of the configured API URL.
     */
    static String msUnreachableUrl = "https://qa-api.example:8020";

    /**
     * Does nothing when AmgrGlobal has no instance; otherwise reuses or builds a PictureDrawable
     * from the SVG resource and puts it on the ImageView.
     */
    public static void drawSvg(Context context, ImageView _ivLogo, int imageId, int colorToReplace, int replacementColor )
    {
        if ( AmgrGlobal.getInstance() != null )
        {
            TmSvgCache cache = AmgrGlobal.getInstance().getSvgCache();
            // The cache key is imageId plus replacementColor, so the same resource drawn with the
            // same replacement color shares one drawable; colorToReplace plays no part in the key.
            PictureDrawable imageDrawable = cache.getDrawable( imageId + replacementColor );
            if ( imageDrawable == null )
            {
                SVG svg;
                // Passing -1 for both colors means the SVG is parsed as-is, with no color swap.
                if ( colorToReplace == -1 && replacementColor == -1 )
                {
                    svg = SVGParser.getSVGFromResource( context.getResources(), imageId );
                }
                else
                {
                    svg = SVGParser.getSVGFromResource( context.getResources(), imageId, colorToReplace, replacementColor);
                }
                imageDrawable = svg.createPictureDrawable();
                cache.putDrawable( imageId + replacementColor,  imageDrawable);
            }

            _ivLogo.setImageDrawable( imageDrawable);
            // The drawable is a recorded Picture, so the view is switched to a software layer to
            // draw it without relying on hardware-accelerated picture drawing.
            _ivLogo.setLayerType( View.LAYER_TYPE_SOFTWARE, null );
        }
    }

    /**
     * Same parse-and-cache path as drawSvg, but the inputs come bundled in a worker-data object
     * and the drawable is returned instead of being set on a view, so it can be built away from
     * the view.
     */
    public static PictureDrawable getSvgDrawable( TmSvgBitmapWorkerData data )
    {
        TmSvgCache cache = AmgrGlobal.getInstance().getSvgCache( );
        // Requires an AmgrGlobal instance. This cache entry is keyed by the image id plus the
        // replacement color, as in drawSvg.
        PictureDrawable imageDrawable = cache.getDrawable( data.mImageId + data.mReplacementColor );
        if ( imageDrawable == null )
        {
            SVG svg;
            if ( data.mColorToReplace == -1 && data.mReplacementColor == -1)
            {
                svg = SVGParser.getSVGFromResource( data.mContext.getResources(), data.mImageId );
            }
            else
            {
                svg = SVGParser.getSVGFromResource( data.mContext.getResources(), data.mImageId, data.mColorToReplace, data.mReplacementColor);
            }
            imageDrawable = svg.createPictureDrawable();
            cache.putDrawable( data.mImageId + data.mReplacementColor,  imageDrawable);
        }
        return imageDrawable;
    }

    /**
     * Formats an ISO-like timestamp string through getExpiresStringEx and puts it into the
     * localized "offer expires on" template.
     */
    public static String getExpiresOnStringEx( Context context, String expireString )
    {
        String str = getExpiresStringEx( expireString );

        return context.getResources().getString( R.string.tm_offer_expires_on, str);
    }

    /**
     * Like getExpiresOnStringEx, but starts from a Date formatted by getExpiresString.
     */
    public static String getExpiresOnString( Context context, Date expireDate )
    {
        String str = getExpiresString( expireDate );

        return context.getResources().getString( R.string.tm_offer_expires_on, str);
    }

    /**
     * Returns only the clock part of a timestamp: the text after 'T', cut before the first '+',
     * '-' or 'Z'; for example "<date>T19:30:00Z" gives "19:30:00". Input with no 'T' is returned
     * unchanged.
     */
    private static String stripTimeZone( String value )
    {
        int posOfT = value.indexOf('T');
        if ( posOfT>= 0 )
        {
            String torest = value.substring( posOfT + 1 );
            int posOfPlus = torest.indexOf('+');
            // The search for '-' runs only on the text after 'T', so the hyphens of the date part
            // cannot be taken for a zone offset.
            if ( posOfPlus < 0 )
                posOfPlus = torest.indexOf('-');
            if ( posOfPlus < 0 )
                posOfPlus = torest.indexOf('Z');
            if ( posOfPlus < 0 )
                posOfPlus = torest.length();

            value = torest.substring( 0, posOfPlus);
        }

        return value;
    }

    /**
     * Builds "date time" from one timestamp string in two independent passes; if either parse
     * fails, its stack trace is printed and that half stays empty, so the result can be just a
     * date, just a time or a single space.
     */
    public static String getExpiresStringEx( String expireString )
    {
        String datestr = "";
        String timestr = "";
        String formatIn = "yyyy-MM-dd'T'HH:mm:ssZ";
        SimpleDateFormat fmtIn = new SimpleDateFormat( formatIn);
        try
        {
            Date date = fmtIn.parse( expireString );

            // The date half is parsed with its zone offset and shown in the device's default zone
            // through the shared generic format.
            datestr = msGenericDateFormat.format( date );
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        String formatIn2 = "HH:mm:ss";
        SimpleDateFormat fmtIn2 = new SimpleDateFormat( formatIn2);
        try
        {
            // The time half is read from the clock text as written in the string, with the zone
            // removed first, so it is shown as that local time and not converted; "19:30:00"
            // becomes "7:30 PM".
            String str = stripTimeZone( expireString );

            Date date = fmtIn2.parse( str);
            timestr = new SimpleDateFormat("h:mm a").format( date);
        }
        catch ( ParseException  ex)
        {
            ex.printStackTrace();
        }

        return datestr + " " + timestr;
    }

    /**
     * Formats a Date with two-digit day and 12-hour time in the default locale and zone.
     */
    public static String getExpiresString( Date expireDate )
    {
        return new SimpleDateFormat("E, LLL dd, yyyy h:mm a").format( expireDate);
    }

    /**
     * Returns an empty string for a null person; otherwise fills the resource's format argument
     * with the person's toString().
     */
    public static String getPersonText(Resources rsrcs, int resourceId, TmPerson targetUser )
    {
        String msg = "";
        if ( targetUser != null )
        {
            msg = String.format( rsrcs.getString(
                    resourceId), targetUser.toString());
        }
        return msg;
    }

    /**
     * Short numeric US-style month/day/two-digit-year text.
     */
    public static String getSimpleDateString( Date date )
    {
        return new SimpleDateFormat( "M/d/yy", Locale.US).format( date );
    }

    /**
     * Returns "" when the event has no date; a null formatter falls back to the shared generic
     * format.
     */
    private static String getEventDateString( SimpleDateFormat dateFormatter , TmEventDateTime dateTime )
    {
        if (dateTime.date == null)
            return "";

        SimpleDateFormat df;
        if ( dateFormatter == null )
            df = msGenericDateFormat;
        else
            df = dateFormatter;
        return df.format(dateTime.date);
    }

    /**
     * Converts the event's 24-hour "HH:mm:ss" text to "h:mm a" in the US locale, so "19:30:00"
     * becomes "7:30 PM"; any failure, including a missing time, yields "".
     */
    private static String getEventTimeString( TmEventDateTime dateTime )
    {
        String formatIn2 = "HH:mm:ss";
        String formatOut2 = "h:mm a";
        SimpleDateFormat fmtIn2 = new SimpleDateFormat( formatIn2, Locale.US);
        SimpleDateFormat fmtOut2 = new SimpleDateFormat( formatOut2, Locale.US);
        String strRet = "";

        try
        {
            Date date = fmtIn2.parse( dateTime.time );
            strRet = fmtOut2.format( date);
        }
        catch ( Exception ex)
        {
            ex.printStackTrace();
        }

        return strRet;
    }

    /**
     * Compares calendar days, not instants: it is true only when the date falls on an earlier day
     * than today, so an earlier time on today's date still counts as not passed.
     */
    public static boolean hasDatePassed( Date date )
    {
        boolean ret = false;
        Calendar now = Calendar.getInstance( Locale.US );
        Calendar today = Calendar.getInstance( Locale.US );
        today.setTime( date );
        // A later year, or the same year with a later day-of-year, means the date lies on a past
        // day.
        if (now.get(Calendar.YEAR) > today.get(Calendar.YEAR) ||
                (now.get(Calendar.YEAR) == today.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) > today.get(Calendar.DAY_OF_YEAR))) {
            ret = true;
        }

        return ret;
    }

    /*
    Adds key(label) and value as: "key: value"
     */
    static String addLabelAndValue( String label, String value )
    {
        String strRet = "";
        if ( !TextUtils.isEmpty( label ) )
        {
            strRet = String.format( "%s: ", label );
        }

        strRet = strRet + value;
        return strRet;
    }

    /**
     * Joins section, row and seat with ", ", each as "label: value" or the bare value when its
     * label is empty; for example, with labels "Sec", "Row" and "Seat" the result is "Sec: 101,
     * Row: A, Seat: 5".
     */
    public static String getFlatTicketDisplayString( TmTicketData data )
    {
        List<String> listDetails = new ArrayList<String>();

        listDetails.add( addLabelAndValue( data.section_label, data.section_name ) );
        listDetails.add( addLabelAndValue( data.row_label, data.row_name ) );
        listDetails.add( addLabelAndValue( data.ticket.seat_label, Integer.toString( data.ticket.seat )) );

        String strTicketDetails = TextUtils.join( ", ", listDetails );
        return strTicketDetails;
    }

    /**
     * In/out holder for doEventDateFormatting: event and optional formatter go in, dateTimeString
     * comes out. A null formatter selects the shared generic format.
     */
    private static class EventDateFormatterData
    {
        TmEvent event;
        SimpleDateFormat dateFormatter;
        String dateTimeString;
    }

    /**
     * Builds "date, time" for the event; each half uses its HTML override text, decoded to plain
     * text, when the matching override flag is set, and otherwise the formatted date or time.
     */
    private static void doEventDateFormatting( EventDateFormatterData _data )
    {
        TmEvent event = _data.event;
        String dateString = event.event_date.has_date_override ?
                Html.fromHtml(event.event_date.date_override_text).toString() :
                getEventDateString(_data.dateFormatter, event.event_date);
        String timeString = event.event_date.has_time_override ?
                Html.fromHtml(event.event_date.time_override_text).toString() :
                getEventTimeString(event.event_date);
        _data.dateTimeString = String.format("%s, %s", dateString, timeString);
    }

    /**
     * Produces "date, time - venue", or just "date, time" when the venue name is empty; the
     * formatter is left null, so the generic date format applies.
     */
    public static String getEventLine2Text( TmEvent event )
    {
        String strEvent = "";

        EventDateFormatterData data = new EventDateFormatterData();
        data.event = event;

        doEventDateFormatting( data );
        if ( !TextUtils.isEmpty( event.venue.name) )
            strEvent = String.format( "%s - %s", data.dateTimeString, event.venue.name );
        else
            strEvent = data.dateTimeString;


        // The combined string passes through Html.fromHtml once more, so HTML entities in the
        // venue name are decoded in the returned text.
        return Html.fromHtml(strEvent).toString();
    }

    /**
     *
     * getEventTimeAndDate
     *
     * Provides a nice formatted event time and date.
     *
     * WARNING: THE FORMATTING OF THE HYPHENS AND DOTS ARE VERY SPECIFIC.
     */
    public static String getEventTimeAndDate( TmEvent event )
    {
        // The pattern ends in "MMM " with no day so the day can be appended from its own
        // formatter; the result looks like "7:30 pm • Sat, Mar 5 • ".
        String strEvent = "";
        String formatOut = "h:mm a \u2022 EEE, MMM ";

        SimpleDateFormat fmtOut = new SimpleDateFormat( formatOut, Locale.US);
        SimpleDateFormat fmtDay = new SimpleDateFormat( "d", Locale.US);

        if (event.event_date != null)
        {
            // The US locale fixes the markers as "AM"/"PM", so these replacements reliably
            // lowercase them.
            strEvent = "" + fmtOut.format( event.event_date.datetime ).replace( "AM", "am").replace("PM", "pm");
            strEvent += fmtDay.format( event.event_date.datetime );

            strEvent = strEvent + " \u2022 ";
        }

        return strEvent;
    }

    /**
     * Shortcut that uses the "Key: value" label style.
     */
    public static void fillInKeyValues( View candidateview, int resId, String key, String value)
    {
        fillInKeyValues( candidateview, resId, key, value, true);
    }

    /**
     * Same text rules as fillInKeyValues, applied to two TextViews the caller already holds.
     */
    public static void fillInKeyValuesEx( TextView tvKey, TextView tvValue,
                                          String key, String value, boolean isValueAsLabel)
    {
        if (isValueAsLabel)
        {
            if (!TextUtils.isEmpty(key))
                tvKey.setText(key + ":" );
            else
                tvKey.setText( "");

            // The leading space keeps "Key:" and the value apart when the two views sit side by
            // side.
            tvValue.setText( " " + value);
        }
        else
        {
            tvKey.setText(key);
            tvValue.setText(value);
        }
    }

    /*
    Toggles whether the key(label of the segment) is labeledas "key: value" or "key value"
     */
    public static void fillInKeyValues( View candidateview, int resId, String key, String value, boolean isValueAsLabel )
    {
        // resId names a container that must hold both a tmItemKey and a tmItemValue TextView; the
        // lookups go through that container, so same-id views elsewhere in candidateview are not
        // used.
        View view = candidateview.findViewById( resId );
        TextView tvKey = (TextView) view.findViewById( R.id.tmItemKey );
        TextView tvValue = (TextView) view.findViewById( R.id.tmItemValue );

        if (isValueAsLabel)
        {
            if (!TextUtils.isEmpty(key))
                tvKey.setText(key + ":" );
            else
                tvKey.setText( "");

            tvValue.setText( " " + value);
        }
        else
        {
            tvKey.setText(key);
            tvValue.setText(value);
        }
    }

    /**
     * Sizes the list to its full content height without the extra bump.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        setListViewHeightBasedOnChildren( listView, false );
    }

    /**
     * Sets a fixed height for the ListView equal to the sum of all item heights plus dividers, so
     * it can be placed inside a scrolling parent and show every row; it does nothing when no
     * adapter is set.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView, boolean bumpHeight)
    {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
        {
            return;
        }

        int totalHeight = 0;
        int lastChildHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++)
        {
            // Each row is inflated fresh with no recycled view, only to be measured.
            View listItem = listAdapter.getView(i, null, listView);
            // Zero specs are UNSPECIFIED measure specs, so each row reports its natural,
            // unconstrained height.
            listItem.measure(0, 0);
            lastChildHeight = listItem.getMeasuredHeight();
            totalHeight += lastChildHeight;
        }

        int newHeight = totalHeight;
        if ( bumpHeight)
        {
            // The bump adds 1.75 times the last row's height; a last row of 40px adds 70px.
            float fAddition = (float) lastChildHeight * 1.75F;
            newHeight += (int) fAddition;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There are count - 1 dividers between count rows; with 5 rows, 3px dividers and 300px of
        // rows, the height becomes 312px.
        params.height = newHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Converts cents to currency units before formatting: 1250 becomes 12.5 and then, for a US
     * default locale, "$12.50".
     */
    public static String getFormattedAmountFromCents(int amount)
    {
        double actualAmount = amount / 100.0;
        return getFormattedAmount(actualAmount);
    }

    /**
     * Uses the default locale's currency format, so symbol and grouping follow the device
     * settings.
     */
    public static String getFormattedAmount(double amount)
    {
        return NumberFormat.getCurrencyInstance().format(amount);
    }

    /**
     * Joins the two names with one space.
     */
    public static String getPersonDisplayName(String firstName, String lastName )
    {
        return firstName +" " + lastName;
    }

    /**
     * Returns the "posting in progress" text whenever the ticket has any pending action, of any
     * type, and "" otherwise.
     */
    public static String getInProgressText( TmBaseContext _context, TmTicketViewType viewType, TmTicketData data )
    {
        String strDescription = "";
        TmPendingAction pending_action = data.ticket.pending_action;
        Context context = _context.getActivity();

        if ( pending_action != null )
        {
            strDescription = context.getString(R.string.tm_posting_in_progress );
        }

        return strDescription;
    }

    /**
     * Chooses status text from the pending action's type and state; tickets without a pending
     * action, or with a type not handled below, get "".
     */
    public static String getPendingActionText( TmBaseContext _context, TmTicketViewType viewType, TmTicketData data )
    {
        String strDescription = "";
        TmPendingAction pending_action = data.ticket.pending_action;
        Context context = _context.getActivity();

        if ( pending_action != null)
        {
            if ( pending_action.type == TmPendingActionType.posting_legacy )
            {
                strDescription = context.getString(R.string.tm_manage_on_desktop);
            }
            else if ( pending_action.type == TmPendingActionType.posting )
            {
                // An accepted or sold posting is shown as sold, with a shorter variant for the
                // carousel view.
                if ( pending_action.state == TmPendingActionState.accepted
                        || pending_action.state == TmPendingActionState.sold )
                {
                    if (viewType == TmTicketViewType.Carousel)
                    {
                        strDescription = context.getString(R.string.tm_sold_carousel);
                    }
                    else
                    {
                        strDescription = context.getString(R.string.tm_ticket_sold);
                    }
                }
                else
                {
                    // Any other posting state is shown as listed, with posted_price.value read as
                    // cents.
                    strDescription = context.getString(R.string.tm_listed_for_sale,
                            getFormattedAmountFromCents(pending_action.posted_price.value));
                }
            }
            else if ( pending_action.type == TmPendingActionType.transfer )
            {

                // For transfers, only the accepted state counts as complete; every other state
                // shows as pending to the named recipient.
                if ( pending_action.state == TmPendingActionState.accepted )
                {
                    strDescription = context.getString( R.string.tm_transfer_complete_to,
                            getPersonDisplayName(data.ticket.pending_action.recipient_first_name,
                                    data.ticket.pending_action.recipient_last_name ));
                }
                else
                {
                    strDescription = context.getString( R.string.tm_transfer_pending_to,
                            getPersonDisplayName(data.ticket.pending_action.recipient_first_name,
                                    data.ticket.pending_action.recipient_last_name ));
                }
            }
        }

        return strDescription;
    }

    /**
     * Uses the configured primary color from the AmgrGlobal config.
     */
    public static void applyTmStyle( TmBaseContext context, View view )
    {
        applyTmStyle( context, view, AmgrGlobal.getInstance().getConfig().getPrimaryColor());
    }

    /**
     * Walks the descendants of view, not view itself, and applies primaryColor to each SDK control
     * type: text color for text controls, background for buttons and plain views, and applyColor
     * for images. Plain ViewGroups are walked recursively.
     */
    public static void applyTmStyle( TmBaseContext context, View view, int primaryColor )
    {
        if ( view instanceof  ViewGroup )
        {
            ViewGroup viewGroup = (ViewGroup)view;
            for (int z = 0; z < viewGroup.getChildCount(); z++)
            {
                View viewChild = viewGroup.getChildAt(z);
                // The checks are ordered and exclusive: a child that matches an earlier branch is
                // not tested again, and a matched SDK control is not descended into.
                if (viewChild instanceof TmTextView)
                {
                    TmTextView tmTextView = (TmTextView) (viewChild);
                    tmTextView.applyTextColor( primaryColor  );
                }
                else if (viewChild instanceof TmButton)
                {
                    TmButton tmButton = (TmButton) (viewChild);
                    tmButton.applyBackgroundColor( primaryColor  );
                }
                else if (viewChild.getClass().getName().contentEquals( TmEditText.class.getName()  ))
                {
                    TmEditText tmEditText = (TmEditText) (viewChild);
                    tmEditText.applyTextColor( primaryColor  );
                }
                else if (viewChild instanceof TmView)
                {
                    TmView tmView = (TmView) (viewChild);
                    tmView.applyBackgroundColor( primaryColor  );
                }
                else if (viewChild instanceof ViewGroup)
                {
                    // Recursion reaches nested layouts at any depth.
                    applyTmStyle(context, (ViewGroup) viewChild, primaryColor  );
                }
                else if ( viewChild instanceof  TmImageView )
                {
                    TmImageView tmImageView = (TmImageView) (viewChild);
                    tmImageView.applyColor( context, primaryColor  );
                }
            }
        }
    }

    /**
     * Maps a wire value to a pricing method ignoring case; any value that matches none of the
     * three constants yields fixed.
     */
    public static TmPricingMethod getPricingMethodFromValue( String pricingMethodValue )
    {
        TmPricingMethod type = TmPricingMethod.fixed;
        if ( pricingMethodValue.equalsIgnoreCase( FIXED_PRICE ))
        {
            type = TmPricingMethod.fixed;
        }
        else if ( pricingMethodValue.equalsIgnoreCase( DECLINING_PRICE ))
        {
            type = TmPricingMethod.declining;
        }
        else if ( pricingMethodValue.equalsIgnoreCase( MARKET_PRICE ))
        {
            type = TmPricingMethod.market;
        }
        return type;
    }

    /**
     * Returns the localized label for the method, or "" for any method not listed here.
     */
    public static String getPricingMethodString( Context context, TmPricingMethod type )
    {
        String strReturn = "";
        Resources res = context.getResources();

        if ( type == TmPricingMethod.fixed )
            strReturn = res.getString(R.string.tm_update_preferences_pricing_method_fixed );
        else if ( type == TmPricingMethod.market )
            strReturn = res.getString(R.string.tm_update_preferences_pricing_method_market);
        else if ( type == TmPricingMethod.declining )
            strReturn = res.getString(R.string.tm_update_preferences_pricing_method_declining);

        return strReturn;
    }

    /**
     * bank_account and ach share the direct-deposit label; an unmatched method gives "".
     */
    public static String getPayoutMethodString( Context context, TmPayoutMethod method )
    {
        String strReturn = "";
        Resources res = context.getResources();
        if ( method == TmPayoutMethod.bank_account )
        {
            strReturn = res.getString(R.string.tm_payment_method_direct_deposit);
        }
        else if ( method == TmPayoutMethod.ach )
        {
            strReturn = res.getString( R.string.tm_payment_method_direct_deposit);
        }
        else if ( method == TmPayoutMethod.check )
        {
            strReturn = res.getString( R.string.tm_payment_method_check);
        }
        else if ( method == TmPayoutMethod.account_credit )
        {
            strReturn = res.getString( R.string.tm_payment_method_seller_credit);
        }

        return strReturn;
    }

    /**
     * Creates a preference whose payment info matches the payout method; bank_account and ach both
     * get a TmBankAccount, and an unmatched method leaves mPaymentInfo unset.
     */
    public static TmPaymentPreference buildPaymentPreference( TmPayoutMethod method )
    {
        TmPaymentPreference paymentPreferenceOut = new TmPaymentPreference();

        if ( method == TmPayoutMethod.bank_account )
        {
            paymentPreferenceOut.mPaymentInfo = new TmBankAccount();
        }
        else if ( method == TmPayoutMethod.ach )
        {
            paymentPreferenceOut.mPaymentInfo = new TmBankAccount();
        }
        else if ( method == TmPayoutMethod.check )
        {
            paymentPreferenceOut.mPaymentInfo = new TmCheckPayment();
        }
        else if ( method == TmPayoutMethod.account_credit )
        {
            paymentPreferenceOut.mPaymentInfo = new TmAccountCreditPayment();
        }

        return paymentPreferenceOut;
    }

    /**
     * Resolves a sale-end id to display text: a "DAY0".."DAY7" id, matched ignoring case, uses its
     * fixed string resource, and any other id goes to the minute-based formatter.
     */
    private static String getSaleEndsAtString( Context context, String whenToEndSalePlusId )
    {
        String strSaleEndsAt = "";
        List<Pair<String, Integer>> dayData = getDaysDataToEndSale();
        int hrs = 0;
        for ( Pair<String, Integer>data : dayData)
        {
            if ( data.first.compareToIgnoreCase( whenToEndSalePlusId ) == 0 )
            {
                hrs = data.second;
                // The pair's second value is a string resource id, so hrs holds that id; it is
                // never 0 after a match.
                strSaleEndsAt = context.getString(hrs);
                break;
            }
        }

        // No DAY match: the minute formatter handles "MINUTES." ids and returns "" for anything
        // else, such as "DAY-3".
        if (hrs == 0)
        {
            strSaleEndsAt = getWhenToEndSaleHoursString( context, whenToEndSalePlusId );
        }

        return strSaleEndsAt;
    }

    //DAY-7 is 7 days in the future. DAY7 is 7 days in the past. DAY0 is the day of.
    public static String getSaleEndsIdFromOffset( int offsetMinutes )
    {
        // Zero is written as "MINUTES.0", which the label code shows as "at event time".
        String strSaleEnds;
        if ( offsetMinutes == 0 )
        {
            // Offsets within six hours either way stay in minutes: -60 gives "MINUTES.-60".
            strSaleEnds = String.format( "%s0", msMinutesTag );
        }
        else
        {
            if (Math.abs(offsetMinutes) <= 6*60)
            {
                //Less than 6 hours, return in minutes for better accuracy.
                strSaleEnds = String.format( "%s%d", msMinutesTag, offsetMinutes);
            }
            else
            {
                // Longer offsets become whole days, truncated toward zero, with the sign flipped:
                // 10080 gives "DAY-7", -10080 gives "DAY7", and 500 gives "DAY0" because 500/1440
                // is 0.
                int iDaysInAdvance = offsetMinutes / 1440;  //60*24 == 1440
                strSaleEnds = String.format( "%s%d", msDayTag, -1 * iDaysInAdvance );
            }

        }

        return strSaleEnds;
    }

    /**
     * Inverse of getSaleEndsIdFromOffset: "MINUTES.-60" returns -60, "DAY-7" returns 10080 and
     * "DAY7" returns -10080. An id without the minutes prefix is read as a DAY id, and a
     * non-numeric tail throws NumberFormatException.
     */
    public static int getSaleEndsInMinutes( String strWhenToEndSaleId )
    {
        int iMinutes = 0;

        if ( strWhenToEndSaleId.startsWith( msMinutesTag ))
        {
            String str = strWhenToEndSaleId.substring(msMinutesTag.length());
            iMinutes = Integer.parseInt(str);
            // The minutes value is negated here and negated again below, so a minute id keeps its
            // written sign; day ids are negated only once.
            iMinutes = -1 * iMinutes;
        }
        else
        {
            int days = Integer.parseInt( strWhenToEndSaleId.substring(msDayTag.length()));
            iMinutes = ( 24 * 60 ) * days;
        }

        // The final negation flips day ids, so a negative day number means minutes after the event
        // time.
        iMinutes = -1 * iMinutes;
        return iMinutes;
    }

    /**
     * Builds ("MINUTES.n", label) pairs for half-hour steps from 0 up to a non-negative minutes
     * value, or for whole-hour steps down to six hours before the event when minutes is negative.
     */
    private static List<Pair<String, String>> getHoursDataToEndSaleEx2( Context context, int minutes)
    {
        List<Pair<String, String>> list = new ArrayList<>();

        List<Integer>listInt = new ArrayList<>();

        // For 90 the offsets are 0, 30, 60 and 90, each included while i does not exceed minutes.
        if ( minutes >= 0 )
        {
            for( int i = 0; i <= minutes; i+= 30 )
            {
                listInt.add( i );
            }
        }
        else
        {
            // Division and remainder truncate toward zero: -90 gives hours -1 and extraMinutes
            // -30.
            int hours = minutes/ 60;
            int extraMinutes = minutes % 60;
            // An offset that is not a whole hour is listed as-is first, then the hour count moves
            // one further from zero, so -90 lists -90, then -120 through -360.
            if ( extraMinutes != 0 )
            {
                listInt.add( minutes );

                hours--;
            }

            // With fewer than 60 minutes and an exact hour, the loop starts at one hour before;
            // -30 already passed the branch above and lists -30, then -60 through -360.
            if ( hours == 0 )
            {
                hours = -1;
            }

            // Stops at six hours before the event; a start below that, such as -600, adds no
            // whole-hour entries.
            for ( int i = hours; i >= -6; i-- )
            {
                listInt.add( i * 60 );
            }
        }

        List<String> listStrings = new ArrayList<>();
        for ( Integer toEndSalesAt : listInt )
        {
            // Offsets become ids with the minutes prefix, such as "MINUTES.-120".
            listStrings.add(  String.format( "%s%d", msMinutesTag, toEndSalesAt ));
        }

        for ( String strEndsAt: listStrings )
        {
            list.add( new Pair<String, String>( strEndsAt, getWhenToEndSaleHoursString( context, strEndsAt )) );
        }

        return list;
    }

    /**
     * Turns a "MINUTES." id into localized text; 0 means at event time, positive values use the
     * after-event template and negative ones the before-event template. Any other id returns "".
     */
    private static String getWhenToEndSaleHoursString( Context context, String saleEnds )
    {
        Resources res = context.getResources();
        String strReturn = "";
        if ( saleEnds.startsWith( msMinutesTag ))
        {
            String str = saleEnds.substring(msMinutesTag.length());
            int iMinutes = Integer.parseInt(str);

            if ( iMinutes == 0 )
            {
                strReturn = res.getString( R.string.tm_wizard_end_sale_at_event_time );
            }
            else
            {
                int resourceIdString;
                if ( iMinutes > 0 )
                {
                    resourceIdString = R.string.tm_wizard_end_sale_day_time_after_event;
                }
                else
                {
                    resourceIdString = R.string.tm_wizard_end_sale_day_time;
                }

                // Magnitudes are split into hours and minutes after the sign picks the template:
                // -90 becomes 1 hour and 30 minutes.
                int hours = iMinutes/60;
                int minutes = iMinutes%60;

                minutes = Math.abs( minutes );
                hours = Math.abs( hours );

                if ( minutes == 0 )
                {
                    strReturn = res.getString(
                            resourceIdString, res.getQuantityString(R.plurals.tm_hour,
                                    hours, hours));
                }
                else
                {
                    // strMinutes holds the hour text; it is placed before the minute text only
                    // when there is at least one whole hour, so -30 shows minutes alone.
                    String strMinutes = res.getQuantityString(R.plurals.tm_hour, hours, hours);
                    String strTime = res.getQuantityString(R.plurals.tm_minute, minutes, minutes);

                    if ( hours != 0 )
                    {
                        strTime = strMinutes + " " +strTime;
                    }

                    strReturn = res.getString(
                            resourceIdString,
                            strTime);
                }
            }
        }

        return strReturn;
    }

    /**
     * Fixed table of day ids "DAY0" through "DAY7" paired with string resource ids;
     * getSaleEndsAtString searches it by id.
     */
    private static List<Pair<String, Integer>> getDaysDataToEndSale( )
    {
        List<Pair<String, Integer>> list = new ArrayList<>();

            list.add( new Pair<String, Integer>( String.format("%s%d",msDayTag, 0), R.string.tm_wizard_end_sale_day0));
            list.add( new Pair<String, Integer>( String.format("%s%d",msDayTag, 1), R.string.tm_wizard_end_sale_day1));
            list.add( new Pair<String, Integer>( String.format("%s%d",msDayTag, 2), R.string.tm_wizard_end_sale_day2));
            list.add( new Pair<String, Integer>( String.format("%s%d",msDayTag, 3), R.string.tm_wizard_end_sale_day3));
            list.add( new Pair<String, Integer>( String.format("%s%d",msDayTag, 4), R.string.tm_wizard_end_sale_day4));
            list.add( new Pair<String, Integer>( String.format("%s%d",msDayTag, 5), R.string.tm_wizard_end_sale_day5));
            list.add( new Pair<String, Integer>( String.format("%s%d",msDayTag, 6), R.string.tm_wizard_end_sale_day6));
            list.add( new Pair<String, Integer>( String.format("%s%d",msDayTag, 7), R.string.tm_wizard_end_sale_day7));

        return list;
    }


    //iDifferenceMinutes represents how many minutes in the future the event is
    private static List<Pair<String, String>> getDaysDataToEndSaleEx( Context context, int iDifferenceMinutes )
    {
        List<Pair<String, String>> list = new ArrayList<>();
        // Both counts use the absolute value, so negative differences are treated like positive
        // ones: 300 and -300 give 0 days and 5 hours.
        int days = Math.abs( iDifferenceMinutes/1440 );     //there are 1440 minutes in a day
        int hours = Math.abs( iDifferenceMinutes/60 );     //there are 60 minutes in an hour
        // A zero difference starts the day list at one day, and DAY0 is still offered because
        // hours is 0.
        if ( iDifferenceMinutes == 0)
            days = 1;

        Resources res = context.getResources();

        // The day-of option is offered only when the event is at most six hours away.
        if ( hours <= 6 )
        {
            list.add( new Pair<>( String.format("%s%d", msDayTag, 0),
                    res.getString( R.string.tm_wizard_end_sale_day0)));
        }

        // Less than a day away still starts the day list at one day.
        if ( days == 0 )
            days++;

        // Lists DAY<i> from the day count up to 7; 4320 minutes (3 days) gives DAY3 to DAY7 with
        // no DAY0, and more than 7 days gives no day entries.
        for ( int i = days; i <= 7; i++ )
        {
            if ( i == 7 )
            {
                list.add(new Pair<String, String>( String.format("%s%d",msDayTag, 7),
                        res.getString(R.string.tm_wizard_end_sale_day7)));
            }
            else
            {
                String str = res.getQuantityString( R.plurals.tm_day, i, i);
                String strDays = res.getString( R.string.tm_wizard_end_sale_day_time, str);

                    list.add(new Pair<String, String>(String.format("%s%d", msDayTag, i), strDays));
            }
        }

        return list;
    }

    /**
     * Wraps the day options as expandable items and tags the "DAY0" entry with the "most popular"
     * second line.
     */
    public static List<TmExpandableItemData> getOptionsForDaysToEndSale(Context context, int iDifferenceMinutes)
    {
        List<TmExpandableItemData> list =new ArrayList<>();
        List<Pair<String, String>> daysData = getDaysDataToEndSaleEx(context, iDifferenceMinutes );
        // Comparison ignores case, matching the other id lookups.
        String mostPopularString = String.format("%s%d",msDayTag, 0);
        for ( int i = 0; i < daysData.size(); i++ )
        {
            Pair<String, String>data = daysData.get( i );
            TmExpandableItemData sevendays = new TmExpandableItemData(data.first, data.second);
            if ( data.first.compareToIgnoreCase( mostPopularString ) == 0 )
            {
                sevendays.mLine2 = context.getString(R.string.tm_most_popular);
            }

            list.add( sevendays );
        }

        return list;
    }

    /**
     * Wraps the minute options as expandable items and tags the "MINUTES.-60" entry, one hour
     * before the event, as most popular.
     */
    public static List<TmExpandableItemData> getOptionsForHoursToEndSale( Context context, int iDifferenceMinutes)
    {
        List<TmExpandableItemData> list =new ArrayList<TmExpandableItemData>();
        List<Pair<String, String>> hoursData = getHoursDataToEndSaleEx2( context, iDifferenceMinutes );
        for ( int i = 0; i < hoursData.size(); i++ )
        {
            Pair<String, String>data = hoursData.get( i );
            TmExpandableItemData hours = new TmExpandableItemData(data.first, data.second);
            if ( data.first.compareToIgnoreCase( msMinutesTag  + "-60" ) == 0 )
            {
                hours.mLine2 = context.getString(R.string.tm_most_popular);
            }

            list.add( hours );
        }

        return list;
    }


    /**
     * Builds the preferences summary rows in a fixed order: pricing method, sale end, payout
     * method, splits and seat details, each with a localized prompt and the current selection
     * text.
     */
    public static List<TmPreferenceItem> getPostingPreferencesForDisplayEx(
            TmBaseContext baseContext, TmPostingPreferences prefs )
    {
        List<TmPreferenceItem> itemList = new ArrayList<>( );

        Context context = baseContext.getActivity();
        Resources resources = context.getResources();

        String strPrompt = resources.getString(R.string.tm_update_preferences_pricing_method);
        String strSelection = getPricingMethodString( context, prefs.mPricingMethod );
        TmPreferenceItem pricingTypeItem = new TmPreferenceItem(
                strPrompt, strSelection, TmPreferenceItemType.PricingMethod );
        itemList.add( pricingTypeItem );

        strPrompt = resources.getString(R.string.tm_update_preferences_sale_ends);
        strSelection = getSaleEndsAtString( context, prefs.mWhenToEndSaleId);
        TmPreferenceItem saleEndsItem = new TmPreferenceItem(
                strPrompt, strSelection, TmPreferenceItemType.SaleEnds );
        itemList.add( saleEndsItem );

        strPrompt = resources.getString(R.string.tm_update_preferences_you_get_paid);
        // mPaymentPreference must be set, because its payout method is read without a null check.
        TmPayoutMethod payoutMethod = prefs.mPaymentPreference.getPayoutMethod();
        strSelection = getPayoutMethodString( context, payoutMethod );
        TmPreferenceItem paymentMethodItem = new TmPreferenceItem(
                strPrompt, strSelection, TmPreferenceItemType.PaymentMethod );
        itemList.add( paymentMethodItem );

        strPrompt = resources.getString(R.string.tm_update_preferences_splits);
        int resId;
        if ( prefs.mAllowSplits )
            resId = R.string.tm_update_preferences_splits_allowed;
        else
            resId = R.string.tm_update_preferences_splits_not_allowed;

        strSelection = resources.getString( resId );
        TmPreferenceItem splitsAllowedItem = new TmPreferenceItem(
                strPrompt, strSelection, TmPreferenceItemType.SplitsAllowed );
        itemList.add( splitsAllowedItem );

        StringBuilder strBuilder = new StringBuilder();

        // Descriptions are joined with ", " and the two trailing characters are then removed, so
        // [A, B] becomes "A, B".
        if ( prefs.mSeatDescriptions.size() > 0 )
        {
            for ( TmSeatDescription sd : prefs.mSeatDescriptions)
            {
                strBuilder.append( sd.description );
                strBuilder.append( ", " );
            }

            // deleteCharAt is called twice because the last append added two characters: the comma
            // and the space.
            strBuilder.deleteCharAt( strBuilder.toString().length()-1 );
            strBuilder.deleteCharAt( strBuilder.toString().length()-1 );
        }

        strSelection = strBuilder.toString();
        if ( TextUtils.isEmpty(strSelection) )
        {
            strSelection = resources.getString(R.string.tm_none);
        }
        strPrompt = resources.getString(R.string.tm_update_preferences_seat_details);
        TmPreferenceItem seatItem = new TmPreferenceItem(
                strPrompt, strSelection, TmPreferenceItemType.SeatDetails );
        itemList.add( seatItem );

        return itemList;
    }

    public static String getYouGetPaidTextFromTicketGroup( TmBaseContext context, TmTicketGroupForSale group )
    {
        // After dollars are scaled to cents, the result is rounded to the nearest cent: 12.5
        // becomes 1250.
        int startingPayout = (int) Math.round( group.mStartingPayout * 100.0 );
        String strDescription = getFormattedAmountFromCents( startingPayout );

        return context.getActivity().getString(R.string.tm_you_get_paid_per_ticket, strDescription );
    }

    /*
    buildGroupTicketPrompt
     */
    private static String buildGroupTicketPrompt(
            Resources res, TmTicketData selectedTicket,
            List<TmTicketData> tickets, int resId )
    {
        // Collects the seat numbers of the grouped tickets in list order for the prompt text.
        List<Integer> seatNumberList = new ArrayList<>();
        for ( TmTicketData data : tickets)
        {
            seatNumberList.add( data.ticket.seat );
        }

        String strSeats;
        int seatCount = seatNumberList.size();
        // One seat prints as the bare number; several print as "3, 4 & 5", with the last seat
        // split off after "&". Both callers here pass only lists with at least one element.
        if ( seatCount == 1 )
        {
            strSeats = TextUtils.join(",", seatNumberList);
        }
        else
        {

            int nLastSeat = seatNumberList.get( seatNumberList.size() - 1);
            seatNumberList.remove( seatNumberList.size() - 1);
            strSeats = TextUtils.join( ", ", seatNumberList );
            strSeats += String.format( " & %d", nLastSeat );

        }

        // The plural header is chosen by the seat count; the template receives the selected seat,
        // that header and the seat list.
        String strTextLeft = res.getQuantityString(R.plurals.tm_number_seats_header, seatCount, seatCount);
        String strReturn = res.getString(resId, Integer.toString(selectedTicket.ticket.seat),
                strTextLeft, strSeats);

        return strReturn;
    }

    /**
     * Shows a confirm dialog for stopping a pending action on the group's first ticket and passes
     * the group back as the dialog tag, so the listener knows which group was confirmed or
     * declined.
     */
    public static void showCancelConfirmForPendingTicket(
            TmBaseContext context, TmTicketGroup group, ITmAlertDialogOnClickListener listener,
            boolean bConfirmCancelPostings )
    {
        Resources resources = context.getActivity().getResources();

        // The group's first ticket decides the prompt and must have a pending action when neither
        // grouping case applies, since its type is then read directly.
        TmTicketData selectedTicket = group.get( 0 );
        TmPendingAction pending_action = selectedTicket.ticket.pending_action;
        String strMessage = "";
        String confirmString;
        String strTitle = resources.getString( R.string.tm_confirm );
        String strYes = resources.getText(R.string.tm_yes_stop_offer).toString();
        String strNo = resources.getText(R.string.tm_no_leave_it).toString();

        // Grouped transfers take priority over grouped postings; a grouped posting prompt appears
        // only when bConfirmCancelPostings is true, and otherwise the single-ticket message by
        // action type is used.
        boolean bGroupTransfers = ( selectedTicket.mOtherGroupedPendingTransferTickets != null &&
                selectedTicket.mOtherGroupedPendingTransferTickets.size() > 0 );

        boolean bGroupPostings = ( selectedTicket.mOtherCommonTickets != null &&
                selectedTicket.mOtherCommonTickets.size() > 0 );

        if ( bGroupTransfers )
        {
            confirmString = buildGroupTicketPrompt( resources, selectedTicket,
                    selectedTicket.mOtherGroupedPendingTransferTickets,
                    R.string.tm_multi_seat_transfer_cancel_prompt);
            strMessage = confirmString;
            strYes = resources.getText(R.string.tm_yes).toString();
            strNo = resources.getText(R.string.tm_no).toString();
        }
        else if ( bGroupPostings && bConfirmCancelPostings )
        {
            confirmString = buildGroupTicketPrompt( resources, selectedTicket,
                    selectedTicket.mOtherCommonTickets,
                    R.string.tm_multi_seat_posting_cancel_prompt );
            strMessage = confirmString;
            strYes = resources.getText(R.string.tm_yes).toString();
            strNo = resources.getText(R.string.tm_no).toString();
        }
        else if ( pending_action.type == TmPendingActionType.transfer  )
        {
            strMessage = resources.getText(R.string.tm_are_u_sure_stop_offer).toString();

        }
        else if ( pending_action.type == TmPendingActionType.posting )
        {
            strMessage = resources.getText(R.string.tm_are_u_sure_stop_sale).toString();
        }
        else if ( pending_action.type == TmPendingActionType.posting_legacy )
        {
            strMessage = resources.getText(R.string.tm_are_u_sure_stop_sale).toString();
        }

        // The buttons are tinted with the caller's primary color rather than the global config
        // color.
        TmAlertDialog dialog = new TmUiUtils.TmAlertDialog(
                context.getActivity(), listener, strTitle, strMessage, strYes, strNo,
                context.getPrimaryColor());
        // The tag is stored on this dialog instance only; it is not saved with the fragment state.
        dialog.setTag( group );
        // Shown with an empty fragment tag through the caller's support fragment manager.
        dialog.show(context.getSupportFragmentManager(), "");
    }

    /**
     * Shows preText, clickable and optional postText in one TextView with only the clickable part
     * bound to span; an empty preText hides the view entirely, even if clickable is set.
     */
    public static void makeClickableText(
            TextView phoneText, ClickableSpan span,
            String preText, String clickable, String postText )
    {
        if (!TextUtils.isEmpty(preText))
        {
            // A space is ensured after preText so the link is not glued to it: "Tap" and "here"
            // give "Tap here".
            String newPre = preText;
            if (!newPre.endsWith(" "))
                newPre += " ";
            String textToDisplay = newPre;
            textToDisplay += clickable;
            if (!TextUtils.isEmpty(postText))
            {
                textToDisplay += " " + postText;
            }

            // Span bounds follow the padded prefix: "Tap " is 4 characters, so "here" spans 4 to
            // 8.
            int linkStart = newPre.length();
            int linkEnd = linkStart + clickable.length();

            // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
            phoneText.setMovementMethod(LinkMovementMethod.getInstance());
            // SPANNABLE buffer type makes getText return a Spannable, which the cast below and
            // setSpan need.
            phoneText.setText(textToDisplay, TextView.BufferType.SPANNABLE);
            Spannable s = (Spannable) phoneText.getText();

            s.setSpan(span, linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else
        {
            phoneText.setVisibility(View.GONE);
        }
    }

    /**
     * Reads a raw resource into a String in one buffer sized by available(); on any error it
     * prints the stack trace and returns whatever was read, or "". The stream is always closed in
     * finally.
     */
    private static String readFile( Context context, int id )
    {
        Resources resources = context.getResources();
        InputStream inputStream = resources.openRawResource(id);
        int size = 0;
        String valueString = "";

        try
        {
            size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);

            // Bytes are decoded with the platform default charset.
            valueString = new String(buffer);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            try
            {
                inputStream.close();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        return valueString;
    }

    /**
     * Maps an API error to user-facing title and message, with the response's toString() kept as
     * the developer message. ClientError returns null, so callers must handle a null result.
     */
    public static TmErrorMessageDetails getErrorMessageEx(TmBaseContext context, TmApiErrorResponse response)
    {
        TmErrorMessageDetails details = new TmErrorMessageDetails();
        String devMessage = response.toString();

        if (response.errorCode == TmErrorCode.NoNetwork)
        {
            details.mMessage = context.getActivity().getString( R.string.tm_no_network_error_message );
            details.mTitle = context.getActivity().getString( R.string.tm_no_network_error_title );
        }
        else if (response.errorCode == TmErrorCode.NoConnection)
        {
            details.mMessage = context.getActivity().getString( R.string.tm_no_connection_content_desc  );
            details.mTitle = context.getActivity().getString( R.string.tm_no_internet_connection);
        }
        else if (response.errorCode == TmErrorCode.ClientError)
        {
            // ClientError is only logged; no details object is built.
            Log.e(TAG, "Account not configured properly for the requested action." );
            return null;
        }
        else
        {
            // The HTTP status code is the fallback; the first entry in errors, when there is one,
            // overrides it.
            int errorCode = response.status_code;

            if ( response.errors.size() > 0 )
            {
                errorCode = response.errors.get(0).error_code;
            }

            details.mMessage = getErrorString( context, errorCode);
        }

        details.mDevMessage = devMessage;
        return details;
    }

    /**
     * Looks up the message for an error code in the tm_errors raw JSON resource, read as an
     * integer-to-string map; an unknown code, or JSON that fails to parse, gives the generic
     * unknown-error text.
     */
    private static String getErrorString( TmBaseContext context, int errorCode )
    {
        Context activity = context.getActivity();
        String strFileContent = readFile( activity, R.raw.tm_errors );
        Gson gson = new GsonBuilder().create();

        HashMap<Integer, String> hash = new HashMap<>();
        java.lang.reflect.Type type = new TypeToken<HashMap<Integer, String>>(){}.getType();
        String strError;

        try
        {
            // On a parse failure the empty map made above is kept, so the lookup below falls back
            // to the unknown-error text.
            hash = gson.fromJson(strFileContent, type);
        }
        catch ( Exception ex)
        {
            ex.printStackTrace();
        }

        if ( hash.containsKey( errorCode ) )
        {
            strError = hash.get(errorCode);
        }
        else
        {
            strError = activity.getString( R.string.tm_unknown_error_message );
        }

        return strError;
    }

    /**
     * Replaces the fixed unreachable base prefix with the scheme and authority of the configured
     * API URL; other URLs, empty input, or a failure while reading the config are returned
     * unchanged.
     */
    public static String patchUrl ( String strUrl )
    {
        String strReturn = strUrl;

        if ( !TextUtils.isEmpty(strUrl) && strUrl.startsWith( msUnreachableUrl  ))
        {
            try
            {
                String strApiUrl = AmgrGlobal.getInstance().getConfig().getTmServiceParams().apiUrl;
                URL urllDeluxe = new URL( strApiUrl );
                int iPath = strApiUrl.indexOf( "//" ) + 2 + urllDeluxe.getAuthority().length();
                String strFixedUrl = strApiUrl.substring( 0, iPath );

                // Every occurrence of the base prefix in strUrl is replaced, not only the leading
                // one.
                strReturn = strUrl.replace( msUnreachableUrl, strFixedUrl );
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }

        return strReturn;
    }

    /**
     * A non-empty URL that does not start with "http" is treated as relative and gets the API's
     * scheme and authority prefixed; absolute URLs pass through.
     */
    public static String patchBarcodeUrl ( String strUrl )
    {
        String strReturn = strUrl;
        if ( !TextUtils.isEmpty( strUrl) &&
                !strUrl.startsWith("http") )
        {
            try
            {
                String strApiUrl = AmgrGlobal.getInstance().getConfig().getTmServiceParams().apiUrl;
                URL urllDeluxe = new URL( strApiUrl );
                int iPath = strApiUrl.indexOf( "//" ) + 2 + urllDeluxe.getAuthority().length();
                String strFixedUrl = strApiUrl.substring( 0, iPath );

                // Plain concatenation, so a relative path is expected to begin with "/".
                strReturn = strFixedUrl + strUrl;
            }
            catch (MalformedURLException e)
            {
                Log.d(TAG, e.getMessage());
            }
        }

        return strReturn;
    }

    /**
     * Collects the ticket seats in group order and formats them with getSeatsStringEx.
     */
    public static String getSeatsString( TmTicketGroup list )
    {
        List<Integer> seats = new ArrayList<>();

        for ( TmTicketData data : list.mTickets )
        {
            seats.add(data.ticket.seat);
        }

        return getSeatsStringEx( seats );
    }

    /**
     * One seat gives "5", two give "5,6", and three or more give only the first and last as a
     * range, "5-7", so list order decides the ends and gaps in the middle are not shown.
     */
    public static String getSeatsStringEx( List<Integer> seatList )
    {
        StringBuilder builder = new StringBuilder();

        seatList.size();
        if ( seatList.size() == 1 )
        {
            builder.append( seatList.get( 0) );
        }
        else if ( seatList.size() == 2 )
        {
            builder.append( seatList.get(0));
            builder.append(",");
            builder.append( seatList.get(1));
        }
        else
        {
            builder.append( seatList.get(0) );
            builder.append( "-" );
            builder.append( seatList.get( seatList.size() - 1 ));
        }

        return builder.toString();
    }

    /**
     * Flattens a list of {"key":..., "value":...} maps into one key-to-value map; when a key
     * repeats, the later entry wins.
     */
    public static HashMap<String, String> processMergeTags(TmMergeTagsResult merge_tags)
    {
        HashMap<String, String> map = new HashMap<String, String>();
        for ( HashMap<String, String> hash: merge_tags.merge_tags )
        {
            String key = hash.get("key");
            String value = hash.get("value");
            map.put( key, value );
        }

        return map;
    }

    /**
     * True only for one or more ASCII digits and nothing else, so an empty string or one with
     * spaces or dashes fails.
     */
    public static boolean isValidAccountNumber( String accountNumber )
    {
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher matcher = pattern.matcher(accountNumber);

        return matcher.matches();
    }

    /*
    addKeyValue
    Add with the appropriate separators.
     */
    public static String addKeyValue( String key, String value )
    {
        // Writes "key : value" with a space on both sides of the colon; an empty key returns the
        // value alone.
        String strReturn = value;
        if ( !TextUtils.isEmpty( key) )
            strReturn = String.format( "%s : %s", key, value );
        return strReturn;
    }

    /**
     * Applies the policy's price formula: multiply, add the addend read as cents, then round up to
     * a whole dollar or truncate to cents. For 10.00 with multiplier "1.1" and addend "50": 11.00,
     * then 11.50, which round_up_dollar makes 12.
     */
    public static double getCalculatedAmount2(TmPostingPolicy policy, double price, int iDecimalPlaces)
    {
        double newPrice = price;
        TmPriceFormula formula = policy.price_formula;
        try
        {
            BigDecimal multiplier = BigDecimal.ONE;

            if (!TextUtils.isEmpty(formula.multiplier))
                multiplier = new BigDecimal(formula.multiplier.trim());
            // Building the BigDecimal from String.valueOf avoids binary floating-point noise; 10.0
            // becomes exactly 10.0 before multiplying.
            BigDecimal exactPrice = new BigDecimal(String.valueOf(newPrice)).multiply(multiplier);
            newPrice = exactPrice.doubleValue();

            BigDecimal addend = BigDecimal.ZERO;

            // Any leftover amount is in cents that should be added to price.
            if (!TextUtils.isEmpty(formula.addend))
                addend = new BigDecimal(formula.addend.trim());

            // movePointLeft(2) turns a cents addend into dollars: 50 becomes 0.50.
            addend = addend.movePointLeft(2);          //In cents
            exactPrice = exactPrice.add(addend);
            newPrice = exactPrice.doubleValue();

            // Then finally, round as needed
            if (formula.rounding_strategy == TmPriceRoundingStrategy.round_up_dollar)
            {
                // round up to nearest dollar
                BigDecimal bd = exactPrice;
                // ROUND_UP rounds away from zero, so 11.01 becomes 12 and -11.01 becomes -12.
                bd = bd.setScale(0, BigDecimal.ROUND_UP);
                newPrice = bd.doubleValue();
            }
            else
            {
                // truncate to cents
                BigDecimal bd = truncateDecimal( newPrice, 2 );
                // Truncation works on the double newPrice, which already equals exactPrice
                // converted after the addend step.
                newPrice = bd.doubleValue();
            }
        }
        catch (Exception ex)
        {
            // On any failure, such as a multiplier or addend that is not numeric, the price
            // computed up to that step is returned; a bad multiplier returns the input price.
            ex.printStackTrace();
        }

        return newPrice;
    }

    /**
     * Cuts to the given number of decimals toward zero: floor for positive values, ceiling
     * otherwise, so 1.239 becomes 1.23 and -1.239 becomes -1.23.
     */
    private static BigDecimal truncateDecimal( double x, int numberofDecimals )
    {
        if ( x > 0) {
            return new BigDecimal(String.valueOf(x)).setScale(numberofDecimals, BigDecimal.ROUND_FLOOR);
        } else {
            return new BigDecimal(String.valueOf(x)).setScale(numberofDecimals,
                    BigDecimal.ROUND_CEILING);
        }
    }

    /**
     * Keeps only the digits of the barcode text; "12-34 56" becomes "123456".
     */
    public static String getFormattedBarcode(String barcode)
    {
        String tmp = barcode.replaceAll("\\D+", "");
        return tmp;
    }

    /**
     * True when the first error code in the response is in the caller's expected list; a null
     * response or empty error list is checked as code 0.
     */
    public static boolean isExpectedError( TmCallerContext ctx, TmApiErrorResponse response )
    {
        boolean bReturn = false;

        int errorCode = 0;

        // Only the first entry of errors is considered.
        if ( response != null && response.errors.size() > 0 )
        {
            errorCode = response.errors.get(0).error_code;
        }

        if ( ctx.expectedErrorCodes.size() > 0 &&
                ctx.expectedErrorCodes.indexOf( errorCode) >= 0 )
        {
            bReturn = true;
        }

        return bReturn;
    }

    /**
     * Returns an empty string for every input.
     */
    private static String getDateSuffix( String date )
    {
        return "";
    }

    /**
     * Confirm dialog fragment built on a platform AlertDialog with a custom body layout.
     * Subclasses may supply another layout via getLayoutId, fill the body via populateBody, and
     * keep the dialog open by returning false from validateFields.
     */
    public static class TmAlertDialog extends DialogFragment
    {
        protected Context mContext;
        protected ITmAlertDialogOnClickListener mClickListener;
        protected String mTitleText;
        protected String mYesText;
        protected String mNoText;
        protected int mPrimaryColor;
        protected int mLayoutId;
        /**
         * Opaque value handed back to the listener with each button press.
         */
        public Object mTag;
        /**
         * When false, the positive button is disabled once the dialog is shown.
         */
        boolean mEnablePositiveButton = true;
        private String mBodyText;
        /**
         * Set in onCreateDialog; enableButton needs it, so it can only be used after the dialog
         * has been created.
         */
        AlertDialog mAlertDialog;

        /**
         * FragmentManager re-creates fragments through this no-argument constructor. The texts,
         * color and layout come back from the saved state in onCreateDialog, the context from the
         * activity; the listener and tag are not kept.
         */
        public TmAlertDialog()
        {

        }

        /**
         * Uses the generic alert layout with the positive button enabled.
         */
        public TmAlertDialog(
                Context context, ITmAlertDialogOnClickListener listener,
                String strTitlel, String strBodyText,
                String strYes, String strNo, int primaryColor )
        {
            mContext = context;
            mClickListener = listener;
            mBodyText = strBodyText;
            mTitleText = strTitlel;
            mYesText = strYes;
            mNoText = strNo;
            mPrimaryColor = primaryColor;
            mLayoutId = R.layout.tm_generic_alert_dialog;
        }

        /**
         * Same as the constructor above, but lets the caller start with the positive button
         * disabled.
         */
        public TmAlertDialog(
                Context context, ITmAlertDialogOnClickListener listener,
                String strTitlel, String strBodyText,
                String strYes, String strNo, int primaryColor, boolean enablePositiveButton )
        {
            mContext = context;
            mClickListener = listener;
            mBodyText = strBodyText;
            mTitleText = strTitlel;
            mYesText = strYes;
            mNoText = strNo;
            mPrimaryColor = primaryColor;
            mLayoutId = R.layout.tm_generic_alert_dialog;
            mEnablePositiveButton = enablePositiveButton;
        }

        /**
         * Stores the value passed back through onClickPositive and onClickNegative.
         */
        public void setTag( Object tag )
        {
            mTag = tag;
        }

        /**
         * Enables or disables a button by its DialogInterface id; getButton returns null until the
         * dialog has been shown, so calls before then change nothing.
         */
        public void enableButton( int which, boolean bEnable )
        {
            Button button = mAlertDialog.getButton( which );
            if ( button != null )
            {
                button.setEnabled( bEnable );
            }
        }

        /**
         * Read once in onCreateDialog to choose the body layout; overriding it changes the
         * inflated view.
         */
        public int getLayoutId()
        {
            return mLayoutId;
        }

        /**
         * Renders the body text as HTML with tappable links; an override must handle its own
         * layout if it has no view with this id.
         */
        public void populateBody( final View view )
        {
            TextView tvError = (TextView) view.findViewById(R.id.tm_general_alert_dlg_text);
            tvError.setText((Spannable) Html.fromHtml(mBodyText));
            tvError.setMovementMethod( LinkMovementMethod.getInstance());
        }

        /**
         * Saves texts and style values in the bundle so a re-created instance, built through the
         * empty constructor, can rebuild the same dialog.
         */
        @Override
        public void onSaveInstanceState( Bundle outState )
        {
            super.onSaveInstanceState(outState);
            // Order matters: onCreateDialog reads the texts as title, body, yes, no and the ints
            // as color, layout and enabled flag, with 1 meaning enabled.
            outState.putStringArray("tmAlertTexts", new String[] { mTitleText, mBodyText, mYesText, mNoText });
            outState.putIntArray("tmAlertStyle", new int[] { mPrimaryColor, mLayoutId, mEnablePositiveButton ? 1 : 0 });
        }

        /**
         * Builds the AlertDialog with placeholder buttons, inflates and fills the body, sets the
         * title when present, and wires styling and click handling once the dialog is shown.
         */
        @Override
        public Dialog onCreateDialog( Bundle savedInstanceState )
        {
            // A null context with saved state means the fragment was re-created by the system, so
            // fields are restored from the bundle and the context is taken from the activity.
            if (mContext == null && savedInstanceState != null)
            {
                String[] texts = savedInstanceState.getStringArray("tmAlertTexts");
                int[] style = savedInstanceState.getIntArray("tmAlertStyle");
                mContext = getActivity();
                mTitleText = texts[0];
                mBodyText = texts[1];
                mYesText = texts[2];
                mNoText = texts[3];
                mPrimaryColor = style[0];
                mLayoutId = style[1];
                mEnablePositiveButton = style[2] != 0;
            }
            Spannable yesString = (Spannable) Html.fromHtml(mYesText);
            Spannable noString = (Spannable) Html.fromHtml(mNoText);

            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            // Null listeners here only create the buttons; the real handlers are attached in
            // onShow so that a click does not dismiss the dialog by default.
            builder.setPositiveButton(yesString, null);
            builder.setNegativeButton(noString, null);
            final AlertDialog alertDialog = builder.create();

            // Re-reading through the overridable getter lets a subclass substitute its layout even
            // after restoring state.
            mLayoutId = getLayoutId();

            LayoutInflater dlg = getActivity().getLayoutInflater();

            View view = dlg.inflate(  mLayoutId  , null );
            // Stored before populateBody runs so subclass code called from there can already reach
            // the dialog.
            mAlertDialog = alertDialog;

            populateBody( view );

            alertDialog.setView(view);

            if (!TextUtils.isEmpty(mTitleText))
            {
                Spannable titleString = (Spannable) Html.fromHtml(mTitleText);
                alertDialog.setTitle(titleString);
            }

            // Button views exist only once the dialog is shown, so color, size, enabled state and
            // click handlers are applied here.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface dialog)
                {
                float textSize = getResources().getDimension(R.dimen.tm_generic_alert_text);
                Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // Both buttons share the primary color and the dimension-based text size in
                // pixels.
                button.setTextColor(mPrimaryColor);
                Button button2 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                button2.setTextColor(mPrimaryColor);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                if (!mEnablePositiveButton )
                {
                    Button positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    positive.setEnabled(false);
                }

                Button b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // Replacing the positive click handler means the dialog closes only when
                // validateFields returns true; otherwise it stays open and the listener is not
                // called.
                b.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Dismisses before notifying the listener, and only when one is set.
                        if (validateFields())
                        {
                            alertDialog.dismiss();
                            if (mClickListener != null)
                                mClickListener.onClickPositive( mTag );
                        }
                    }
                });

                // The negative button always dismisses and then notifies the listener, if any,
                // with the tag.
                Button c = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                c.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        alertDialog.dismiss();
                        if (mClickListener != null)
                            mClickListener.onClickNegative( mTag );
                    }
                });
                }
            });

            return alertDialog;
        }

        /**
         * Default validation always passes; subclasses override it to block the positive action.
         */
        protected boolean validateFields()
        {
            return true;
        }
    }

    /**
     * Keeps the parent's right-bold layout (index 1 set by the parent constructor) but uses the
     * error variants of both styles.
     */
    public static class TmLeftNormalRightBoldErrorTextFormatter extends TmLeftNormalRightBoldLeftRightTextFormatter
    {
        protected int getLightStyle()
        {
            return R.style.tm_light_16_error;
        }

        protected int getRegularStyle()
        {
            return R.style.tm_regular_16_error;
        }
    }

    /**
     * Index 0 applies the regular style to the left text and the light style to the right.
     */
    public static class TmLeftBoldRightNormalLeftRightTextFormatter extends  TmLeftRightTextFormatter
    {
        public TmLeftBoldRightNormalLeftRightTextFormatter()
        {
            bolderTextIndex = 0;
        }
    }

    /**
     * Index 1 swaps the styles: light on the left, regular on the right.
     */
    public static class TmLeftNormalRightBoldLeftRightTextFormatter extends  TmLeftRightTextFormatter
    {
        public TmLeftNormalRightBoldLeftRightTextFormatter()
        {
            bolderTextIndex = 1;
        }
    }

    /**
     * Left-bold layout with the smaller light and regular styles.
     */
    public static class TmLeftBoldRightNormalSmallerTextFormatter extends TmLeftRightTextFormatter
    {
        public TmLeftBoldRightNormalSmallerTextFormatter()
        {
            bolderTextIndex = 0;
        }

        protected int getLightStyle()
        {
            return R.style.tm_light_11;
        }

        protected int getRegularStyle()
        {
            return R.style.tm_regular_11;
        }
    }

    /**
     * Shows two strings in one TextView with a separate TextAppearanceSpan on each part;
     * subclasses choose which side gets the regular style and which styles are used.
     */
    public static class TmLeftRightTextFormatter
    {
        protected String leftText;
        protected String rightText;
        /**
         * 0 gives the left part the regular style; any other value swaps the two styles.
         */
        protected int bolderTextIndex;
        protected TextView textView;
        protected Context context;
        /**
         * When set, ": " is appended to the left text before the spans are measured, so the left
         * span covers the colon and space.
         */
        protected boolean addColonAndSpaceAfterLeftText;

        protected int getLightStyle()
        {
            return R.style.tm_light_16;
        }

        protected int getRegularStyle()
        {
            return R.style.tm_regular_16;
        }

        /**
         * Must run after showText has set the context, view and texts; it also changes leftText
         * itself when the colon option is on.
         */
        protected  void applyFormatting()
        {
            // For "Total" and "$12" this gives "Total: $12", with the left span covering 7
            // characters.
            if ( addColonAndSpaceAfterLeftText )
            {
                leftText = leftText + ": ";
            }

            int regularFontStyle;
            int lightFontStyle;

            //this may mean bolder on left
            if ( bolderTextIndex == 0 )
            {
                regularFontStyle = getRegularStyle();
                lightFontStyle = getLightStyle();
            }
            else
            {
                regularFontStyle = getLightStyle();
                lightFontStyle = getRegularStyle();
            }

            // The two spans cover the whole text back to back: left from 0 to its length, right
            // from there to the end.
            SpannableString ss = new SpannableString( leftText + rightText );
            ss.setSpan( new TextAppearanceSpan( context, regularFontStyle ), 0, leftText.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
            ss.setSpan( new TextAppearanceSpan( context, lightFontStyle ), leftText.length(), leftText.length() + rightText.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

            textView.setText( ss, TextView.BufferType.SPANNABLE );

        }

        /**
         * Stores its arguments in fields and formats at once; each call replaces the formatter's
         * state, so one instance can serve several TextViews in turn.
         */
        public void showText(Context _context, TextView _textView,
                             String _leftText, String _rightText, boolean addColonAndSpaceAfterLeftText )
        {

            context = _context;
            textView = _textView;
            leftText = _leftText;
            rightText = _rightText;
            this.addColonAndSpaceAfterLeftText = addColonAndSpaceAfterLeftText;

            applyFormatting();
        }
    }

    /**
     * Receives TmAlertDialog button presses along with the tag set on the dialog, or null when
     * none was set.
     */
    public interface ITmAlertDialogOnClickListener
    {
        void onClickPositive(Object tag);
        void onClickNegative(Object tag);
    }
}
