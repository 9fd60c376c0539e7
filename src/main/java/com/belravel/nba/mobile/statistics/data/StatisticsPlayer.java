/*
 * Builds one player row for statistics lists from an XML Node, copying its attributes and child
 * texts into fields, while the StatsGroups superclass is also given the same node. Three
 * constructors cover a row with a section title and order, a row without a title, and a title-only
 * row built from a freshly created Node. Rows with no id count as headings through isHeading,
 * while the separate isHeader flag is only set by callers through setHeader. Card data is parsed
 * from the node's CardData child and handed out through getCardData.
 */
package com.belravel.nba.mobile.statistics.data;

import android.text.TextUtils;

import com.belravel.common.android.model.CardData;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class StatisticsPlayer extends StatsGroups implements CardData.CardDataProvider, Serializable
{
    /**
     * Serialized rows stay readable by this class only while this value is unchanged.
     */
    private static final long serialVersionUID = 8573488237708912232L;

    public final String age;
    public final String experience;
    public final String name;
    public final String firstName;
    public final String lastName;

    public final String number;
    public final String position, positionLong;

    /**
     * Unlike most fields these two are not final, so fullName's fallback can be applied in the
     * constructor and both can be reassigned after construction.
     */
    public String name_rank, fullName;
    public final String number_rank;

    public final String college, height, weight, year;
    public final String statLine;
    public final String teamLogoId;
    public final String teamTricode;
    public final String shortName;

    public final String imageUrl;
    public final String heroImageUrl;

    public String id;
    public final String heading;
    public int sectionOrder;
    /**
     * Independent of isHeading: this flag stays false unless a caller sets it, whatever the id
     * holds.
     */
    public boolean isHeader;

    private CardData data;

    public boolean isClient;

    /**
     * Used for rows that belong to a titled section: the title becomes heading and sectionOrder is
     * kept for ordering within the list.
     */
    public StatisticsPlayer(Node parent, String title, int sectionOrder)
    {
        super(parent);

        this.sectionOrder = sectionOrder;

        id = parent.getAttributeWithName("Id");

        age = parent.getAttributeWithName("Age");
        experience = parent.getAttributeWithName("Experience");
        name = parent.getAttributeWithName("Name");
        firstName = parent.getAttributeWithName("FirstName");
        lastName = parent.getAttributeWithName("LastName");
        fullName = parent.getAttributeWithName("FullName");

        // TextUtils.isEmpty is true for both null and "", so a node with Name="J. Smith" and no
        // FullName attribute ends up with fullName "J. Smith".
        if(TextUtils.isEmpty(fullName))
            fullName = name;

        number = parent.getAttributeWithName("Number");

        position = parent.getAttributeWithName("Position");
        positionLong = parent.getAttributeWithName("PositionLong");

        name_rank = parent.getAttributeWithName("NameRank");
        number_rank = parent.getAttributeWithName("NumberRank");

        college = parent.getAttributeWithName("College");
        height = parent.getAttributeWithName("Height");
        weight = parent.getAttributeWithName("Weight");
        // The node's Class attribute is stored under the name year.
        year = parent.getAttributeWithName("Class");

        statLine = parent.getAttributeWithName("StatLine");

        shortName = parent.getAttributeWithName("ShortName");

        teamTricode = parent.getAttributeWithName("TeamTricode");
        teamLogoId = parent.getAttributeWithName("TeamLogoId");

        heading = title;

        // The CardData child becomes the object returned by getCardData.
        data = new CardData(parent.getChildWithName("CardData"));

        imageUrl = parent.getTextForChild("ImageUrl");
        heroImageUrl = parent.getTextForChild("HeroImageUrl");

        isClient = parent.getBooleanAttributeWithName("isClient");
    }

    /**
     * Same attribute mapping as the titled constructor, but heading is always "" and sectionOrder
     * keeps the int default of 0.
     */
    public StatisticsPlayer(Node parent)
    {
        super(parent);

        id = parent.getAttributeWithName("Id");

        age = parent.getAttributeWithName("Age");
        experience = parent.getAttributeWithName("Experience");
        name = parent.getAttributeWithName("Name");
        firstName = parent.getAttributeWithName("FirstName");
        lastName = parent.getAttributeWithName("LastName");
        fullName = parent.getAttributeWithName("FullName");

        if(TextUtils.isEmpty(fullName))
            fullName = name;

        number = parent.getAttributeWithName("Number");

        position = parent.getAttributeWithName("Position");
        positionLong = parent.getAttributeWithName("PositionLong");

        name_rank = parent.getAttributeWithName("NameRank");
        number_rank = parent.getAttributeWithName("NumberRank");

        college = parent.getAttributeWithName("College");
        height = parent.getAttributeWithName("Height");
        weight = parent.getAttributeWithName("Weight");
        year = parent.getAttributeWithName("Class");

        statLine = parent.getAttributeWithName("StatLine");

        teamTricode = parent.getAttributeWithName("TeamTricode");
        teamLogoId = parent.getAttributeWithName("TeamLogoId");

        imageUrl = parent.getTextForChild("ImageUrl");
        heroImageUrl = parent.getTextForChild("HeroImageUrl");

        // Fields are assigned in a different order here than in the titled constructor; each final
        // field must still be assigned exactly once.
        heading = "";

        data = new CardData(parent.getChildWithName("CardData"));

        shortName = parent.getAttributeWithName("ShortName");

        isClient = parent.getBooleanAttributeWithName("isClient");
    }

    /**
     * Gives a title-only row: every field read from the node comes from a newly constructed Node
     * rather than parsed data.
     */
    public StatisticsPlayer(String title, int sectionOrder)
    {
        this(new Node(), title, sectionOrder);
    }

    /**
     * True when id is null or "", so a row read from a node without an Id attribute is treated as
     * a heading.
     */
    public boolean isHeading()
    {
        return TextUtils.isEmpty(id);
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    @Override
    public CardData getCardData() {
        return data;
    }
}
