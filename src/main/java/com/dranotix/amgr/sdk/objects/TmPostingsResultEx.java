/*
 * Service reply listing postings.
 */
package com.dranotix.amgr.sdk.objects;

import java.util.List;
import java.util.ArrayList;

/**
 * The member's postings.
 */
public class TmPostingsResultEx extends TmErrorBase {
  /**
   * Starts empty, so it is never null before filling.
   */
  public List<TmPosting> postings = new ArrayList<>();
}
