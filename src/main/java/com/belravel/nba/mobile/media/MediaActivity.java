package com.belravel.nba.mobile.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.menu.YinzMenuActivity;

/**
 * The screen of a media item, under its title. The feeds give no stream for an item, so it shows
 * just that title.
 */
public class MediaActivity extends YinzMenuActivity {
    public static final String EXTRA_ITEM_ID = "Media activity extra item id";
    public static final String EXTRA_ITEM_TITLE = "Media activity extra item title";
    public static final String EXTRA_STREAM_TYPE = "Media activity extra stream type";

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_ITEM_TITLE));
        setContentView(title);
    }
}
