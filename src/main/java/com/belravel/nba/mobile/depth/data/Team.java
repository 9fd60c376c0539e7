package com.belravel.nba.mobile.depth.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * One unit of the depth chart: {@code <Header Name="Starter"/>...<Position Name="QB">...</Position>...}.
 * The headers name the depth slots (first string, second, ...), in the order of each position's
 * players.
 */
public class Team
{
    public final List<String> headers = new ArrayList<>();
    public final List<Position> positionsList = new ArrayList<>();

    public Team(Node node)
    {
        for (Node header : node.getChildrenWithName("Header")) {
            headers.add(header.getAttributeWithName("Name"));
        }
        for (Node position : node.getChildrenWithName("Position")) {
            positionsList.add(new Position(position));
        }
    }
}
