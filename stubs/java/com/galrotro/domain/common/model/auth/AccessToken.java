// Stand-in for the GalroTro SDK's access token (a sign-in service that can't be had here).
package com.galrotro.domain.common.model.auth;

public class AccessToken {
    public static class Value {
        private final String value;

        public Value(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private final Value value;

    public AccessToken(String value) {
        this.value = new Value(value);
    }

    public Value getValue() {
        return value;
    }
}
