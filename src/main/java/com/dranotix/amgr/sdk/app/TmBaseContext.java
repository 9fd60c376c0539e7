/*
 * Provides UI helpers for the SDK around one host Activity: alert and please-wait dialogs, fonts,
 * and text and button styling. The primary color comes from the global AmgrGlobal configuration
 * through getPrimaryColor, while button text colors and the transparent background come from
 * resources read by initializeStyleResources, which has to run before the button style methods use
 * them. Typefaces are loaded lazily from assets and cached per instance. The busy flag follows the
 * please-wait dialog and is cleared when it is hidden or cancelled.
 */
package com.dranotix.amgr.sdk.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.controls.TmButton;
import com.dranotix.amgr.sdk.controls.TmCheckBox;
import com.dranotix.amgr.sdk.controls.TmEditText;
import com.dranotix.amgr.sdk.controls.TmTextView;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmFonts;

/**
	 * Class to wrap most of the get/set routines needed at app level
	 *
	 */
	public class TmBaseContext  {
		//-- Member variables --------------------------------------------------------------
		public boolean           mUseLocalData = false;
		/**
		 * Set while a please-wait dialog is open; cleared by hidePleaseWaitDialog or when the user
		 * cancels the dialog.
		 */
		protected boolean        mBusy         = false;
        private Activity          mHostActivity;
        private ProgressDialog    mProgressDialog;
        /**
         * Created on first use by updateFont and reused afterwards, so each asset font is read at
         * most once per context.
         */
        private Typeface 		  mDefaultTypeface;
		private Typeface 		  mHintTypeface;
		private Drawable 		  mTransparentButtonBackground;
		/**
		 * Read from resources by initializeStyleResources; these stay 0 or null until then.
		 */
		private int               mTransparentButtonTxtColor;
		private int               mOpaqueButtonTxtColor;

		public TmBaseContext(Activity hostActivity) {
			mHostActivity = hostActivity;
		}

		/**
		 * @return the primary color, or 0 if the SDK is not initialized
		 */
		public int getPrimaryColor() {
            int result = 0;
            AmgrGlobal instance = AmgrGlobal.getInstance();
            // Needed because getInstance returns null until initializeEx succeeds, and again after
            // a failed initialization.
            if(instance!= null) {
                result = instance.getConfig().getPrimaryColor();
            }
			return result;
		}

		public boolean useLocalData() {
			return mUseLocalData;
		}

		public FragmentManager getSupportFragmentManager() {
			FragmentManager fragmentManager = null;

			// A plain Activity host yields null, so callers must handle a missing FragmentManager.
			if(mHostActivity instanceof FragmentActivity) {
				fragmentManager = ((FragmentActivity) mHostActivity).getSupportFragmentManager();
			}

			return fragmentManager;
		}

		public Activity getActivity() {
			return mHostActivity;
		}

		public void showAppDialog(int message){
			showAppDialog(null, "", mHostActivity.getResources().getString(message));
		}

		public void showAppDialog(Object caller, int message){
			showAppDialog(caller, "", mHostActivity.getResources().getString(message));
		}

		public void showAppDialog(Object caller, int title, int message){

			// A title id of 0 means no title: an empty string is passed, which the String overload
			// skips when setting the title.
			if(title == 0) {
				showAppDialog(caller, "", mHostActivity.getResources().getString(message));
			}
			else {
				showAppDialog(caller, mHostActivity.getResources().getString(title), mHostActivity.getResources().getString(message));
			}
		}

		public void showAppDialog(String message){
			showAppDialog(null, "", message);
		}

	    /**
	     * Hook run when the OK button of any app dialog is tapped, receiving the caller object
	     * given to showAppDialog; it does nothing here and can be overridden.
	     */
	    public void onAlertDialogOkClick(Object caller) {

		}

	    public void showAppDialog(final Object caller, String title, String message){
			final AlertDialog alertDialog = new AlertDialog.Builder(mHostActivity).
					setMessage(message).
					setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onAlertDialogOkClick(caller);
						}
					}).
					create();

			// Empty or null titles leave the dialog untitled instead of showing a blank title
			// area.
			if(!TextUtils.isEmpty(title)){
				alertDialog.setTitle(title);
			}

			alertDialog.show();
		}

		public void initializeStyleResources() {
            Resources resources = mHostActivity.getResources();
            mTransparentButtonTxtColor = resources.getColor(R.color.tm_general_button_unselected_text);
			mTransparentButtonBackground = resources.getDrawable(R.drawable.tm_general_button_unselected);
			mOpaqueButtonTxtColor = resources.getColor(R.color.tm_general_button_selected_text);
		}
		
		public void applyHintFont(View v) {
			// Recurses through nested ViewGroups; a TmEditText is handled as a leaf, and a root
			// that is not a ViewGroup is ignored.
			if (v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup)v;
				for (int i = 0; i < vg.getChildCount(); i++) {
					View child = vg.getChildAt(i);
					if (child instanceof TmEditText) {
						TmEditText editText = (TmEditText)child;
						// Only empty fields get the hint font; fields that already hold text keep
						// their current typeface.
						if (editText.inputLength() == 0) {
							updateFont(editText,  TmFonts.FontType.HINT);
						}
					} else if (child instanceof ViewGroup) {
						applyHintFont((ViewGroup)child);
					}
				}
			}
		}
		
		public void updateFont(TextView textView, TmFonts.FontType style) {
			AssetManager assetManager = mHostActivity.getAssets();
			switch (style) {
				// Every style other than HINT gets Roboto Regular; HINT gets Roboto Light.
				default:
					if (mDefaultTypeface == null) {
						mDefaultTypeface = Typeface.createFromAsset(assetManager, "Roboto-Regular.ttf");
					}
					textView.setTypeface(mDefaultTypeface);
					break;

				case HINT:
					if (mHintTypeface == null) {
						mHintTypeface = Typeface.createFromAsset(assetManager, "Roboto-Light.ttf");
					}
					textView.setTypeface(mHintTypeface);
					break;

			}
		}

	/**
	 * Applies the TM style with the primary color to a view
	 * @param root The view to style
	 */
	public void applyTmStyle(View root) {
		TmUiUtils.applyTmStyle(this, root,  getPrimaryColor());
	}

		public void applyTmPrimaryColor(TmTextView tv) {
			tv.applyTextColor(this.getPrimaryColor());
		}

		public void applyTmPrimaryColor(TmCheckBox cb) {
			cb.applyTextColor(this.getPrimaryColor());
		}
		
		public void applyTmTransparentStyle(TmButton btn) {
			btn.applyBackgroundDrawable(mTransparentButtonBackground);
			btn.applyTextColor(mTransparentButtonTxtColor);
			btn.setTransparent(true);
		}
		
		public void applyTmOpaqueStyle(TmButton btn) {
			btn.applyBackgroundColor(this.getPrimaryColor());
			btn.applyTextColor(mOpaqueButtonTxtColor);
			btn.setTransparent(false);
		}

		/**
		 * Hide the current Please Wait dialog
		 */
		public void hidePleaseWaitDialog() {

			// The busy flag is cleared even when no dialog is showing.
			mBusy = false;

			if (mProgressDialog != null) {

				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}

		/**
		 * Does nothing when no dialog is showing.
		 */
		public void updatePleaseWaitMessage(String message) {

			if(mProgressDialog != null) {
				mProgressDialog.setMessage(message);
			}
		}

		/**
		 * Show a please wait dialog box with the title message
		 * @param message - title to display
		 */
		public void showPleaseWaitDialog(String message) {

			// Only one dialog exists at a time: a repeat call while one is showing just replaces
			// its title and keeps its message.
			if (mProgressDialog == null) {

				mBusy = true;
				mProgressDialog = new ProgressDialog(mHostActivity);
				mProgressDialog.setTitle(message);
				mProgressDialog.setMessage("Please wait...");
				mProgressDialog.setCancelable(true);
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// State is cleared only if the cancelled dialog is still the current one,
						// so a stale dialog cannot reset a newer one.
						if (dialog == mProgressDialog) {
							mBusy = false;
							mProgressDialog = null;
						}
					}
				});
				mProgressDialog.show();
			}
			else {
				mProgressDialog.setTitle(message);
			}
		}
	}
