package com.dranotix.amgr.sdk.objects;

/**
 * Buyer price from seller price: price * multiplier + addend, then the rounding strategy.
 */
public class TmPriceFormula {
  public String multiplier;
  public String addend;
  public TmPriceRoundingStrategy rounding_strategy;
}
