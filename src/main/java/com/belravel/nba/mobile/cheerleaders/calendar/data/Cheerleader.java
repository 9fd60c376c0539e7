package com.belravel.nba.mobile.cheerleaders.calendar.data;

import com.belravel.common.android.xml.Node;

/**
 * A cheerleader's biography: {@code <Cheerleader Id="..."><ShortBio>...</ShortBio><LongBio>...</LongBio></Cheerleader>}.
 */
public class Cheerleader
{
    public final String id;
    public final String shortBio;

    /**
     * Empty when there is no more to tell than the short bio.
     */
    public final String longBio;

    public Cheerleader(Node node)
    {
        id = node.getAttributeWithName("Id");
        shortBio = node.getTextForChild("ShortBio");
        longBio = node.getTextForChild("LongBio");
    }
}
