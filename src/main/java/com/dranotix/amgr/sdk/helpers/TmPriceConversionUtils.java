package com.dranotix.amgr.sdk.helpers;

import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;

import com.dranotix.amgr.sdk.controls.TmEditText;
import com.dranotix.amgr.sdk.objects.TmAmount;
import com.dranotix.amgr.sdk.objects.TmPriceFormula;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Provides static methods to facilitate conversions and calculations regarding input field values on
 * activities (usually in the seller area) that have seller-based price calculations.
 */
public class TmPriceConversionUtils
{
    private final static String TAG = MiscUtils.makeLogTag(TmPriceConversionUtils.class);

    /**
     * Used by the one-argument overloads. Two places match the cents-based amounts handled below.
     */
    private static final int DEFAULT_ALLOWED_DECIMAL_PLACES = 2;

    /**
     * Extracts the string value from the EditText and forms it to a valid two-decimal String value.
     *
     * @param input an input field with only digits and up to one dot character
     *
     * @return a String which in practice forms a floating-point number with two
     *         decimals as a result of the call to {@link #updateDecimalField(TmEditText, int)}
     */
    public static String updateDecimalField(TmEditText input)
    {
        return updateDecimalField(input, DEFAULT_ALLOWED_DECIMAL_PLACES);
    }

    /**
     * Extracts the string value from the EditText and forms it to a valid decimal String value with
     * the specified allowed decimal places.
     *
     * @param input an input field with only digits and up to one dot character
     * @param decimalPlacesAllowed number of decimal places to allow in the form
     *
     * @return a String which in practice forms a floating-point number with the specified allowed
     *         decimal places or null if {@code input} (or its content) is null or empty
     */
    public static String updateDecimalField(TmEditText input, int decimalPlacesAllowed)
    {
        String result;

        // A null field or empty text returns null before any parsing. A negative scale returns the
        // text unchanged. Otherwise the value is rounded half up, e.g. "3.456" with 2 gives
        // "3.46", and "3" gives "3.00".
        if ((input == null) || TextUtils.isEmpty(input.getText()))
            result = null;
        else
        {
            // If decimal places allowed is negative, return EditText text as is
            if (decimalPlacesAllowed < 0)
                result = input.getText().toString();

                // Otherwise, create a formatted decimal field String with the scale set to the specified value
            else
                result = stringToBigDecimal(input.getText().toString(), decimalPlacesAllowed).toPlainString();
        }

        return result;
    }

    /**
     * Extracts the string value from the Editable object and forms it to a valid two-decimal String value.
     *
     * @param input an input field with only digits and one dot character
     *
     * @return a String which in practice forms a floating-point number with two decimals as a result of the call to {@link #updateDecimalField(Editable, int)}
     */
    public static String updateDecimalField(Editable input)
    {
        return updateDecimalField(input, DEFAULT_ALLOWED_DECIMAL_PLACES);
    }

    /**
     * Extracts the string value from the Editable object and forms it to a valid decimal String value with the specified allowed decimal places.
     *
     * @param input an input field with only digits and one dot character
     * @param decimalPlacesAllowed number of decimal places to allow in the form
     *
     * @return a String which in practice forms an floating-point number with the specified allowed decimal places
     *         or null if {@code input} is null
     */
    public static String updateDecimalField(Editable input, int decimalPlacesAllowed)
    {
        String result;

        // A null or empty input returns null before any parsing.
        if ((input == null) || TextUtils.isEmpty(input))
            result = null;
        else
        {
            // If decimal places allowed is negative, return Editable text as is
            if (decimalPlacesAllowed < 0)
                result = input.toString();

                // Otherwise, create a formatted decimal field String with the scale set to the specified value
            else
                result = stringToBigDecimal(input.toString(), decimalPlacesAllowed).toPlainString();
        }

        return result;
    }

    /**
     * Attempts to parse the provided string and return it as a BigDecimal
     * with scale set to {@link #DEFAULT_ALLOWED_DECIMAL_PLACES}.
     *
     * @param value
     *         the value to convert
     *
     * @return the converted value, or null if {@code value} was null
     */
    public static BigDecimal stringToBigDecimal(String value)
    {
        if (value == null)
            return null;

        // Text that is not a decimal number throws NumberFormatException. Example: "1.005" becomes
        // 1.01, and "7" becomes 7.00.
        return new BigDecimal(value).setScale(DEFAULT_ALLOWED_DECIMAL_PLACES, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Attempts to parse the provided string and return it as a BigDecimal
     * with the provided scale.
     *
     * @param value the value to convert
     * @param scale number of decimal places
     *
     * @return the converted value, or null if {@code value} was null
     */
    public static BigDecimal stringToBigDecimal(String value, int scale)
    {
        if (value == null)
            return null;

        // Rounds half up to the given scale, e.g. "2.345" at scale 2 gives 2.35 and at scale 0
        // gives 2. A negative scale rounds to the left of the dot.
        return new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Converts a price String with two decimals to an amount in cents.
     *
     * @param amountInCents the price with two decimals; given 0.10 the result will be 10
     *
     * @return the amount in cents, or 0 if the String is null or empty
     */
    public static int priceStringToCents(String amountInCents)
    {
        // first validate that is not an empty or null string:
        if (TextUtils.isEmpty(amountInCents))
        {
            return 0;
        }

        String amountInCentsWithoutDot = new StringBuilder(amountInCents).toString();

        // Requires exactly two digits after the dot, because the character three from the end is
        // dropped. "12.50" puts the dot at index 2 and leaves "1250", i.e. 1250 cents.
        int dotPosition = amountInCentsWithoutDot.length() - 3;
        amountInCentsWithoutDot = amountInCentsWithoutDot.substring(0, dotPosition) + amountInCentsWithoutDot.substring(dotPosition + 1);

        // Integer.valueOf throws NumberFormatException for non-digit text and for totals above
        // Integer.MAX_VALUE cents.
        return Integer.valueOf(amountInCentsWithoutDot);

    }

    /**
     * Converts an amount in cents to String format.
     *
     * @param amountInCents the amount in cents; given 10 the result will be 0.10
     *
     * @return the amount as a String, or "0.00" if the amount is negative
     */
    public static String priceCentsToString(int amountInCents)
    {
        // Negative amounts are clamped to 0.00 before formatting, since centsToDollars places the
        // dot by position only and has no notion of a sign.
        if (amountInCents < 0)
            return "0.00";
        else
            return centsToDollars(String.valueOf(amountInCents));
    }

    /**
     * Converts a given string containing an amount in the integer format (cents) to a two-decimal scale floating-point number in the format of a String.
     *
     * @param amountInCents the amount in cents; given 10 the result will be 0.10
     *
     * @return the amount with two decimals as a String
     */
    public static String centsToDollars(String amountInCents)
    {
        if (TextUtils.isEmpty(amountInCents))
        {
            return "0.00";
        }
        else
        {
            // Pad with zeros so there is at least one digit before the dot
            while (amountInCents.length() < 3)
                amountInCents = "0" + amountInCents;

            // After padding to at least three digits, the dot goes before the last two. "5"
            // becomes "005" and then "0.05"; "1250" becomes "12.50".
            int dotPosition = amountInCents.length() - 2;
            return amountInCents.substring(0, dotPosition) + "." + amountInCents.substring(dotPosition);
        }
    }

    /**
     * Prepends the dollar sign to the specified String, e.g. $10.00
     *
     * @param amount the given amount
     *
     * @return the formatted currency string, or null if {@code amount} is null
     */
    public static String prependCurrencySymbol(String amount)
    {
        return (amount == null) ? null : "$" + amount;
    }

    /**
     * Prepends the specified currency symbol to the amount String, e.g. $10.00
     *
     * @param currencySymbol currency symbol
     * @param amount the amount to prepend currency to
     *
     * @return the formatted currency string
     */
    public static String prependCurrencySymbol(String currencySymbol, String amount)
    {
        // If either part is null the result is null, rather than text containing the word null.
        return ((currencySymbol == null) || (amount == null)) ? null : currencySymbol + amount;
    }

    /**
     * Returns a buyer price as a text String formatted for displaying in the UI.
     * The input is of type {@link TmAmount} which contains the value in cents and its currency.
     *
     * @param amount the input seller amount including ticket price in cents and its currency
     * @param formula the buyer price formula used to calculate buyer price from the input seller price
     *
     * @return the converted buyer price as a textual String
     */
    public static String getBuyerPriceAsString(TmAmount amount, TmPriceFormula formula)
    {
        TmAmount buyerPrice = null;

        try
        {
            buyerPrice = calculateBuyerPrice(amount, formula);
            // The value is whole cents, so the result has no dot: 1150, not 11.50.
            return String.valueOf(buyerPrice.value);
        }
        catch (NullPointerException e)
        {
            Log.d(TAG, e.getClass().getSimpleName() + " thrown by getBuyerPriceAsString(): " + e.getMessage());
        }
        catch (NumberFormatException e)
        {
            Log.d(TAG, e.getClass().getSimpleName() + " thrown by getBuyerPriceAsString(): " + e.getMessage());
        }
        catch (IllegalStateException e)
        {
            Log.d(TAG, e.getClass().getSimpleName() + " thrown by getBuyerPriceAsString(): " + e.getMessage());
        }

        return null;
    }

    /**
     * Returns a buyer price in {@link TmAmount} object form.
     * The input is of type {@link TmAmount} which contains the value in cents and its currency.
     *
     * @param sellerPrice the input seller amount including ticket price in cents and its currency
     * @param priceFormula the buyer price formula used to calculate buyer price from the input seller price
     *
     * @return the converted buyer price as a {@link TmAmount} object
     */
    private static TmAmount calculateBuyerPrice(TmAmount sellerPrice, TmPriceFormula priceFormula)
    {
        // Null arguments fail fast with IllegalStateException rather than a NullPointerException
        // further down.
        if ((sellerPrice == null) || (priceFormula == null))
            throw new IllegalStateException("InputFieldUtils: calculateBuyerPrice() arguments cannot be null");

        TmAmount buyerPrice = new TmAmount();
        // The currency is copied unchanged, with no conversion. Buyer price = multiplier × seller
        // cents + addend, rounded half up to whole cents. For example, multiplier 1.1, 1000 cents
        // and addend 50 give 1150. If the result exceeds int range, intValue keeps only its low 32
        // bits.
        buyerPrice.currency = sellerPrice.currency;

        // Calculate the buyer price from the given seller price and price formula
        buyerPrice.value = new BigDecimal(priceFormula.multiplier).multiply(new BigDecimal(sellerPrice.value))
                .add(new java.math.BigDecimal(priceFormula.addend))
                .setScale(0, RoundingMode.HALF_UP)
                .intValue();

        return buyerPrice;
    }

}
