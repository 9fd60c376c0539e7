package com.belravel.nba.mobile.c2dm;

import android.content.Context;
import android.content.SharedPreferences;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The push tags (topics) the user takes notifications for. The push service can't be had here, so
 * the settings are kept on the device, and each update succeeds once stored.
 */
public class BetterC2DMManager {
    private static final String PREFERENCES = "Push tag settings";

    public enum C2DMCode {
        SUCCESS, ERROR
    }

    /** Hears how a registration or a settings update went. */
    public interface RegistrationListener {
        void onRegistrationSuccess(C2DMCode code);

        void onRegistrationError(C2DMCode code);

        void onSettingsUpdateSuccess();

        void onSettingsUpdateError();
    }

    /** A tag a push toggle card switches: its id, what it is about and whether it is on. */
    public static class PushTag {
        public final String tag_id;
        public final String description;
        public final boolean enabled;

        public PushTag(String tagId, String description, boolean enabled) {
            this.tag_id = tagId;
            this.description = description;
            this.enabled = enabled;
        }
    }

    /**
     * The tags of a push tags feed ({@code <PushTags><PushTag Id Description Enabled/>...}), each
     * on or off as last set on this device, else as the feed has it.
     */
    public static List<PushTag> readPushTags(Node feed) {
        List<PushTag> tags = new ArrayList<>();
        for (Node node : feed.getChildrenWithName("PushTag")) {
            String id = node.getAttributeWithName("Id");
            tags.add(new PushTag(id, node.getAttributeWithName("Description"),
                    preferences().getBoolean(id, node.getBooleanAttributeWithName("Enabled"))));
        }
        return tags;
    }

    /** Turns the tag on or off and tells the listener. */
    public static void updateSetting(String tagId, boolean enabled, RegistrationListener listener) {
        preferences().edit().putBoolean(tagId, enabled).apply();
        listener.onSettingsUpdateSuccess();
    }

    /** Each tag set so far, on or off. */
    public static Map<String, Boolean> getTagData() {
        Map<String, Boolean> tags = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences().getAll().entrySet()) {
            tags.put(entry.getKey(), (Boolean) entry.getValue());
        }
        return tags;
    }

    private static SharedPreferences preferences() {
        return BaseApplication.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
