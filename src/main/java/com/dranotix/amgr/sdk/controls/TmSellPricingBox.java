/*
 * A pricing box view where a seller types a payout, with a second, read-only field showing the
 * buyer price computed from the ticket group's posting policy. The host must call updateView
 * first: it binds the ticket group, the context and the amount type, and loads the price limits
 * and labels. Only then does the text watcher, through handleAmountChange, write each edit back
 * into the ticket group's starting or minimum payout. Each edit is validated against the policy
 * range and the other payout, shown as error styling plus a popup, and reported to the registered
 * ITmOnUserEnteredAmount listener.
 */
package com.dranotix.amgr.sdk.controls;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmPricingMethod;
import com.dranotix.amgr.sdk.objects.TmTicketGroupForSale;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * View object to allow sellers to enter pricing for a group they are listing
 */
public class TmSellPricingBox extends LinearLayout {
    /**
     * Log tag built once for the class; no code in this class reads it.
     */
    private final static String TAG = MiscUtils.makeLogTag(TmSellPricingBox.class);
    private View mRootView;
    TmImageView mAmount1Img, mAmount2Img;
    TextView mAmount1Text, mAmount2Text;
    EditText mAmount1, mAmount2;
    private Context mContext;
    private String mAmount1Tip, mAmount2Tip;
    TmLinearLayout mLLAmount1, mLLAmount21;
    View mLLAmount2;
    TmBetterPopupWindow mPopupWindow = null;
    TmBaseContext mTmContext;

    ITmOnUserEnteredAmount mHostListener;
    TmPricingMethod mPricingMethod;
    Object mCallerRef;
    TmTicketGroupForSale mTicketGroup;
    /**
     * Switched off while updateView rewrites the fields, so that programmatic text changes are not
     * reported to the host as user entries.
     */
    boolean mNotifyExternalListeners = true; // if true, will call the external callback if exists
    /**
     * Starts true so nothing is processed before updateView has set mTicketGroup and mAmountType,
     * which handleAmountChange dereferences unguarded.
     */
    boolean mIgnoreTextWatcher = true; // if true, TextWatcher will not do processing
    /**
     * Formats the computed buyer price using the device's default locale currency.
     */
    NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
    private TmSellPricingBox.AmountType mAmountType;
    /**
     * Created once by addTextWatcher and then reused, so repeated updateView calls do not stack
     * several watchers on the same field.
     */
    MoneyTextWatcher mAmountTextWatcher = null;
    /**
     * Inclusive price limits in currency units, filled by updateView; until then both are 0, so
     * only an amount of 0 passes isValidAmount.
     */
    public float mMaxPrice = 0, mMinPrice = 0;

    public TmSellPricingBox(Context context, AttributeSet atts) {
        super(context, atts);
        doInit(context);
    }

    public TmSellPricingBox(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
        doInit(context);
    }

    public TmSellPricingBox(Context context) {
        super(context);
        doInit(context);
    }

    /**
     * The caller object is handed back unchanged as the first argument of every onUserAmount call,
     * letting one listener tell several boxes apart.
     */
    public void setOnAmountListener(ITmOnUserEnteredAmount listener, Object caller) {
        mHostListener = listener;
        mCallerRef = caller;
    }

    // call back for when user types in text box1 for amount 1 e.g. starting payout
    public interface ITmOnUserEnteredAmount {
        /**
         * Called with isValid false and amount 0 for range errors and for a minimum above the
         * starting payout; for a declining starting payout below the minimum it gets isValid false
         * but the typed amount.
         */
        public void onUserAmount(Object caller, TmTicketGroupForSale ticketGroup, boolean isValid,
                double amount, AmountType typeOfAmount);
    }

    // recomputes the amounts after the text in the EditText changes
    public class MoneyTextWatcher implements TextWatcher {

        /**
         * Held weakly so the watcher does not keep the EditText alive; if it has been collected,
         * afterTextChanged does nothing.
         */
        private final WeakReference<EditText> editTextWeakReference;

        public MoneyTextWatcher(EditText editText) {
            editTextWeakReference = new WeakReference<>(editText);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            EditText editText = editTextWeakReference.get();
            if (editText == null) {
                return;
            }

            String s = editable.toString().replace(',', '.');
            // Detached while handling so that changes to this field during handling do not
            // re-enter the watcher; it is re-added after the try block, so a parse exception still
            // leaves it attached.
            editText.removeTextChangedListener(this);

            try {
                double amount = 0;
                if (!TextUtils.isEmpty(s) && !".".equals(s)) {
                    // Parsing happens before any state change. A comma separator is read as a
                    // dot, and a lone separator is handled like an empty field.
                    amount = Double.valueOf(s);
                    handleAmountChange(amount);
                } else {
                    amount = 0;
                    handleAmountChange(amount);
                    // For an empty field or a lone separator, handleAmountChange has just shown a formatted buyer
                    // price for 0, and this clears it.
                    mAmount2.setText("");
                }

            } catch (Exception e) {
                // Exceptions are only printed; the ticket group and both fields keep whatever
                // state they had reached before the throw.
                e.printStackTrace();
            }

            editText.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Used by updateView to refresh the display for the stored payout. In range and positive, it
     * shows the buyer price; in range and 0, it clears it. Out of range and positive, it shows the
     * error; out of range and 0 or less, it just clears the buyer field. It never notifies the
     * host listener.
     */
    private void updateAmount2AndError(double amount, EditText eTextAmount2) {
        if (isValidAmount(amount)) {
            if (amount > 0) {
                double amount2 = getCalculatedAmount2(amount, 1);
                String buyerPrice_formatted = currencyFormat.format(amount2 / 1.0);
                eTextAmount2.setText(buyerPrice_formatted);
            } else {
                eTextAmount2.setText("");
            }
            removeAmountError();
        }
        else if (amount > 0) {
            showAmountError(amount, getInvalidAmountToolTipText());
        }
        else {
            eTextAmount2.setText("");
        }
    }

    /**
     * Core of the edit path. It shows the buyer price, stores the amount into the ticket group
     * before validating (so out-of-range values are stored too), then checks the policy range and
     * the relation between the two payouts, and finally reports the result to the host.
     */
    private void handleAmountChange(double amount1) {

        // True while updateView is loading a stored payout into mAmount1, so that load is not
        // treated as a user edit.
        if (mIgnoreTextWatcher) {
            return;
        }

        // update the buyers price
        double amount2 = getCalculatedAmount2(amount1, 1);
        String buyerPrice_formatted = currencyFormat.format(amount2 / 1.0);
        mAmount2.setText(buyerPrice_formatted);
        boolean isEnabled = true;

        // update the actual amounts in ticket group that are used for listing
        if (mAmountType == AmountType.Starting) {
            mTicketGroup.mStartingPayout = amount1;
        } else {
            mTicketGroup.mMinimumPayout = amount1;
        }

        // if the amount is invalid, show error
        if (isValidAmount(amount1)) {
            removeAmountError();

            // Example: on a declining listing with minimum 50, typing a starting payout of 40
            // shows the min/max error and reports isValid false with 40.
            if (mAmountType == AmountType.Starting) {
                if (mTicketGroup.mPricingMethod == TmPricingMethod.declining) {
                    // starting price must not be lower than minimum price
                    if (amount1 < mTicketGroup.mMinimumPayout) {
                        showAmountError(amount1, getInvalidMinimumAmountText());
                        isEnabled = false;
                    }
                }
                notifyExternalListeners(isEnabled, amount1);
            } else // minimum must not be higher than starting price
            {
                // Applied for every pricing method; with a starting payout of 100, a minimum of
                // 120 is rejected and reported as false with 0.
                if (amount1 > mTicketGroup.mStartingPayout) {
                    showAmountError(amount1, getInvalidMinimumAmountText());
                    notifyExternalListeners(false, 0);
                }
                else {
                    notifyExternalListeners(true, amount1);
                }
            }
        } else {
            showAmountError(amount1, getInvalidAmountToolTipText());
            notifyExternalListeners(false, 0);
        }
    }

    /**
     * Binds the single watcher to the first EditText it is given; later calls with any EditText do
     * nothing.
     */
    private void addTextWatcher(EditText editText)
    {
        if (mAmountTextWatcher == null) {
            mAmountTextWatcher = new MoneyTextWatcher(editText);
            editText.addTextChangedListener(mAmountTextWatcher);
        }
    }

    /**
     * Both a registered listener and an enabled notify flag are needed, so updates made inside
     * updateView stay silent.
     */
    private void notifyExternalListeners(boolean isValid, double amount) {
        if (mHostListener != null && mNotifyExternalListeners) {
            mHostListener.onUserAmount(mCallerRef, mTicketGroup, isValid, amount, mAmountType);
        }
    }

    /**
     * Inclusive range check: with limits 10 and 150, both 10 and 150 are valid while 150.01 and 0
     * are not. As a side effect it records the result on the ticket group through setIsValid.
     */
    private boolean isValidAmount(double amount) {
        boolean isValid = true;

        if (amount > mMaxPrice || amount < mMinPrice) {
            isValid = false;
        }

        mTicketGroup.setIsValid(isValid);

        return isValid;
    }

    private String getInvalidMinimumAmountText() {
        return mTmContext.getActivity().getString(
                R.string.tm_set_your_price_min_less_than_max_price_error);
    }

    /**
     * Inserts the formatted minimum and then the maximum into the error string, in that argument
     * order.
     */
    private String getInvalidAmountToolTipText() {
        String max = TmUiUtils.getFormattedAmount(mMaxPrice);
        String min = TmUiUtils.getFormattedAmount(mMinPrice);
        return mTmContext.getActivity().getString(
                R.string.tm_set_your_price_min_max_price_error_notification, min, max);
    }

    /**
     * Border and text colouring always apply, but the popup is anchored under the buyer field only
     * for a positive amount. An already open error popup keeps its first message until
     * removeAmountError or a detach clears it.
     */
    private void showAmountError(double amount, String text) {
        // for border of linear layout
        int color = mContext.getResources().getColor(R.color.tm_error_color);
        mLLAmount1.applyBorderColor(color);

        // for text color of the first amount
        mAmount1.setTextColor(color);

        if (amount > 0) {
            showInvalidAmountTip(mAmount2, text);
        }
    }

    private void removeAmountError() {
        // Restores the normal look: a primary-colour border, the theme's editTextColor for the
        // text (0 if the theme lacks it), and the error popup dismissed and forgotten so the next
        // error creates a new one.
        mLLAmount1.applyBorderColor(mTmContext.getPrimaryColor());

        int color = 0;

        // Get color from theme
        TypedArray a = mContext.getTheme().obtainStyledAttributes(
                new int[] { android.R.attr.editTextColor });
        color = a.getColor(0, color);
        // TypedArray instances must be recycled after use.
        a.recycle();

        mAmount1.setTextColor(color);

        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
    }

    /**
     * Index 1 is passed for every amount this view computes; the policy math lives in TmUiUtils.
     */
    private double getCalculatedAmount2(double amount1, int amountIndex) {
        return TmUiUtils.getCalculatedAmount2(
                mTicketGroup.mPostingGroupPolicy.posting_policy, amount1, amountIndex);
    }

    private void doInit(Context context) {
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mRootView = inflater.inflate(R.layout.tm_sell_pricing_box, this, true);
        // In the layout editor only the inflated layout is shown; views are not looked up and no
        // listeners are attached.
        if (!isInEditMode()) {
            mAmount1 = (EditText) mRootView.findViewById(R.id.tmAmount1);
            mAmount2 = (EditText) mRootView.findViewById(R.id.tmAmount2);
            mAmount1.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            mAmount2.setBackgroundColor(android.graphics.Color.TRANSPARENT);

            mLLAmount1 = (TmLinearLayout) mRootView.findViewById(R.id.tmLLAmount1);
            mLLAmount21 = (TmLinearLayout) mRootView.findViewById(R.id.tmLLAmount21);

            mAmount1Img = (TmImageView) mRootView.findViewById(R.id.tmAmount1Img);
            mAmount2Img = (TmImageView) mRootView.findViewById(R.id.tmAmount2Img);

            mAmount1Img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShowAmount1Tip(v);
                }
            });

            mAmount2Img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShowAmount2Tip(v);
                }
            });

            mAmount1Text = (TextView) mRootView.findViewById(R.id.tmAmount1Text);
            mAmount2Text = (TextView) mRootView.findViewById(R.id.tmAmount2Text);
            mLLAmount2 = mRootView.findViewById(R.id.tmLLAmount2);
            // Hidden here, then made visible again a few lines below by onShowBuyersPrice, so the
            // buyer row ends up shown.
            mLLAmount2.setVisibility(View.GONE);

            // The buyer field is output only; its text is set by code from the computed price.
            mAmount2.setEnabled(false);

            onShowBuyersPrice();

            int colorXml = mContext.getResources().getColor(R.color.tm_gray);
            mLLAmount21.applyBorderColor(colorXml);

            // ensure the error popup gets closed when the view is detached
            addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Dismissing on detach keeps an open error popup from outliving the view's
                    // window.
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    mPopupWindow = null;
                }
            });
        }
    }

    /**
     * Returns "" for 0 or negative amounts, so an unset payout loads as an empty field. Otherwise
     * it drops the first character of TmUiUtils' formatted amount, and updateView also strips
     * commas before setting the text.
     */
    private String getNonFormattedAmount(double amount) {
        String unFormattedAmount = "";

        if (amount > 0) {
            unFormattedAmount = TmUiUtils.getFormattedAmount(amount).substring(1);
        }

        return unFormattedAmount;
    }

    // Filter for number input with a given number of digits before and after the decimal point
    public class DecimalDigitsInputFilter implements InputFilter {
        private Pattern mPattern;

        /**
         * Accepts up to digitsBeforeZero digits, then optionally a dot or comma followed by up to
         * digitsAfterZero digits; the whole value may be empty.
         */
        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            mPattern = Pattern.compile("^\\d{0," + digitsBeforeZero + "}([\\.,](\\d{0,"
                    + digitsAfterZero + "})?)?$");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                int dstart, int dend) {
            // Builds the text as it would look after the edit by splicing the new characters into
            // the replaced range of the current text, so the whole result is checked and not just
            // the typed part.
            String entered = dest.toString().substring(0, dstart) +
                    source.toString().substring(start, end) +
                    dest.toString().substring(dend, dest.toString().length());

            Matcher matcher = mPattern.matcher(entered);
            if (!matcher.matches()) {
                // An empty result rejects the edit; returning null keeps the edit unchanged. With
                // (5, 2), "12345.67" and "1,5" pass, while "123456" and "1.234" are rejected.
                return "";
            }

            return null;
        }
    }

    public static enum AmountType {
        Starting, Minimum
    }

    /**
     * Must be called before any user edits are processed, and again whenever the box is rebound to
     * another group or amount type. The primaryColor argument only sets the first border; later
     * resets use the context's primary colour.
     */
    public void updateView(TmBaseContext context, TmTicketGroupForSale ticketGroupForSale,
            TmPricingMethod pricingMethod, AmountType amountType, int primaryColor) {

        mTmContext = context;
        mPricingMethod = pricingMethod;
        mTicketGroup = ticketGroupForSale;
        mAmountType = amountType;

        // prevent text watcher from ripping through class while we are doing
        // updates to this object
        mNotifyExternalListeners = false;
        mIgnoreTextWatcher = true;

        // determine the max and min allowable prices (policy values are in hundredths)
        mMaxPrice = mTicketGroup.mPostingGroupPolicy.posting_policy.maximum_price.value/100f;
        mMinPrice = mTicketGroup.mPostingGroupPolicy.posting_policy.minimum_price.value/100f;

        mAmount1.requestFocus();
        // remove filters from previous run through
        mAmount1.setFilters(new InputFilter[] {});
        mAmount2.setFilters(new InputFilter[] {});

        // set the first amount to the starting or minimum payout, depending on the amount type
        if (mAmountType == AmountType.Starting)
        {
            String editTextValue = getNonFormattedAmount(mTicketGroup.mStartingPayout).replace(",", "");
            mAmount1.setText(editTextValue);
        }
        else {
            String editTextValue = getNonFormattedAmount(mTicketGroup.mMinimumPayout).replace(",", "");
            mAmount1.setText(editTextValue);
        }

        // set as valid color initially
        int color = primaryColor;
        mLLAmount1.applyBorderColor(color);

        Resources rsrc = mTmContext.getActivity().getResources();
        if (mPricingMethod == TmPricingMethod.declining) {
            // initialize ui to match pricing method specifics
            // display starting + buyers prices
            mAmount2Tip = rsrc.getString(R.string.tm_set_your_price_tip_declining_buyer_sees);

            String amount1Tip = "";
            if (mAmountType == AmountType.Starting) {
                setAmountText(mAmount1Text, R.string.tm_set_your_price_starting_payout);
                setAmountText(mAmount2Text, R.string.tm_set_your_price_buyer_sees);
                amount1Tip = rsrc.getString(R.string.tm_set_your_price_tip_declining_starting_payout);
            } else {
                setAmountText(mAmount1Text, R.string.tm_set_your_price_minimum_payout);
                setAmountText(mAmount2Text, R.string.tm_set_your_price_buyer_sees);
                amount1Tip = rsrc.getString(R.string.tm_set_your_price_tip_declining_minimum_payout);
            }
            mAmount1Tip = amount1Tip;
        } else if (mPricingMethod == TmPricingMethod.fixed) {
            // display you get + buyers price
            setAmountText(mAmount1Text, R.string.tm_set_your_price_seller_price_explanation);
            setAmountText(mAmount2Text, R.string.tm_set_your_price_buyer_price_explanation);

            mAmount1Tip = rsrc.getString(R.string.tm_set_your_price_tip_fixed_fixed_you_get);
            mAmount2Tip = rsrc.getString(R.string.tm_set_your_price_tip_fixed_buyer_pays);
        } else if (mPricingMethod == TmPricingMethod.market) {
            // display you set + buyers price
            setAmountText(mAmount1Text, R.string.tm_set_your_price_you_set);
            setAmountText(mAmount2Text, R.string.tm_set_your_price_buyer_price_explanation);

            mAmount1Tip = rsrc.getString(R.string.tm_set_your_price_tip_market_starting_payout);
            mAmount2Tip = rsrc.getString(R.string.tm_set_your_price_tip_market_buyer_sees);
        }

        // done initting controls
        mNotifyExternalListeners = true;
        // Re-enabled before the display refresh and before the filter is attached, so only later
        // user typing goes through the watcher.
        mIgnoreTextWatcher = false;
        if (mAmountType == AmountType.Starting) {
            updateAmount2AndError(mTicketGroup.mStartingPayout, this.mAmount2);
        }
        else {
            updateAmount2AndError(mTicketGroup.mMinimumPayout, this.mAmount2);
        }

        // ensure the starting listing amount only allows 5 before (i.e. 99,999) and 2 after decimal (99,999.99)
        mAmount1.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(5, 2)});

        // On the first call this creates and attaches the watcher; afterwards the existing one
        // stays attached.
        addTextWatcher(mAmount1);
        mTmContext.applyTmStyle(this);
    }

    private void setAmountText(TextView view, int resourceId) {
        // The label text comes first and the price-ratio string second, joined by a trailing space
        // on the label.
        TmUiUtils.TmLeftRightTextFormatter formatter = new TmUiUtils.TmLeftBoldRightNormalSmallerTextFormatter();
        final String leftText = mTmContext.getActivity().getString(resourceId) + " ";
        final String rightText = mTmContext.getActivity().getString(
                R.string.tm_set_your_price_price_ratio);
        formatter.showText(mTmContext.getActivity(), view, leftText, rightText, false);
    }


    private void onShowBuyersPrice() {
        mLLAmount2.setVisibility(View.VISIBLE);
    }

    private void onShowAmount1Tip(View v) {
        showAmountTip(v, mAmount1Tip);
    }

    private void onShowAmount2Tip(View v) {
        showAmountTip(v, mAmount2Tip);
    }

    /**
     * Makes a new tip popup on every tap and keeps no reference to it, so removeAmountError and
     * the detach listener do not dismiss it.
     */
    private void showAmountTip(View v, String amountTip) {
        // show a popup with the specified amount tip
        TmBetterPopupWindow popup = new TmBetterPopupWindow(v);

        LayoutInflater inflater = (LayoutInflater) mTmContext.getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup popupContent = (ViewGroup) inflater.inflate(R.layout.tm_sell_amount_tip, null);

        TextView text = (TextView) popupContent.findViewById(R.id.tmTipText);
        text.setText(amountTip);
        popup.setContentView(popupContent);

        popup.showLikePopDownMenu();
    }

    /**
     * Creates the error popup only when none is held in mPopupWindow, so repeated errors reuse the
     * window already shown.
     */
    private void showInvalidAmountTip(View v, String amountTip) {

        if (mPopupWindow == null) {
            mPopupWindow = new TmBetterPopupWindow(v);
            LayoutInflater inflater = (LayoutInflater) mTmContext.getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup popupContent = (ViewGroup) inflater.inflate(
                    R.layout.tm_sell_amount_error_popup, null);

            TextView text = (TextView) popupContent.findViewById(R.id.tmAmountErrorPopupText);
            text.setText(amountTip);
            mPopupWindow.setContentView(popupContent);

            mPopupWindow.showLikePopDownMenu(0, -200);
        }
    }
}
