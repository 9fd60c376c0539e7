package com.belravel.nba.mobile.accounts.api.base;

/**
 * The account server's explanation of a failed request.
 */
public class SSOErrorResponse {
    public final String message;

    public SSOErrorResponse(String message) {
        this.message = message;
    }
}
