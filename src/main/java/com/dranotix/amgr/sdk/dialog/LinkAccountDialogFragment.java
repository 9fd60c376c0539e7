/*
 * Shows a dialog with a validation-code text field and three buttons, continue, resend email and
 * cancel. Each button forwards to a listener interface supplied to the factory, and continue also
 * passes the code the user typed. The listener is held only in memory, so the buttons do nothing
 * once the fragment has been recreated without it.
 */
package com.dranotix.amgr.sdk.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dranotix.amgr.sdk.R;

public class LinkAccountDialogFragment extends DialogFragment {
    /**
     * Callbacks for the three buttons, each called at most once per click, and only when a
     * listener is set.
     */
    public interface LinkAccountDialogListener {
        public void onLinkAccountContinue(String validationCode);
        public void onLinkAccountResendEmail();
        public void onLinkAccountCancel();
    }

    /**
     * Set only by newInstance, as a plain field rather than an argument, so it is null after
     * recreation. The button handlers skip it when null.
     */
    LinkAccountDialogListener listener;

    /**
     * Set in onCreateDialog from the inflated layout and read only when continue is pressed, so it
     * holds the text as it is at click time.
     */
    EditText validateCodeText;

    /**
     * Takes no arguments bundle, so nothing about the dialog content has to be restored on
     * recreation.
     */
    public static LinkAccountDialogFragment newInstance(LinkAccountDialogListener listener) {
        LinkAccountDialogFragment fragment = new LinkAccountDialogFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.LightDialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the builder's setView attaches the view to the dialog
        // later.
        View dialogView = inflater.inflate(R.layout.dialog_link_acct, null);
        validateCodeText = (EditText) dialogView.findViewById(R.id.validation_code);

        builder.setView(dialogView)
                .setTitle(R.string.link_your_account)
                .setMessage(R.string.link_acct_msg)
                // Add action buttons
                .setPositiveButton(R.string.tm_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null) {
                            // The text is passed as typed, possibly empty; any checking of the
                            // code belongs to the listener.
                            listener.onLinkAccountContinue(validateCodeText.getText().toString());
                        }
                    }
                })
                .setNeutralButton(R.string.tm_resend_email, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Resend does not read the text field, so an empty code is fine here.
                            listener.onLinkAccountResendEmail();
                        }
                    }
                })
                .setNegativeButton(R.string.tm_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null) {
                            listener.onLinkAccountCancel();
                        }
                    }
                });
        return builder.create();
    }
}
