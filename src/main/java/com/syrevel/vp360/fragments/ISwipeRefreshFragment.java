package com.syrevel.vp360.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A list fragment whose pull-to-refresh indicator the hosting activity stops when a request ends.
 */
public interface ISwipeRefreshFragment {
  SwipeRefreshLayout getSwipeRefreshLayout();
}
