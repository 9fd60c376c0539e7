/*
 * Shows an error alert whose message is a string resource id kept in the fragment arguments, and
 * when the user taps OK it posts a credential-error event on the shared bus. Because the id is
 * read back from the arguments, the dialog can be rebuilt after recreation without the caller.
 */
package com.dranotix.amgr.sdk.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.fragment.TmAccountForgotPasswordFragment;
import com.twotoasters.servos.util.otto.BusProvider;

public class CredentialErrorDialogFragment extends DialogFragment {
    private static final String MESSAGE = "message";

    /**
     * Build the dialog through this factory, since onCreateDialog reads the message id from the
     * arguments it sets.
     */
    public static CredentialErrorDialogFragment newInstance(int message){
        CredentialErrorDialogFragment fragment = new CredentialErrorDialogFragment();
        Bundle args = new Bundle();
        args.putInt(MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int message = getArguments().getInt(MESSAGE);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setTitle(R.string.error)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The OK handler only posts the event and has no reference to the caller,
                        // so any bus subscriber can react; the dialog itself closes as usual for
                        // an alert button.
                        BusProvider.post(new TmAccountForgotPasswordFragment.CredentialErrorDialogFragmentEvent());
                    }
                }).create();

        return dialog;
    }
}
