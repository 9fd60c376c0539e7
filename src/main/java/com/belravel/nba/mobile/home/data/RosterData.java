/*
 * Builds a roster from the node's Player children, one StatisticsPlayer each, in document order,
 * filling the list only in the constructor.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * A team's roster: {@code <Roster><Player Id="..." Name="..." .../>...</Roster>}.
 */
public class RosterData
{
    public final List<StatisticsPlayer> players = new ArrayList<>();

    public RosterData(Node node)
    {
        // No Player children leaves players empty.
        for (Node player : node.getChildrenWithName("Player")) {
            players.add(new StatisticsPlayer(player));
        }
    }
}
