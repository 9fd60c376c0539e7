// Stand-in for the GalroTro SDK's user (a sign-in service that can't be had here).
package com.galrotro.domain.common.model.user;

public class SgUser {
    private final AuthUser authUser;
    private final SgUserAccounts sgUserAccounts;

    public SgUser(AuthUser authUser, SgUserAccounts sgUserAccounts) {
        this.authUser = authUser;
        this.sgUserAccounts = sgUserAccounts;
    }

    public AuthUser getAuthUser() {
        return authUser;
    }

    public SgUserAccounts getSgUserAccounts() {
        return sgUserAccounts;
    }
}
