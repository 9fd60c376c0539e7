/*
 * Logs in on a background task through TmAccountManager, and after a successful login chains a
 * second background task that fetches details for the stored member id. Both tasks report to the
 * same listener, which tells them apart by result type; both outcomes are only logged.
 */
package com.dranotix.amgr.sdk.fragment;

import android.util.Log;

import com.dranotix.amgr.sdk.helpers.BackgroundTask;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.objects.TmAuthResult;
import com.dranotix.amgr.sdk.objects.TmGetMemberInfo;
import com.dranotix.amgr.sdk.objects.TmGetMemberResult;
import com.dranotix.amgr.sdk.objects.TmLoginInfo;
import com.dranotix.amgr.sdk.objects.TmResultBase;

public class LoginTask extends BackgroundTask<TmLoginInfo, TmAuthResult>
		implements BackgroundTask.OnReceivedBackgroundResultListener {

	private static final String TAG = MiscUtils.makeLogTag(LoginTask.class);

	/**
	 * Registers itself as its own listener so the login result reaches onReceivedBackgroundResult.
	 */
	public LoginTask() {
		super(TmAuthResult.class);
		setOnReceivedBackgroundResultListener(this);
	}

	@Override
	protected TmAuthResult doBackgroundTask(TmLoginInfo arg) {
		return TmAccountManager.login(arg);
	}

	/**
	 * Receives either a TmAuthResult or a TmGetMemberResult, since getMemberInfo registers this
	 * same listener on the chained task.
	 */
	@Override
	public void onReceivedBackgroundResult(TmResultBase result) {
		Log.d(TAG, "onReceivedBackgroundResult() fired");

		if (result instanceof TmAuthResult) {
			Log.d(TAG, "-- result instanceof TmAuthResult --> " + (result instanceof TmAuthResult));

			if (result.success) {
				Log.d(TAG, "-- -- result.success --> " + result.success);
				getMemberInfo();
			} else {
				Log.d(TAG, "-- -- result.success --> " + result.success);
				Log.d(TAG, "-- -- isLoggedIn() --> " + TmAccountManager.isLoggedIn());
			}
		}

		if (result instanceof TmGetMemberResult) {
			Log.d(TAG, "-- result instanceof TmGetMemberResult --> " + (result instanceof TmGetMemberResult));

			if (result.success) {
				Log.d(TAG, "-- -- result.success --> " + result.success);

			} else {
				Log.d(TAG, "-- -- result.success --> " + result.success);

			}
		}
	}

	/**
	 * Reads the member id left by the login, so it is called only after a successful TmAuthResult.
	 */
	private void getMemberInfo() {
		Log.d(TAG, "loginTask.getMemberInfo() fired");
		TmGetMemberInfo info = new TmGetMemberInfo();
		info.member_id = TmAccountManager.getMemberId();

		GetMemberTask getMemberTask = new GetMemberTask();
		getMemberTask.setOnReceivedBackgroundResultListener(this);
		getMemberTask.execute(info);
	}

	private static class GetMemberTask extends
			BackgroundTask<TmGetMemberInfo, TmGetMemberResult> {

		public GetMemberTask() {
			super(TmGetMemberResult.class);
		}

		@Override
		protected TmGetMemberResult doBackgroundTask(TmGetMemberInfo arg) {
			Log.d(TAG, "getMemberTask.doBackgroundTask() fired");
			return TmAccountManager.ensureGetMember(arg);
		}
	}
}
