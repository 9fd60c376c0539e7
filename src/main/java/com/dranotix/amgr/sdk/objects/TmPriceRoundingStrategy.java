package com.dranotix.amgr.sdk.objects;

/**
 * Rounding that a posting policy's price formula asks for.
 */
public enum TmPriceRoundingStrategy {
  round_up_dollar
}
