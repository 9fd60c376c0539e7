/*
 * Holds a member's personal detail strings, permission and status flags, a country and an optional
 * array of related accounts, on top of the first name, last name and email inherited from
 * TmMemberBase. String fields start as empty strings and the country as an empty TmCountry, while
 * the related-accounts array stays null until assigned. toString emits the base class's text
 * first, then these fields in a fixed order, then one entry per related account.
 */
package com.dranotix.amgr.sdk.objects;

public class TmMember extends TmMemberBase {
	public String member_type = "";
	public String middle_name = "";
	public String phone = "";
	public String company_name = "";
	public String postal_code = "";
	public String birth_date = "";
	public String gender = "";
	public String title = "";
	public String terms_of_use_version = "";

    public boolean can_edit;
	public boolean can_edit_password;
    public boolean is_terms_of_use_acceptance_required;

	public boolean can_transfer;
	public boolean can_resale;
	public boolean can_render;
    public boolean can_upgrade_in_venue;
    public boolean can_return_ticket_in_venue;
	public boolean can_sit_with_friends_in_venue;

    public boolean has_inventory;
	public boolean is_using_temporary_password;
	
	public TmCountry country = new TmCountry();
	/**
	 * Left null by default; toString checks for null and prints an empty-brace placeholder instead
	 * of iterating.
	 */
	public TmMemberRelatedAccount[] member_related_accounts;
	
	
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        // super.toString() contributes its own bracketed first_name, last_name and email text, so
        // the base object's brackets end up nested inside this one's.
        builder.append("[")
                .append(getClass().getSimpleName())
                .append(" ")
                .append(super.toString());

        builder.append("member_type: ").append(member_type)
                .append(", middle_name: ").append(middle_name)
                .append(", phone: ").append(phone)
                .append(", company_name: ").append(company_name)
                .append(", postal_code: ").append(postal_code)
                .append(", birth_date: ").append(birth_date)
                .append(", gender: ").append(gender)
                .append(", title: ").append(title)
                .append(", terms_of_use_version: ").append(terms_of_use_version)
                .append(", can_edit: ").append(can_edit)
                .append(", is_terms_of_use_acceptance_required: ").append(is_terms_of_use_acceptance_required);
        
        builder.append(", can_transfer: ").append(can_transfer);
        builder.append(", can_resale: ").append(can_resale);
        builder.append(", can_render: ").append(can_render);
        builder.append(", can_upgrade_tickets_in_veune: ").append(can_upgrade_in_venue);
        builder.append(", can_return_tickets_in_venue: ").append(can_return_ticket_in_venue);
        builder.append(", can_sit_with_friends_in_venue: ").append(can_sit_with_friends_in_venue);


        // The trailing ", " is always written, because either the related accounts or the
        // placeholder text follows it.
        builder.append(", has_inventory: ").append(has_inventory)
            .append(", is_using_temporary_password: ").append(is_using_temporary_password)
            .append(", country: ").append(country)
            .append(", ");

        
        if(member_related_accounts != null)
        {
	        // Each account is labelled by its index, and the separator is written only between
	        // entries, so two accounts give "member_related_account 0: ..., member_related_account
	        // 1: ..." with no trailing comma.
	        for(int i = 0, s = member_related_accounts.length; i < s; ++i)
	        {
	        	builder.append("member_related_account ")
	        		.append(i)
	        		.append(": ")
	        		.append(member_related_accounts[i]);
	        	
	        	if(i < member_related_accounts.length - 1)
	        	{
	        		builder.append(", ");
	        	}
	        }
        }
        else
        {
        	builder.append("member_related_accounts: { }");
        }
        
        builder.append("]");
		return builder.toString();
    }
}
