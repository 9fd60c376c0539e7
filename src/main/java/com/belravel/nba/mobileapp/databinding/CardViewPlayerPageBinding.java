/*
 * Binds the player page sub-card layout, rooted at an AnalyticsReportingSubCardView, to fifteen
 * typed child references. These are four views describing the player, a stats container and five
 * stat slots, each slot a title and value pair. inflate creates the layout and forwards its root
 * to bind, which can also be given a view that is already inflated. bind fetches the children in a
 * fixed order and leaves through a labelled break as soon as one is null, then throws with that
 * child's resource name. Otherwise the constructor stores all fifteen, so every public field of a
 * returned binding is non-null.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingSubCardView;
import com.belravel.nba.mobileapp.R;

public final class CardViewPlayerPageBinding implements ViewBinding {
  @NonNull
  private final AnalyticsReportingSubCardView rootView;

  @NonNull
  public final FontTextView playerHeightWeight;

  @NonNull
  public final ImageView playerImage;

  @NonNull
  public final FontTextView playerName;

  @NonNull
  public final LinearLayout playerPageStatsLayout;

  @NonNull
  public final FontTextView playerPosition;

  /**
   * Stat slots 1 to 5 each pair a title view with a value view, and the slot numbers match the
   * layout IDs player_stat_N_title and player_stat_N_value.
   */
  @NonNull
  public final FontTextView playerStat1Title;

  @NonNull
  public final FontTextView playerStat1Value;

  @NonNull
  public final FontTextView playerStat2Title;

  @NonNull
  public final FontTextView playerStat2Value;

  @NonNull
  public final FontTextView playerStat3Title;

  @NonNull
  public final FontTextView playerStat3Value;

  @NonNull
  public final FontTextView playerStat4Title;

  @NonNull
  public final FontTextView playerStat4Value;

  @NonNull
  public final FontTextView playerStat5Title;

  @NonNull
  public final FontTextView playerStat5Value;

  /**
   * Private: instances come only from bind, which has already checked every argument for null.
   */
  private CardViewPlayerPageBinding(@NonNull AnalyticsReportingSubCardView rootView,
      @NonNull FontTextView playerHeightWeight, @NonNull ImageView playerImage,
      @NonNull FontTextView playerName, @NonNull LinearLayout playerPageStatsLayout,
      @NonNull FontTextView playerPosition, @NonNull FontTextView playerStat1Title,
      @NonNull FontTextView playerStat1Value, @NonNull FontTextView playerStat2Title,
      @NonNull FontTextView playerStat2Value, @NonNull FontTextView playerStat3Title,
      @NonNull FontTextView playerStat3Value, @NonNull FontTextView playerStat4Title,
      @NonNull FontTextView playerStat4Value, @NonNull FontTextView playerStat5Title,
      @NonNull FontTextView playerStat5Value) {
    this.rootView = rootView;
    this.playerHeightWeight = playerHeightWeight;
    this.playerImage = playerImage;
    this.playerName = playerName;
    this.playerPageStatsLayout = playerPageStatsLayout;
    this.playerPosition = playerPosition;
    this.playerStat1Title = playerStat1Title;
    this.playerStat1Value = playerStat1Value;
    this.playerStat2Title = playerStat2Title;
    this.playerStat2Value = playerStat2Value;
    this.playerStat3Title = playerStat3Title;
    this.playerStat3Value = playerStat3Value;
    this.playerStat4Title = playerStat4Title;
    this.playerStat4Value = playerStat4Value;
    this.playerStat5Title = playerStat5Title;
    this.playerStat5Value = playerStat5Value;
  }

  @Override
  @NonNull
  public AnalyticsReportingSubCardView getRoot() {
    // Returns the same root view that was passed to bind.
    return rootView;
  }

  @NonNull
  public static CardViewPlayerPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardViewPlayerPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the view is attached below when asked, which needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.card_view_player_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing child throws with the view already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static CardViewPlayerPageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to report its ID.
    int id;
    missingId: {
      // Each step first stores the ID in id, so at any break id names the child just tried.
      id = R.id.player_height_weight;
      FontTextView playerHeightWeight = ViewBindings.findChildViewById(rootView, id);
      if (playerHeightWeight == null) {
        break missingId;
      }

      id = R.id.player_image;
      ImageView playerImage = ViewBindings.findChildViewById(rootView, id);
      if (playerImage == null) {
        break missingId;
      }

      id = R.id.player_name;
      FontTextView playerName = ViewBindings.findChildViewById(rootView, id);
      if (playerName == null) {
        break missingId;
      }

      id = R.id.player_page_stats_layout;
      // The stats container is required like the rest, yet the stat views below are still searched
      // from rootView, not from this container.
      LinearLayout playerPageStatsLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerPageStatsLayout == null) {
        break missingId;
      }

      id = R.id.player_position;
      FontTextView playerPosition = ViewBindings.findChildViewById(rootView, id);
      if (playerPosition == null) {
        break missingId;
      }

      // The ten stat lookups follow the same title-then-value order for slots 1 through 5; e.g. if
      // only player_stat_3_value is absent, the ten views before it are found and the error names
      // that ID.
      id = R.id.player_stat_1_title;
      FontTextView playerStat1Title = ViewBindings.findChildViewById(rootView, id);
      if (playerStat1Title == null) {
        break missingId;
      }

      id = R.id.player_stat_1_value;
      FontTextView playerStat1Value = ViewBindings.findChildViewById(rootView, id);
      if (playerStat1Value == null) {
        break missingId;
      }

      id = R.id.player_stat_2_title;
      FontTextView playerStat2Title = ViewBindings.findChildViewById(rootView, id);
      if (playerStat2Title == null) {
        break missingId;
      }

      id = R.id.player_stat_2_value;
      FontTextView playerStat2Value = ViewBindings.findChildViewById(rootView, id);
      if (playerStat2Value == null) {
        break missingId;
      }

      id = R.id.player_stat_3_title;
      FontTextView playerStat3Title = ViewBindings.findChildViewById(rootView, id);
      if (playerStat3Title == null) {
        break missingId;
      }

      id = R.id.player_stat_3_value;
      FontTextView playerStat3Value = ViewBindings.findChildViewById(rootView, id);
      if (playerStat3Value == null) {
        break missingId;
      }

      id = R.id.player_stat_4_title;
      FontTextView playerStat4Title = ViewBindings.findChildViewById(rootView, id);
      if (playerStat4Title == null) {
        break missingId;
      }

      id = R.id.player_stat_4_value;
      FontTextView playerStat4Value = ViewBindings.findChildViewById(rootView, id);
      if (playerStat4Value == null) {
        break missingId;
      }

      id = R.id.player_stat_5_title;
      FontTextView playerStat5Title = ViewBindings.findChildViewById(rootView, id);
      if (playerStat5Title == null) {
        break missingId;
      }

      id = R.id.player_stat_5_value;
      FontTextView playerStat5Value = ViewBindings.findChildViewById(rootView, id);
      if (playerStat5Value == null) {
        break missingId;
      }

      // The cast needs the root to be an AnalyticsReportingSubCardView, and the arguments go in
      // the constructor's order, which matches the field list.
      return new CardViewPlayerPageBinding((AnalyticsReportingSubCardView) rootView,
          playerHeightWeight, playerImage, playerName, playerPageStatsLayout, playerPosition,
          playerStat1Title, playerStat1Value, playerStat2Title, playerStat2Value, playerStat3Title,
          playerStat3Value, playerStat4Title, playerStat4Value, playerStat5Title, playerStat5Value);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
