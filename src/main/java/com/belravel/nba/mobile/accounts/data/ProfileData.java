package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;

import java.util.HashMap;

/**
 * A signed-in user's profile: {@code <Profile First="..." Last="..." ProfileImage="..."><Value
 * Key="..." Value="..."/>...</Profile>}, the named values by key.
 */
public class ProfileData extends HashMap<String, ProfileValue>
{
    public final String first;
    public final String last;
    public final String profileImage;

    public ProfileData(Node node)
    {
        first = node.getAttributeWithName("First");
        last = node.getAttributeWithName("Last");
        profileImage = node.getAttributeWithName("ProfileImage");
        for (Node value : node.getChildrenWithName("Value")) {
            put(value.getAttributeWithName("Key"), new ProfileValue(value.getAttributeWithName("Value")));
        }
    }

    /** The token of the INVISION segment, which its web pages take. */
    public String getInvisionToken()
    {
        ProfileValue token = get("token");
        return token == null ? "" : token.value;
    }
}
