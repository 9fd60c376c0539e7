package com.belravel.nba.mobile.accounts.data;

/**
 * One value of a user's profile.
 */
public class ProfileValue
{
    public final String value;

    public ProfileValue(String value)
    {
        this.value = value;
    }
}
