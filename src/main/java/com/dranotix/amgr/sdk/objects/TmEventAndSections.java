package com.dranotix.amgr.sdk.objects;

import java.util.List;
import java.util.ArrayList;

/**
 * An event with the sections of the member's tickets for it.
 */
public class TmEventAndSections {
  public TmEvent event = new TmEvent();
  public List<TmSection> sections = new ArrayList<>();
}
