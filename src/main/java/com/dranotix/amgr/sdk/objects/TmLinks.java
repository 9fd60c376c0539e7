package com.dranotix.amgr.sdk.objects;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Links of a list reply, by name.
 */
public class TmLinks {
  public Map<String, String> data = new LinkedHashMap<>();
}
