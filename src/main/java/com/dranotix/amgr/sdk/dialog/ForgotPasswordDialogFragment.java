/*
 * Asks the user whether they forgot their password, using a title and message resource id kept in
 * the fragment arguments. The two buttons do not call back into a caller; each posts its own event
 * on the shared bus, one for the forgot choice and one for cancel, so the subscribing screen
 * decides what happens next.
 */
package com.dranotix.amgr.sdk.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.fragment.TmAccountLoginFragment;
import com.twotoasters.servos.util.otto.BusProvider;

import java.util.Locale;

public class ForgotPasswordDialogFragment extends DialogFragment {
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";

    /**
     * Both ids are stored as arguments so onCreateDialog can read them after the fragment is
     * recreated.
     */
    public static ForgotPasswordDialogFragment newInstance(int title, int message){
        ForgotPasswordDialogFragment fragment = new ForgotPasswordDialogFragment();
        Bundle args = new Bundle();
        args.putInt(TITLE, title);
        args.putInt(MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int title = getArguments().getInt(TITLE);
        int message = getArguments().getInt(MESSAGE);
        // The labels are built as plain strings, not resource ids, so they can be uppercased. For
        // example, a forgot string "Forgot" plus a question-mark string "?" gives "FORGOT?".
        // Locale.US keeps the case mapping fixed whatever the device language.
        String positiveMessage = getString(R.string.forgot).toUpperCase(Locale.US) + getString(R.string.question_mark);
        String negativeMessage = getString(R.string.tm_dialog_cancel).toUpperCase(Locale.US);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing the positive button posts the forgot event; the dialog does not
                        // start any password flow itself.
                        BusProvider.post(new TmAccountLoginFragment.ForgotPasswordForgotEvent());
                    }
                })
                .setNegativeButton(negativeMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel is also reported as an event, so subscribers can tell an explicit
                        // cancel apart from other ways the dialog closes.
                        BusProvider.post(new TmAccountLoginFragment.ForgotPasswordCancelEvent());
                    }
                })
                .create();

        return dialog;
    }
}
