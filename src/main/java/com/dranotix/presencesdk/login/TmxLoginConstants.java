/*
 * Holds the request defaults, header names and values, URL paths and local file names used by the
 * login classes. AccountDetails groups the account-details headers and path with the serialized
 * member-info and event-list file names. Member groups the header names for the get-member
 * request.
 */
package com.dranotix.presencesdk.login;

import java.util.UUID;

final class TmxLoginConstants {
    /**
     * Request defaults are a 10000 ms timeout, no retries and a backoff multiplier of 1.0.
     */
    static final float DEFAULT_TMX_BACKOFF_MULTIPLIER = 1.0f;
    static final int DEFAULT_TMX_TIMEOUT_MS = 10000;
    static final int DEFAULT_TMX_MAX_RETRIES = 0;

    static final class AccountDetails {
        /**
         * Generated once when AccountDetails is initialized, so every use within one process sees
         * the same random id, and each new process gets a different one.
         */
        public static final String HEADER_VALUE_SESSION_ID_VALUE = UUID.randomUUID().toString();
        static final String HEADER_KEY_API_KEY_UWD = "Api-Key-Uwd";
        static final String HEADER_KEY_API_KEY_ARCHTICS = "Api-Key-Archtics";
        static final String HEADER_KEY_CLIENT_ID = "Client-Id";
        static final String HEADER_KEY_ACCESS_TOKEN_ARCHTICS = "Access-Token-Archtics";
        static final String HEADER_KEY_ACCESS_TOKEN_HOST = "Access-Token-Host";
        static final String HEADER_KEY_MEMBER_ID = "Member-Id";
        static final String HEADER_KEY_SESSION_ID_HOST = "Session-Id-Host";
        static final String GET_ACCOUNT_DETAILS_URL_PATH = "/tmx/v1/member/account/details.json";

        static final String HEADER_KEY_ACCEPT = "Accept";
        static final String HEADER_VALUE_ACCEPT = "application/vnd.amgr.v1.2+json";

        static final String HEADER_KEY_CONTENT_TYPE = "Content-Type";
        static final String HEADER_VALUE_CONTENT_TYPE = "application/json";

        static final String HEADER_KEY_ACCEPT_LANGUAGE = "Accept-Language";
        static final String HEADER_VALUE_ACCEPT_LANGUAGE = "en-us";

        /**
         * These are the file names under which member info is serialized; the get-member response
         * listener writes the archtics one through TmxLoginSdkDataStore.
         */
        static final String ARCHTICS_MEMBER_INFO_SERIALIZED_FILE_NAME = "archtics_member_info.ser";
        static final String HOST_MEMBER_INFO_SERIALIZED_FILE_NAME = "host_member_info.ser";
        static final String EVENTLIST_SER_FILENAME = "TmxEventList.ser";
    }

    static final class Member {
        static final String UMEMBER_TOKEN = "umember_token";
        static final String HEADER_KEY_GET_MEMBER_AUTH_TOKEN = "X-Auth-Token";
        static final String ARCHTICS_HEADER_KEY_CLIENT_ID = "X-Client";
        static final String ARCHTICS_HEADER_API_KEY = "X-Api-Key";
        /**
         * The get-member request sends the OS name and version headers for every backend, taking
         * the version from Build.VERSION.RELEASE.
         */
        static final String ARCHTICS_HEADER_OS_NAME_KEY = "X-OS-Name";
        static final String ARCHTICS_HEADER_OS_NAME_VALUE = "Android";
        static final String ARCHTICS_HEADER_OS_VERSION_KEY = "X-OS-Version";
    }
}
