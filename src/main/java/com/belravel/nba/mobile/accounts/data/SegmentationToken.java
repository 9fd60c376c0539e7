package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;

/**
 * The account server's token for the user's or device's profile segments, {@code
 * <SegmentationToken Token="..."/>}, that personalised content is asked with.
 */
public class SegmentationToken
{
    public final String token;

    public SegmentationToken(Node node)
    {
        token = node.getAttributeWithName("Token");
    }
}
