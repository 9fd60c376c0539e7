/*
 * Dialog that asks the user to re-enter a password. On Save it hands the typed text to a listener,
 * on Cancel it notifies the listener, and in both cases it then dismisses itself. While the user
 * types, the Save button switches to an opaque style when the field has text and back to a
 * transparent style when it is empty. The field's font also switches to the hint style when it is
 * empty. setOnConfirmPasswordDialogListener must be called before either button is tapped, since
 * both clicks call the listener directly.
 */
package com.dranotix.amgr.sdk.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.controls.TmButton;
import com.dranotix.amgr.sdk.controls.TmEditText;
import com.dranotix.amgr.sdk.objects.TmFonts;

public class TmAccountConfirmPasswordDialogFragment extends TmBaseDialogFragment {
    public interface OnConfirmPasswordDialogListener {
        /**
         * OK button was selected.
         *
         * @param input (this will be the input password from the user)
         */
        public void onConfirmPasswordDialogPositiveClick(final String input);

        /**
         * Cancel was selected.
         */
        public void onConfirmPasswordDialogNegativeClick();
    }

    private TmEditText mTxtConfirmPassword = null;
    private TmButton mBtnCancel = null;
    private TmButton mBtnSaveChanges = null;

    /**
     * Must be set before a button is tapped; neither click handler checks it for null.
     */
    private OnConfirmPasswordDialogListener mListener = null;

    public TmAccountConfirmPasswordDialogFragment() {
    }

    /**
     * Set the callback listener for confirm password results.
     */
    public void setOnConfirmPasswordDialogListener(OnConfirmPasswordDialogListener l) {
        mListener = l;
    }

    @Override
    protected int getLayout() {
        return R.layout.tm_account_confirm_password_dialog;
    }

    /**
     * The handles must be looked up before the listeners and styles use them; focus goes to the
     * password field last so it receives typing.
     */
    @Override
    protected void bindWidgets(View view) {
        getHandles(view);
        attachListeners();
        setValues();
        mTxtConfirmPassword.requestFocus();
    }

    private void getHandles(View view) {
        mTxtConfirmPassword = (TmEditText) view
                .findViewById(R.id.txt_confirm_password);
        mBtnCancel = (TmButton) view
                .findViewById(R.id.tmBtnCancel);
        mBtnSaveChanges = (TmButton) view
                .findViewById(R.id.tmBtnSaveChanges);
    }

    private void attachListeners() {
        mTxtConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so the Save style always follows whether the field is empty.
                updateButtonTransparency();

                // An empty field displays its hint, so the hint font is applied; any typed text
                // switches back to the default font.
                if(s.length() == 0) {
                    mTmContext.updateFont(mTxtConfirmPassword, TmFonts.FontType.HINT);
                } else {
                    mTmContext.updateFont(mTxtConfirmPassword, TmFonts.FontType.DEFAULT);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onConfirmPasswordDialogNegativeClick();
                dismiss();
            }
        });

        mBtnSaveChanges.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is passed exactly as typed, even when empty, because the transparent
                // style does not disable the button.
                mListener.onConfirmPasswordDialogPositiveClick(mTxtConfirmPassword.getText().toString());
                dismiss();
            }
        });
    }

    private void setValues() {
        // Cancel is always opaque; only Save changes style as the input changes.
        applyTmOpaqueStyle(mBtnCancel);
    }

    /**
     * The style changes only on a state change: transparent to opaque when text first appears, and
     * opaque to transparent when the field is cleared.
     */
    private void updateButtonTransparency() {
        if (mBtnSaveChanges.isTransparent()) {
            if (mTxtConfirmPassword.inputLength() > 0) {
                applyTmOpaqueStyle(mBtnSaveChanges);
            }
        } else {
            if (mTxtConfirmPassword.inputLength() == 0) {
                applyTmTransparentStyle(mBtnSaveChanges);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
