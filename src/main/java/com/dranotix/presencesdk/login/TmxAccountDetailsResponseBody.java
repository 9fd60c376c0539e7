/*
 * Maps the account-details JSON with Gson into two member records, one read from
 * archtics_member_info and one from host_member_info, each holding a member id, a first name and
 * an email. The fromJson methods turn malformed text into null rather than throwing, so callers
 * must check for null. The nested records are Serializable, so an object stream can write them to
 * a file.
 */
package com.dranotix.presencesdk.login;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The account details reply: the member as Archtics and as the host know it.
 */
class TmxAccountDetailsResponseBody {
    /**
     * Stays null when the reply has no such key; the same holds for the host record.
     */
    @SerializedName("archtics_member_info")
    private TmxArchticsMemberInfo mArchticsMemberInfo;
    @SerializedName("host_member_info")
    private TmxHostMemberInfo mHostMemberInfo;

    /**
     * Null when the text is not a JSON object.
     */
    static TmxAccountDetailsResponseBody fromJson(String json) {
        // JsonSyntaxException is a subclass of JsonParseException, so malformed text and type
        // mismatches both end in the catch.
        try {
            return new Gson().fromJson(json, TmxAccountDetailsResponseBody.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    TmxArchticsMemberInfo getArchticsMemberInfo() {
        return mArchticsMemberInfo;
    }

    TmxHostMemberInfo getHostMemberInfo() {
        return mHostMemberInfo;
    }

    static class TmxArchticsMemberInfo implements Serializable {
        @SerializedName("member_id")
        String mMemberId;
        @SerializedName("first_name")
        String mFirstName;
        @SerializedName("email")
        String mEmail;

        /**
         * Null when the text is not a JSON object.
         */
        static TmxArchticsMemberInfo fromJson(String json) {
            try {
                return new Gson().fromJson(json, TmxArchticsMemberInfo.class);
            } catch (JsonParseException e) {
                return null;
            }
        }
    }

    /**
     * Has the same three keys as the Archtics record, but no fromJson of its own.
     */
    static class TmxHostMemberInfo implements Serializable {
        @SerializedName("member_id")
        String mMemberId;
        @SerializedName("first_name")
        String mFirstName;
        @SerializedName("email")
        String mEmail;
    }
}
