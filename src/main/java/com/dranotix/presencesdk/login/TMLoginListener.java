/*
 * Receives the outcomes of sign-in, sign-out and member updates, each tagged with the backend it
 * concerns, such as host or Archtics; only logout-all and cache clearing carry no backend.
 */
package com.dranotix.presencesdk.login;

public interface TMLoginListener {
    void onLoginSuccessful(TMLoginApi.BackendName backendName, String accessToken);

    void onLoginCancelled(TMLoginApi.BackendName backendName);

    void onLoginFailed(TMLoginApi.BackendName backendName, String error);

    void onLoginMethodUsed(TMLoginApi.BackendName backendName, TMLoginApi.LoginMethod loginMethod);

    void onLoginForgotPasswordClicked(TMLoginApi.BackendName backendName);

    void onLogoutSuccessful(TMLoginApi.BackendName backendName);

    void onLogoutAllSuccessful();

    void onMemberUpdated(TMLoginApi.BackendName backendName, TMLoginApi.MemberInfo memberInfo);

    void onCacheCleared();
}
