/*
 * Groups two parsing types: Filter reads the current selection id and each FilterItem child, in
 * feed order, into FilterItem id and name pairs. FilterData itself has no members.
 */
package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters a stats screen offers (e.g. the weeks of the injury report).
 */
public class FilterData
{
    /**
     * {@code <WeekFilter CurrentSelectionId="..."><FilterItem Id="..." Name="..."/>...</WeekFilter>}
     */
    public static class Filter
    {
        public final List<FilterItem> filterItems = new ArrayList<>();
        public final String currentSelectionId;

        public Filter(Node node)
        {
            // Nothing here checks that this id matches any item's id.
            currentSelectionId = node.getAttributeWithName("CurrentSelectionId");
            for (Node item : node.getChildrenWithName("FilterItem")) {
                filterItems.add(new FilterItem(item));
            }
        }
    }

    public static class FilterItem
    {
        public final String id;
        public final String name;

        FilterItem(Node node)
        {
            id = node.getAttributeWithName("Id");
            name = node.getAttributeWithName("Name");
        }
    }
}
