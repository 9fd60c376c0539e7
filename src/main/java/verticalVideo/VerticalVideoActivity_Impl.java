/*
 * Fills the screen with a VideoView built in code and starts playing the URL from the
 * EXTRA_VIDEO_URL extra, which VerticalVideoResolver sets from a link's url parameter.
 */
package verticalVideo;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.VideoView;

import com.belravel.common.android.ui.menu.YinzMenuActivity;

/**
 * Plays the vertical video its extras name.
 */
public class VerticalVideoActivity_Impl extends YinzMenuActivity {
    public static final String EXTRA_VIDEO_URL = "vertical video url";

    protected VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        String url = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        // With a missing or empty extra the view stays blank and nothing plays.
        if (!TextUtils.isEmpty(url)) {
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
    }
}
