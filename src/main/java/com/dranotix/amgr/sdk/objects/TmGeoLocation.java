package com.dranotix.amgr.sdk.objects;

/**
 * A venue's position, as the service sends it.
 */
public class TmGeoLocation {
}
