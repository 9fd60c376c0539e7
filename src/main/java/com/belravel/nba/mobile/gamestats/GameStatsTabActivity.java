package com.belravel.nba.mobile.gamestats;

import com.belravel.common.android.ui.menu.YinzMenuActivity;

/**
 * Game stats screen of the NBA-feature, WNBA and NHL apps, for the game its extras name.
 */
public class GameStatsTabActivity extends YinzMenuActivity {
    public static final String EXTRA_GAME_ID = "Game stats tab activity extra game id";
    public static final String EXTRA_SELECTED_TYPE = "Game stats tab activity extra selected type";
}
