package com.dranotix.amgr.sdk.sal;

/**
 * Base of the synchronous account and posting services.
 */
public class TmSalBase {
}
