/*
 * A DialogFragment with a title, a description and two buttons. The negative button dismisses it.
 * The positive button works only through the target fragment: if that target is a
 * TmTransferRecipientFragment, it is asked to open the app info settings page, so callers must set
 * that fragment as target for the button to have any effect.
 */
package com.dranotix.amgr.sdk.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.fragment.TmTransferRecipientFragment;
import com.dranotix.amgr.sdk.helpers.MiscUtils;

/**
 * DialogFragment for prompting the user to grant a permission. Also provides a
 * convenience way to launch application info settings to allow the user to grant the permission.
 */
public class TmPermissionNeverAskAgainDialogFragment extends DialogFragment {

    static final String TAG = MiscUtils.makeLogTag(TmPermissionNeverAskAgainDialogFragment.class);

    /**
     * Takes no arguments, so there is nothing to restore when the fragment is recreated.
     */
    public static TmPermissionNeverAskAgainDialogFragment newInstance() {
        TmPermissionNeverAskAgainDialogFragment fragment = new TmPermissionNeverAskAgainDialogFragment();
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.permission_never_ask_again_dialog_title)
                .setMessage(R.string.permission_never_ask_again_dialog_description)
                .setPositiveButton(R.string.permission_never_ask_again_dialog_positive,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The settings page is opened through the target fragment, not
                                // from here; the alert button still closes the dialog afterwards.
                                doPositiveAction();
                            }
                        })
                .setNegativeButton(R.string.permission_never_ask_again_dialog_negative,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Closes through the fragment, which also removes it from the
                                // fragment manager.
                                dismiss();
                            }
                        })
                .create();
        return dialog;
    }

    private void doPositiveAction() {
        // If there is no target or it has another type, the positive button does nothing beyond
        // closing the dialog.
        Fragment parent = getTargetFragment();
        if (parent instanceof TmTransferRecipientFragment) {
            TmTransferRecipientFragment recipientFragment = (TmTransferRecipientFragment) parent;
            recipientFragment.launchAppInfoSettingsPage();
        }
    }
}
