package com.belravel.nba.mobile.gamestats.boxscore;

import com.belravel.common.android.ui.menu.YinzMenuActivity;

/**
 * Box score screen of the other apps.
 */
public class BoxScoreActivity extends YinzMenuActivity {
}
