package com.belravel.nba.mobile.roster.coaches;

import com.belravel.common.android.xml.Node;

/**
 * A coach's biography: {@code <Coach Id="..."><ShortBio>...</ShortBio><LongBio>...</LongBio></Coach>}.
 */
public class CoachBioData
{
    public final String id;
    public final String shortBio;

    /**
     * Empty when there is no more to tell than the short bio.
     */
    public final String longBio;

    public CoachBioData(Node node)
    {
        id = node.getAttributeWithName("Id");
        shortBio = node.getTextForChild("ShortBio");
        longBio = node.getTextForChild("LongBio");
    }
}
