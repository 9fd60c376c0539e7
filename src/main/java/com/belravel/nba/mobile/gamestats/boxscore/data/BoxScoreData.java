/*
 * Parses the whole box in the constructor, reading attributes straight into final fields and
 * building the nested Team, HeadlineButton, LeaderCategory and Leader objects from the child
 * nodes. Two helpers turn text into types: dateFor parses GameDateTime and stateFor maps BoxState
 * onto the enum. The parsed CardData child is returned by getCardData to meet
 * CardData.CardDataProvider. The fields are never reassigned after construction, though the lists
 * themselves stay modifiable.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import android.content.Context;

import com.belravel.common.android.model.CardData;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.nfl.saints.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One game's box: teams and scores, its state, broadcast and venue, buttons and the game leaders,
 * from a {@code <BoxScore GameId="..." BoxState="FINAL" ...>} node with HomeTeam, AwayTeam,
 * HeadlineButtons/Button, Leaders/Leader and CardData children.
 */
public class BoxScoreData implements CardData.CardDataProvider
{
    /**
     * Matched by name without case in stateFor, so a constant added here can be chosen by the feed
     * with no other change.
     */
    public enum BoxState
    {
        PREVIEW, CURRENT, FINAL
    }

    public final String gameId;
    public final Team homeTeam;
    public final Team awayTeam;

    /**
     * Null when the feed's GameDateTime is missing or not a date.
     */
    public final Date mGameDateTime;
    /**
     * Kept as the feed sends them; they are not derived from mGameDateTime.
     */
    public final String date_formatted;
    public final String time_formatted;
    public final String week;

    /**
     * PREVIEW when the feed gives no state or one not listed in BoxState.
     */
    public final BoxState box_state;
    public final String sponsorLabel;
    public final String sponsorImageUrl;
    public final String tv;
    public final String radio;
    public final boolean isTBA;
    public final String venue;
    public final String clock;
    public final String quarterLeague;

    /**
     * e.g. "HT" or "OT".
     */
    public final String quarterShortHand;
    public final String downDistance;
    /**
     * Filled in feed order by the constructor; empty when HeadlineButtons has no Button children.
     */
    public final List<HeadlineButton> headlineButtons = new ArrayList<>();
    public final String leadersTitle;
    public final List<LeaderCategory> leaders = new ArrayList<>();

    private final CardData cardData;

    public BoxScoreData(Node node)
    {
        gameId = node.getAttributeWithName("GameId");
        homeTeam = new Team(node.getChildWithName("HomeTeam"));
        awayTeam = new Team(node.getChildWithName("AwayTeam"));
        // Parsed once here, so each use gets a Date instead of the raw text.
        mGameDateTime = dateFor(node.getAttributeWithName("GameDateTime"));
        date_formatted = node.getAttributeWithName("DateFormatted");
        time_formatted = node.getAttributeWithName("TimeFormatted");
        week = node.getAttributeWithName("Week");
        box_state = stateFor(node.getAttributeWithName("BoxState"));
        sponsorLabel = node.getAttributeWithName("SponsorLabel");
        sponsorImageUrl = node.getAttributeWithName("SponsorImageUrl");
        tv = node.getAttributeWithName("Tv");
        radio = node.getAttributeWithName("Radio");
        isTBA = node.getBooleanAttributeWithName("IsTBA");
        venue = node.getAttributeWithName("Venue");
        clock = node.getAttributeWithName("Clock");
        quarterLeague = node.getAttributeWithName("QuarterLeague");
        quarterShortHand = node.getAttributeWithName("QuarterShortHand");
        downDistance = node.getAttributeWithName("DownDistance");
        for (Node button : node.getChildWithName("HeadlineButtons").getChildrenWithName("Button")) {
            headlineButtons.add(new HeadlineButton(button));
        }
        // The Leaders child gives both the section title, from its Title attribute, and the
        // categories, from its Leader children.
        leadersTitle = node.getChildWithName("Leaders").getAttributeWithName("Title");
        for (Node leader : node.getChildWithName("Leaders").getChildrenWithName("Leader")) {
            leaders.add(new LeaderCategory(leader));
        }
        cardData = new CardData(node.getChildWithName("CardData"));
    }

    @Override
    public CardData getCardData()
    {
        return cardData;
    }

    private static Date dateFor(String value)
    {
        // A new formatter on each call, since SimpleDateFormat keeps state while it parses and
        // can't be shared across threads; Locale.US keeps parsing fixed whatever the device's
        // locale.
        try {
            // Z takes an RFC 822 offset such as -0500 straight after the seconds; text with
            // fractional seconds before the offset fails to parse.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    private static BoxState stateFor(String value)
    {
        // e.g. "final" and "Final" both give FINAL; a null value never matches, since
        // equalsIgnoreCase(null) is false.
        for (BoxState state : BoxState.values()) {
            if (state.name().equalsIgnoreCase(value)) {
                return state;
            }
        }
        return BoxState.PREVIEW;
    }

    /**
     * One side of the box; the score stays text as the feed sends it, while Timeouts is read as an
     * int.
     */
    public static class Team
    {
        public final String name;
        public final String triCode;
        public final String record;
        public final String score;
        public final boolean hasPossession;
        public final int timeouts;

        Team(Node node)
        {
            name = node.getAttributeWithName("Name");
            triCode = node.getAttributeWithName("TriCode");
            record = node.getAttributeWithName("Record");
            score = node.getAttributeWithName("Score");
            hasPossession = node.getBooleanAttributeWithName("HasPossession");
            timeouts = node.getIntAttributeWithName("Timeouts");
        }
    }

    /**
     * Colours are hex strings, empty when not given; then the text takes the cards' primary text
     * colour and the button the primary tint.
     */
    public static class HeadlineButton
    {
        public final String title;
        public final String ImageURL;
        public final String backgroundColor;
        public final String textColor;
        public final YCUrl ycUrl;

        HeadlineButton(Node node)
        {
            title = node.getAttributeWithName("Title");
            ImageURL = node.getAttributeWithName("ImageURL");
            backgroundColor = node.getAttributeWithName("BackgroundColor");
            textColor = node.getAttributeWithName("TextColor");
            // The button's link is wrapped as a YCUrl once, when the feed is read.
            ycUrl = new YCUrl(node.getAttributeWithName("URL"));
        }

        /**
         * Both colour getters need a Context to resolve the fallback colour resource.
         */
        public int getButtonTextColor(Context context)
        {
            return UiUtils.colorFromHex(context, textColor, R.color.cards_primary_text_color);
        }

        public int getButtonBGColor(Context context)
        {
            return UiUtils.colorFromHex(context, backgroundColor, R.color.cards_tint_primary_color);
        }
    }

    /**
     * A stat category (e.g. "Passing") with the away and home team's leader in it.
     */
    public static class LeaderCategory
    {
        public final String title;
        public final Leader awayLeader;
        public final Leader homeLeader;

        /**
         * Each category holds exactly one leader per side, read from its AwayLeader and HomeLeader
         * children.
         */
        LeaderCategory(Node node)
        {
            title = node.getAttributeWithName("Title");
            awayLeader = new Leader(node.getChildWithName("AwayLeader"));
            homeLeader = new Leader(node.getChildWithName("HomeLeader"));
        }
    }

    public static class Leader
    {
        public final String abbrevName;
        public final String imageUrl;
        public final String statLineText;

        /**
         * Read from an AwayLeader or HomeLeader node; the feed's StatLine attribute becomes
         * statLineText.
         */
        Leader(Node node)
        {
            abbrevName = node.getAttributeWithName("AbbrevName");
            imageUrl = node.getAttributeWithName("ImageUrl");
            statLineText = node.getAttributeWithName("StatLine");
        }
    }
}
