package com.belravel.nba.mobile.schedule.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A team's schedule: {@code <Schedule DefaultGameId="..."><Team .../><Section Heading="..."><Game .../>
 * </Section></Schedule>}, one section per heading (e.g. "Preseason"), in feed order.
 */
public class ScheduleData extends ArrayList<ScheduleData.Section>
{
    /**
     * The game the schedule opens on (e.g. the next one).
     */
    public final String defaultGameId;

    public ScheduleData(Node node)
    {
        defaultGameId = node.getAttributeWithName("DefaultGameId");
        for (Node section : node.getChildrenWithName("Section")) {
            add(new Section(section));
        }
    }

    public static class Section extends ArrayList<ScheduleGame>
    {
        public final String heading;

        Section(Node node)
        {
            heading = node.getAttributeWithName("Heading");
            for (Node game : node.getChildrenWithName("Game")) {
                add(new ScheduleGame(game));
            }
        }
    }
}
