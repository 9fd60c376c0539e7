/*
 * Copies six attributes of a Standing node as strings, just as the feed writes them. Nothing is
 * parsed, so pctStat stays text, e.g. "0.625", and readers such as StandingsFilterActivity convert
 * it.
 */
package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.xml.Node;

/**
 * One team's line of the standings.
 */
public class Standing
{
    public final String triCode;
    public final String city;
    public final String mascot;
    public final String divRecord;
    public final String confRecord;
    public final String pctStat;

    public Standing(Node node)
    {
        triCode = node.getAttributeWithName("TriCode");
        city = node.getAttributeWithName("City");
        mascot = node.getAttributeWithName("Mascot");
        divRecord = node.getAttributeWithName("DivRecord");
        confRecord = node.getAttributeWithName("ConfRecord");
        pctStat = node.getAttributeWithName("Pct");
    }
}
