package com.dranotix.amgr.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.controls.TmActionModeBar;
import com.dranotix.amgr.sdk.dialog.TmTermsOfUsePromptDialog;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmApiCall;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmUser;

/**
 * List-based counterpart of TmBaseFragment. Unlike it, this class has no back-key listener, keeps
 * no mBusy flag, hides action bar tabs by default, and declining the terms does nothing.
 */
public class TmBaseListFragment extends ListFragment implements TmSalListener
{
	// data members
	protected String TAG = MiscUtils.makeLogTag(TmBaseListFragment.class);
	TmCommonFragment mCommonFragment;
	TmBaseContext mTmContext;
	TmActionModeBar mActionModeBar;
	/**
	 * -1 means "not read yet". If the configured color is itself -1, the config is read again on
	 * every call.
	 */
	int mPrimaryColor = -1;
	boolean mIsDataDirty = false;
	boolean mBackgroundUpdate = false;
	protected boolean mShowActionBarTabs  = false;
	protected boolean mLoadDataOnLaunch = true;
	protected boolean mForceFreshData = false;
	

	//member action mode method
	public FragmentManager getTmSupportFragmentManager() {
		return mTmContext.getSupportFragmentManager();
	}
	
	protected ActionMode getActionMode() {
		return mCommonFragment.getActionMode();
	}
	
	protected void setActionMode(ActionMode mode) {
		mCommonFragment.setActionMode(mode);
	}
	
	// lazily read the primary color from the config
	public int getPrimaryColor()
	{
		if (mPrimaryColor == -1)
		{
			mPrimaryColor = AmgrGlobal.getInstance().getConfig().getPrimaryColor();
		}
		return mPrimaryColor;
	}
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		mTmContext = new TmBaseContext(activity);
		mCommonFragment = new TmCommonFragment(mTmContext, mSalListener, this);
		mCommonFragment.setTermsOfUseListener(mTermOfUseDialogListener);
		
		// This must come after mCommonFragment is built, because handleFullScreen is called on it.
		switchToFullScreenMode();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Without this call, the host never calls this fragment's options-menu callbacks.
		setHasOptionsMenu(true);
	}
	
	protected void applyTmStyle(View view) {
		// This reads the color through getPrimaryColor, so the config is read if needed.
		TmUiUtils.applyTmStyle(mTmContext,  view, getPrimaryColor());
	}
	
	public void onTmActionBarModeClicked(int actionId) {
		// return to the previous fragment
		mTmContext.getSupportFragmentManager().popBackStackImmediate();
		
	}

	
	protected void launchFragmentEx2(Fragment fragment, String tag)
	{
		mCommonFragment.launchFragment (fragment, tag, true);
	}
	


    protected void launchFragment(int fragmentId, final Fragment fragment, String fragmentTag)
    {
    	// New fragments launched this way are added to the back stack by default.
    	launchFragment(fragmentId, fragment, fragmentTag, true);
    }
    
    protected void launchFragment(int fragmentId, final Fragment fragment, String fragmentTag, boolean addToBackStack)
    {
    	mCommonFragment.launchFragment (fragment, fragmentTag, addToBackStack);
    }
    
    protected void setTitle(String title)
    {
    	// A null or empty title leaves the activity's current title unchanged.
    	if (!TextUtils.isEmpty(title))
    	{
        	mTmContext.getActivity().setTitle(title);
    	}
    }
	
	protected void showPleaseWait(String msg)
	{
		mCommonFragment.showPleaseWait (msg, "Please Wait");
	}
	
	protected void hidePleaseWait()
	{
		mCommonFragment.hidePleaseWait();
	}
	
	public void showAppDialog(Object caller, String title, String msg)
	{
		
		mCommonFragment.showAppDialog (caller, title, msg);

	}

	// allow fragments to switch to full screen if needed
	@SuppressWarnings("deprecation")
	public void switchToFullScreenMode()
	{
		boolean bFullScreen = isFullScreenFragment();
		mCommonFragment.handleFullScreen(bFullScreen);
	}
	
	protected void restoreActionBarIfNeeded()
	{
		mCommonFragment.restoreActionBarIfNeeded();
	}

	protected void onTermsOfUseError(String error, TmApiErrorResponse apiError)
	{
		mCommonFragment.showTermsOfUseError(error, apiError);
	}
	
	@Override
    public TmBaseContext getTmContext()
    {
    	return mTmContext;
    }

	protected void handleSalErrorCommon(TmCallerContext tmCallerContext, TmApiErrorResponse apiError)
	{
		mCommonFragment.handleSalError (tmCallerContext, apiError);
	}
	
	@Override
	public void onSalError(TmCallerContext tmCallerContext, TmApiErrorResponse apiError) 
	{
		handleSalErrorCommon(tmCallerContext, apiError);
	}

	@Override
	public void onDataDirty(TmApiCall apiCall) 
	{
		// first mark myself my data as dirty
		mIsDataDirty = true;
		
		// next get our top fragment on the back stack and compare to our class name
		// if it matches, then we mark background update as false
		FragmentManager fm = mTmContext.getSupportFragmentManager();
		int count = fm.getBackStackEntryCount();
		if (count > 0)
		{
			FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(count-1);
			String result = this.getClass().getSimpleName();
			// The rule matches TmBaseFragment: the flag is false only when this class's simple
			// name is the top entry's name, compared ignoring case.
			if (entry.getName().compareToIgnoreCase(result) == 0)
			{
				mBackgroundUpdate = false;
			}
			else
			{
				mBackgroundUpdate = true;
			}
		}
		
		// and finally pass the event on so derived classes can act on it
		onTmDataDirty(apiCall);
	}
	
	// derived classes will override this method based on what action they may be interested in
	public void onTmDataDirty(TmApiCall apiCall)
	{
		
	}
	
	/*****************************************
	 * START SECTION - ALL SAL/EVENT MANAGER METHODS *
	 *****************************************/
	
	protected String getSalErrorTitle(TmCallerContext tmCallerContext)
	{
		return "Error";
	}
	
	protected void onTmSalSuccess(TmCallerContext tmCallerContext, Object object) 
	{
		// do nothing
	}

	protected void onTmSalError(TmCallerContext tmCallerContext, TmApiErrorResponse apiError) 
	{
		// do nothing
	}

	public TmUser getTmUser() 
	{
		return TmAccountManager.getTmUser();
	}
	
	protected TmEventManagerEx.PostDataListener getGenericSalListener() 
	{
		return mCommonFragment.mGenericSalListener;
	}
	
	protected void updateActionBar(int topIcon, String title) {
		mCommonFragment.updateActionBar (mActionModeBar, topIcon, title);
	}

	// called from sub classes when they create their layout
	public boolean setIsFullScreenFragment(boolean fullScreen)
	{
		TmLocal.setCurrentScreenIsFullScreen(fullScreen);
		return fullScreen;
	}

	/**
	 * Nothing in this class calls this method. A subclass must pass its root view here, otherwise
	 * mActionModeBar stays null.
	 */
	protected void doExtraBindWidgets(View v)
	{
		mActionModeBar = (TmActionModeBar)v.findViewById(R.id.tmActionMode);
		if(mActionModeBar != null)
		{
			TmActionModeBar.ITmActionModeClickListener listener = new TmActionModeBar.ITmActionModeClickListener() {
				
				@Override
				public void onClick(int actionId) {
					onTmActionBarModeClicked(actionId);
				}
			};
			mActionModeBar.setClickListener(listener);
		}
	}
	
	public boolean isFullScreenFragment() {
		return false;
	}
		
	public void onAlertDialogOkClick(Object object) 
	{
		// do nothing
	}
	
	TmTermsOfUsePromptDialog.ITmOnTermsOfUseAction mTermOfUseDialogListener = new TmTermsOfUsePromptDialog.ITmOnTermsOfUseAction()
	{
		@Override
		public void onAcceptSuccess(Object object) 
		{
			onTermsOfUseAcceptSuccess();
		}

		@Override
		public void onDecline(Object object) 
		{
			onTermsOfUseDecline();
		}

		// The please-wait dialog is hidden first, so the error display is not covered by it.
		@Override
		public void onError(String error, TmApiErrorResponse apiError) 
		{
			// make sure to hide the please wait
			hidePleaseWait();
			
			// allow the base class to override this
			onTermsOfUseError(error, apiError);
		}

		@Override
		public void onDataReady(Object object) 
		{
			// make sure to hide the please wait
			hidePleaseWait();
		}
	};
	
	// subclasses can override this to handle when the dialog is hidden successfully
	protected void onTermsOfUseAcceptSuccess()
	{
		
	}
	
	// subclasses can override this to handle declining terms of use
	protected void onTermsOfUseDecline()
	{
		
	
	}
	
	 /**
	  * This adapter routes the common fragment's callbacks to the overridable methods of this
	  * class.
	  */
	 private TmCommonFragmentListener mSalListener = new TmCommonFragmentListener() {

			@Override
			public String getSalErrorTitleEx(TmCallerContext caller) {
				return getSalErrorTitle (caller);
			}

			@Override
			public void onTmSalSuccessEx(TmCallerContext caller, Object result) {
				onTmSalSuccess (caller, result);
			}

			@Override
			public void onTmSalErrorEx(TmCallerContext caller, TmApiErrorResponse apiError) {
				onTmSalError (caller, apiError);
			}

			@Override
			public void onAlertDialogOkClickEx(Object object) {
				onAlertDialogOkClick (object);
			}
		};
}
