package com.dranotix.amgr.sdk.objects.base;

import java.util.List;
import java.util.ArrayList;

/**
 * A section with its rows of ticket ids, as sent in transfer and posting bodies.
 */
public class TmSectionBaseEx extends TmSectionBase {
  public List<TmRowBaseEx> rows = new ArrayList<>();
}
