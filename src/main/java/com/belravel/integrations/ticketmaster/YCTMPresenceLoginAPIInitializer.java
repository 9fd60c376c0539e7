/*
 * Keeps one set of Presence login parameters, gathered through a chained Builder, and registers
 * two login configurations with the SDK's TMLoginApi. initialize stores the builder as the shared
 * instance, then sets the full team configuration and after it a host configuration; both use the
 * same redirect and uwd. The kept instance exposes the builder as params, so its getters can be
 * read after initialization.
 */
package com.belravel.integrations.ticketmaster;

import android.content.Context;

import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TMLoginConfiguration;

/**
 * Keeps the Presence parameters of the last TM_PRESENCE URL and hands the SDK's login API a
 * configuration for each backend made from them: Archtics (the team's account) and the host.
 */
class YCTMPresenceLoginAPIInitializer {
    /**
     * Null until initialize runs; each call replaces it, so it holds the parameters of the latest
     * call.
     */
    static YCTMPresenceLoginAPIInitializer instance;
    /**
     * The same Builder object that was passed in, not a copy, so setter calls made on it later
     * change what params shows.
     */
    final Builder params;

    private YCTMPresenceLoginAPIInitializer(Builder params) {
        this.params = params;
    }

    /**
     * The builder's context must be set, because TMLoginApi.getInstance receives it; any other
     * field left unset reaches the SDK as null.
     */
    static void initialize(Builder builder) {
        instance = new YCTMPresenceLoginAPIInitializer(builder);
        TMLoginApi loginApi = TMLoginApi.getInstance(builder.context);
        // Team configuration: the client id and secret together with the team-specific apiKey,
        // teamName, venue and attraction.
        loginApi.setLoginConfiguration(new TMLoginConfiguration(builder.clientId, builder.clientSecret,
                builder.redirect, builder.uwd, builder.apiKey, builder.teamName, builder.venue, builder.attraction));
        // Host configuration, built only from the host key and secret with the same redirect and
        // uwd.
        loginApi.setLoginConfiguration(new TMLoginConfiguration(builder.hostKey, builder.hostSecret,
                builder.redirect, builder.uwd));
    }

    /**
     * Each setter stores one value and returns this for chaining; nothing is validated or
     * required, and a value set twice keeps the last one.
     */
    static class Builder {
        private String clientId, clientSecret, apiKey, uwd, teamName, venue, attraction, redirect;
        private String useNewAccountManager, hostKey, hostSecret;
        private String expSubDomain, expAppID, expAppName, expAppSource, expAPIKey, expSSOSigningKey, expAPIVersion;
        private Context context;

        Builder clientId(String clientId) { this.clientId = clientId; return this; }

        Builder clientSecret(String clientSecret) { this.clientSecret = clientSecret; return this; }

        Builder apiKey(String apiKey) { this.apiKey = apiKey; return this; }

        Builder uwd(String uwd) { this.uwd = uwd; return this; }

        Builder teamName(String teamName) { this.teamName = teamName; return this; }

        Builder venue(String venue) { this.venue = venue; return this; }

        Builder attraction(String attraction) { this.attraction = attraction; return this; }

        Builder redirect(String redirect) { this.redirect = redirect; return this; }

        Builder context(Context context) { this.context = context; return this; }

        Builder useNewAccountManager(String useNewAccountManager) { this.useNewAccountManager = useNewAccountManager; return this; }

        Builder hostKey(String hostKey) { this.hostKey = hostKey; return this; }

        Builder hostSecret(String hostSecret) { this.hostSecret = hostSecret; return this; }

        Builder expSubDomain(String expSubDomain) { this.expSubDomain = expSubDomain; return this; }

        Builder expAppID(String expAppID) { this.expAppID = expAppID; return this; }

        Builder expAppName(String expAppName) { this.expAppName = expAppName; return this; }

        Builder expAppSource(String expAppSource) { this.expAppSource = expAppSource; return this; }

        Builder expAPIKey(String expAPIKey) { this.expAPIKey = expAPIKey; return this; }

        Builder expSSOSigningKey(String expSSOSigningKey) { this.expSSOSigningKey = expSSOSigningKey; return this; }

        Builder expAPIVersion(String expAPIVersion) { this.expAPIVersion = expAPIVersion; return this; }

        String getHostKey() { return hostKey; }

        String getTeamName() { return teamName; }

        /** "true" in any case turns the new account manager on. */
        boolean shouldUseNewAccountManager() { return Boolean.parseBoolean(useNewAccountManager); }
    }
}
