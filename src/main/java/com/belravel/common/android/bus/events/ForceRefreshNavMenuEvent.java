package com.belravel.common.android.bus.events;

/**
 * Posted when the user's profile changed in a way the navigation menu shows (e.g. favourite
 * players), so the menu is built again.
 */
public class ForceRefreshNavMenuEvent {
}
