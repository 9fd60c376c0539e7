package com.belravel.common.android.thirdparty;

/**
 * The ticketing services a user can sign in to.
 */
public enum TicketingProviderType {
    GALROTRO
}
