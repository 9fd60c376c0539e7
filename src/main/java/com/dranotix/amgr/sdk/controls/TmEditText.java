/*
 * Edit field that routes validation to InputFieldUtils according to FieldType. The updateField
 * methods pass the current text together with the view, the evaluateField methods pass the view
 * alone, and the AllowingBlanks methods give EMAIL its own rule and use a general rule for every
 * other type. Two error flags, input and combo, are set by callers; assertInputError sets the
 * input flag and updates the field and icon display together. PASSWORD has to go through the
 * overloads that take a password, because the single-argument forms throw for it.
 */
package com.dranotix.amgr.sdk.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.helpers.InputFieldUtils;

public class TmEditText extends AppCompatEditText {
    private boolean mHasInputError;
    private boolean mHasComboError;

    public enum FieldType {GENERAL, EMAIL, PASSWORD, PHONE}

    public TmEditText(Context context) {
        super(context);
    }

    public TmEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        doInit(context, attrs);
    }

    public TmEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        doInit(context, attrs);
    }

    private void doInit(Context context, AttributeSet attrs) {

    }

    public void applyTextColor(int color) {
        // The text is always the black_87 resource; the given colour applies only to the hint.
        setTextColor(getResources().getColor(R.color.black_87));
        setHintTextColor(color);
    }

    public int inputLength() {
        return getText().length();
    }

    /**
     * Validates edit text field.
     *
     * @param fieldType Edit text field type.
     * @return returns true on success, false on failure
     */
    public boolean updateField(FieldType fieldType) {
        // GENERAL, PHONE and default all run the general check; only EMAIL differs.
        boolean isValid = false;

        switch (fieldType) {
            case GENERAL:
                isValid = InputFieldUtils.updateField(getText().toString(), this);
                break;

            case EMAIL:
                isValid = InputFieldUtils.updateEmailField(getText().toString(), this);
                break;
            case PASSWORD:
                // Throws instead of validating, so PASSWORD fields must call
                // updateField(fieldType, validPassword).
                throw new IllegalArgumentException("Must also include validPassword " +
                        "String argument");
            case PHONE:
                isValid = InputFieldUtils.updateField(getText().toString(), this);
                break;
            default:
                isValid = InputFieldUtils.updateField(getText().toString(), this);
        }

        return isValid;
    }

    /**
     *
     * @param fieldType
     *      Edit text field type.
     * @param validPassword
     *      Password to validate against.
     *
     * @return boolean value indicating field validation state
     */
    public boolean updateField(FieldType fieldType, String validPassword) {
        // fieldType is not read; this overload always runs password validation on the current text
        // against validPassword.
        return InputFieldUtils
                .updatePasswordField(getText().toString(), this, validPassword);
    }

    /**
     * Validates edit text field.
     *
     * @param fieldType Edit text field type.
     * @return returns true on success, false on failure
     */
    public boolean evaluateField(FieldType fieldType) {
        boolean isValid = false;

        switch (fieldType) {
            case GENERAL:
                isValid = InputFieldUtils.evaluateField(this);
                break;

            case EMAIL:
                isValid = InputFieldUtils.evaluateEmailField(this);
                break;
            case PASSWORD:
                // Same rule as updateField: PASSWORD must use the overload that takes
                // validPassword.
                throw new IllegalArgumentException("Must also include validPassword " +
                        "String argument");
            case PHONE:
                isValid = InputFieldUtils.evaluateField(this);
                break;
            default:
                isValid = InputFieldUtils.evaluateField(this);
        }

        return isValid;
    }

    /**
     * @param fieldType
     *      Edit text field type.
     * @param validPassword
     *      Password to evaluate against.
     *
     * @return boolean value indicating field evaluation state.
     */
    public boolean evaluateField(FieldType fieldType, String validPassword) {
        // fieldType is not read here either; the view itself and validPassword go to the password
        // evaluator.
        return InputFieldUtils.evaluatePasswordField(this, validPassword);
    }

    public boolean updateFieldHintAllowingBlanks(FieldType fieldType,
                                                 String hint, String newHint) {
        // Only EMAIL gets the email rule; PASSWORD and PHONE fall through to the general one.
        switch (fieldType) {
            case EMAIL:
                return InputFieldUtils.updateEmailFieldHintAllowingBlanks(this, hint, newHint);
            default:
                return InputFieldUtils.updateFieldHintAllowingBlanks(this, hint, newHint);
        }
    }

    public boolean evaluateFieldAllowingBlanks(FieldType fieldType) {
        switch (fieldType) {
            case EMAIL:
                return InputFieldUtils.evaluateEmailFieldAllowingBlanks(this);
            default:
                return InputFieldUtils.evaluateFieldAllowingBlanks(this);
        }
    }

    public boolean hasInputError() {
        return mHasInputError;
    }

    public void setInputError(boolean hasError) {
        mHasInputError = hasError;
    }

    public void assertInputError(boolean hasError, ImageView toggleIcon) {
        // Both branches keep the stored flag and the visible state in step, so hasInputError
        // matches what the user sees.
        if (hasError) {
            setInputError(true);
            displayError(true, toggleIcon);
        } else {
            setInputError(false);
            displayError(false, toggleIcon);
        }
    }

    public boolean hasComboError() {
        return mHasComboError;
    }

    public void setComboError(boolean hasError) {
        // Only stored; nothing in this class displays a combo error.
        mHasComboError = hasError;
    }

    public void displayError(boolean hasError, ImageView toggleImg) {
        if (hasError) {
            // The helpers receive the inverse of hasError: an error passes false and a cleared
            // error passes true. A null icon leaves only the field toggled.
            InputFieldUtils.toggleFieldDisplay(false, this);
            if (toggleImg != null)
                InputFieldUtils.toggleErrorIcon(false, toggleImg);
        } else {
            InputFieldUtils.toggleFieldDisplay(true, this);
            if (toggleImg != null)
                InputFieldUtils.toggleErrorIcon(true, toggleImg);
        }
    }
}
