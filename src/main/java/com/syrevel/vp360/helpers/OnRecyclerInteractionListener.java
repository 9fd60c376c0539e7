package com.syrevel.vp360.helpers;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface OnRecyclerInteractionListener {
  int VIEW_TYPE_CHANNEL = 0;
  int VIEW_TYPE_VIDEO = 1;

  /**
   * Lint checks these values only at compile time. With SOURCE retention, nothing stops other ints
   * from arriving at runtime.
   */
  @IntDef ({VIEW_TYPE_CHANNEL, VIEW_TYPE_VIDEO})
  @Retention(RetentionPolicy.SOURCE)
  @interface ViewType{ }

  /**
   * Interaction event in RecyclerView item
   *  @param viewType Choose proper typecast based on type.
   *
   *  Example:
   *  {@code ((Channel) data)}
   */
  void onRecyclerInteraction(@ViewType int viewType, Object data);
}
