package com.belravel.common.android.bus.events;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Posted when a picture picked for the profile comes back: the fragment that asked for it and the
 * picker's result.
 */
public class UserSelectedImageEvent {
    public final Fragment fragmentRef;
    public final Intent imageData;

    public UserSelectedImageEvent(Fragment fragmentRef, Intent imageData) {
        this.fragmentRef = fragmentRef;
        this.imageData = imageData;
    }
}
