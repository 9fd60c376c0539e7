// Stand-in for the GalroTro SDK's sign-in client (a sign-in service that can't be had here):
// nobody can sign in, so it always answers as signed out; callbacks hear of each sign-out.
package com.galrotro.android.sdk.auth;

import com.galrotro.domain.common.model.auth.AccessToken;
import com.galrotro.domain.common.model.user.AuthUser;
import com.galrotro.domain.common.model.user.SgUser;

import java.util.ArrayList;
import java.util.List;

public class OAuthClient {
    public interface AuthStatusChangeCallback {
        @Deprecated
        void onAuthStatusChange(AuthUser authUser);

        void onSgUserStatusChange(SgUser sgUser);
    }

    private final List<AuthStatusChangeCallback> callbacks = new ArrayList<>();

    public void registerAuthStatusChangeCallback(AuthStatusChangeCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterAuthStatusChangeCallback(AuthStatusChangeCallback callback) {
        callbacks.remove(callback);
    }

    public boolean isAuthenticated() {
        return false;
    }

    public AccessToken getGalroTroAccessToken() {
        return null;
    }

    public void logout() {
        for (AuthStatusChangeCallback callback : new ArrayList<>(callbacks)) {
            callback.onSgUserStatusChange(null);
        }
    }
}
