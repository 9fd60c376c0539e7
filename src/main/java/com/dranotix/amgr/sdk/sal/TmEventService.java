package com.dranotix.amgr.sdk.sal;

/**
 * Base of the per-request service objects.
 */
public class TmEventService {
}
