/*
 * Holds configuration as string key-value pairs and converts them to int or boolean on request.
 * init does nothing, so the map stays empty unless filled elsewhere. A missing key gives null for
 * strings, a NumberFormatException for ints and false for booleans.
 */
package com.dranotix.amgr.sdk.app;

import android.content.Context;

import java.util.HashMap;

	public class TmConfig  {
	    
	    private static final String TAG               = "AmgrConfig";
        private static final String msConfigFileName  = "amgr_sdk_config.xml";
	    private static final String msRootTagName     = "configuration";
	    private static final String msOptionTagName   = "option";
	    private static final String msEnvKey          = "Env";
	    
	    HashMap <String, String> mConfigValues = new HashMap<String, String>();
	    
	    public void init(Context context) {
	    }
	    
	    public String getConfigStringValue(String key) {
	        
	        return mConfigValues.get(key);
	    }
	    
        public int getConfigIntValue(String key) {
	        
	        return Integer.parseInt(getConfigStringValue(key));
	    }
        
        public Boolean getConfigBooleanValue(String key) {
            
            return Boolean.parseBoolean(getConfigStringValue(key));
        }

	}
