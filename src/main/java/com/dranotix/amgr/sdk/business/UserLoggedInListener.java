/*
 * Wraps a BroadcastReceiver that waits for the logged-in broadcast described by
 * UserLoggedInIntentFactory's action and passes the email extra to a UserLoggedInCallback. The
 * caller constructs the listener, calls register, and later calls unregister. The Context is held
 * weakly, so both calls quietly do nothing once it has been garbage collected.
 */
package com.dranotix.amgr.sdk.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.lang.ref.WeakReference;

/**
 * Listener associated with a broadcast receiver for determining when the user has logged in.
 */
public class UserLoggedInListener {

	/**
	 * Held weakly so that the listener does not keep its Context, such as an Activity, from being
	 * garbage collected.
	 */
	private WeakReference<Context> context;
	private UserLoggedInBroadcastReceiver receiver;
	/**
	 * Guards unregister, because Android's unregisterReceiver throws IllegalArgumentException for
	 * a receiver that is not registered.
	 */
	private boolean registered;

	public UserLoggedInListener(Context context, UserLoggedInCallback callback) {
		if (context == null) {
			throw new IllegalArgumentException("You must provide a valid Context.");
		}
		if (callback == null) {
			throw new IllegalArgumentException("You must provide a valid UserLoggedInCallback.");
		}
		this.context = new WeakReference<Context>(context);
		receiver = new UserLoggedInBroadcastReceiver(callback);
	}

	public void register() {
		if (!hasContext()) {
			return;
		}
		IntentFilter intentFilter = UserLoggedInIntentFactory.getUserLoggedInIntentFilter(context.get());
		// From TIRAMISU on, registerReceiver takes an export flag; RECEIVER_NOT_EXPORTED keeps
		// other apps' broadcasts from reaching this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.get().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.get().registerReceiver(receiver, intentFilter);
		}
		registered = true;
	}

	public void unregister() {
		if (!hasContext() || !registered) {
			return;
		}
		context.get().unregisterReceiver(receiver);
		registered = false;
	}

	private boolean hasContext() {
		return context != null && context.get() != null;
	}

	//***************************************************************
	// Callback
	//***************************************************************

	/**
	 * Callback for when a user has logged in successfully.
	 */
	public interface UserLoggedInCallback {
		/**
		 * Called when the user has logged in successfully.
		 * @param email of the user that has logged in successfully.
		 */
		public void onUserLoggedIn(String email);
	}

	//***************************************************************
	// Broadcast Receiver
	//***************************************************************

	private class UserLoggedInBroadcastReceiver extends BroadcastReceiver {

		private UserLoggedInCallback callback;

		private UserLoggedInBroadcastReceiver(UserLoggedInCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents that lack the email extra are ignored, so the callback runs only when an
			// email was sent along.
			if (callback != null && intent.hasExtra(UserLoggedInIntentFactory.EXTRA_EMAIL)) {
				callback.onUserLoggedIn(intent.getStringExtra(UserLoggedInIntentFactory.EXTRA_EMAIL));
			}
		}
	}
}
