package com.experience.android.exception;

/**
 * Stand-in for the Experience SDK's error (the Experience SDK (ticket upgrades and resale offers, a remote service that cannot be had here).)
 */
public class ExperienceException extends Exception {
  public ExperienceException(String message) { super(message); }
}
