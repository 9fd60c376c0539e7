/*
 * Holds a region ID and name, both empty by default, with a bracketed toString.
 */
package com.dranotix.amgr.sdk.objects;

public class TmRegion {

	public String region_id = "";
	
	public String name = "";
	
    @Override
    public String toString()
    {
    	return "[" + getClass().getSimpleName() + " " + "region_id: " + region_id + ", name: " + name + "]";
    }
}
