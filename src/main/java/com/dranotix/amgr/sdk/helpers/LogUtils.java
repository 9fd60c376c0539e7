package com.dranotix.amgr.sdk.helpers;

import android.util.Log;

import com.dranotix.amgr.sdk.app.AmgrConfig;

/**
 * Thin wrappers around android.util.Log. Debug messages only go out in verbose mode
 * or when the tag is loggable at DEBUG level.
 * 
 */
public class LogUtils {
	/**
	 * Send a DEBUG log message. Only works if the tag meets the criteria OR the SDK
	 * is set to verbose. Should be used for all logs that will be turned off
	 * once the feature is working.
	 * 
	 * @param tag
	 *          The tag for the log
	 * @param msg
	 *          The message to be logged
	 */
	public static void LOGD( String tag, String msg) {
		// Verbose mode overrides the per-tag level. Otherwise the tag must be loggable at DEBUG.
		if (AmgrConfig.isVerboseMode() || Log.isLoggable(tag, Log.DEBUG)) {
			Log.d(tag, msg);
		}
	}
	
	/**
	 * Dummy function to make logging save time and cpu for production releases.
	 */
	public static void LOGV(String tag, String msg) {
	}

	/**
	 * Send an INFO log message.
	 * 
	 * @param tag
	 *          The tag for the log
	 * @param msg
	 *          The message to be logged
	 */
	public static void LOGI(String tag, String msg) {
		// INFO, WARN and ERROR messages are always written, whatever the verbose setting.
		Log.i(tag, msg);
	}

	/**
	 * Send an ERROR log message and log the exception.
	 * 
	 * @param tag
	 *          The tag for the log
	 * @param msg
	 *          The message to be logged
	 * @param e
	 *          Throwable thrown
	 */
	public static void LOGE(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}

	/**
	 * Send an WARNING log message.
	 * 
	 * @param tag
	 *          The tag for the log
	 * @param msg
	 *          The message to be logged
	 */
	public static void LOGW(String tag, String msg) {
		Log.w(tag, msg);
	}
}
