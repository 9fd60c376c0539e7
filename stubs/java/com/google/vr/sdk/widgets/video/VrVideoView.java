// Stand-in for the VR SDK's 360 video widget (com.google.vr.sdk.widgets.video.VrVideoView), which
// no registry here serves. It plays the video flat in a VideoView: no 360 or headset rendering.
// Only the members the app calls are here.
package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.io.IOException;

public class VrVideoView extends FrameLayout {
  private final VideoView mVideoView;

  public VrVideoView(Context context) {
    super(context);
    mVideoView = new VideoView(context);
    addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  /** Starts playing the video at the URI; the options' input type is not used by this flat view. */
  public void loadVideo(Uri uri, Options options) throws IOException {
    mVideoView.setVideoURI(uri);
    mVideoView.start();
  }

  public void pauseRendering() {
    mVideoView.pause();
  }

  public void resumeRendering() {
    mVideoView.start();
  }

  public void shutdown() {
    mVideoView.stopPlayback();
  }

  public static class Options {
    public static final int TYPE_MONO = 1;

    public int inputType;
  }
}
