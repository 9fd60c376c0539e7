/*
 * Shows a reset-password chooser with two buttons, one per account type, that each post their own
 * event on the shared bus, plus a cancel button that only closes the dialog. The team button label
 * is filled in from the configured team name. onCreateDialog shows the dialog itself so it can fix
 * the window width and tint the cancel button with the global primary color.
 */
package com.dranotix.amgr.sdk.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.twotoasters.servos.util.DensityUtils;
import com.twotoasters.servos.util.otto.BusProvider;

public class ResetPasswordDialog extends DialogFragment {

    /**
     * Width in density-independent pixels, turned into pixels by DensityUtils when the dialog is
     * shown.
     */
    private static final float WIDTH_DP = 300;

    /**
     * Marker events with no fields; subscribers only learn which button was pressed.
     */
    public static class ResetTeamAccountPasswordEvent {

    }

    public static class ResetTicketmasterPasswordEvent {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // inflate the dialog's contents
        View view = View.inflate(getActivity(), R.layout.dialog_reset_password, null);
        // Listeners and the team label are set on the inflated view before it goes into the
        // builder.
        setupButtons(view);

        // build the dialog
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.dialog_reset_password_title))
                .setView(view)
                .setPositiveButton(R.string.tm_cancel, null)
                .create();

        // The dialog must be shown before its window layout is changed and before getButton is
        // called, because an alert dialog only creates its buttons when it is first shown, so
        // getButton would return null earlier.
        dialog.show();
        // fixed width, height unchanged
        dialog.getWindow().setLayout(Math.round(DensityUtils.dpToPx(WIDTH_DP)), dialog.getWindow().getAttributes().height);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(AmgrGlobal.getInstance().getPrimaryColor());

        return dialog;
    }

    private void setupButtons(View view) {

        // These buttons belong to the custom layout, not to the alert, so clicking them posts an
        // event but does not close the dialog.
        view.findViewById(R.id.btn_ticketmaster_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.post(new ResetTicketmasterPasswordEvent());
            }
        });

        Button teamBtn = (Button) view.findViewById(R.id.btn_team_account);
        teamBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.post(new ResetTeamAccountPasswordEvent());
            }
        });

        String teamName = AmgrGlobal.getInstance().getConfig().getTeamName();
        // The team name fills the placeholder in the label string, so the button text follows the
        // current config.
        teamBtn.setText(getString(R.string.landing_my_team_account, teamName));
    }
}
