package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.team.data.TeamData;

import java.util.ArrayList;

/**
 * The league's top players per stat category: {@code <TopCategories><Category Title="...">
 * <Player .../>...</Category>...</TopCategories>}.
 */
public class TopCategoriesCardItems extends ArrayList<TeamData.Category>
{
    public TopCategoriesCardItems(Node node)
    {
        for (Node category : node.getChildrenWithName("Category")) {
            add(new TeamData.Category(category));
        }
    }
}
