package com.belravel.nba.mobile.depth.data;

import com.belravel.common.android.xml.Node;

/**
 * The team's depth chart: {@code <DepthChart><Offense .../><Defense .../><SpecialTeams .../>
 * </DepthChart>}, one Team for each unit.
 */
public class DepthChartData
{
    public final Team offense;
    public final Team defense;
    public final Team special;

    public DepthChartData(Node node)
    {
        offense = new Team(node.getChildWithName("Offense"));
        defense = new Team(node.getChildWithName("Defense"));
        special = new Team(node.getChildWithName("SpecialTeams"));
    }
}
