package com.dranotix.amgr.sdk.objects;

/**
 * A TmSeatDescription represents information about the TmSeatDescription instance.
 *
 */
public class TmSeatDescription {
	/** The description of the seat. */
	public String description = "";
	
	/** Whether the seat description is required. */
	public boolean is_required;

	/**
	 * The arguments overwrite the field defaults, so a null description is stored as null. No
	 * no-argument constructor is declared.
	 */
	public TmSeatDescription(String description, boolean is_required) {
		super();
		this.description = description;
		this.is_required = is_required;
	}

	@Override
	public String toString() {
		return "[" + getClass().getSimpleName() + " "
		 		+ "description: " + description + ", " 
		 		+ "is_required: " + is_required 
		 		+ "]";
	}
	
	
}
