package com.dranotix.amgr.sdk.adapter;

/**
 * Events of the sell screen's list.
 */
public class TmSellMainAdapter {
  public interface ITmSellAdapterEvents {
    void onSellAdapterEvent(boolean allValid);
  }
}
