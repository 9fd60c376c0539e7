package com.belravel.common.android.util;

/**
 * One named value, as a request sends it.
 */
public class KeyValuePair {
    public final String key;
    public final String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
