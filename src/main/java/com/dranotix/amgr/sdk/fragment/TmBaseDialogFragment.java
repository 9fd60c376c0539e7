/*
 * Base for dialog fragments: onCreateDialog wraps an empty RelativeLayout in a Dialog with a light
 * gray window background and the title from getTitle, which subclasses override. The style, dialog
 * and wait-screen helpers all forward to mTmContext. It starts null and is not set in this class,
 * so a subclass must assign it before calling any helper or the call throws NullPointerException.
 */
package com.dranotix.amgr.sdk.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.controls.TmButton;

/*
 * Quite simply a base class for any dialog fragments to extend from.
 */
public class TmBaseDialogFragment extends DialogFragment {
	protected TmBaseContext mTmContext = null;

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		RelativeLayout rl = null;
		Dialog d = null;

		rl = new RelativeLayout(getActivity());

		d = new Dialog(getActivity());
		d.setContentView(rl);

		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.LTGRAY));

		d.setTitle(getTitle());

		return d;
	}

	protected void applyTmStyle(View v) {
		mTmContext.applyTmStyle(v);
	}

	protected void applyTmTransparentStyle(TmButton v) {
		mTmContext.applyTmTransparentStyle(v);
	}

	protected void applyTmOpaqueStyle(TmButton v) {
		mTmContext.applyTmOpaqueStyle(v);
	}

	/**
	 * You should OVERRIDE this in your sub-class.
	 */
	protected String getTitle() {
		return "";
	}

	/**
	 * Defaults are 0 for the layout and an empty bindWidgets; onCreateDialog here calls neither.
	 */
	protected int getLayout() {
		return 0;
	}

	protected void bindWidgets(View v) {

	}

	public void OnTmFragmentSelected() {

	}

	public void showAppDialog(String title, String body) {
		mTmContext.showAppDialog(mTmContext, title, body);
	}

	public void showAppDialog(int iTitle, int iMessage) {
		mTmContext.showAppDialog(mTmContext, iTitle, iMessage);
	}

	protected void hidePleaseWaitDialog() {
		mTmContext.hidePleaseWaitDialog();
	}

	public void updatePleaseWaitMessage(String message) {
		mTmContext.updatePleaseWaitMessage(message);
	}

	public void showPleaseWaitDialog(String message) {
		mTmContext.showPleaseWaitDialog(message);
	}

}
