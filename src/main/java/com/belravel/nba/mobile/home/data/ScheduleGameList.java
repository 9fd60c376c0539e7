package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.schedule.data.Team;

import java.util.ArrayList;

/**
 * A short list of a team's games: {@code <ScheduleList><Team .../><Game .../>...</ScheduleList>}.
 * Each game carries the list's team.
 */
public class ScheduleGameList extends ArrayList<ScheduleGame>
{
    public ScheduleGameList(Node node)
    {
        for (Node gameNode : node.getChildrenWithName("Game")) {
            ScheduleGame game = new ScheduleGame(gameNode);
            game.team = new Team(node.getChildWithName("Team"));
            add(game);
        }
    }
}
