package com.dranotix.amgr.sdk.objects;

/**
 * Reply to a sign-in through the request queue.
 */
public class TmAuthResultEx extends TmAuthResult {
}
