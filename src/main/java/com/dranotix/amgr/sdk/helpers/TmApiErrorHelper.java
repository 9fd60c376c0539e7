package com.dranotix.amgr.sdk.helpers;

import android.widget.TextView;

import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.controls.TmButton;
import com.dranotix.amgr.sdk.objects.TmErrorCode;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to show API errors by handling the visibility and content of their visual notifiers.
 */
public class TmApiErrorHelper
{
    //
    // Member variables
    //

    /** Base activity to modify */
    private TmBaseContext mActivity;

    /** Mapping of error codes to the visual notifiers to modify */
    private Map<TmErrorCode, TextView> mNotifiers;

    /** View on which the error occurred.  Made transparent when showing the error if it is opaque. */
    private TmButton mButton;

    /** Mapping of error codes to their respective notices */
    private Map<TmErrorCode, String> mNotices;

    /**
     * Constructor
     *
     * @param activity the parent activity
     * @param errorTextView the notifier showing the error
     * @param errorText the notice shown for the error
     * @param viewCausedError the button on which the error occurred
     * @param errorCode the error code the notifier and notice are associated with
     */
    public TmApiErrorHelper(TmBaseContext activity, TextView errorTextView, String errorText, TmButton viewCausedError, TmErrorCode errorCode)
    {
        // The single-code constructor always creates its own maps, so put, get and remove never
        // meet a null map on this path.
        mActivity = activity;

        mNotifiers = new HashMap<TmErrorCode, TextView>();
        mNotifiers.put(errorCode, errorTextView);

        mNotices = new HashMap<TmErrorCode, String>();
        mNotices.put(errorCode, errorText);

        mButton = viewCausedError;
    }

    /**
     * Constructor
     *
     * @param activity the parent activity
     * @param errorViews maps error code to error views that should be modified
     * @param errorTexts maps error code to the notices shown for it
     * @param viewCausedError the button on which the error occurred
     */
    public TmApiErrorHelper(TmBaseContext activity, Map<TmErrorCode, TextView> errorViews, Map<TmErrorCode, String> errorTexts, TmButton viewCausedError)
    {
        mActivity = activity;
        // The given maps are stored, not copied. Later put and remove calls change the caller's
        // maps, and the caller's own changes are seen here. If null maps are passed, the put, get
        // and remove accessors return null.
        mNotifiers = errorViews;
        mNotices = errorTexts;

        mButton = viewCausedError;
    }

    /**
     * Adds the notifier to the list, associated with the error code, overriding any existing association
     *
     * @param errCode the associated error code
     * @param notifier the new error notifier
     *
     * @return the previous assigned notifier, if any
     */
    public TextView putNotifier(TmErrorCode errCode, TextView notifier)
    {
        return (mNotifiers != null) ? mNotifiers.put(errCode, notifier) : null;
    }

    public TextView getNotifier(TmErrorCode errCode)
    {
        return (mNotifiers != null) ? mNotifiers.get(errCode) : null;
    }

    public TextView removeNotifier(TmErrorCode errCode)
    {
        return (mNotifiers != null) ? mNotifiers.remove(errCode) : null;
    }

    public String putNotice(TmErrorCode errCode, String newNotice)
    {
        return (mNotices != null) ? mNotices.put(errCode, newNotice) : null;
    }

    public String getNotice(TmErrorCode errCode)
    {
        return (mNotices != null) ? mNotices.get(errCode) : null;
    }

    public String removeNotice(TmErrorCode errCode)
    {
        return (mNotices != null) ? mNotices.remove(errCode) : null;
    }

    /**
     * Assert visual notifiers based on the emulated behavior of error alerts.
     *
     * @param doAssert whether to show or hide notifiers
     * @param errCode the associated error code, or {@link TmErrorCode#All} if should affect all notifiers
     */
    public void assertError(boolean doAssert, TmErrorCode errCode)
    {
        // Get the current notifier
        TextView notifier = mNotifiers.get(errCode);

        // Showing affects only the code given. For All, something is shown only if All itself has
        // a mapped notifier.
        if (doAssert)
        {
            // Make the button transparent if it is opaque
            if ((mActivity != null) && (mButton != null))
            {
                // The button is only ever made transparent here. Hiding never restores its earlier
                // style.
                if (mButton.isOpaque())
                    mActivity.applyTmTransparentStyle(mButton);
            }

            // Display the notifier, if any, with its current message
            if (notifier != null)
            {
                // The text is re-read on every show, so a notice changed with putNotice appears
                // the next time the error is asserted.
                notifier.setText(mNotices.get(errCode));
                notifier.setVisibility(TextView.VISIBLE);
            }
        }
        else
        {
            // Hiding with All walks every mapped code, not just an entry stored under All.
            if (errCode == TmErrorCode.All)
            {
                for (TmErrorCode code : mNotifiers.keySet())
                {
                    notifier = mNotifiers.get(code);
                    notifier.setVisibility(TextView.GONE);
                }
            }
            else
            {
                if (notifier != null)
                    notifier.setVisibility(TextView.GONE);
            }
        }
    }

}
