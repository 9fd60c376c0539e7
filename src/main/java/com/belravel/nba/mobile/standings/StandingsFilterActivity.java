package com.belravel.nba.mobile.standings;

import com.belravel.common.android.ui.menu.YinzMenuActivity;

/**
 * The league's standings, filtered by division or conference.
 */
public class StandingsFilterActivity extends YinzMenuActivity {
}
