/*
 * Keeps one process-wide instance bound to the application context, created on the first
 * getPreferences call. Later calls return that instance whatever context they pass, and
 * synchronization stops concurrent first calls from creating two.
 */
package com.dranotix.amgr.sdk.app;

import android.content.Context;

public class TmPreferences {
	private static TmPreferences msPreferences;
	private Context mContext;
	
	//--------------------------------------------------------------------------------------------------------------------
	public static synchronized TmPreferences getPreferences(Context context) {
		TmPreferences result = null;
		
		Context appContext = context.getApplicationContext();
		if (msPreferences == null) {
			msPreferences = new TmPreferences(appContext);
		}
		
		result = msPreferences;
		return result;
	}
	
	//--------------------------------------------------------------------------------------------------------------------
	private TmPreferences(Context context) {
		super();		
		mContext = context;
	}
}
