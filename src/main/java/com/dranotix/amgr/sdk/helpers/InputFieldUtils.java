package com.dranotix.amgr.sdk.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.controls.TmEditText;

public final class InputFieldUtils {
    private static final String TAG = MiscUtils.makeLogTag(InputFieldUtils.class);

    /**
     * Read once when the class loads, so AmgrGlobal must already hold an application context by
     * then. The two colours are never reloaded afterwards.
     */
    private static final Context APP = AmgrGlobal.getInstance().getApplicationContext();

    private static final int STANDARD_COLOR = APP.getResources().getColor(R.color.tm_general_input_field_text);
    private static final int ERROR_COLOR = APP.getResources().getColor(R.color.tm_general_input_field_error);

/*********************************************************************************************************************
 * PUBLIC ACCESSORS & METHODS
 *********************************************************************************************************************/

/*
    FIELD UTILS
 */

    /**
     * Updates a non-email input field's display so the user knows whether everything's okay or not on that par-teh
     *
     * @param s a String from the caller's input field
     * @param editText the field to be modified
     * @return whether or not there's an error, where true = there's an error, false = there is no error
     */
    public static boolean updateField(String s, EditText editText) {
        // Only emptiness counts as an error. Whitespace-only text passes.
        boolean inputError = TextUtils.isEmpty(s);

        if (inputError)
            errant(editText);
        else
            allsWell(editText);

        return inputError;
    }

    private static boolean allsWell(EditText field) {
        field.setTextColor(STANDARD_COLOR);
        return false;
    }

    private static boolean errant(EditText field) {
        field.setTextColor(ERROR_COLOR);
        // Focus moves to the failing field, so when several fields fail in turn, the last one
        // checked keeps focus.
        field.requestFocus();
        return true;
    }

    /**
     * Updates a non-email input field's display so the user knows whether everything's okay or not
     *
     * @param s a String from the caller's input field
     * @param editText the field to be modified
     * @param defaultHint the user's default hint for the field--which is the default state for the program
     *
     * @return whether or not there's an error, where true = there's an error, false = there is no error
     */
    public static boolean updateFieldAllowingBlanks(String s, EditText editText, String defaultHint) {
        // A blank value is never an error here. The method always returns false and only restores
        // the hint.
        if (TextUtils.isEmpty(s)) {
            editText.setHint(defaultHint);
        }

        return allsWell(editText);
    }

    /**
     * Updates a non-email input field's hint display so the user knows whether everything's okay or not on that par-teh
     *
     * @param editText the field to be modified
     * @param messageSetToStandardHintForHalfCombos the hint shown while the field has text
     * @param defaultHint the user's default hint for the field--which is the default state for the program
     *
     * @return whether or not there's an error, where true = there's an error, false = there is no error
     */
    public static boolean updateFieldHintAllowingBlanks(EditText editText, String messageSetToStandardHintForHalfCombos, String defaultHint) {
        // evaluateFieldAllowingBlanks always returns false, so this method returns false as well.
        // It only switches between the two hints.
        boolean inputError = evaluateFieldAllowingBlanks(editText);

        if (TextUtils.isEmpty(editText.getText())) {
            editText.setHint(defaultHint);
        }
        else {
            editText.setHint(messageSetToStandardHintForHalfCombos);
        }

        return inputError;
    }

    /*
        EMAIL UTILS
     */

    /**
     * Updates an email field's display so the user knows whether everything's okay or not on that par-teh
     *
     * @param s a String from the caller's input field
     * @param editText the field to be modified
     *
     * @return whether or not there's an error, where true = there's an error, false = there is no error
     */
    public static boolean updateEmailField(String s, EditText editText) {
        boolean inputError;

        // Non-empty text that does not match the email pattern is an error. Anything else goes
        // through updateField, which also flags empty text.
        if (!TextUtils.isEmpty(s) && !Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
            inputError = errant(editText);
        } else {
            inputError = updateField(s, editText);
        }

        return inputError;
    }

    /**
     * Updates an email field's display so the user knows whether everything's okay or not on that par-teh
     *
     * @param s a String from the caller's input field
     * @param editText the field to be modified
     * @param defaultHint the user's default hint for the field--which is the default state for the program
     *
     * @return whether or not there's an error, where true = there's an error, false = there is no error
     */
    public static boolean updateEmailFieldAllowingBlanks(String s, EditText editText, String defaultHint) {
        boolean inputError = false;

        // Empty input is accepted and brings the default hint back. Non-empty input must match the
        // email pattern.
        if (!TextUtils.isEmpty(s)) {
            if (!Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
                inputError = errant(editText);
            }
            else {
                allsWell(editText);
            }
        }
        else {
            editText.setHint(defaultHint);
            inputError = allsWell(editText);
        }

        return inputError;
    }

    /**
     * Updates an email field's display so the user knows whether everything's okay or not on that par-teh
     *
     * @param editText the field to be modified
     * @param defaultHint the user's default hint for the field--which is the default state for the program
     *
     * @return whether or not there's an error, where true = there's an error, false = there is no error
     */
    public static boolean updateEmailFieldHintAllowingBlanks (EditText editText, String messageSetToStandardHintForHalfCombos, String defaultHint) {
        boolean inputError = false;
        String emailAddress = editText.getText().toString();

        // Empty text only gets the default hint. Only non-empty text is checked against the email
        // pattern.
        if (TextUtils.isEmpty(emailAddress)) {
            editText.setHint(defaultHint);
        }
        else {
            editText.setHint(messageSetToStandardHintForHalfCombos);
            inputError = evaluateEmailFieldAllowingBlanks(editText);
        }

        return inputError;
    }

    /*
        PASSWORD FIELD UTILS
     */

    /**
     * Updates a password field's display so the user knows whether everything's okay or not on that par-teh
     *
     * @param s a String from the caller's input field
     * @param editText the field to be modified
     *
     * @return whether or not there's an error, where true = there's an error, false = there is no error
     */
    public static boolean updatePasswordField(String s, EditText editText, String controlPassword) {
        // An error is either empty text or text that differs from controlPassword. The comparison
        // is case-sensitive, and a null controlPassword never matches.
        boolean inputError = false;

        //inputError is by default false
        if (TextUtils.isEmpty(s)) {
            inputError = errant(editText);
        }
        else {
            if (!s.equals(controlPassword)) {
                editText.setTextColor(ERROR_COLOR);
                inputError = errant(editText);
            }
            else {
                // s is non-empty here, so updateField only restores the standard colour.
                updateField(s, editText);
            }
        }

        return inputError;
    }

    /**
     * Compares password and password confirmation fields, and marks them as the same or different, as necessary
     *
     * @param passwordField The password field
     * @param passwordConfirmationField The password confirmation field
     * @return true if there's an error, false if there is none
     */
    public static boolean compareAndUpdatePasswordFields(EditText passwordField, EditText passwordConfirmationField) {
        String passwordStr = passwordField.getText().toString();
        String passwordConfirmStr = passwordConfirmationField.getText().toString();
        // A mismatch is reported only when both fields hold text. The else branch still flags an
        // empty field through updateField.
        boolean inputError = comparePasswordFields(passwordField, passwordConfirmationField);

        if (inputError) {
            // Both fields are marked. The confirmation field is marked last, so it keeps focus.
            inputError = errant(passwordField);
            inputError = errant(passwordConfirmationField);
        }
        else {
            inputError = updateField(passwordStr, passwordField);
            inputError = updateField(passwordConfirmStr, passwordConfirmationField) || inputError;
        }

        return inputError;
    }

    /**
     *
     * @param errorOccurred (boolean) whether or not an error occurred
     * @param field1 the first half of the combo field
     * @param field2 the second half of the combo field
     * @param error the TextView that displays the combo's error message
     * @param errorIcon1 field1's icon
     * @param errorIcon2 field2's icon
     */
    public static void updateComboError(boolean errorOccurred, TmEditText field1, TmEditText field2, TextView error, ImageView errorIcon1, ImageView errorIcon2) {
        // Both branches pass !errorOccurred: error colours and visible icons on error, standard
        // colours and hidden icons otherwise.
        if (errorOccurred) {
            error.setVisibility(View.VISIBLE);

            field1.setComboError(true);
            field2.setComboError(true);

            toggleFieldDisplay(!errorOccurred, field1, field2);
            toggleErrorIcon(!errorOccurred, errorIcon1, errorIcon2);
        }
        else {
            error.setVisibility(View.GONE);

            field1.setComboError(false);
            field2.setComboError(false);

            toggleFieldDisplay(!errorOccurred, field1, field2);
            toggleErrorIcon(!errorOccurred, errorIcon1, errorIcon2);
        }
    }

    /**
     *
     * @param errorOccurred (boolean) whether or not an error occurred
     * @param field the first half of the combo field
     * @param error the TextView that displays the combo's error message
     * @param errorIcon the field's icon
     */
    public static void updateHalfComboError(boolean errorOccurred, TmEditText field, TextView error, ImageView errorIcon) {
        // This is the single-field form of updateComboError and follows the same colour and icon
        // rules.
        if (errorOccurred) {
            error.setVisibility(View.VISIBLE);

            field.setComboError(true);

            toggleFieldDisplay(!errorOccurred, field);
            toggleErrorIcon(!errorOccurred, errorIcon);
        }
        else {
            error.setVisibility(View.GONE);

            field.setComboError(false);

            toggleFieldDisplay(!errorOccurred, field);
            toggleErrorIcon(!errorOccurred, errorIcon);
        }
    }

    /**
     * Changes the display to either red error style for weird user input, or no-error style if all is well.
     *
     * @param standard whether to show the regular colors
     */
    public static void toggleFieldDisplay(boolean standard, EditText ... fields) {
        if (standard) {
            for (EditText field : fields) {
                field.setTextColor(STANDARD_COLOR);
            }
        }
        else {
            for (EditText field : fields) {
                field.setTextColor(ERROR_COLOR);
            }
        }
    }

    /**
     * Changes the display to standard style for fields previously toggled to error.
     *
     * @param field field to show the regular colors on
     */
    public static void toggleFieldToNoError(EditText field) {
        // A null field is ignored. Otherwise the field also takes focus.
        if (field != null) {
            field.setTextColor(STANDARD_COLOR);
            field.requestFocus();
        }
    }

    /**
     * Hides the given error icons (leaving their space) or makes them visible.
     *
     * @param hidden whether to hide the icon (if true), or set it to visible (if false)
     */
    public static void toggleErrorIcon(boolean hidden, ImageView ... errorIcons) {
        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift when it
        // toggles.
        if (hidden) {
            for (ImageView errorIcon : errorIcons) {
                errorIcon.setVisibility(View.INVISIBLE);
            }
        }
        else {
            for (ImageView errorIcon : errorIcons) {
                errorIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /*
        FIELD UTILS
     */

    /**
     * Validates the keyboard input for empty values (and returns the result, if needed)
     *
     * @param editText an EditText whose text has been provided by the user
     * @return true if the EditText has no input--basically, it's empty, false if the EditText has something in it
     */
    public static boolean evaluateField(EditText editText) {
        boolean result = false;

        // Whitespace-only text counts as filled in.
        if (TextUtils.isEmpty(editText.getText())) {
            result = true;
        }

        return result;
    }

    /**
     * Always returns false, whether the field is blank or filled.
     */
    public static boolean evaluateFieldAllowingBlanks(EditText editText) {
        return false;
    }

    /*
        EMAIL UTILS
     */

    /**
     * Validates a keyboard input, checking a given EditText's text and notifying the caller if there's any error.
     *
     * @param editText an EditText whose text has been provided by the user
     *
     * @return true if the EditText is empty or if there is no match to the proper email address pattern, false if the EditText has something in it and a proper email address pattern
     */
    public static boolean evaluateEmailField(EditText editText) {
        String s = editText.getText().toString();
        boolean result = false;

        // Same rules as updateEmailField, but the field's display is left untouched.
        if (!TextUtils.isEmpty(s) && !Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
            result = true;
        }
        else {
            result = evaluateField(editText);
        }

        return result;
    }

    /**
     * Validates a keyboard input, checking a given EditText's text and notifying the caller if there's any error.
     *
     * @param editText an EditText whose text has been provided by the user
     *
     * @return true if the EditText has text that does not match the proper email address pattern, false if it is empty or holds a proper email address
     */
    public static boolean evaluateEmailFieldAllowingBlanks(EditText editText) {
        String s = editText.getText().toString();
        boolean result = false;

        if (!TextUtils.isEmpty(s)) {
            result = !Patterns.EMAIL_ADDRESS.matcher(s).matches();
        }

        return result;
    }

    /*
        PASSWORD FIELD UTILS
     */

    /**
     * Validates the keyboard input for empty values and compares using a control password (and returns the result, if needed)
     *
     * @param editTextField a field to populate
     * @param controlPassword The control password with which the given editTextField will be compared
     *
     * @return true if the EditText is empty or if the password and the controlPassword are not a match, false if the EditText and the controlPassword have the same data
     */
    public static boolean evaluatePasswordField(EditText editTextField, String controlPassword) {
        String s = editTextField.getText().toString();
        boolean result = false;

        if (TextUtils.isEmpty(s)) {
            result = true;
        }
        else {
            // s is non-empty here, so evaluateField in the else branch returns false.
            if (!s.equals(controlPassword)) {
                result = true;
            }
            else {
                result = evaluateField(editTextField);
            }
        }

        return result;
    }

    /**
     * Compares the contents of two password fields
     *
     * @param password The password field
     * @param passwordConfirmation The password confirmation field
     *
     * @return true if both fields are filled in and differ
     */
    public static boolean comparePasswordFields(EditText password, EditText passwordConfirmation) {
        String passwordStr = password.getText().toString();
        String passwordConfirmStr = passwordConfirmation.getText().toString();

        // An empty side never counts as a mismatch here. Emptiness is checked by the callers'
        // other steps.
        if (!passwordStr.equals(passwordConfirmStr) && !TextUtils.isEmpty(passwordStr) && !TextUtils.isEmpty(passwordConfirmStr)) {
            return true;
        }

        return false;
    }

}
