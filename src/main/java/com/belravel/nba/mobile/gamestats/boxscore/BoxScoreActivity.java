package com.belravel.nba.mobile.gamestats.boxscore;

import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;

/**
 * Box score screen of the other apps: the game stats screen, for the game its extras name.
 */
public class BoxScoreActivity extends GameStatsTabActivity {
}
