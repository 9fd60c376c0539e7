package com.belravel.nba.mobile.depth.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * A position of the depth chart and its players, best first: {@code <Position Name="QB">
 * <Player Name="..."/>...</Position>}.
 */
public class Position
{
    public final String name;
    public final List<Player> players = new ArrayList<>();

    public Position(Node node)
    {
        name = node.getAttributeWithName("Name");
        for (Node player : node.getChildrenWithName("Player")) {
            players.add(new Player(player));
        }
    }

    public static class Player
    {
        public final String name;

        Player(Node node)
        {
            name = node.getAttributeWithName("Name");
        }
    }
}
