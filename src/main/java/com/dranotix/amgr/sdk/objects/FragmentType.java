package com.dranotix.amgr.sdk.objects;

/**
 * Tags of fragments the SDK shows.
 */
public enum FragmentType {
  SET_YOUR_PRICE
}
