/*
 * Holds one card of the home list: its card type, content type, where its items come from, style,
 * preset, analytics and format names, all set at construction, plus data, which is set later.
 * Three constructors build it from a Card node of the cards list, around a single ad, or for a
 * screen's own feed; the last two read a new Node() in place of the child nodes a parsed card has.
 * The loader sets data through setData to a list of items, or to an empty list when a feed fails.
 * The static getters below read the first item of that list as the type a holder expects.
 */
package com.belravel.nba.mobile.home.cards;

import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.calendar.events.EventsData;
import com.belravel.nba.mobile.cheerleaders.calendar.data.Cheerleader;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.home.data.ScheduleGameList;
import com.belravel.nba.mobile.home.data.TopCategoriesCardItems;
import com.belravel.nba.mobile.injury.InjuryData;
import com.belravel.nba.mobile.roster.coaches.CoachBioData;
import com.belravel.nba.mobile.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba.mobile.statistics.team.data.TeamData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A card of the cards list, read from its Card node:
 * {@code <Card Type="Single" ContentType="Media" AnalyticsId="..."><Layout Preset="A3"/>
 * <Parameters Path="..." SourceID="..." CarouselMaxLength="5" GridNumColumns="2"/><Style>...</Style>
 * <AdditionalCardData><innerTitle>...</innerTitle></AdditionalCardData></Card>}.
 * Its data stays null until its items are set from a source or its own feed.
 */
public class Card implements ShadowCard
{
    public enum CardType
    {
        Unknown, Single, Carousel, Pager, Grid;

        /**
         * Matches the name exactly, case included, so "single" gives Unknown, and so does a null
         * value, which never equals a name.
         */
        static CardType from(String value)
        {
            for (CardType type : values()) {
                if (type.name().equals(value)) {
                    return type;
                }
            }
            return Unknown;
        }
    }

    public enum ContentType
    {
        Unknown, Media, GameSchedule, GameStats, GameBox, Roster, ScheduleList, TeamStats, GameShots,
        TopCategory, CoachDetail, Coaches, Cheerleaders, CheerleaderDetail, PlayerStats, Events,
        TeamStatsLeaders, PlayerInjuries, TeamInjuries, GameFlow, Countdown, SSOProfile, SSOForm, Ad,
        MemberInfo, PushToggle, AutoRefreshToggle, ArticleTextPicker, Injuries, Views, HTML;

        /**
         * Unknown for a name not listed here.
         */
        public static ContentType from(String value)
        {
            // Case counts here too: "media" gives Unknown.
            for (ContentType type : values()) {
                if (type.name().equals(value)) {
                    return type;
                }
            }
            return Unknown;
        }
    }

    /**
     * Where the card's items come from: its own feed (path) or a source of the list (sourceID),
     * and how many it shows.
     */
    public static class Parameters
    {
        /**
         * A blank path means the card has no feed of its own, and loadDataFor then leaves the card
         * as it is.
         */
        public final String path;
        public String sourceID;
        public final int carouselMaxLength;
        public final int gridNumColumns;

        Parameters(Node node)
        {
            path = node.getAttributeWithName("Path");
            sourceID = node.getAttributeWithName("SourceID");
            carouselMaxLength = node.getIntAttributeWithName("CarouselMaxLength");
            gridNumColumns = node.getIntAttributeWithName("GridNumColumns");
        }

        /**
         * For a card that has only its own feed: no source, and no carousel or grid size.
         */
        Parameters(String path)
        {
            this.path = path;
            sourceID = "";
            carouselMaxLength = 0;
            gridNumColumns = 0;
        }
    }

    private final CardType cardType;
    private final ContentType contentType;
    private final Parameters parameters;
    private final Style style;
    private final Layout layout;
    private final String resolvedPreset;
    /**
     * Filled from the AdditionalCardData children, name to text; when a name appears twice the
     * later child wins, as put replaces. The ad and screen constructors leave it empty, so
     * loadProfileFor falls back to the "USER" segment for such a card.
     */
    private final HashMap<String, String> additionalCardData = new HashMap<>();
    private final String analyticsId;
    private final String internalName;
    private final String timeFormat;
    private final String dateFormat;
    private final int startingColumnIndex;
    private final Boolean hasCardHeader;
    /**
     * Null until set. The ad constructor sets it at once and the others wait for setData; the
     * loader stores an empty list when a feed fails, so null means not loaded yet and an empty
     * list means nothing to show.
     */
    private Object data;

    public Card(Node node)
    {
        cardType = CardType.from(node.getAttributeWithName("Type"));
        contentType = ContentType.from(node.getAttributeWithName("ContentType"));
        analyticsId = node.getAttributeWithName("AnalyticsId");
        internalName = node.getAttributeWithName("InternalName");
        timeFormat = node.getAttributeWithName("TimeFormat");
        dateFormat = node.getAttributeWithName("DateFormat");
        startingColumnIndex = node.getIntAttributeWithName("StartingColumnIndex");
        hasCardHeader = node.getBooleanAttributeWithName("HasCardHeader");
        parameters = new Parameters(node.getChildWithName("Parameters"));
        style = new Style(node.getChildWithName("Style"));
        layout = new Layout(node.getChildWithName("Layout"));
        // Taken once from the layout here, so later getResolvedPreset calls return this value.
        resolvedPreset = layout.getPreset();
        for (Node entry : node.getChildWithName("AdditionalCardData").getChildren()) {
            additionalCardData.put(entry.getName(), entry.getText());
        }
    }

    /**
     * A single G1 ad card holding the ad as its only item. inline is true for an ad placed
     * between the cards of a list.
     */
    public Card(AdsData.Ad ad, boolean inline)
    {
        // Read in place of the child nodes a parsed card has, so the ad card still gets
        // Parameters, Style and Layout objects.
        Node none = new Node();
        cardType = CardType.Single;
        contentType = ContentType.Ad;
        analyticsId = ad.id;
        internalName = "";
        timeFormat = "";
        dateFormat = "";
        startingColumnIndex = 0;
        hasCardHeader = false;
        parameters = new Parameters(none);
        style = new Style(none);
        layout = new Layout(none);
        // Set outright rather than taken from the layout, which here is read from a new Node.
        resolvedPreset = "G1";
        // The ad is already the only item, so getAdItem returns it without any load.
        data = Collections.singletonList(ad);
    }

    /**
     * A single card of a screen's own (not of the cards list) that reads its items from the feed
     * at path, as the preset's holder shows them; it has no style of its own.
     */
    public Card(ContentType contentType, String preset, String path)
    {
        Node none = new Node();
        cardType = CardType.Single;
        this.contentType = contentType;
        analyticsId = "";
        internalName = "";
        timeFormat = "";
        dateFormat = "";
        startingColumnIndex = 0;
        hasCardHeader = false;
        // Only the path is kept. loadDataFor fetches it on a holder's first ask, except for
        // SSOProfile and MemberInfo cards, whose data comes from the account server instead.
        parameters = new Parameters(path);
        style = new Style(none);
        layout = new Layout(none);
        // getResolvedPreset returns the caller's preset; the layout here is read from a new Node,
        // not from this value.
        resolvedPreset = preset;
    }

    @Override
    public Object getData()
    {
        return data;
    }

    public void setData(Object data)
    {
        this.data = data;
    }

    @Override
    public HashMap<String, String> getAdditionalCardData()
    {
        return additionalCardData;
    }

    @Override
    public CardType getCardType()
    {
        return cardType;
    }

    @Override
    public ContentType getContentType()
    {
        return contentType;
    }

    @Override
    public Parameters getParameters()
    {
        return parameters;
    }

    @Override
    public Style getStyle()
    {
        return style;
    }

    @Override
    public Layout getLayout()
    {
        return layout;
    }

    @Override
    public String getResolvedPreset()
    {
        return resolvedPreset;
    }

    @Override
    public int getStartingColumnIndex()
    {
        return startingColumnIndex;
    }

    @Override
    public Boolean hasCardHeader()
    {
        return hasCardHeader;
    }

    @Override
    public int getCarouselPosition()
    {
        // Every Card returns -1, which tells holders it is shown on its own and not as an item of
        // a carousel or grid.
        return -1;
    }

    @Override
    public String getAnalyticsId()
    {
        return analyticsId;
    }

    @Override
    public String getTimeFormat()
    {
        return timeFormat;
    }

    @Override
    public String getDateFormat()
    {
        return dateFormat;
    }

    @Override
    public String getInternalName()
    {
        return internalName;
    }

    /**
     * The card's media items, null while its data is not a list.
     */
    public static List<MediaItem> getMediaItems(ShadowCard card)
    {
        // Items of other types are dropped and a new list is returned, so changing the result
        // leaves the card's data as it was; for example, data [an ad, a media item] gives [the
        // media item].
        if (!(card.getData() instanceof List)) {
            return null;
        }
        List<MediaItem> items = new ArrayList<>();
        for (Object item : (List<?>) card.getData()) {
            if (item instanceof MediaItem) {
                items.add((MediaItem) item);
            }
        }
        return items;
    }

    /**
     * These getters look only at the first item: with data [an Ad, a MediaItem], getMediaItem
     * returns null and getAdItem returns the ad.
     */
    public static MediaItem getMediaItem(ShadowCard card)
    {
        return firstItem(card, MediaItem.class);
    }

    public static ScheduleGameList getScheduleListItem(ShadowCard card)
    {
        return firstItem(card, ScheduleGameList.class);
    }

    public static ScheduleGame getScheduleItem(ShadowCard card)
    {
        return firstItem(card, ScheduleGame.class);
    }

    public static BoxScoreData getGameStatsItem(ShadowCard card)
    {
        return firstItem(card, BoxScoreData.class);
    }

    public static Cheerleader getCheerleaderItem(ShadowCard card)
    {
        return firstItem(card, Cheerleader.class);
    }

    public static CoachBioData getCoachBioDataItem(ShadowCard card)
    {
        return firstItem(card, CoachBioData.class);
    }

    public static InjuryData getInjuryDataItem(ShadowCard card)
    {
        return firstItem(card, InjuryData.class);
    }

    public static TeamData getTeamStatsItem(ShadowCard card)
    {
        return firstItem(card, TeamData.class);
    }

    public static ProfileData getProfileDataItem(ShadowCard card)
    {
        return firstItem(card, ProfileData.class);
    }

    public static BetterC2DMManager.PushTag getPushToggleItem(ShadowCard card)
    {
        return firstItem(card, BetterC2DMManager.PushTag.class);
    }

    public static AdsData.Ad getAdItem(ShadowCard card)
    {
        return firstItem(card, AdsData.Ad.class);
    }

    public static EventsData.Event getEventItem(ShadowCard card)
    {
        return firstItem(card, EventsData.Event.class);
    }

    public static StatisticsPlayer getRosterPlayerItem(ShadowCard card)
    {
        return firstItem(card, StatisticsPlayer.class);
    }

    public static TopCategoriesCardItems getTopCategoriesItem(ShadowCard card)
    {
        return firstItem(card, TopCategoriesCardItems.class);
    }

    /**
     * The first item of the card's data when it is of the given type, else null (also while the
     * data is not loaded or empty).
     */
    private static <T> T firstItem(ShadowCard card, Class<T> type)
    {
        Object data = card.getData();
        // The checks run in order, so get(0) is never reached on an empty list; isInstance also
        // rejects a null first item, giving null instead of a cast.
        if (data instanceof List && !((List<?>) data).isEmpty() && type.isInstance(((List<?>) data).get(0))) {
            return type.cast(((List<?>) data).get(0));
        }
        return null;
    }
}
