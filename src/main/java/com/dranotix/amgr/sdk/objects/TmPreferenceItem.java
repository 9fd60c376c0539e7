/*
 * Holds a typed key and value pair with selection and validity flags.
 */
package com.dranotix.amgr.sdk.objects;

public class TmPreferenceItem {

    public String mKey;
    public String mValue;
    public boolean mIsSelected = false;
    public boolean mIsValid;
    public TmPreferenceItemType mType;

    public TmPreferenceItem(String key, String value, TmPreferenceItemType type) {
        mKey = key;
        mValue = value;
        mType = type;
        // New items start valid and unselected.
        mIsValid = true;
    }

    @Override
    public String toString() {
        // mType must be non-null. Key and value are joined with no separator, so key "a", value
        // "b", valid prints "TYPE, ab is True".
        return String.format("%s, %s%s is %s", mType.toString(), mKey, mValue, (mIsValid ? "True" : "False"));
    }
}
