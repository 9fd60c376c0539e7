/*
 * Receives the outcome of the SDK's config step, with a reason when it fails.
 */
package com.dranotix.presencesdk.login;

public interface PresenceSdkConfigListener {
    void onPresenceSdkConfigFailed(String error);

    void onPresenceSdkConfigSuccessful();
}
