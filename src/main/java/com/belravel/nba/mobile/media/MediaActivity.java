package com.belravel.nba.mobile.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.xml.NodeFeedsKt;
import com.belravel.nba.mobileapp.R;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The screen of a media item: its title at once, then the item's feed (media_item_path, by its
 * id) from the content server (config_base_url). An item with a stream plays it in the screen's
 * video; one without shows its title and text.
 */
public class MediaActivity extends YinzMenuActivity {
    public static final String EXTRA_ITEM_ID = "Media activity extra item id";
    public static final String EXTRA_ITEM_TITLE = "Media activity extra item title";
    public static final String EXTRA_STREAM_TYPE = "Media activity extra stream type";

    private static final String TAG = "MediaActivity";

    /**
     * Opens the item; streamType is "VOD" for a video, null otherwise. extras, when given, go
     * along with it.
     */
    public static void playMediaItem(Context context, MediaItem item, String streamType, Bundle extras) {
        Intent intent = new Intent(context, MediaActivity.class)
                .putExtra(EXTRA_ITEM_ID, item.id)
                .putExtra(EXTRA_ITEM_TITLE, item.title)
                .putExtra(EXTRA_STREAM_TYPE, streamType);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    private VideoView video;
    private TextView title;
    private TextView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        video = findViewById(R.id.media_video);
        title = findViewById(R.id.media_title);
        text = findViewById(R.id.media_text);
        title.setText(getIntent().getStringExtra(EXTRA_ITEM_TITLE));
        final URL base;
        final URL url;
        try {
            base = new URL(getString(R.string.config_base_url));
            url = new URL(base, getString(R.string.media_item_path, getIntent().getStringExtra(EXTRA_ITEM_ID)));
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
        NodeFeedsKt.fetchNodeOnMainThread(url, node -> {
            // Without its feed the item keeps the title it was opened with.
            if (node != null) {
                show(new MediaItem(node), base);
            }
        });
    }

    private void show(MediaItem item, URL base) {
        title.setText(item.title);
        text.setText(item.text);
        if (!TextUtils.isEmpty(item.streamUrl)) {
            String stream;
            try {
                stream = new URL(base, item.streamUrl).toString();
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
            Log.i(TAG, "Playing " + stream);
            video.setVisibility(View.VISIBLE);
            video.setVideoURI(Uri.parse(stream));
            video.start();
        }
    }
}
