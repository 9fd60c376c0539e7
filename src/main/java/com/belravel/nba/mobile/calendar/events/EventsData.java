/*
 * Reads each Event child of the given node into an Event, keeping the feed's order; a node with no
 * Event children gives an empty list.
 */
package com.belravel.nba.mobile.calendar.events;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The team's events calendar: {@code <Events><Event Id="..." Title="..." Date="..."/>...</Events>}.
 */
public class EventsData extends ArrayList<EventsData.Event>
{
    public EventsData(Node node)
    {
        for (Node event : node.getChildrenWithName("Event")) {
            add(new Event(event));
        }
    }

    public static class Event
    {
        public final String id;
        public final String title;
        public final String date;

        /**
         * Package-private, so events are built only while the feed is read.
         */
        Event(Node node)
        {
            id = node.getAttributeWithName("Id");
            title = node.getAttributeWithName("Title");
            date = node.getAttributeWithName("Date");
        }
    }
}
