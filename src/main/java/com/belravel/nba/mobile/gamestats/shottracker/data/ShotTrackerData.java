package com.belravel.nba.mobile.gamestats.shottracker.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * A game's shots: {@code <GameShots GameId="..."><Shot PlayerId="..." X="..." Y="..." Made="true"/>
 * ...</GameShots>}, those of one player, or all of them when playerId is empty.
 */
public class ShotTrackerData
{
    public final String gameId;
    public final List<Shot> shots = new ArrayList<>();

    public ShotTrackerData(Node node, String playerId)
    {
        gameId = node.getAttributeWithName("GameId");
        for (Node shot : node.getChildrenWithName("Shot")) {
            if (playerId.isEmpty() || playerId.equals(shot.getAttributeWithName("PlayerId"))) {
                shots.add(new Shot(shot));
            }
        }
    }

    public static class Shot
    {
        public final String playerId;
        public final int x;
        public final int y;
        public final boolean made;

        Shot(Node node)
        {
            playerId = node.getAttributeWithName("PlayerId");
            x = node.getIntAttributeWithName("X");
            y = node.getIntAttributeWithName("Y");
            made = node.getBooleanAttributeWithName("Made");
        }
    }
}
