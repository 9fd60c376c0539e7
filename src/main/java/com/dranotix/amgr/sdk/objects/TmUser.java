/*
 * Holds a member id and a session id; it is valid only when both are non-null and non-empty.
 */
package com.dranotix.amgr.sdk.objects;

import android.text.TextUtils;

public class TmUser {
    public String mMemberId;
    public String mSessionId;

    public boolean isValid() {
        return !TextUtils.isEmpty(mSessionId) && !TextUtils.isEmpty(mMemberId);
    }
}
