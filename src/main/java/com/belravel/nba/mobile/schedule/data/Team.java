package com.belravel.nba.mobile.schedule.data;

import com.belravel.common.android.xml.Node;

/**
 * A team of a schedule: the schedule's own team or a game's opponent.
 */
public class Team
{
    public final String id;
    public final String name;
    public final String tricode;

    public Team(Node node)
    {
        id = node.getAttributeWithName("Id");
        name = node.getAttributeWithName("Name");
        tricode = node.getAttributeWithName("Tricode");
    }
}
