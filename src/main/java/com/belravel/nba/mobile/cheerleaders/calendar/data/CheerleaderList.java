/*
 * Builds one Cheerleader for each Cheerleader child, in feed order; a node with no such children
 * leaves the list empty.
 */
package com.belravel.nba.mobile.cheerleaders.calendar.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The squad: {@code <Cheerleaders><Cheerleader .../>...</Cheerleaders>}.
 */
public class CheerleaderList extends ArrayList<Cheerleader>
{
    public CheerleaderList(Node node)
    {
        for (Node cheerleader : node.getChildrenWithName("Cheerleader")) {
            add(new Cheerleader(cheerleader));
        }
    }
}
