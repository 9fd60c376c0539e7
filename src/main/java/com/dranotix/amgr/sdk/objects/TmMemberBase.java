/*
 * Holds a member ID, first name, last name and email; toString prints the name and email fields
 * but not member_id.
 */
package com.dranotix.amgr.sdk.objects;

public class TmMemberBase {

	public String member_id;
	public String first_name = "";
	public String last_name = "";
	public String email = "";
	
    @Override
    public String toString() {
        return "[" + getClass().getSimpleName() + " " + "first_name: " + first_name 
        		+ ", last_name: " + last_name 
        		+ ", email: " + email + "]";
    }
}
