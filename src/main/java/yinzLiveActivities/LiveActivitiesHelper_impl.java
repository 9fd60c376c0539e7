package yinzLiveActivities;

import android.content.Context;

/**
 * Shows live game updates as notifications; set up once at start.
 */
public class LiveActivitiesHelper_impl {
    private final Context context;

    public LiveActivitiesHelper_impl(Context context) {
        this.context = context.getApplicationContext();
    }
}
