package com.dranotix.amgr.sdk.helpers;

import com.dranotix.amgr.sdk.objects.TmErrorBase;
import com.dranotix.amgr.sdk.objects.TmErrorCode;

/**
 * Helper methods for handling and identifying errors from web service logic.
 *
 * @see TmErrorCode
 */
public class TmApiErrorUtils
{
    /**
     * Map an {@link TmErrorBase} object to a {@link TmErrorCode} based on several criteria.
     *
     * @param error error from which to derive the matching enumerated value
     *
     * @return TmErrorCode enumerated value based on the TmErrorBase provided, or
     *         {@link TmErrorCode#EMPTY_ERROR_TYPE} if the error is null
     */
    public static TmErrorCode getErrorType(TmErrorBase error)
    {
        // If the error is null, return unable to resolve a valid TmErrorCode
        if (error == null)
            return TmErrorCode.EMPTY_ERROR_TYPE;

        // Calculate the necessary error details
        int errorCode = getErrorCode(error);
        // Service error codes are matched before any HTTP status. A known code such as 4002
        // decides the result even on a 5xx response.
        int statusCode = error.httpStatusCode;

        // Invalid Credentials
        if (errorCode == 7000 || errorCode == 4002 || errorCode == 4004)
            return TmErrorCode.InvalidCredentials;

            // Too Many Attempts
        else if (errorCode == 7001)
            return TmErrorCode.TooManyAttempts;

            // Unauthorized
        else if (errorCode == 4005)
            return TmErrorCode.Unauthorized;

            // Terms of Use
        else if (errorCode == 4003)
            return TmErrorCode.TermsOfUse;

            // Resources not found
        else if (errorCode == 4001 || errorCode == 7003 || errorCode == 4006)
            return TmErrorCode.ResourcesNotFound;

            // Need to Link
        else if (errorCode == 5001)
            return TmErrorCode.NeedToLinkAccount;

        // Posting
        else if (errorCode == 5002 || errorCode == 5005
                || errorCode == 5006 || errorCode == 5007
                || errorCode == 5008)
            return TmErrorCode.Posting;

        // No Connection
        else if (isConnectionError(error))
            return TmErrorCode.NoConnection;

        // Time Out
        else if (isTimeOutError(error))
            return TmErrorCode.TimeOut;

        // Client Error
        else if (isClientError(statusCode))
            return TmErrorCode.ClientError;

        // Server Error
        else if (isServerError(statusCode))
            return TmErrorCode.ServerError;

        // General (Catch-All)
        return TmErrorCode.General;

    }

    /**
     * Only the first entry in errors is used. A missing or empty list gives -1, which matches none
     * of the known codes, so the HTTP status decides instead.
     */
    private static int getErrorCode(TmErrorBase error)
    {
        // Get the code of the first error, or -1 if there is none
        return ((error != null) && (error.errors != null) && !error.errors.isEmpty()) ? error.errors.get(0).error_code : -1;
    }

    /**
     * Checked before the 400-499 range in getErrorType. If it were moved after that check, 408
     * would be reported as ClientError.
     */
    private static boolean isTimeOutError(TmErrorBase error)
    {
        // HTTP 408
        return (error.httpStatusCode == 408);
    }

    /**
     * The upper bound is exclusive, so the range is 400 through 499. A status outside 400-599 with
     * no known error code falls through to General.
     */
    private static boolean isClientError(int statusCode)
    {
        // HTTP 400-499
        return ((400 <= statusCode) && (statusCode < 500));
    }

    private static boolean isConnectionError(TmErrorBase error)
    {
        return false;
    }

    private static boolean isServerError(int statusCode)
    {
        // HTTP 500-599
        return ((500 <= statusCode) && (statusCode < 600));
    }
}
