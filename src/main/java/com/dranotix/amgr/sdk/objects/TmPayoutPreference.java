package com.dranotix.amgr.sdk.objects;

/**
 * A TmPayoutPreference represents a user's bank transfer information, including the payout
 * destination and name of the person handling the account.
 *
 */
public class TmPayoutPreference {
	/** The first name of the primary owner of the recipient account. */
	public String first_name = "";
	
	/** The last name of the primary owner of the recipient account. */
	public String last_name = "";
	
	/** A bank account number, routing number, and account type (checking or savings). */
	public TmBankAccount bank_account_information = new TmBankAccount();
	
	/** The address of the seller, which can be different than those of the bank account. */
	public TmAddress address = new TmAddress(); 

	/** The payout method. */
	public TmPayoutMethod payout_method;
	
    /**
     * bank_account_information and address start as new objects, so they print through their own
     * toString instead of "null" unless reassigned. payout_method is not included.
     */
    @Override
    public String toString() {
        return "[" + getClass().getSimpleName() + " " 
        		+ "first_name: " + first_name + ", "
        		+ "last_name: " + last_name + ", "
        		+ "bank_account_information: " + bank_account_information + ", "
        		+ "address: " + address + "]";
    }
}
