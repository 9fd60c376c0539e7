/*
 * Reads a card's look once, in the constructor, from the text of its Style node's children, and
 * answers holders' questions about it. Colours are kept as the given strings and turned into
 * colour ints on each getter call against the caller's Context. Flags and the two radius enums are
 * parsed at once. The first group of fields is final and the rest have setters; the copy
 * constructor lets a caller change those on its own Style without touching the card's.
 */
package com.belravel.nba.mobile.home.cards;

import android.content.Context;

import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.xml.Node;
import com.belravel.nfl.saints.R;

/**
 * A card's look, from the child elements of its Style node (e.g. {@code <CardBGColor>#FFFFFF</CardBGColor>},
 * {@code <ShowDate>true</ShowDate>}). A colour the style does not give, or gives as something that
 * is not a colour, is the app's cards_* colour resource. Flags are true only when set to "true".
 */
public class Style
{
    public enum CardCornerRadius
    {
        /**
         * Radius in dp: SMALL is 4dp, and NONE, at 0, gives square corners.
         */
        NONE(0), SMALL(4), MEDIUM(8), LARGE(16);

        private final int radiusInDp;

        CardCornerRadius(int radiusInDp)
        {
            this.radiusInDp = radiusInDp;
        }

        public int getRadiusInDp()
        {
            return radiusInDp;
        }

        /**
         * Matched ignoring case, so "large" or "Large" gives LARGE; a null or unlisted value gives
         * NONE, since equalsIgnoreCase(null) is false.
         */
        static CardCornerRadius from(String value)
        {
            for (CardCornerRadius radius : values()) {
                if (radius.name().equalsIgnoreCase(value)) {
                    return radius;
                }
            }
            return NONE;
        }
    }

    public enum CardMediaThumbRadius
    {
        /**
         * Unlike CardCornerRadius, these carry no dp value.
         */
        NONE, SMALL, MEDIUM, LARGE;

        /**
         * Same lookup as CardCornerRadius.from: case is ignored, and a null or unknown value gives
         * NONE.
         */
        static CardMediaThumbRadius from(String value)
        {
            for (CardMediaThumbRadius radius : values()) {
                if (radius.name().equalsIgnoreCase(value)) {
                    return radius;
                }
            }
            return NONE;
        }
    }

    /**
     * Raw text of the colour children, parsed only when a getter is called.
     */
    private final String cardBGColor;
    private final String cardBorderColor;
    private final String cardPrimaryTextColor;
    private final String cardSecondaryTextColor;
    private final String cardTertiaryTextColor;
    private final String cardPrimaryTintColor;
    private final String cardTertiaryTintColor;
    private final String cardImage;
    private final String sponsorLogoUrl;
    /**
     * Final: fixed for the style's life, unlike the fields below, which setters change.
     */
    private final boolean viewShadowVisible;
    private final boolean inlineVideoEnabled;
    private final boolean inlineAudioEnabled;
    private final boolean showStatCategoryLabel;

    /**
     * Setters change these in place, and Card.getStyle returns its one Style object, so a change
     * made without Style(Style) is seen by every later reader of that card.
     */
    private String cardBackgroundImageUrl;
    private CardCornerRadius cardCornerRadius;
    private CardMediaThumbRadius cardMediaThumbRadius;
    private boolean showMediaTypeLabel;
    private boolean showShareButton;
    private boolean showMediaAuthor;
    private boolean showDate;
    private boolean shadowVisible;
    private boolean showPageControl;

    /**
     * Each child is read once here; later changes to the node are not seen.
     */
    public Style(Node node)
    {
        cardBGColor = node.getTextForChild("CardBGColor");
        cardBorderColor = node.getTextForChild("CardBorderColor");
        cardPrimaryTextColor = node.getTextForChild("CardPrimaryTextColor");
        cardSecondaryTextColor = node.getTextForChild("CardSecondaryTextColor");
        cardTertiaryTextColor = node.getTextForChild("CardTertiaryTextColor");
        cardPrimaryTintColor = node.getTextForChild("CardPrimaryTintColor");
        cardTertiaryTintColor = node.getTextForChild("CardTertiaryTintColor");
        cardImage = node.getTextForChild("CardImage");
        sponsorLogoUrl = node.getTextForChild("SponsorLogoUrl");
        viewShadowVisible = flag(node, "ViewShadowVisible");
        inlineVideoEnabled = flag(node, "InlineVideoEnabled");
        inlineAudioEnabled = flag(node, "InlineAudioEnabled");
        showStatCategoryLabel = flag(node, "ShowStatCategoryLabel");
        cardBackgroundImageUrl = node.getTextForChild("CardBackgroundImageUrl");
        // The text goes through from(), so a misspelt or absent radius ends as NONE, never null.
        cardCornerRadius = CardCornerRadius.from(node.getTextForChild("CardCornerRadius"));
        cardMediaThumbRadius = CardMediaThumbRadius.from(node.getTextForChild("CardMediaThumbRadius"));
        showMediaTypeLabel = flag(node, "ShowMediaTypeLabel");
        showShareButton = flag(node, "ShowShareButton");
        showMediaAuthor = flag(node, "ShowMediaAuthor");
        showDate = flag(node, "ShowDate");
        shadowVisible = flag(node, "ShadowVisible");
        showPageControl = flag(node, "ShowPageControl");
    }

    /**
     * A copy that can be changed without changing the original.
     */
    public Style(Style other)
    {
        // Every field is a String, a boolean or an enum constant, so copying the references gives
        // a style whose setters leave other's values alone.
        cardBGColor = other.cardBGColor;
        cardBorderColor = other.cardBorderColor;
        cardPrimaryTextColor = other.cardPrimaryTextColor;
        cardSecondaryTextColor = other.cardSecondaryTextColor;
        cardTertiaryTextColor = other.cardTertiaryTextColor;
        cardPrimaryTintColor = other.cardPrimaryTintColor;
        cardTertiaryTintColor = other.cardTertiaryTintColor;
        cardImage = other.cardImage;
        sponsorLogoUrl = other.sponsorLogoUrl;
        viewShadowVisible = other.viewShadowVisible;
        inlineVideoEnabled = other.inlineVideoEnabled;
        inlineAudioEnabled = other.inlineAudioEnabled;
        showStatCategoryLabel = other.showStatCategoryLabel;
        cardBackgroundImageUrl = other.cardBackgroundImageUrl;
        cardCornerRadius = other.cardCornerRadius;
        cardMediaThumbRadius = other.cardMediaThumbRadius;
        showMediaTypeLabel = other.showMediaTypeLabel;
        showShareButton = other.showShareButton;
        showMediaAuthor = other.showMediaAuthor;
        showDate = other.showDate;
        shadowVisible = other.shadowVisible;
        showPageControl = other.showPageControl;
    }

    private static boolean flag(Node node, String name)
    {
        // Boolean.parseBoolean ignores case and gives false for null, so "TRUE" counts as set and
        // an absent child as unset.
        return Boolean.parseBoolean(node.getTextForChild(name));
    }

    public int getCardBGColor(Context context)
    {
        // Parsed again on every call with the caller's Context, which the fallback resource needs;
        // the other colour getters work the same way, each with its own resource.
        return UiUtils.colorFromHex(context, cardBGColor, R.color.cards_BG_color);
    }

    public int getCardBorderColor(Context context)
    {
        return UiUtils.colorFromHex(context, cardBorderColor, R.color.cards_border_color);
    }

    public int getCardPrimaryTextColor(Context context)
    {
        return UiUtils.colorFromHex(context, cardPrimaryTextColor, R.color.cards_primary_text_color);
    }

    public int getCardSecondaryTextColor(Context context)
    {
        return UiUtils.colorFromHex(context, cardSecondaryTextColor, R.color.cards_secondary_text_color);
    }

    public int getCardTertiaryTextColor(Context context)
    {
        return UiUtils.colorFromHex(context, cardTertiaryTextColor, R.color.cards_tertiary_text_color);
    }

    public int getCardPrimaryTintColor(Context context)
    {
        return UiUtils.colorFromHex(context, cardPrimaryTintColor, R.color.cards_tint_primary_color);
    }

    public int getCardTertiaryTintColor(Context context)
    {
        return UiUtils.colorFromHex(context, cardTertiaryTintColor, R.color.cards_tint_tertiary_color);
    }

    /**
     * Returned as read, with no fallback, unlike the colours.
     */
    public String getCardImage()
    {
        return cardImage;
    }

    public String getSponsorLogoUrl()
    {
        return sponsorLogoUrl;
    }

    public boolean getViewShadowVisible()
    {
        return viewShadowVisible;
    }

    public boolean getInlineVideoEnabled()
    {
        return inlineVideoEnabled;
    }

    public boolean getInlineAudioEnabled()
    {
        return inlineAudioEnabled;
    }

    public boolean getShowStatCategoryLabel()
    {
        return showStatCategoryLabel;
    }

    /**
     * The only string field with a setter, so a copy can point its background at another image
     * URL.
     */
    public String getCardBackgroundImageUrl()
    {
        return cardBackgroundImageUrl;
    }

    public void setCardBackgroundImageUrl(String cardBackgroundImageUrl)
    {
        this.cardBackgroundImageUrl = cardBackgroundImageUrl;
    }

    /**
     * Never null for a style built from a node, as from() returns NONE; only a setter call with
     * null makes it null.
     */
    public CardCornerRadius getCardCornerRadius()
    {
        return cardCornerRadius;
    }

    public void setCardCornerRadius(CardCornerRadius cardCornerRadius)
    {
        this.cardCornerRadius = cardCornerRadius;
    }

    public CardMediaThumbRadius getCardMediaThumbRadius()
    {
        return cardMediaThumbRadius;
    }

    public void setCardMediaThumbRadius(CardMediaThumbRadius cardMediaThumbRadius)
    {
        this.cardMediaThumbRadius = cardMediaThumbRadius;
    }

    public boolean getShowMediaTypeLabel()
    {
        return showMediaTypeLabel;
    }

    public void setShowMediaTypeLabel(boolean showMediaTypeLabel)
    {
        this.showMediaTypeLabel = showMediaTypeLabel;
    }

    public boolean getShowShareButton()
    {
        return showShareButton;
    }

    public void setShowShareButton(boolean showShareButton)
    {
        this.showShareButton = showShareButton;
    }

    public boolean getShowMediaAuthor()
    {
        return showMediaAuthor;
    }

    public void setShowMediaAuthor(boolean showMediaAuthor)
    {
        this.showMediaAuthor = showMediaAuthor;
    }

    public boolean getShowDate()
    {
        return showDate;
    }

    public void setShowDate(boolean showDate)
    {
        this.showDate = showDate;
    }

    public boolean getShadowVisible()
    {
        return shadowVisible;
    }

    public void setShadowVisible(boolean shadowVisible)
    {
        this.shadowVisible = shadowVisible;
    }

    public void setShowPageControl(boolean showPageControl)
    {
        this.showPageControl = showPageControl;
    }
}
