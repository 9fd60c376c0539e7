/*
 * Holds one video's title, description, thumbnail URL and stream URL. writeToParcel writes the
 * four strings in a fixed order, and the Parcel constructor reads them back in that same order, so
 * a new field needs matching changes in both places.
 */
package com.syrevel.vp360.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video of a channel's "videos" array. Gson fills the fields by name; the Parcelable form
 * carries it to VideoDetailsActivity.
 */
public class Video implements Parcelable {
  private String title;
  private String description;
  private String thumbUrl;
  private String url;

  /**
   * Reads in the order writeToParcel writes; a mismatch would shift every later field.
   */
  protected Video(Parcel in) {
    title = in.readString();
    description = in.readString();
    thumbUrl = in.readString();
    url = in.readString();
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getThumbUrl() {
    return thumbUrl;
  }

  public String getUrl() {
    return url;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(title);
    dest.writeString(description);
    dest.writeString(thumbUrl);
    dest.writeString(url);
  }

  /**
   * Parcelable needs this static CREATOR to rebuild single videos and arrays of them.
   */
  public static final Creator<Video> CREATOR = new Creator<Video>() {
    @Override
    public Video createFromParcel(Parcel in) {
      return new Video(in);
    }

    @Override
    public Video[] newArray(int size) {
      return new Video[size];
    }
  };
}
