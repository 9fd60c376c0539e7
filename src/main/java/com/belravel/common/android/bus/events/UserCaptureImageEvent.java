package com.belravel.common.android.bus.events;

/**
 * The user chose to take a new profile picture with the camera.
 */
public class UserCaptureImageEvent {
}
