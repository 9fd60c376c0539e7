package com.belravel.nba.mobile.home.recycler;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.ui.StyledDrawablesKt;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.nba.mobile.home.cards.ShadowCard;
import com.belravel.nba.mobile.home.cards.Style;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nfl.saints.R;
import com.squareup.picasso.Picasso;

/**
 * A home card's holder. Its layout's root is the card's frame (AnalyticsReportingCardView); the
 * card's content sits in card_container, and card_background_image, when the layout has one,
 * shows the style's background picture.
 *
 * updateStyling paints the card from its Style: background and border, then each colour hook,
 * which holders override for their own views.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    protected final Context context;
    protected final LayoutInflater inflater;
    /** The card's content; null when the layout has no card_container. */
    protected final ViewGroup container;
    protected final AnalyticsReportingCardView cardView;
    private final ImageView backgroundImage;
    private String analyticsTypeMinor = "";

    public BaseViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        inflater = LayoutInflater.from(context);
        container = itemView.findViewById(R.id.card_container);
        cardView = itemView instanceof AnalyticsReportingCardView ? (AnalyticsReportingCardView) itemView : null;
        backgroundImage = itemView.findViewById(R.id.card_background_image);
    }

    public abstract void bind(ShadowCard card);

    public Context getContext() {
        return context;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public AnalyticsReportingCardView getCardView() {
        return cardView;
    }

    public void updateStyling(Style style) {
        int bgColor = style.getCardBGColor(context);
        int borderColor = style.getCardBorderColor(context);
        int radius = style.getCardCornerRadius().getRadiusInDp();
        if (TextUtils.isEmpty(style.getCardBackgroundImageUrl())) {
            updateBackgroundAndBorderColor(bgColor, borderColor, radius);
            if (backgroundImage != null) {
                Picasso.get().cancelRequest(backgroundImage);
                backgroundImage.setImageDrawable(null);
                backgroundImage.setVisibility(View.GONE);
            }
        } else {
            updateCardBackgroundImage(style.getCardBackgroundImageUrl(), bgColor, borderColor, radius);
        }
        itemView.setElevation(style.getShadowVisible() ? UiUtils.dpToPixels(4) : 0);

        updateCardPrimaryTextColor(style.getCardPrimaryTextColor(context));
        updateCardSecondaryTextColor(style.getCardSecondaryTextColor(context));
        updateCardTertiaryTextColor(style.getCardTertiaryTextColor(context));
        // Text on a tinted button is drawn in the card's background colour.
        updateCardPrimaryTintColor(style.getCardPrimaryTintColor(context));
        updateCardPrimaryTintTextColor(bgColor);
        updateCardSecondaryTintColor(ContextCompat.getColor(context, R.color.cards_tint_secondary_color));
        updateCardSecondaryTintTextColor(bgColor);
        updateCardTertiaryTintColor(style.getCardTertiaryTintColor(context));
    }

    /** The card's fill, 1dp border and corner radius (dp). */
    public void updateBackgroundAndBorderColor(int cardBGColor, int cardBorderColor, int borderRadius) {
        itemView.setBackground(StyledDrawablesKt.getStyledRectangleDrawable(new GradientDrawable(), cardBGColor, cardBorderColor, 1, borderRadius));
    }

    /** As updateBackgroundAndBorderColor, with the picture shown over the fill. */
    public void updateCardBackgroundImage(String cardBackgroundImageUrl, int cardBGColor, int cardBorderColor, int borderRadius) {
        updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius);
        if (backgroundImage != null) {
            Picasso.get().load(cardBackgroundImageUrl.trim()).into(backgroundImage);
            backgroundImage.setVisibility(View.VISIBLE);
        }
    }

    /** Lifts a card shown inside another card (a grid cell) by the given pixels. */
    public void updateInnerViewElevation(float elevation, Style style) {
        itemView.setElevation(elevation);
    }

    public void updateCardPrimaryTextColor(int color) {
    }

    public void updateCardSecondaryTextColor(int color) {
    }

    public void updateCardTertiaryTextColor(int color) {
    }

    public void updateCardPrimaryTintColor(int color) {
    }

    public void updateCardPrimaryTintTextColor(int color) {
    }

    public void updateCardSecondaryTintColor(int color) {
    }

    public void updateCardSecondaryTintTextColor(int color) {
    }

    public void updateCardTertiaryTintColor(int color) {
    }

    /** The name the card's taps are reported under, in place of the card's own. */
    public void overrideAnalyticsTypeMinor(String typeMinor) {
        analyticsTypeMinor = typeMinor;
    }

    /** A tap on the card is reported, then runs the action. */
    public void setCardOnClickAction(final Runnable action) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cardView != null) {
                    cardView.getRedesignAnalyticsReporter().reportCardClickEvent(cardView.getMajor(), cardView.getMinor(),
                            analyticsTypeMinor, Config.APP_ID);
                }
                action.run();
            }
        });
    }

    public void onAttachedToWindow() {
    }

    public void onDetachedFromWindow() {
    }
}
