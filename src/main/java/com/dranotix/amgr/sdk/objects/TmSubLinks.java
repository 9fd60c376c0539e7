package com.dranotix.amgr.sdk.objects;

import java.util.HashMap;

/**
 * Values of one link (e.g. href).
 */
public class TmSubLinks {
  public HashMap<String, String> data = new HashMap<>();
}
