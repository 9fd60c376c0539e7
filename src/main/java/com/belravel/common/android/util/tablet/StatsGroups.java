package com.belravel.common.android.util.tablet;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A player's stats in named groups (e.g. "Passing": YDS 250, TD 2), from the StatsGroup children
 * of the player's node, in feed order.
 */
public class StatsGroups implements Serializable
{
    private static final long serialVersionUID = 1L;

    public final ArrayList<StatsGroup> statsGroups = new ArrayList<>();

    public StatsGroups(Node node)
    {
        for (Node group : node.getChildrenWithName("StatsGroup")) {
            statsGroups.add(new StatsGroup(group));
        }
    }

    public static class StatsGroup implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public final String name;

        /**
         * Stat name to value, in feed order.
         */
        public final LinkedHashMap<String, String> stats = new LinkedHashMap<>();

        StatsGroup(Node node)
        {
            name = node.getAttributeWithName("Name");
            for (Node stat : node.getChildrenWithName("Stat")) {
                stats.put(stat.getAttributeWithName("Name"), stat.getAttributeWithName("Value"));
            }
        }
    }
}
