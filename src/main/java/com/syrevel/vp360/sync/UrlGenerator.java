package com.syrevel.vp360.sync;

import android.net.Uri;

public class UrlGenerator {

  private static final String PATH_CHANNELS = "api/channels";

  public static String BASE_HOSTNAME;
  public static String BASE_SCHEME_SECURE;

  private static Uri.Builder getBaseUriBuilder() {
    return new Uri.Builder().scheme(BASE_SCHEME_SECURE).encodedAuthority(BASE_HOSTNAME);
  }

  public static String getChannels() {
    return getBaseUriBuilder().path(PATH_CHANNELS)
        .build()
        .toString();
  }

  public static String getVideosForChannel(String channelId) {
    // appendPath encodes the channel id as one path segment.
    return getBaseUriBuilder().path(PATH_CHANNELS).appendPath(channelId)
        .build()
        .toString();
  }
}
