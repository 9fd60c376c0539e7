/*
 * Bundles an API URL, the xClient value, an API key, a help URL and a connection timeout, and
 * validates them at construction.
 */
package com.dranotix.amgr.sdk.objects;

import android.text.TextUtils;

public class TmServiceParams {

	public String apiUrl;

	public String xClient;

	public String apiKey;

	public String helpUrl;

	public int connectionTimeout = 0;

	/**
	 * This constructor always throws, so every usable instance comes from the five-argument form.
	 */
	@Deprecated
	public TmServiceParams() {
		throw new UnsupportedOperationException("Please create a new service params package using all values instead.");
	}
	
	public TmServiceParams(String apiUrl, String xClient, String apiKey, String helpUrl, int connectionTimeout) {
		// Null or empty strings and a negative timeout are rejected. A timeout of 0 passes, while
		// connectionTimeout -1 throws UnsupportedOperationException.
		if (TextUtils.isEmpty(apiUrl) || TextUtils.isEmpty(xClient) || TextUtils.isEmpty(apiKey)
				|| TextUtils.isEmpty(helpUrl) || connectionTimeout < 0) {
			throw new UnsupportedOperationException("You did not specify all required fields for creating a service parameters package.");
		}
		
		this.apiUrl = apiUrl;
		this.xClient = xClient;
		this.apiKey = apiKey;
		this.helpUrl = helpUrl;
		this.connectionTimeout = connectionTimeout;
	}
	

}
