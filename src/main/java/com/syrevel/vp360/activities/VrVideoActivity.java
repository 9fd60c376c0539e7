/*
 * Started through openActivity, which puts the video URL into the intent. onCreate builds a
 * VrVideoView as the whole content and loads that URL as a mono video. Rendering follows the
 * activity lifecycle: it resumes in onResume, pauses in onPause before the superclass call, and
 * the view is shut down in onDestroy. A load failure is only logged at debug level, and the
 * activity stays open.
 */
package com.syrevel.vp360.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.vr.sdk.widgets.video.VrVideoView;

import java.io.IOException;

/**
 * Plays one 360 video, streamed from the URL it is opened with, full screen in a VrVideoView.
 */
public class VrVideoActivity extends AppCompatActivity {
    private static final String TAG = "VrVideoActivity";
    private static final String BUNDLE_KEY_VIDEO_URL = "com.syrevel.vp360.activities.VrVideoActivity.BUNDLE_KEY_VIDEO_URL";

    private VrVideoView mVrVideoView;

    public static void openActivity(Activity activity, String videoUrl) {
        Intent intent = new Intent(activity, VrVideoActivity.class);
        intent.putExtra(BUNDLE_KEY_VIDEO_URL, videoUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVrVideoView = new VrVideoView(this);
        setContentView(mVrVideoView);

        VrVideoView.Options options = new VrVideoView.Options();
        // Treats each frame as one picture rather than an over-under stereo pair.
        options.inputType = VrVideoView.Options.TYPE_MONO;
        try {
            mVrVideoView.loadVideo(Uri.parse(getIntent().getStringExtra(BUNDLE_KEY_VIDEO_URL)), options);
        } catch (IOException e) {
            Log.d(TAG, "onCreate: could not load the video", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVrVideoView.resumeRendering();
    }

    @Override
    protected void onPause() {
        // Paused before super.onPause, which mirrors onResume, where rendering resumes after the
        // superclass call.
        mVrVideoView.pauseRendering();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The view must not be used after shutdown, so this comes last, just before the superclass
        // call.
        mVrVideoView.shutdown();
        super.onDestroy();
    }
}
