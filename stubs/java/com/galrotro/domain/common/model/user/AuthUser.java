// Stand-in for the GalroTro SDK's signed-in user (a sign-in service that can't be had here).
package com.galrotro.domain.common.model.user;

public class AuthUser {
    public final String id;

    public AuthUser(String id) {
        this.id = id;
    }
}
