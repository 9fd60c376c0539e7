/*
 * Makes the bottom sheet of sign-in choices. Arguments are attached only when given, so null
 * leaves getArguments() null.
 */
package com.dranotix.presencesdk.entrance;

import android.os.Bundle;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The sheet of sign-in choices.
 */
public class LoginOptionView extends BottomSheetDialogFragment {
    static LoginOptionView newInstance(Bundle args) {
        LoginOptionView view = new LoginOptionView();
        if (args != null) {
            view.setArguments(args);
        }
        return view;
    }
}
