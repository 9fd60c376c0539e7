/*
 * Request body of a ticket transfer.
 */
package com.dranotix.amgr.sdk.objects;

import com.dranotix.amgr.sdk.objects.base.TmEventBase;
import com.dranotix.amgr.sdk.objects.base.TmSectionBaseEx;
import java.util.List;
import java.util.ArrayList;

/**
 * A ticket transfer request body.
 */
public class TmTransfer {
  public TmEventBase event;
  public String note;
  public TmPerson recipient;
  public TmPerson sender;
  /**
   * Starts empty, so sections are added rather than assigned.
   */
  public List<TmSectionBaseEx> sections = new ArrayList<>();
}
