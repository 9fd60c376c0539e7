package com.belravel.nba.mobile.schedule.data;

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
 * One game of a schedule, from a Game node. team, gameSectionHeading and isDefault come from the
 * schedule around the game and are set by whoever reads the schedule.
 */
public class ScheduleGame implements CardData.CardDataProvider
{
    public enum Type
    {
        SCHEDULED, CURRENT, FINAL, BYE
    }

    public final String id;

    /**
     * SCHEDULED when the feed gives no type or one not listed in Type.
     */
    public final Type type;
    public final String weekLabel;
    public final Team opponent;
    public final boolean home;
    public final boolean isTBA;

    /**
     * The date as the feed gives it, e.g. "2024-09-08T12:00:00-0500".
     */
    public final String date;
    public final String date_formatted;
    public final String time_formatted;

    /**
     * e.g. "W" or "L", for a final game.
     */
    public final String resultToString;
    public final String away_score;
    public final String home_score;
    public final List<Button> buttons = new ArrayList<>();

    public Team team;
    public String gameSectionHeading = "";
    public boolean isDefault;

    private final CardData cardData;

    public ScheduleGame(Node node)
    {
        id = node.getAttributeWithName("Id");
        type = typeFor(node.getAttributeWithName("Type"));
        weekLabel = node.getAttributeWithName("WeekLabel");
        opponent = new Team(node.getChildWithName("Opponent"));
        home = node.getBooleanAttributeWithName("Home");
        isTBA = node.getBooleanAttributeWithName("IsTBA");
        date = node.getAttributeWithName("Date");
        date_formatted = node.getAttributeWithName("DateFormatted");
        time_formatted = node.getAttributeWithName("TimeFormatted");
        resultToString = node.getAttributeWithName("Result");
        away_score = node.getAttributeWithName("AwayScore");
        home_score = node.getAttributeWithName("HomeScore");
        for (Node button : node.getChildWithName("Buttons").getChildrenWithName("Button")) {
            buttons.add(new Button(button));
        }
        cardData = new CardData(node.getChildWithName("CardData"));
    }

    public Date getDateObject() throws ParseException
    {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(date);
    }

    @Override
    public CardData getCardData()
    {
        return cardData;
    }

    private static Type typeFor(String value)
    {
        for (Type type : Type.values()) {
            if (type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return Type.SCHEDULED;
    }

    /**
     * A game's action (tickets, watch, ...): an image, a title or both. Colours are hex strings,
     * empty when not given; then the text takes the cards' primary text colour and the button the
     * primary tint.
     */
    public static class Button
    {
        public final String imageUrl;
        public final String Title;
        public final String backgroudColor;
        public final String textColor;
        public final YCUrl ycUrl;

        Button(Node node)
        {
            imageUrl = node.getAttributeWithName("ImageUrl");
            Title = node.getAttributeWithName("Title");
            backgroudColor = node.getAttributeWithName("BackgroundColor");
            textColor = node.getAttributeWithName("TextColor");
            ycUrl = new YCUrl(node.getAttributeWithName("URL"));
        }

        public int getButtonTextcolor(Context context)
        {
            return UiUtils.colorFromHex(context, textColor, R.color.cards_primary_text_color);
        }

        public int getButtonBGcolor(Context context)
        {
            return UiUtils.colorFromHex(context, backgroudColor, R.color.cards_tint_primary_color);
        }
    }
}
