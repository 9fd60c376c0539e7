/*
 * Shows a title and message, both string resource ids kept in the fragment arguments, with one OK
 * button that posts a credential-reset event on the shared bus. Keeping the ids in the arguments
 * lets the framework recreate the dialog with the same text.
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

public class CredentialsResetDialogFragment extends DialogFragment {
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";

    /**
     * Both ids go into the arguments because onCreateDialog reads them back from there rather than
     * from fields.
     */
    public static CredentialsResetDialogFragment newInstance(int title, int message){
        CredentialsResetDialogFragment fragment = new CredentialsResetDialogFragment();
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
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The event carries no data; subscribers only learn that OK was pressed,
                        // not which title or message was shown.
                        BusProvider.post(new TmAccountForgotPasswordFragment.CredentialResetDialogFragmentEvent());
                    }
                }).create();

        return dialog;
    }
}
