/*
 * Builds tour pages from a string array resource, and every page shares one placeholder image.
 */
package com.dranotix.presencesdk.entrance;

import android.content.Context;

import com.dranotix.presencesdk.R;

/**
 * The tour's pages, one per text of presence_sdk_tour_descriptions.
 */
class TourModel {
    private final String[] mDescriptions;

    TourModel(Context context) {
        mDescriptions = context.getResources().getStringArray(R.array.presence_sdk_tour_descriptions);
    }

    int getCount() {
        return mDescriptions.length;
    }

    /**
     * Makes a new page on each call. position must be from 0 to getCount() - 1, or the array index
     * throws.
     */
    TourData getNextItem(int position) {
        return new TourData(R.drawable.presence_sdk_placeholder_event_image, mDescriptions[position]);
    }
}
