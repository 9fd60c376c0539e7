package com.belravel.common.android.bus.events;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * A picture came back from the camera or the gallery to the fragment that asked for it.
 */
public class UserSelectedImageEvent {
    public final Fragment fragmentRef;
    public final Intent imageData;

    public UserSelectedImageEvent(Fragment fragmentRef, Intent imageData) {
        this.fragmentRef = fragmentRef;
        this.imageData = imageData;
    }
}
