package com.belravel.nba.mobile.accounts;

/**
 * A screen that hears whether a change of the user's profile was saved.
 */
public interface OnProfileUpdatedListener {
    void onProfileUpdated(boolean success);
}
