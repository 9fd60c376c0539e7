/*
 * Holds the login module's host names, OAuth path segments, service URL, get-member URL and
 * session cookie name.
 */
package com.dranotix.presencesdk.login;

/**
 * Global constants of TmxLogin module.
 */

public class TmxLoginGlobalConstants {
    static final String OAUTH_PATH = "oauth";
    static final String ACCMGR_OAUTH_PATH = "acctmgr-oauth";
    static final String ARCHTICS_OAUTH_URL = "app.vendor.example";
    static final String HOST_OAUTH_URL = "oauth.vendor.example";
    static final String TMX_SERVICE_URL = "https://uapi.vendor.example";
    /**
     * This is a full URL, not a path; the get-member request appends "/" and the member id.
     */
    static final String GET_MEMBER_URL_PATH = "https://oss.vendor.example/api/v1/member";
    static final String SID_COOKIE = "connect.sid";
}
