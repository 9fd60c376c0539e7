/*
 * onCreate wires the two filter views to showDivisions and showConferences, then fetches the feed
 * behind a spinner. The callback parses the feed into standings and shows divisions. Each show
 * method first calls select, which swaps which filter is enabled and empties the container. It
 * then stops while standings is still null, or adds one showGroup block per group. standings and
 * container are the state both filters share.
 */
package com.belravel.nba.mobile.standings;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFeedsKt;
import com.belravel.nba.mobile.home.cards.Style;
import com.belravel.nba.mobile.standings.data.Standing;
import com.belravel.nba.mobile.standings.data.StandingsData;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobileapp.R;
import com.squareup.picasso.Picasso;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The league's standings, filtered by division or conference: the standings feed
 * (standings_path) read from the content server (config_base_url), then a header and the F14
 * card's team rows per division, or per conference with its teams best percentage first.
 */
public class StandingsFilterActivity extends YinzMenuActivity {
    /**
     * A Style built from an empty node; its getters supply the rows' text and border colours.
     */
    private final Style style = new Style(new Node());
    /**
     * Null until the feed arrives.
     */
    private StandingsData standings;
    private View divisionFilter;
    private View conferenceFilter;
    private ViewGroup container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standings_filter);
        divisionFilter = findViewById(R.id.standings_filter_division);
        conferenceFilter = findViewById(R.id.standings_filter_conference);
        container = findViewById(R.id.standings_filter_container);
        divisionFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDivisions();
            }
        });
        conferenceFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConferences();
            }
        });
        final URL url;
        try {
            // Resolved by URL rules: base ".../feeds/" with path "standings.xml" gives
            // ".../feeds/standings.xml", but without the trailing slash "feeds" itself is
            // replaced.
            url = new URL(new URL(getString(R.string.config_base_url)), getString(R.string.standings_path));
        } catch (MalformedURLException e) {
            // A malformed configured address fails the screen at once rather than being treated
            // like a failed fetch.
            throw new IllegalStateException(e);
        }
        postShowSpinner();
        NodeFeedsKt.fetchNodeOnMainThread(url, node -> {
            // Hidden before the null check, so the spinner also goes away when the fetch fails.
            postHideSpinner();
            // A feed that can't be had leaves the screen with its filters only.
            if (node != null) {
                standings = new StandingsData(node);
                // Divisions are the first view once the feed is in, even if conferences was tapped
                // while loading.
                showDivisions();
            }
        });
    }

    private void showDivisions() {
        select(divisionFilter);
        // select runs before this check, so a tap before the feed arrives still moves the
        // selection and leaves an empty list.
        if (standings == null) return;
        for (StandingsData.Conference conference : standings.conferences) {
            for (StandingsData.Division division : conference.divisions) {
                // The header joins both names, e.g. conference "East" and division "Atlantic" give
                // "East Atlantic".
                showGroup(conference.name + " " + division.name, division.teams);
            }
        }
    }

    private void showConferences() {
        select(conferenceFilter);
        if (standings == null) return;
        for (StandingsData.Conference conference : standings.conferences) {
            // A conference's teams are gathered across all its divisions, in feed order, before
            // sorting.
            List<Standing> teams = new ArrayList<>();
            for (StandingsData.Division division : conference.divisions) {
                teams.addAll(division.teams);
            }
            Collections.sort(teams, new Comparator<Standing>() {
                @Override
                public int compare(Standing a, Standing b) {
                    // Comparing b to a puts the higher percentage first, e.g. 0.650 before 0.500;
                    // Collections.sort is stable, so equal percentages keep their gathered order.
                    return Double.compare(pct(b), pct(a));
                }
            });
            showGroup(conference.name, teams);
        }
    }

    private void select(View filter) {
        // The chosen filter is disabled and the other enabled, so tapping the current filter again
        // does nothing.
        divisionFilter.setEnabled(filter != divisionFilter);
        conferenceFilter.setEnabled(filter != conferenceFilter);
        container.removeAllViews();
    }

    private static double pct(Standing standing) {
        // An empty Pct counts as 0 and ranks with the lowest; text that isn't a number throws
        // NumberFormatException.
        return TextUtils.isEmpty(standing.pctStat) ? 0 : Double.parseDouble(standing.pctStat);
    }

    /** The group's name, then a row per team as the F14 card draws it, striped from the second. */
    private void showGroup(String name, List<Standing> teams) {
        TextView header = (TextView) getLayoutInflater().inflate(R.layout.activity_standings_filter_header, container, false);
        header.setText(name);
        container.addView(header);
        for (int i = 0; i < teams.size(); i++) {
            Standing item = teams.get(i);
            View row = getLayoutInflater().inflate(R.layout.card_standings_team_info_layout, container, false);
            // With no logo address, the row's image view stays as inflated.
            String logoUrl = LogoFactory.logoUrl(item.triCode, LogoFactory.BackgroundType.LIGHT);
            if (!TextUtils.isEmpty(logoUrl)) {
                // Trimmed before loading, so surrounding whitespace doesn't reach Picasso.
                Picasso.get().load(logoUrl.trim()).noPlaceholder().into((ImageView) row.findViewById(R.id.team_logo));
            }
            // Upper-cased in the device locale, e.g. "Boston" shows as "BOSTON".
            text(row, R.id.team_city_state_name, item.city.toUpperCase(Locale.getDefault()), style.getCardPrimaryTextColor(this));
            text(row, R.id.team_mascot_name, item.mascot, style.getCardPrimaryTextColor(this));
            // e.g. divRecord "10-6" shows as "10-6 Div".
            text(row, R.id.team_div_record, item.divRecord + " Div", style.getCardTertiaryTextColor(this));
            text(row, R.id.team_conf_record, item.confRecord, style.getCardPrimaryTextColor(this));
            text(row, R.id.team_PCT_value, item.pctStat, style.getCardPrimaryTextColor(this));
            ((TextView) row.findViewById(R.id.team_PCT_label)).setTextColor(style.getCardTertiaryTextColor(this));
            row.findViewById(R.id.team_separator).setBackgroundColor(style.getCardBorderColor(this));
            // i = 0 is white, 1 grey, 2 white, and so on.
            row.setBackgroundColor(i % 2 != 0 ? ContextCompat.getColor(this, R.color.activity_redesign_injuries_BG_gray) : Color.WHITE);
            container.addView(row);
        }
    }

    /**
     * Sets a row's text view and its colour in one step.
     */
    private static void text(View row, int id, String text, int color) {
        TextView view = row.findViewById(id);
        view.setText(text);
        view.setTextColor(color);
    }
}
