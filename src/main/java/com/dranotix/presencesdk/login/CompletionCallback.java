/*
 * Tells a caller whether a step succeeded, with a message.
 */
package com.dranotix.presencesdk.login;

interface CompletionCallback {
    void onCompletion(boolean success, String message);
}
