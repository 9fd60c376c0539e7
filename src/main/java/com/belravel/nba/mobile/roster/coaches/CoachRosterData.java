/*
 * Reads each Coach child of the node, in feed order, into a StatisticsPlayer, the type PlayerData
 * and TeamData also use for players.
 */
package com.belravel.nba.mobile.roster.coaches;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;

import java.util.ArrayList;

/**
 * A team's coaching staff: {@code <Coaches><Coach Id="..." Name="..." Position="..."/>...</Coaches>}.
 */
public class CoachRosterData extends ArrayList<StatisticsPlayer>
{
    public CoachRosterData(Node node)
    {
        for (Node coach : node.getChildrenWithName("Coach")) {
            add(new StatisticsPlayer(coach));
        }
    }
}
