/*
 * Wraps the single Player child of a stats node as a StatisticsPlayer, which reads that element's
 * contents.
 */
package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;

/**
 * One player's stats page: {@code <PlayerStats><Player ...><StatsGroup .../></Player></PlayerStats>}.
 */
public class PlayerData
{
    public final StatisticsPlayer player;

    public PlayerData(Node node)
    {
        player = new StatisticsPlayer(node.getChildWithName("Player"));
    }
}
