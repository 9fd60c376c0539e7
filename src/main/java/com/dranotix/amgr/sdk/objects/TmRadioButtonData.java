/*
 * Carries an id, main text, optional sub-text and an arbitrary tag object for one radio button
 * entry.
 */
package com.dranotix.amgr.sdk.objects;

public class TmRadioButtonData {
	public int mId;
    public String mText;
    public String mSubText;
    public Object mTag;

	
	public TmRadioButtonData(int id, String name, String extraInfo, Object itemTag){
		mId = id;
		mText = name;
		mSubText = extraInfo;
		mTag = itemTag;
	}

    /**
     * This form leaves mSubText null.
     */
    public TmRadioButtonData(int id, String name, Object itemTag){
        mId = id;
        mText = name;
        mTag = itemTag;
    }
}
