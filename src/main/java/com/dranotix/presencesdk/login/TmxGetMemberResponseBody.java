package com.dranotix.presencesdk.login;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

/**
 * The member-for-service reply: the member token, which is the member's id.
 */
class TmxGetMemberResponseBody {
    @SerializedName(TmxLoginConstants.Member.UMEMBER_TOKEN)
    String mMemberToken;

    /**
     * Null when the text is not a JSON object.
     */
    static TmxGetMemberResponseBody fromJson(String json) {
        try {
            return new Gson().fromJson(json, TmxGetMemberResponseBody.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
