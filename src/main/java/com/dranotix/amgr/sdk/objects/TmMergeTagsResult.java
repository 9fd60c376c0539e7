package com.dranotix.amgr.sdk.objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Merge tags (key, value) for the service's texts.
 */
public class TmMergeTagsResult extends TmErrorBase {
  public List<HashMap<String, String>> merge_tags = new ArrayList<>();
}
