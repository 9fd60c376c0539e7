/*
 * Collects Experience app settings in a builder and copies them onto one ExpappConfig when built.
 * The builder creates the ExpappConfig up front, and its setters only record values and return the
 * builder for chaining. build() passes the builder to the private constructor, which writes each
 * recorded value onto that config and exposes it through getExpappConfig().
 */
package com.dranotix.amgr.sdk.app;

import com.experience.android.model.ExpappConfig;

public class ExperienceConfigWrapper {

    private ExpappConfig expappConfig;

    /**
     * Settings never given stay null, or false for devMode, and are still passed to the config's
     * setters.
     */
    private ExperienceConfigWrapper(Builder builder) {
        expappConfig = builder.expappConfig;
        expappConfig.setApiKey(builder.apiKey);
        expappConfig.setAppId(builder.appId);
        expappConfig.setAppName(builder.appName);
        expappConfig.setAppSource(builder.appSource);
        expappConfig.setSubdomain(builder.subdomain);
        expappConfig.setDevMode(builder.devMode);
    }

    public ExpappConfig getExpappConfig() {
        return expappConfig;
    }

    public static class Builder {

        private ExpappConfig expappConfig;
        private String apiKey;
        private String appId;
        private String appName;
        private String appSource;
        private String subdomain;
        private boolean devMode;

        public Builder(){
            expappConfig = new ExpappConfig();
        }

        public Builder setApiKey(String s){
            apiKey = s;
            return this;
        }

        public Builder setAppId(String s){
            appId = s;
            return this;
        }

        public Builder setAppName(String s){
            appName = s;
            return this;
        }

        public Builder setAppSource(String s){
            appSource = s;
            return this;
        }

        public Builder setSubdomain(String s){
            subdomain = s;
            return this;
        }

        public Builder setDevMode(boolean b){
            devMode = b;
            return this;
        }

        /**
         * Each call wraps the same ExpappConfig the builder created, so building twice shares one
         * config object.
         */
        public ExperienceConfigWrapper build(){
            return new ExperienceConfigWrapper(this);
        }
    }
}
