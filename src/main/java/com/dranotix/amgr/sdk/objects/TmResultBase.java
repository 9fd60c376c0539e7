/*
 * Base result fields for success, a message, a code, an HTTP status code and a description, plus a
 * nested Errors type that pairs an error code with a description.
 */
package com.dranotix.amgr.sdk.objects;

import com.google.gson.annotations.SerializedName;

public class TmResultBase {

	/**
	 * success stays false and both codes stay -1 unless values are assigned.
	 */
	public boolean success = false;
	
	public String message = "";

	public int code = -1;
	
	/**
	 * Gson reads and writes this field under the JSON key status_code rather than its Java name.
	 */
	@SerializedName("status_code")
	public int httpStatusCode = -1;
	
	public String description = "";

	
    @Override
    public String toString()
    {
    	return "[" + getClass().getSimpleName() + " " 
    		+ "success: " + success 
    		+ ", message: " + message 
    		+ ", code: " + code
    		+ ", httpStatusCode: " + httpStatusCode
    		+ ", http description: " + description + "]";

    }
    
    /**
     * As a non-static inner class, each Errors instance needs an enclosing TmResultBase instance.
     */
    public class Errors
    {
        public int error_code = -1;

        public String description = "";

        
        @Override
        public String toString()
        {
        	return "\nerror_code: " + error_code + "\n error description: " + description ;
        		
        }
    }
}
