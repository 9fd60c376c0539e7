/*
 * Looks up every child view of the nfl_widget_game layout once and holds each in a typed public
 * field, so callers can reach each view through a field instead of repeating ID lookups. The two
 * inflate overloads inflate the layout and pass its root to bind. bind finds each child by ID
 * under that root and hands them, with the root cast to LinearLayout, to the private constructor.
 * If any lookup returns null, bind throws instead of returning, so every instance it produces has
 * all fields set. The instance only holds references to existing views and changes none of them.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.nba.mobileapp.R;

/**
 * Implementing ViewBinding lets code that knows only that interface call getRoot on this type. The
 * fields mirror the layout's IDs, with snake_case IDs becoming camelCase names:
 * widget_bottom_current_line1_left becomes widgetBottomCurrentLine1Left.
 */
public final class NflWidgetGameBinding implements ViewBinding {
  /**
   * Private and typed as LinearLayout because bind casts the root to that type. Callers reach it
   * only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The widgetBottom fields are found by ID anywhere under the root. Their nesting in the layout
   * is not checked here, so a view moved to another container still binds as long as its ID
   * exists.
   */
  @NonNull
  public final RelativeLayout widgetBottomCenter;

  @NonNull
  public final LinearLayout widgetBottomCurrent;

  @NonNull
  public final FontTextView widgetBottomCurrentLine1Left;

  @NonNull
  public final FontTextView widgetBottomCurrentLine1Right;

  @NonNull
  public final LinearLayout widgetBottomPost;

  @NonNull
  public final FontTextView widgetBottomPostLine1;

  @NonNull
  public final LinearLayout widgetBottomPre;

  @NonNull
  public final FontTextView widgetBottomPreLine1;

  @NonNull
  public final FontTextView widgetBottomPreLine2;

  @NonNull
  public final RelativeLayout widgetButtonApp;

  @NonNull
  public final RelativeLayout widgetButtonAutorefresh;

  @NonNull
  public final RelativeLayout widgetButtonRefresh;

  /**
   * Bound by its own ID like every other view. Whether it is shown is left to callers.
   */
  @NonNull
  public final ImageView widgetDividerOn;

  /**
   * Both autorefresh icons are bound at all times. Which one is visible is decided by the code
   * that uses this binding.
   */
  @NonNull
  public final ImageView widgetIconAutorefreshOff;

  @NonNull
  public final ImageView widgetIconAutorefreshOn;

  @NonNull
  public final ImageView widgetIconRefresh;

  @NonNull
  public final ImageView widgetLogoApp;

  @NonNull
  public final FontTextView widgetRecordAway;

  @NonNull
  public final FontTextView widgetRecordHome;

  @NonNull
  public final FontTextView widgetScoreAway;

  @NonNull
  public final FontTextView widgetScoreHome;

  @NonNull
  public final FontTextView widgetTeamAway;

  @NonNull
  public final ImageView widgetTeamAwayPoss;

  @NonNull
  public final FontTextView widgetTeamHome;

  @NonNull
  public final ImageView widgetTeamHomePoss;

  /**
   * The container and its three numbered ImageViews are found separately by their own IDs. bind
   * does not check that the numbered views sit inside this container.
   */
  @NonNull
  public final LinearLayout widgetTimeoutsAway;

  @NonNull
  public final ImageView widgetTimeoutsAway1;

  @NonNull
  public final ImageView widgetTimeoutsAway2;

  @NonNull
  public final ImageView widgetTimeoutsAway3;

  /**
   * Same pattern as the away group. Renaming an ID here means renaming the field and the matching
   * lookup in bind.
   */
  @NonNull
  public final LinearLayout widgetTimeoutsHome;

  @NonNull
  public final ImageView widgetTimeoutsHome1;

  @NonNull
  public final ImageView widgetTimeoutsHome2;

  @NonNull
  public final ImageView widgetTimeoutsHome3;

  /**
   * Field name taken from the ID widget_top_c as it stands.
   */
  @NonNull
  public final RelativeLayout widgetTopC;

  @NonNull
  public final LinearLayout widgetTopCurrent;

  @NonNull
  public final FontTextView widgetTopCurrentLine1Left;

  @NonNull
  public final FontTextView widgetTopCurrentLine1Right;

  @NonNull
  public final LinearLayout widgetTopPost;

  @NonNull
  public final FontTextView widgetTopPostLine1;

  @NonNull
  public final LinearLayout widgetTopPre;

  @NonNull
  public final FontTextView widgetTopPreLine1;

  @NonNull
  public final FontTextView widgetTopPreLine2;

  /**
   * Only bind calls this constructor, with views it has already found non-null. Many parameters
   * share a type, such as FontTextView or ImageView. Swapping two arguments of the same type in
   * the call at the end of bind would still compile but bind the wrong view, so argument order
   * here and there must stay in step.
   */
  private NflWidgetGameBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout widgetBottomCenter, @NonNull LinearLayout widgetBottomCurrent,
      @NonNull FontTextView widgetBottomCurrentLine1Left,
      @NonNull FontTextView widgetBottomCurrentLine1Right, @NonNull LinearLayout widgetBottomPost,
      @NonNull FontTextView widgetBottomPostLine1, @NonNull LinearLayout widgetBottomPre,
      @NonNull FontTextView widgetBottomPreLine1, @NonNull FontTextView widgetBottomPreLine2,
      @NonNull RelativeLayout widgetButtonApp, @NonNull RelativeLayout widgetButtonAutorefresh,
      @NonNull RelativeLayout widgetButtonRefresh, @NonNull ImageView widgetDividerOn,
      @NonNull ImageView widgetIconAutorefreshOff, @NonNull ImageView widgetIconAutorefreshOn,
      @NonNull ImageView widgetIconRefresh, @NonNull ImageView widgetLogoApp,
      @NonNull FontTextView widgetRecordAway, @NonNull FontTextView widgetRecordHome,
      @NonNull FontTextView widgetScoreAway, @NonNull FontTextView widgetScoreHome,
      @NonNull FontTextView widgetTeamAway, @NonNull ImageView widgetTeamAwayPoss,
      @NonNull FontTextView widgetTeamHome, @NonNull ImageView widgetTeamHomePoss,
      @NonNull LinearLayout widgetTimeoutsAway, @NonNull ImageView widgetTimeoutsAway1,
      @NonNull ImageView widgetTimeoutsAway2, @NonNull ImageView widgetTimeoutsAway3,
      @NonNull LinearLayout widgetTimeoutsHome, @NonNull ImageView widgetTimeoutsHome1,
      @NonNull ImageView widgetTimeoutsHome2, @NonNull ImageView widgetTimeoutsHome3,
      @NonNull RelativeLayout widgetTopC, @NonNull LinearLayout widgetTopCurrent,
      @NonNull FontTextView widgetTopCurrentLine1Left,
      @NonNull FontTextView widgetTopCurrentLine1Right, @NonNull LinearLayout widgetTopPost,
      @NonNull FontTextView widgetTopPostLine1, @NonNull LinearLayout widgetTopPre,
      @NonNull FontTextView widgetTopPreLine1, @NonNull FontTextView widgetTopPreLine2) {
    // Each assignment stores a reference to the live view in the hierarchy. Changes made through a
    // field show up in the displayed layout.
    this.rootView = rootView;
    this.widgetBottomCenter = widgetBottomCenter;
    this.widgetBottomCurrent = widgetBottomCurrent;
    this.widgetBottomCurrentLine1Left = widgetBottomCurrentLine1Left;
    this.widgetBottomCurrentLine1Right = widgetBottomCurrentLine1Right;
    this.widgetBottomPost = widgetBottomPost;
    this.widgetBottomPostLine1 = widgetBottomPostLine1;
    this.widgetBottomPre = widgetBottomPre;
    this.widgetBottomPreLine1 = widgetBottomPreLine1;
    this.widgetBottomPreLine2 = widgetBottomPreLine2;
    this.widgetButtonApp = widgetButtonApp;
    this.widgetButtonAutorefresh = widgetButtonAutorefresh;
    this.widgetButtonRefresh = widgetButtonRefresh;
    this.widgetDividerOn = widgetDividerOn;
    this.widgetIconAutorefreshOff = widgetIconAutorefreshOff;
    this.widgetIconAutorefreshOn = widgetIconAutorefreshOn;
    this.widgetIconRefresh = widgetIconRefresh;
    this.widgetLogoApp = widgetLogoApp;
    this.widgetRecordAway = widgetRecordAway;
    this.widgetRecordHome = widgetRecordHome;
    this.widgetScoreAway = widgetScoreAway;
    this.widgetScoreHome = widgetScoreHome;
    this.widgetTeamAway = widgetTeamAway;
    this.widgetTeamAwayPoss = widgetTeamAwayPoss;
    this.widgetTeamHome = widgetTeamHome;
    this.widgetTeamHomePoss = widgetTeamHomePoss;
    this.widgetTimeoutsAway = widgetTimeoutsAway;
    this.widgetTimeoutsAway1 = widgetTimeoutsAway1;
    this.widgetTimeoutsAway2 = widgetTimeoutsAway2;
    this.widgetTimeoutsAway3 = widgetTimeoutsAway3;
    this.widgetTimeoutsHome = widgetTimeoutsHome;
    this.widgetTimeoutsHome1 = widgetTimeoutsHome1;
    this.widgetTimeoutsHome2 = widgetTimeoutsHome2;
    this.widgetTimeoutsHome3 = widgetTimeoutsHome3;
    this.widgetTopC = widgetTopC;
    this.widgetTopCurrent = widgetTopCurrent;
    this.widgetTopCurrentLine1Left = widgetTopCurrentLine1Left;
    this.widgetTopCurrentLine1Right = widgetTopCurrentLine1Right;
    this.widgetTopPost = widgetTopPost;
    this.widgetTopPostLine1 = widgetTopPostLine1;
    this.widgetTopPre = widgetTopPre;
    this.widgetTopPreLine1 = widgetTopPreLine1;
    this.widgetTopPreLine2 = widgetTopPreLine2;
  }

  /**
   * Returns the same LinearLayout that bind received. When inflate was called with attachToParent
   * false, the caller adds this root to a parent or window itself.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent. LayoutInflater then has no parent from which to build LayoutParams for
   * the root's layout attributes, so the root has no LayoutParams until it is added somewhere.
   */
  @NonNull
  public static NflWidgetGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is dereferenced directly.
   * When attachToParent is false, parent is only used to build the root's LayoutParams and is not
   * changed.
   */
  @NonNull
  public static NflWidgetGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, even when attachToParent is true. The returned View is then the
    // layout's root rather than the parent, which is the view bind needs to search.
    View root = inflater.inflate(R.layout.nfl_widget_game, parent, false);
    if (attachToParent) {
      // Attaching happens only after inflation so that the root already carries LayoutParams built
      // from parent.
      parent.addView(root);
    }
    // A layout missing any expected ID fails here with the exception thrown by bind. No partly
    // filled binding is returned.
    return bind(root);
  }

  /**
   * rootView must be the layout's root and a LinearLayout. The cast happens only after every
   * lookup succeeds, so a wrong root type fails with ClassCastException, while a missing child
   * fails with NullPointerException first.
   */
  @NonNull
  public static NflWidgetGameBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's ID for the error message.
    int id;
    // The labeled block is left either by the return at its end or by a break. Every break skips
    // the return and lands on the error path below, which is the only way to reach it.
    missingId: {
      // Lookups run in a fixed order, and the first null wins. For example, if both
      // widget_bottom_center and widget_top_pre are absent, the error names widget_bottom_center
      // and widget_top_pre is never looked up.
      id = R.id.widget_bottom_center;
      RelativeLayout widgetBottomCenter = ViewBindings.findChildViewById(rootView, id);
      if (widgetBottomCenter == null) {
        break missingId;
      }

      // Each step assigns id before the lookup. That way id always holds the ID that was just
      // searched when a break occurs.
      id = R.id.widget_bottom_current;
      LinearLayout widgetBottomCurrent = ViewBindings.findChildViewById(rootView, id);
      if (widgetBottomCurrent == null) {
        break missingId;
      }

      id = R.id.widget_bottom_current_line1_left;
      FontTextView widgetBottomCurrentLine1Left = ViewBindings.findChildViewById(rootView, id);
      if (widgetBottomCurrentLine1Left == null) {
        break missingId;
      }

      id = R.id.widget_bottom_current_line1_right;
      FontTextView widgetBottomCurrentLine1Right = ViewBindings.findChildViewById(rootView, id);
      if (widgetBottomCurrentLine1Right == null) {
        break missingId;
      }

      id = R.id.widget_bottom_post;
      LinearLayout widgetBottomPost = ViewBindings.findChildViewById(rootView, id);
      if (widgetBottomPost == null) {
        break missingId;
      }

      id = R.id.widget_bottom_post_line1;
      FontTextView widgetBottomPostLine1 = ViewBindings.findChildViewById(rootView, id);
      if (widgetBottomPostLine1 == null) {
        break missingId;
      }

      id = R.id.widget_bottom_pre;
      LinearLayout widgetBottomPre = ViewBindings.findChildViewById(rootView, id);
      if (widgetBottomPre == null) {
        break missingId;
      }

      id = R.id.widget_bottom_pre_line1;
      FontTextView widgetBottomPreLine1 = ViewBindings.findChildViewById(rootView, id);
      if (widgetBottomPreLine1 == null) {
        break missingId;
      }

      id = R.id.widget_bottom_pre_line2;
      FontTextView widgetBottomPreLine2 = ViewBindings.findChildViewById(rootView, id);
      if (widgetBottomPreLine2 == null) {
        break missingId;
      }

      // The three button containers are RelativeLayouts. The local variable's declared type
      // decides the generic return type of findChildViewById, so a view of another class under
      // this ID fails with ClassCastException, not null.
      id = R.id.widget_button_app;
      RelativeLayout widgetButtonApp = ViewBindings.findChildViewById(rootView, id);
      if (widgetButtonApp == null) {
        break missingId;
      }

      id = R.id.widget_button_autorefresh;
      RelativeLayout widgetButtonAutorefresh = ViewBindings.findChildViewById(rootView, id);
      if (widgetButtonAutorefresh == null) {
        break missingId;
      }

      id = R.id.widget_button_refresh;
      RelativeLayout widgetButtonRefresh = ViewBindings.findChildViewById(rootView, id);
      if (widgetButtonRefresh == null) {
        break missingId;
      }

      id = R.id.widget_divider_on;
      ImageView widgetDividerOn = ViewBindings.findChildViewById(rootView, id);
      if (widgetDividerOn == null) {
        break missingId;
      }

      id = R.id.widget_icon_autorefresh_off;
      ImageView widgetIconAutorefreshOff = ViewBindings.findChildViewById(rootView, id);
      if (widgetIconAutorefreshOff == null) {
        break missingId;
      }

      id = R.id.widget_icon_autorefresh_on;
      ImageView widgetIconAutorefreshOn = ViewBindings.findChildViewById(rootView, id);
      if (widgetIconAutorefreshOn == null) {
        break missingId;
      }

      id = R.id.widget_icon_refresh;
      ImageView widgetIconRefresh = ViewBindings.findChildViewById(rootView, id);
      if (widgetIconRefresh == null) {
        break missingId;
      }

      // A missing logo stops binding as firmly as a missing score. There is no optional view in
      // this sequence.
      id = R.id.widget_logo_app;
      ImageView widgetLogoApp = ViewBindings.findChildViewById(rootView, id);
      if (widgetLogoApp == null) {
        break missingId;
      }

      id = R.id.widget_record_away;
      FontTextView widgetRecordAway = ViewBindings.findChildViewById(rootView, id);
      if (widgetRecordAway == null) {
        break missingId;
      }

      id = R.id.widget_record_home;
      FontTextView widgetRecordHome = ViewBindings.findChildViewById(rootView, id);
      if (widgetRecordHome == null) {
        break missingId;
      }

      // Scores, records and team names are all FontTextView. A plain TextView under one of these
      // IDs would fail the implicit cast to FontTextView when it is assigned.
      id = R.id.widget_score_away;
      FontTextView widgetScoreAway = ViewBindings.findChildViewById(rootView, id);
      if (widgetScoreAway == null) {
        break missingId;
      }

      id = R.id.widget_score_home;
      FontTextView widgetScoreHome = ViewBindings.findChildViewById(rootView, id);
      if (widgetScoreHome == null) {
        break missingId;
      }

      id = R.id.widget_team_away;
      FontTextView widgetTeamAway = ViewBindings.findChildViewById(rootView, id);
      if (widgetTeamAway == null) {
        break missingId;
      }

      id = R.id.widget_team_away_poss;
      ImageView widgetTeamAwayPoss = ViewBindings.findChildViewById(rootView, id);
      if (widgetTeamAwayPoss == null) {
        break missingId;
      }

      id = R.id.widget_team_home;
      FontTextView widgetTeamHome = ViewBindings.findChildViewById(rootView, id);
      if (widgetTeamHome == null) {
        break missingId;
      }

      id = R.id.widget_team_home_poss;
      ImageView widgetTeamHomePoss = ViewBindings.findChildViewById(rootView, id);
      if (widgetTeamHomePoss == null) {
        break missingId;
      }

      // Containers are looked up before their numbered children. A missing container is therefore
      // reported even when its children are also missing.
      id = R.id.widget_timeouts_away;
      LinearLayout widgetTimeoutsAway = ViewBindings.findChildViewById(rootView, id);
      if (widgetTimeoutsAway == null) {
        break missingId;
      }

      id = R.id.widget_timeouts_away_1;
      ImageView widgetTimeoutsAway1 = ViewBindings.findChildViewById(rootView, id);
      if (widgetTimeoutsAway1 == null) {
        break missingId;
      }

      id = R.id.widget_timeouts_away_2;
      ImageView widgetTimeoutsAway2 = ViewBindings.findChildViewById(rootView, id);
      if (widgetTimeoutsAway2 == null) {
        break missingId;
      }

      id = R.id.widget_timeouts_away_3;
      ImageView widgetTimeoutsAway3 = ViewBindings.findChildViewById(rootView, id);
      if (widgetTimeoutsAway3 == null) {
        break missingId;
      }

      id = R.id.widget_timeouts_home;
      LinearLayout widgetTimeoutsHome = ViewBindings.findChildViewById(rootView, id);
      if (widgetTimeoutsHome == null) {
        break missingId;
      }

      id = R.id.widget_timeouts_home_1;
      ImageView widgetTimeoutsHome1 = ViewBindings.findChildViewById(rootView, id);
      if (widgetTimeoutsHome1 == null) {
        break missingId;
      }

      id = R.id.widget_timeouts_home_2;
      ImageView widgetTimeoutsHome2 = ViewBindings.findChildViewById(rootView, id);
      if (widgetTimeoutsHome2 == null) {
        break missingId;
      }

      id = R.id.widget_timeouts_home_3;
      ImageView widgetTimeoutsHome3 = ViewBindings.findChildViewById(rootView, id);
      if (widgetTimeoutsHome3 == null) {
        break missingId;
      }

      // The top groups follow the same order as the bottom groups: center, current, post, then
      // pre.
      id = R.id.widget_top_c;
      RelativeLayout widgetTopC = ViewBindings.findChildViewById(rootView, id);
      if (widgetTopC == null) {
        break missingId;
      }

      id = R.id.widget_top_current;
      LinearLayout widgetTopCurrent = ViewBindings.findChildViewById(rootView, id);
      if (widgetTopCurrent == null) {
        break missingId;
      }

      id = R.id.widget_top_current_line1_left;
      FontTextView widgetTopCurrentLine1Left = ViewBindings.findChildViewById(rootView, id);
      if (widgetTopCurrentLine1Left == null) {
        break missingId;
      }

      id = R.id.widget_top_current_line1_right;
      FontTextView widgetTopCurrentLine1Right = ViewBindings.findChildViewById(rootView, id);
      if (widgetTopCurrentLine1Right == null) {
        break missingId;
      }

      id = R.id.widget_top_post;
      LinearLayout widgetTopPost = ViewBindings.findChildViewById(rootView, id);
      if (widgetTopPost == null) {
        break missingId;
      }

      id = R.id.widget_top_post_line1;
      FontTextView widgetTopPostLine1 = ViewBindings.findChildViewById(rootView, id);
      if (widgetTopPostLine1 == null) {
        break missingId;
      }

      id = R.id.widget_top_pre;
      LinearLayout widgetTopPre = ViewBindings.findChildViewById(rootView, id);
      if (widgetTopPre == null) {
        break missingId;
      }

      id = R.id.widget_top_pre_line1;
      FontTextView widgetTopPreLine1 = ViewBindings.findChildViewById(rootView, id);
      if (widgetTopPreLine1 == null) {
        break missingId;
      }

      // This is the last lookup. If it succeeds, all views have been found and the block ends with
      // the return below.
      id = R.id.widget_top_pre_line2;
      FontTextView widgetTopPreLine2 = ViewBindings.findChildViewById(rootView, id);
      if (widgetTopPreLine2 == null) {
        break missingId;
      }

      // The root is cast here instead of being looked up, because findChildViewById searches under
      // rootView and does not return rootView itself.
      return new NflWidgetGameBinding((LinearLayout) rootView, widgetBottomCenter,
          widgetBottomCurrent, widgetBottomCurrentLine1Left, widgetBottomCurrentLine1Right,
          widgetBottomPost, widgetBottomPostLine1, widgetBottomPre, widgetBottomPreLine1,
          widgetBottomPreLine2, widgetButtonApp, widgetButtonAutorefresh, widgetButtonRefresh,
          widgetDividerOn, widgetIconAutorefreshOff, widgetIconAutorefreshOn, widgetIconRefresh,
          widgetLogoApp, widgetRecordAway, widgetRecordHome, widgetScoreAway, widgetScoreHome,
          widgetTeamAway, widgetTeamAwayPoss, widgetTeamHome, widgetTeamHomePoss,
          widgetTimeoutsAway, widgetTimeoutsAway1, widgetTimeoutsAway2, widgetTimeoutsAway3,
          widgetTimeoutsHome, widgetTimeoutsHome1, widgetTimeoutsHome2, widgetTimeoutsHome3,
          widgetTopC, widgetTopCurrent, widgetTopCurrentLine1Left, widgetTopCurrentLine1Right,
          widgetTopPost, widgetTopPostLine1, widgetTopPre, widgetTopPreLine1, widgetTopPreLine2);
    }
    // getResourceName turns the numeric id into its full name in the package:type/entry form, so
    // the message names the ID as written in the layout, such as one ending in id/widget_logo_app.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is the type thrown for any missing view. Callers that catch exceptions
    // around inflate or bind must catch this type to handle an incomplete layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
