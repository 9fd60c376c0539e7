/*
 * Shows a titled alert dialog over the given activity, with a single OK button that only closes
 * it.
 */
package com.belravel.common.android.util;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * A message the user dismisses with OK.
 */
public class Popup {
    public static void popup(Activity activity, String title, String message) {
        // The null click listener means OK just dismisses the dialog and runs nothing else.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
