/*
 * Holds an account's member ID, name and default and current flags, all printed in that order by
 * toString; strings start empty and flags false.
 */
package com.dranotix.amgr.sdk.objects;

public class TmMemberRelatedAccount {

	public String member_id = "";
	public String name = "";
	public boolean is_default;
	public boolean is_current;
	
	
    @Override
    public String toString()
    {
    	return "[" + getClass().getSimpleName() + " " + "member_id: " + member_id 
    			+ ", name: " + name 
    			+ ", is_default: " + is_default
    			+ ", is_current: " + is_current + "]";
    }
}
