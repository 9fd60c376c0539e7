/*
 * Holds a person's first name, last name and email, and derives a display name that also serves as
 * its string form.
 */
package com.dranotix.amgr.sdk.objects;

import android.text.TextUtils;

public class TmPerson {
	public String first_name = "";
	public String last_name = "";
	public String email = "";
	
	@Override
	public String toString() {
		return getDisplayName();
	}
	
	/**
	 * Joins the non-empty first and last names with one space, so "A" and "B" give "A B" and a
	 * lone last name "B" gives "B". Email is used only when both names are empty, and if all three
	 * are empty the result is "". TextUtils.isEmpty treats null as empty.
	 */
	public String getDisplayName() {
		String displayName = "";
		
		if (!TextUtils.isEmpty(first_name)) {
			displayName = first_name;
		}
		
		if (!TextUtils.isEmpty(last_name)) {
			if (!TextUtils.isEmpty(displayName)) {
				displayName = displayName + " ";
			}
			
			displayName = displayName + last_name;
		}
		
		if (TextUtils.isEmpty(displayName)) {
			if (!TextUtils.isEmpty(email)) {
				displayName = email;
			}
		}
		
		return displayName;
	}
}
