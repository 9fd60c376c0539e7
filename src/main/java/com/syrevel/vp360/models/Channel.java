package com.syrevel.vp360.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One channel of the "channels" array. Gson fills the fields by name; the Parcelable form lets
 * ChannelsActivity keep the list across recreation.
 */
public class Channel implements Parcelable {
  private String id;
  private String name;
  private String thumbUrl;

  protected Channel(Parcel in) {
    id = in.readString();
    name = in.readString();
    thumbUrl = in.readString();
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getThumbUrl() {
    return thumbUrl;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(name);
    dest.writeString(thumbUrl);
  }

  public static final Creator<Channel> CREATOR = new Creator<Channel>() {
    @Override
    public Channel createFromParcel(Parcel in) {
      return new Channel(in);
    }

    @Override
    public Channel[] newArray(int size) {
      return new Channel[size];
    }
  };
}
