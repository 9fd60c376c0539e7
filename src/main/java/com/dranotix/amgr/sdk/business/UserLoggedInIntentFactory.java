package com.dranotix.amgr.sdk.business;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dranotix.amgr.sdk.objects.TmLoginInfo;

/**
 * Factory for generating the intent and intent filter associated with the user having logged in.
 * The intent action is the application's package name followed by a fixed suffix.
 */
public class UserLoggedInIntentFactory {
	/**
	 * Prefixing the package name keeps one app's login broadcast from matching another app's
	 * filter.
	 */
	private static final String ACTION_LOGGED_IN_SUFFIX = ".ACTION_LOGGED_IN";

	public static final String EXTRA_EMAIL = "EXTRA_EMAIL";

	public static Intent getUserLoggedInIntent(Context context, TmLoginInfo loginInfo) {
		Intent intent = new Intent(getIntentAction(context));
		// Limits delivery to receivers inside this app.
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_EMAIL, loginInfo.username);
		return intent;
	}

	protected static IntentFilter getUserLoggedInIntentFilter(Context context) {
		return new IntentFilter(getIntentAction(context));
	}

	private static String getIntentAction(Context context) {
		return context.getPackageName() + ACTION_LOGGED_IN_SUFFIX;
	}
}
