/*
 * Describes a venue with its address, location, timezone, id and name, where the name defaults to
 * NO VENUE. Equality and hashing both use the id, name and address.
 */
package com.dranotix.amgr.sdk.objects;

public class TmVenue {
    public TmAddress     address;
    public TmGeoLocation geolocation;
    public String timezone;
    public int    venue_id;
    public String name;

    public TmVenue() {
        address     = new TmAddress();
        geolocation = new TmGeoLocation();
        name        = "NO VENUE";
    }

    @Override
    public int hashCode() {
        // Venue id 5 starts at 1152, then each non-null name and address folds in as 31 * result +
        // hash.
        int result = 1147 + venue_id;
        final int prime = 31;
        if (null != name) {
            result = prime * result + name.hashCode();
        }
        if (null != address) {
            result = prime * result + address.hashCode();
        }
        return result;
    }

    @Override
    public boolean equals(Object aThat) {
        if (null == aThat) {
            return false;
        }

        if (aThat instanceof TmVenue) {
            TmVenue aVenue = (TmVenue) aThat;
            // A null name or address on either side makes the venues unequal.
            if ((null != aVenue.name) && (null != aVenue.address) && (null != name) && (null != address)) {
                return (aVenue.venue_id == venue_id) && aVenue.name.equals(name) && aVenue.address.equals(address);
            }
        }

        return false;
    }
}
