/*
 * Holds up to 20 PictureDrawable objects keyed by an int tag in an LruCache, which evicts the
 * least recently used entry once full; getDrawable returns null on a miss.
 */
package com.dranotix.amgr.sdk.helpers;

import android.graphics.drawable.PictureDrawable;

import androidx.collection.LruCache;

public class TmSvgCache {

    LruCache<Integer, PictureDrawable> mCache;

    public TmSvgCache() {
        final int maxCacheSize = 20;
        mCache = new LruCache<>(maxCacheSize);
    }

    public PictureDrawable getDrawable(int tag) {
        return mCache.get(tag);
    }

    public void putDrawable(int tag, PictureDrawable pictureDrawable) {
        mCache.put(tag, pictureDrawable);
    }
}
