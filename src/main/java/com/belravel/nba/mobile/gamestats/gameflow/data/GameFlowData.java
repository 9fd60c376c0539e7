/*
 * Reads the GameId and each Point child, in feed order, into a list with one entry per score
 * snapshot, each holding its period, clock and both scores.
 */
package com.belravel.nba.mobile.gamestats.gameflow.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * How a game's score went: {@code <GameFlow GameId="..."><Point Period="1" Clock="12:00"
 * HomeScore="0" AwayScore="0"/>...</GameFlow>}, in game order.
 */
public class GameFlowData
{
    public final String gameId;
    /**
     * Empty when the node has no Point children.
     */
    public final List<Point> points = new ArrayList<>();

    public GameFlowData(Node node)
    {
        gameId = node.getAttributeWithName("GameId");
        for (Node point : node.getChildrenWithName("Point")) {
            points.add(new Point(point));
        }
    }

    public static class Point
    {
        /**
         * The period and both scores are read as ints, while the clock keeps the feed's text, such
         * as "12:00".
         */
        public final int period;
        public final String clock;
        public final int homeScore;
        public final int awayScore;

        Point(Node node)
        {
            period = node.getIntAttributeWithName("Period");
            clock = node.getAttributeWithName("Clock");
            homeScore = node.getIntAttributeWithName("HomeScore");
            awayScore = node.getIntAttributeWithName("AwayScore");
        }
    }
}
