package com.belravel.nba.mobile.injury;

import com.belravel.common.android.xml.Node;

/**
 * One line of the injury report: {@code <Injury FirstName="..." LastName="..." Position="..."
 * Injury="..." Wed="..." Thu="..." Fri="..." Status="..."/>}. Wed, Thu and Fri are the practice
 * statuses of those days, Status the one for the week's game.
 */
public class InjuryPlayer
{
    public final String firstName;
    public final String lastName;
    public final String position;
    public final String injury;
    public final String wedStatus;
    public final String thuStatus;
    public final String friStatus;
    public final String week_status;

    public InjuryPlayer(Node node)
    {
        firstName = node.getAttributeWithName("FirstName");
        lastName = node.getAttributeWithName("LastName");
        position = node.getAttributeWithName("Position");
        injury = node.getAttributeWithName("Injury");
        wedStatus = node.getAttributeWithName("Wed");
        thuStatus = node.getAttributeWithName("Thu");
        friStatus = node.getAttributeWithName("Fri");
        week_status = node.getAttributeWithName("Status");
    }
}
