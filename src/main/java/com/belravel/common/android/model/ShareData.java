package com.belravel.common.android.model;

/**
 * What a share sends: a title and the address of the shared item.
 */
public class ShareData {
    public final String title;
    public final String url;

    public ShareData(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
