package com.belravel.nba.mobile.accounts.data;

import android.util.Log;

import com.belravel.common.android.xml.Node;

import java.util.HashMap;
import java.util.Map;

/**
 * One segment of a user's or device's profile: {@code <Profile Segment="..." First="..." Last="..."
 * ProfileImage="..."><Value Key="..." Value="..."/>...</Profile>}, the named values by key.
 */
public class ProfileData extends HashMap<String, ProfileValue>
{
    private static final String TAG = "ProfileData";
    private static final String FAVORITE_PLAYERS = "favorite_players";

    public String segment;
    public final String first;
    public final String last;
    public final String profileImage;

    public ProfileData(Node node)
    {
        segment = node.getAttributeWithName("Segment");
        first = node.getAttributeWithName("First");
        last = node.getAttributeWithName("Last");
        profileImage = node.getAttributeWithName("ProfileImage");
        for (Node value : node.getChildrenWithName("Value")) {
            put(value.getAttributeWithName("Key"), new ProfileValue(value.getAttributeWithName("Value")));
        }
    }

    /** Sets the key's value, to be saved in the given segment. */
    public void setPreferences(String value, String key, String segment)
    {
        put(key, new ProfileValue(value));
        this.segment = segment;
    }

    public void printToLog()
    {
        StringBuilder text = new StringBuilder("Profile ").append(segment).append(": ").append(first).append(' ').append(last);
        for (Map.Entry<String, ProfileValue> entry : entrySet()) {
            text.append(", ").append(entry.getKey()).append('=').append(entry.getValue().value);
        }
        Log.d(TAG, text.toString());
    }

    /** The favourite players' ids, separated by commas; "" when none were chosen. */
    public String getFavoritePlayerIds()
    {
        ProfileValue ids = get(FAVORITE_PLAYERS);
        return ids == null ? "" : ids.value;
    }

    /** The token of the INVISION segment, which its web pages take. */
    public String getInvisionToken()
    {
        ProfileValue token = get("token");
        return token == null ? "" : token.value;
    }
}
