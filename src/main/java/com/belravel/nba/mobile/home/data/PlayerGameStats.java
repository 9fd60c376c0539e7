/*
 * Reads a game's stats node into its game id and one StatisticsPlayer per Player child, in
 * document order.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The players' stats of one game: {@code <GameStats GameId="..."><Player ...><StatsGroup .../>
 * </Player>...</GameStats>}.
 */
public class PlayerGameStats
{
    public final String gameId;
    public final List<StatisticsPlayer> players = new ArrayList<>();

    public PlayerGameStats(Node node)
    {
        gameId = node.getAttributeWithName("GameId");
        // Other children are skipped, and a node without Player children leaves players empty.
        for (Node player : node.getChildrenWithName("Player")) {
            players.add(new StatisticsPlayer(player));
        }
    }
}
