/*
 * Shows the title and description of one Video passed in the launching intent, loads its thumbnail
 * as a background image, and starts the VR player when the play button is pressed. openActivity
 * packs the Video as a parcelable extra that onCreate reads back; without it the screen stays
 * empty and only a log line is written. The thumbnail download is driven by the activity lifecycle
 * through resume and pause calls. Pressing play goes through confirmDownload, which asks the user
 * first only when the active network is mobile data.
 */
package com.syrevel.vp360.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syrevel.vp360.R;
import com.syrevel.vp360.models.Video;
import com.syrevel.vp360.sync.FileDownloader;

public class VideoDetailsActivity extends AppCompatActivity {
    private static final String TAG = "VideoDetailsActivity";
    private static final String BUNDLE_KEY_VIDEO = "com.syrevel.vp360.activities.VideoDetailsActivity.BUNDLE_KEY_VIDEO";

    private Video mVideo;
    private FileDownloader mFileDownloader;

    /**
     * Callers should launch through this method so the extra key matches the one onCreate reads.
     */
    public static void openActivity(Activity activity, Video video) {
        Intent intent = new Intent(activity, VideoDetailsActivity.class);
        intent.putExtra(BUNDLE_KEY_VIDEO, video);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vp360_activity_video_details);
        Toolbar toolbar = findViewById(R.id.vp360_toolbar);
        //initial visibility should be invisible
        ((ViewGroup) findViewById(R.id.vp360_video_loading)).setVisibility(View.INVISIBLE);
        setSupportActionBar(toolbar);

        //noinspection ConstantConditions
        if (getIntent() != null && getIntent().getParcelableExtra(BUNDLE_KEY_VIDEO) != null) {
            mVideo = getIntent().getParcelableExtra(BUNDLE_KEY_VIDEO);
        } else {
            mVideo = null;
        }

        if (mVideo != null) {
            setUpVideoDetailsUI();

            //download the video thumbnail and use it as the background image
            mFileDownloader = new FileDownloader(this, mVideo.getThumbUrl(), TAG) {
                @Override
                public void onSuccess(String filePath) {
                    // The downloader hands back a local file path, which is decoded into a
                    // drawable for the background view.
                    Drawable drawable = Drawable.createFromPath(filePath);
                    ((ImageView) findViewById(R.id.vp360_video_background)).setImageDrawable(drawable);
                }

                @Override
                public void onError(FileDownloadException e) {
                    // A failed download only prints the trace, leaving the background image as it
                    // was.
                    e.printStackTrace();
                }
            };

            // The play button's listener is set only when a video was found, so confirmDownload
            // and openVideo can rely on mVideo being non-null.
            FloatingActionButton fab = findViewById(R.id.vp360_play_video_fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    confirmDownload();

                }
            });
        } else {
            //something went wrong
            Log.d(TAG, "onCreate: Something went wrong. Could not find the video.");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mFileDownloader stays null when no video was passed, so each lifecycle hook checks it.
        if (mFileDownloader != null) {
            mFileDownloader.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mFileDownloader != null) {
            mFileDownloader.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //don't continue to download file if user leaves context
        if (mFileDownloader != null) {
            mFileDownloader.pause();
        }
    }

    /**
     * Title and description are set only when present, leaving the layout defaults otherwise.
     */
    private void setUpVideoDetailsUI() {
        if (getSupportActionBar() != null && mVideo.getTitle() != null) {
            getSupportActionBar().setTitle(mVideo.getTitle());
        }
        if (!TextUtils.isEmpty(mVideo.getDescription())) {
            ((TextView) findViewById(R.id.vp360_video_description)).setText(mVideo.getDescription());
        }
    }

    private void openVideo() {
        // Hides the loading overlay before handing the video URL to VrVideoActivity.
        toggleProgressBar(false);
        VrVideoActivity.openActivity(this, mVideo.getUrl());
        getSupportFragmentManager().popBackStackImmediate();
    }

    private void toggleProgressBar(boolean show) {
        ViewGroup loadingContainer = findViewById(R.id.vp360_video_loading);

        if (loadingContainer != null) {
            if (show) {
                loadingContainer.setVisibility(View.VISIBLE);
            } else {
                loadingContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void confirmDownload() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Example: on Wi-Fi the type is not TYPE_MOBILE and the video opens at once; with no
        // active network getActiveNetworkInfo returns null and it also opens at once. Only mobile
        // data shows the dialog.
        if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
            //show alert to confirm with user that they are on mobile data
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.vp360_mobile_data_warning))
                    .setPositiveButton(getString(R.string.vp360_confirm_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Yes opens the video and closes the dialog; No cancels the dialog and
                            // nothing is opened.
                            openVideo();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.vp360_confirm_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .show();
        } else {
            openVideo();
        }
    }
}
