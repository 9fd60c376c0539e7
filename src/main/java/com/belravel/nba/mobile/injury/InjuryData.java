package com.belravel.nba.mobile.injury;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.player.data.FilterData;

import java.util.ArrayList;

/**
 * A week's injury report: {@code <InjuryReport><WeekFilter .../><Injuries><Injury .../>...</Injuries>
 * ...</InjuryReport>}, one list of players per Injuries node (the team's first), and the weeks
 * the report can be shown for.
 */
public class InjuryData extends ArrayList<ArrayList<InjuryPlayer>>
{
    public final FilterData.Filter weekFilter;

    public InjuryData(Node node)
    {
        weekFilter = new FilterData.Filter(node.getChildWithName("WeekFilter"));
        for (Node injuries : node.getChildrenWithName("Injuries")) {
            ArrayList<InjuryPlayer> players = new ArrayList<>();
            for (Node injury : injuries.getChildrenWithName("Injury")) {
                players.add(new InjuryPlayer(injury));
            }
            add(players);
        }
    }
}
