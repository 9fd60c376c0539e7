package com.dranotix.amgr.sdk.objects;

import java.util.HashMap;

/**
 * Links of an item, each with its own values.
 */
public class TmLinksEx {
  public HashMap<String, TmSubLinks> data = new HashMap<>();
}
