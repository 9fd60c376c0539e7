package com.belravel.nba.mobile.statistics.team.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.standings.data.Standing;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * A team's stats: {@code <TeamStats Id="..."><Category .../>...<Division><Standing .../>...
 * </Division><LeagueAvgShootingComparison TeamFGAvg="..." .../></TeamStats>}.
 */
public class TeamData
{
    public final String id;

    /**
     * The team's leaders per stat category.
     */
    public final List<Category> categories = new ArrayList<>();
    public final Division division;
    public final ShootingComparison leagueAvgShootingComparion;

    public TeamData(Node node)
    {
        id = node.getAttributeWithName("Id");
        for (Node category : node.getChildrenWithName("Category")) {
            categories.add(new Category(category));
        }
        division = new Division(node.getChildWithName("Division"));
        leagueAvgShootingComparion = new ShootingComparison(node.getChildWithName("LeagueAvgShootingComparison"));
    }

    /**
     * A stat category (e.g. "Passing Yards") and its players, best first.
     */
    public static class Category
    {
        public final String title;
        public final List<StatisticsPlayer> players = new ArrayList<>();

        public Category(Node node)
        {
            title = node.getAttributeWithName("Title");
            for (Node player : node.getChildrenWithName("Player")) {
                players.add(new StatisticsPlayer(player));
            }
        }
    }

    /**
     * The standings of the team's division.
     */
    public static class Division
    {
        public final List<Standing> teams = new ArrayList<>();

        Division(Node node)
        {
            for (Node standing : node.getChildrenWithName("Standing")) {
                teams.add(new Standing(standing));
            }
        }
    }

    /**
     * Field goal, free throw and three point percentages of the team and of the league, as the
     * feed gives them (e.g. "45.5"); empty when not given.
     */
    public static class ShootingComparison
    {
        public final String teamFGAvg;
        public final String leagueFGAvg;
        public final String teamFTAvg;
        public final String leagueFTAvg;
        public final String team3PAvg;
        public final String league3PAvg;

        ShootingComparison(Node node)
        {
            teamFGAvg = node.getAttributeWithName("TeamFGAvg");
            leagueFGAvg = node.getAttributeWithName("LeagueFGAvg");
            teamFTAvg = node.getAttributeWithName("TeamFTAvg");
            leagueFTAvg = node.getAttributeWithName("LeagueFTAvg");
            team3PAvg = node.getAttributeWithName("Team3PAvg");
            league3PAvg = node.getAttributeWithName("League3PAvg");
        }
    }
}
