/*
 * Turns a VERTICAL_VIDEO link into an intent for the activity class given at construction. The
 * intent carries the link's url parameter under VerticalVideoActivity_Impl's extra key, along with
 * the inherited title and resource values.
 */
package verticalVideo;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;

/**
 * Opens the app's vertical video screen for VERTICAL_VIDEO links.
 */
public class VerticalVideoResolver extends AbstractYcUrlResolver {
    private final Class<?> activityClass;

    /**
     * Any activity class can be passed; it has to read EXTRA_VIDEO_URL, as
     * VerticalVideoActivity_Impl does.
     */
    public VerticalVideoResolver(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"VERTICAL_VIDEO"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        // Runs before the intent is built, which then reads the inherited title, majorResource and
        // minorResource.
        parseYCUrl(ycUrl);
        return new Intent(context, activityClass)
                .putExtra(VerticalVideoActivity_Impl.EXTRA_VIDEO_URL, ycUrl.getQueryParameter("url"))
                .putExtra("YinzMenuActivity title param", title)
                .putExtra("YinzMenuActivity major res param", majorResource)
                .putExtra("YinzMenuActivity minor res param", minorResource);
    }
}
