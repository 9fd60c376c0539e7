package com.belravel.nba.mobile.accounts.api;

/**
 * The account server requests whose answers reach an AccountRequestListener.
 */
public enum AccountRequestType {
    GET_PROFILE_SEGMENT,
    SIGN_UP,
    SIGN_IN
}
