/*
 * Builds a three-level tree from the standings node: Conference children become Conferences, each
 * with its Division children, each with its Standing children. The constructors fill each list in
 * feed order, and the lists are never refilled afterwards.
 */
package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * The league's standings: {@code <Standings><Conference Name="..."><Division Name="..."><Standing
 * .../>...</Division>...</Conference>...</Standings>}, in feed order.
 */
public class StandingsData
{
    public final List<Conference> conferences = new ArrayList<>();

    public StandingsData(Node node)
    {
        for (Node conference : node.getChildrenWithName("Conference")) {
            conferences.add(new Conference(conference));
        }
    }

    public static class Conference
    {
        public final String name;
        public final List<Division> divisions = new ArrayList<>();

        Conference(Node node)
        {
            name = node.getAttributeWithName("Name");
            for (Node division : node.getChildrenWithName("Division")) {
                divisions.add(new Division(division));
            }
        }
    }

    public static class Division
    {
        public final String name;
        /**
         * A division with no Standing children has an empty list; StandingsFilterActivity still
         * shows its header with no rows.
         */
        public final List<Standing> teams = new ArrayList<>();

        Division(Node node)
        {
            name = node.getAttributeWithName("Name");
            for (Node standing : node.getChildrenWithName("Standing")) {
                teams.add(new Standing(standing));
            }
        }
    }
}
