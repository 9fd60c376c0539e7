/*
 * Ties the favorite player media feed item layout, rooted at a ConstraintLayout, to seven required
 * child views. They cover the player header, a horizontally scrolling row of filter buttons and a
 * media area. inflate builds the layout and hands its root to bind, and bind also accepts a view
 * inflated elsewhere. A missing child makes bind throw a NullPointerException naming the first
 * absent ID, so a returned binding never holds a null field.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belravel.common.android.ui.fonts.AutoResizeFontTextView;
import com.belravel.nba.mobileapp.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FavoritePlayerMediaFeedItemviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView favoritePlayerFavoriteImageview;

  /**
   * Declared as a CircleImageView; if the view under this ID is of another class, the assignment
   * in bind fails with ClassCastException.
   */
  @NonNull
  public final CircleImageView favoritePlayerHeadshotImageview;

  @NonNull
  public final AutoResizeFontTextView favoritePlayerName;

  @NonNull
  public final LinearLayout filterButtonContainer;

  /**
   * Both the HorizontalScrollView and filterButtonContainer are kept, so callers can reach the
   * scrolling view itself as well as the LinearLayout.
   */
  @NonNull
  public final HorizontalScrollView filterButtonScrollingContainer;

  @NonNull
  public final LinearLayout mediaContainer;

  @NonNull
  public final LinearLayout mediaScrollingContainer;

  private FavoritePlayerMediaFeedItemviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView favoritePlayerFavoriteImageview,
      @NonNull CircleImageView favoritePlayerHeadshotImageview,
      @NonNull AutoResizeFontTextView favoritePlayerName,
      @NonNull LinearLayout filterButtonContainer,
      @NonNull HorizontalScrollView filterButtonScrollingContainer,
      @NonNull LinearLayout mediaContainer, @NonNull LinearLayout mediaScrollingContainer) {
    this.rootView = rootView;
    this.favoritePlayerFavoriteImageview = favoritePlayerFavoriteImageview;
    this.favoritePlayerHeadshotImageview = favoritePlayerHeadshotImageview;
    this.favoritePlayerName = favoritePlayerName;
    this.filterButtonContainer = filterButtonContainer;
    this.filterButtonScrollingContainer = filterButtonScrollingContainer;
    this.mediaContainer = mediaContainer;
    this.mediaScrollingContainer = mediaScrollingContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoritePlayerMediaFeedItemviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent, nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoritePlayerMediaFeedItemviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; when attachToParent is true the view is added below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.favorite_player_media_feed_itemview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the same root whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static FavoritePlayerMediaFeedItemviewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to report its ID.
    int id;
    missingId: {
      // Lookups go in field order; the first null ends the block and the remaining lookups are
      // skipped.
      id = R.id.favorite_player_favorite_imageview;
      ImageView favoritePlayerFavoriteImageview = ViewBindings.findChildViewById(rootView, id);
      if (favoritePlayerFavoriteImageview == null) {
        break missingId;
      }

      id = R.id.favorite_player_headshot_imageview;
      // If this view is missing, id is favorite_player_headshot_imageview at the break, and that
      // name appears in the exception.
      CircleImageView favoritePlayerHeadshotImageview = ViewBindings.findChildViewById(rootView, id);
      if (favoritePlayerHeadshotImageview == null) {
        break missingId;
      }

      id = R.id.favorite_player_name;
      AutoResizeFontTextView favoritePlayerName = ViewBindings.findChildViewById(rootView, id);
      if (favoritePlayerName == null) {
        break missingId;
      }

      id = R.id.filter_button_container;
      LinearLayout filterButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterButtonContainer == null) {
        break missingId;
      }

      id = R.id.filter_button_scrolling_container;
      HorizontalScrollView filterButtonScrollingContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterButtonScrollingContainer == null) {
        break missingId;
      }

      id = R.id.media_container;
      LinearLayout mediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaContainer == null) {
        break missingId;
      }

      id = R.id.media_scrolling_container;
      LinearLayout mediaScrollingContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaScrollingContainer == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout.
      return new FavoritePlayerMediaFeedItemviewBinding((ConstraintLayout) rootView,
          favoritePlayerFavoriteImageview, favoritePlayerHeadshotImageview, favoritePlayerName,
          filterButtonContainer, filterButtonScrollingContainer, mediaContainer,
          mediaScrollingContainer);
    }
    // Reachable only through a break, since a complete set of lookups returns above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
