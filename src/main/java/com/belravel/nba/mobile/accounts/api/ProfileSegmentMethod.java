package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.util.KeyValuePair;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.ProfileData;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Saves values in a segment of the signed-in user's profile: POST {account server}{path}{segment},
 * the path from the server's root ("/profile2/"). The segment "" is the user's main profile.
 */
public class ProfileSegmentMethod {
    private final String path;
    private final String segment;
    private final ArrayList<KeyValuePair> values;

    public ProfileSegmentMethod(String path, String segment, ArrayList<KeyValuePair> values) {
        this.path = path;
        this.segment = segment;
        this.values = values;
    }

    /**
     * Sends the values on the calling thread; answers the segment as the server now holds it, or
     * null when it could not be saved.
     */
    public ProfileData execute() {
        try {
            return new ProfileData(BelravelAccountManager.request("POST",
                    path.substring(1) + URLEncoder.encode(segment, "UTF-8"), values));
        } catch (Exception e) {
            return null;
        }
    }
}
