/*
 * Carries one tour page's image resource id and text, and can be flattened into a Parcel and
 * rebuilt from it.
 */
package com.dranotix.presencesdk.entrance;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tour page: its picture and its text.
 */
class TourData implements Parcelable {
    int imageResId;
    String description;

    TourData(int imageResId, String description) {
        this.imageResId = imageResId;
        this.description = description;
    }

    /**
     * Reads in the order writeToParcel writes, the int and then the string, so the two orders must
     * change together.
     */
    private TourData(Parcel in) {
        imageResId = in.readInt();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(imageResId);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The creator Android uses to rebuild pages, and arrays of them, from a parcel.
     */
    public static final Creator<TourData> CREATOR = new Creator<TourData>() {
        @Override
        public TourData createFromParcel(Parcel in) {
            return new TourData(in);
        }

        @Override
        public TourData[] newArray(int size) {
            return new TourData[size];
        }
    };
}
